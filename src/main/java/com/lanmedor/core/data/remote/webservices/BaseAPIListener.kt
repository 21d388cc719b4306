package com.lanmedor.core.data.remote.webservices

import com.lanmedor.core.core.interfaces.ResponseListener
import retrofit2.Response

/**
 * A listener that wants the parsed envelope: BaseAPIService hands it the body of a 200 answer as a
 * Response<APIResponse>, and a failure message as onError.
 */
interface BaseAPIListener : ResponseListener {
    fun onSuccess(response: Response<APIResponse?>?)

    fun onError(errorResponse: String?, throwableError: Throwable?)

    override fun onSuccess(resultString: String?) {
        onSuccess(Response.success(200, APIResponse.from(resultString)))
    }

    override fun onFailure(errorString: String?) {
        onError(errorString, null)
    }
}
