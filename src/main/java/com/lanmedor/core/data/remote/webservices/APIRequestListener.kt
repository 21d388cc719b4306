package com.lanmedor.core.data.remote.webservices

import com.lanmedor.core.core.interfaces.ResponseListener

/**
 * A listener that gets the body or the failure message together with the id of the request it
 * made (requestId; null when the caller keeps none).
 */
interface APIRequestListener : ResponseListener {
    val requestId: Any?
        get() = null

    fun onSuccessResponse(response: String?, id: Any?)

    fun onFailureResponse(message: String?, id: Any?)

    override fun onSuccess(resultString: String?) {
        onSuccessResponse(resultString, requestId)
    }

    override fun onFailure(errorString: String?) {
        onFailureResponse(errorString, requestId)
    }
}
