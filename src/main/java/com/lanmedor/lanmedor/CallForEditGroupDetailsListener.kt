/*
 * Response callback for editing group details; it ignores both the success and the failure result.
 */
package com.lanmedor.lanmedor

import com.lanmedor.core.core.interfaces.ResponseListener

class CallForEditGroupDetailsListener : ResponseListener {
    override fun onSuccess(response: String) {
        // No action needed for success
    }

    override fun onFailure(error: String) {
    }
}
