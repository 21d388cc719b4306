/*
 * Response callback for the not-interested request; it ignores both the success and the failure
 * result.
 */
package com.lanmedor.lanmedor

import com.lanmedor.core.core.interfaces.ResponseListener

class CallApiForNotInterestedListener : ResponseListener {
    override fun onSuccess(response: String) {
        // No action needed for success
    }

    override fun onFailure(error: String) {
    }
}
