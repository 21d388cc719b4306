package com.lanmedor.core.common

import android.content.Context
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.core.enums.APIStatus
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.io.IOException
import java.io.InputStream
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * One shared instance runs a single brand request at a time and gives its result to every waiting
 * caller.
 */
class BrandAssetsManager {
    private var apiStatus: APIStatus = APIStatus.NONE
    private val pendingCallbacks = arrayListOf<(Boolean) -> Unit>()

    // Notifies all pending callbacks with the result and forgets them
    private fun sendResult(isSuccess: Boolean) {
        val callbacks = synchronized(pendingCallbacks) {
            pendingCallbacks.toList().also { pendingCallbacks.clear() }
        }
        for (callback in callbacks) {
            callback(isSuccess)
        }
    }

    /**
     * Calls the brand configuration API and returns the API response as a string.
     * If the request fails, the call throws an exception.
     *
     * @param context The application context used for making the API call.
     * @return The API response as a string.
     */
    suspend fun brandDetailApiCallSuspend(context: Context): String {
        return suspendCancellableCoroutine { continuation ->
            apiStatus = APIStatus.IN_PROGRESS
            val postParamsMap = HashMap<String, Any>()
            postParamsMap["api_key"] = SDKSettings.brandApiKey
            try {
                BaseAPIService(context, "brand/details", false, postParamsMap, object :
                    ResponseListener {
                    override fun onFailure(error: String) {
                        // The failure message is dropped; callers only see a plain exception.
                        continuation.resumeWithException(Exception())
                    }

                    override fun onSuccess(response: String) {
                        continuation.resume(response)
                    }
                }, "GO_GET_DATA", false)
            } catch (ex: Exception) {
                ex.printStackTrace()
                continuation.resumeWithException(ex)
            }
        }
    }

    suspend fun download(context: Context, path: String): InputStream {
        return suspendCoroutine { continuation ->
            try {
                BaseAPIService(context, path, SuspendingDownloadListener(continuation))
            } catch (ex: Exception) {
                ex.printStackTrace()
                continuation.resumeWithException(ex)
            }
        }
    }

    /**
     * Fetches brand configuration details from the API, caches them locally, and triggers the provided completion callback.
     *
     * This function ensures that only one API request is made at a time. If an API call is already in progress,
     * the provided `onComplete` callback is stored and will be executed once the request finishes.
     *
     * @param context The context used to access shared preferences for caching brand details.
     * @param onComplete A callback function that takes a `Boolean` parameter, indicating whether the API call
     *                   and caching process was successful (`true`) or failed (`false`).
     */
    fun fetchBrandConfiguration(context: Context, onComplete: (Boolean) -> Unit) {
        // Added before the status check, so a caller arriving during a request is notified by the
        // request already running.
        synchronized(pendingCallbacks) {
            pendingCallbacks.add(onComplete)
            if (apiStatus == APIStatus.IN_PROGRESS) {
                // API is in progress, so exit to prevent multiple calls
                return
            }
            apiStatus = APIStatus.IN_PROGRESS
        }
        GenuinCoroutineScope.scope.launch {
            val brandDetailsResponse = try {
                // Make an API call and update status based on the response
                val response = brandDetailApiCallSuspend(context)
                apiStatus = APIStatus.SUCCESS
                response
            } catch (e: Exception) {
                apiStatus = APIStatus.FAILURE
                sendResult(false)
                return@launch
            }

            // Parse the API response and cache it
            val jsonResponse = try {
                JSONObject(brandDetailsResponse).getJSONObject("response")
                    .getJSONObject("brand")
            } catch (e: Exception) {
                apiStatus = APIStatus.FAILURE
                sendResult(false)
                return@launch
            }

            // Written before the cache is reloaded below (this coroutine already runs off the main thread).
            SharedPrefUtils.getEncryptedSharedPreferences(context)?.edit()
                ?.putString("brand_configs", jsonResponse.toString())?.commit()
            SDKSettings.setModelFromCache(context)
            // The brand's language files, before the screens waiting for the configs show their texts
            LanguageManager.downloadLanguageResources(context)
            // An error while processing themes still reports false to every waiting callback,
            // although the details are already cached and the status is SUCCESS.
            try {
                CustomFontManager.downloadFonts(context)
                sendResult(true)
            } catch (e: Exception) {
                // Notify all pending callbacks that the brand details API call failed
                sendResult(false)
            }
        }
    }

    companion object {
        private var sharedInstance: BrandAssetsManager? = null

        /**
         * Created on first use, without locking.
         */
        fun getInstance(): BrandAssetsManager {
            if (sharedInstance == null) {
                sharedInstance = BrandAssetsManager()
            }
            return sharedInstance!!
        }
    }
}

/** Hands a downloaded file's stream to the suspended download(); a failed download throws there. */
class SuspendingDownloadListener(private val continuation: Continuation<InputStream>) : (InputStream?) -> Unit {
    override fun invoke(stream: InputStream?) {
        if (stream != null) continuation.resume(stream)
        else continuation.resumeWithException(IOException("download failed"))
    }
}
