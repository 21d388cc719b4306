/*
 * Response listener that ignores both the success result and the failure result of the walkthrough
 * update call.
 */
package com.lanmedor.ui.ui.fragment

import com.lanmedor.core.core.interfaces.ResponseListener

class BrandProfileFragmentCallApiToUpdateWalkthrough1 : ResponseListener {
    override fun onSuccess(response: String?) {
        // Intentionally left blank.
    }

    override fun onFailure(error: String?) {
        // Intentionally left blank.
    }
}
