package com.lanmedor.core.data.remote.webservices

/**
 * A BaseAPIService listener in the success / fail form: the body on success, the failure message (or HTTP code)
 * on failure.
 */
interface ResponseListener : com.lanmedor.core.core.interfaces.ResponseListener {
    fun onFail(response: String?)

    override fun onFailure(errorString: String?) {
        onFail(errorString)
    }
}
