/*
 * Implements ResponseListener with empty callbacks, so both success and failure responses are
 * ignored.
 */
package com.lanmedor.ui.ui.activity

import com.lanmedor.core.core.interfaces.ResponseListener

class UpdateWalkthroughResponseListener : ResponseListener {
    override fun onSuccess(response: String?) {

    }

    override fun onFailure(error: String?) {
    }
}
