/*
 * Turns each finished Retrofit call into side effects on a shared BaseAPIService and a callback on
 * its mResponseListener, choosing what to do from the HTTP status and the endpoint string given to
 * the constructor. A 200 first stores tokens or credentials from the response headers in
 * preferences, then hands the body to onSuccess. A 404, a 429 or any other error status logs the
 * failure, dismisses a showing progress dialog and may pass onFailure the status, the server code,
 * its message or the whole error body. A 401 on any endpoint other than the two refresh endpoints
 * copies this call's constructor values into the service's retry fields, registers the service
 * with EventBus and starts a token refresh through RefreshTokenManager unless one is running or
 * done. Transport failures go to onFailure, and failures of auth/session/refresh end in
 * service.forceLogout rather than a retry.
 */
package com.lanmedor.core.data.remote.webservices

import android.content.Context
import android.text.TextUtils
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.SharedPrefUtils.getLongPreference
import com.lanmedor.core.common.SharedPrefUtils.setLongPreference
import com.lanmedor.core.common.SharedPrefUtils.setStringPreference
import com.lanmedor.core.common.Utility.bodyToString
import com.lanmedor.core.common.Utility.isOldUser
import com.lanmedor.core.common.Utility.showLog
import com.lanmedor.core.common.Utility.showLogException
import com.lanmedor.core.common.Utility.showToast
import com.lanmedor.core.data.viewmodel.RefreshTokenManager
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Retrofit callback for one call. It holds the values copied into the service's retry fields so the request
 * can be replayed after a token refresh.
 */
open class ProcessRequestCallback(
    private val body: RequestBody?,
    private val service: BaseAPIService,
    private  val endpoint:String?,
    private val context:Context?,
    private val showLoader:Boolean,
    private val apiMethodType:String?
): Callback<ResponseBody> {
    /**
     * Branches once on response.code(): exactly 200, then 404, 401 and 429, with every other
     * status (other 2xx codes included) handled by the last else as an error. The whole body sits
     * in one try, so any exception not caught by an inner handler is only logged through
     * showLogException, and the listener then gets no callback for this call.
     */
    override fun onResponse(
        call: Call<ResponseBody>,
        response: Response<ResponseBody>
    ) {
        try {
            // The raw OkHttp request is taken only for its URL, which every branch passes to the
            // success or failure log.
            val raw = response.raw()
            val request = raw.request
            var requestBody = ""
            // The request body is turned into a string only for logging, and stays "" when body is
            // null.
            if (body != null) {
                // bodyToString is called on each response, whatever its status, because the
                // failure branches also send this string with their logs.
                requestBody = bodyToString(body)
            }
            if (response.code() == 200) {
                showLog("gn-access-token", requestBody)
                // The success log is sent before any header is read, so it goes out even when
                // storing the tokens below throws.
                service.sendAPISuccessLogs(request.url.toString())
                // "switch_profile" matches here only when isOldUser(context) is false. For old users it
                // falls through to the else-if below, where it is listed again, so they store
                // x-auth-token headers instead of gn-* tokens. "auth/session/refresh" and
                // "sso/autologin" match case-sensitively; the other names here ignore case.
                if (endpoint.equals("auth/signinup/code/consume", ignoreCase = true) || endpoint.equals(
                        "auth/signinup",
                        ignoreCase = true
                    ) || (!isOldUser(context) && endpoint.equals(
                        "switch_profile", ignoreCase = true
                    )) || endpoint.equals("auth/session/refresh", ignoreCase = false)|| endpoint.equals("sso/autologin", ignoreCase = false)
                ) {
                    try {
                        val headers = response.headers()
                        // OkHttp's Headers lookup ignores case, so a server sending any casing of
                        // these header names still matches.
                        var token = headers["gn-access-token"]
                        if (token != null) {
                            // Written at once: a refresh's listener replays the waiting requests
                            // with it (setStringPreference writes later, in the background).
                            SharedPrefUtils.getEncryptedSharedPreferences(context)?.edit()?.putString("gn-access-token", token)?.commit()
                        }
                        // The same variable is reused for the refresh token. A header that is
                        // absent leaves the stored value unchanged, because each write is guarded
                        // by its own null check.
                        token = headers["gn-refresh-token"]
                        if (token != null) {
                            setStringPreference(
                                context,
                                "gn-refresh-token",
                                token
                            )
                        }
                        // This check reads the response headers, not the stored values. For
                        // example, a refresh that returns the access header but no refresh header
                        // has the new access token committed above and is then logged out here
                        // anyway. The comparison is case-sensitive, like the matching branch
                        // condition.
                        if (endpoint.equals("auth/session/refresh", ignoreCase = false) && (TextUtils.isEmpty(
                                headers["gn-access-token"]
                            ) || TextUtils.isEmpty(headers["gn-refresh-token"]))
                        ) {
                            // Any exception thrown while reading the headers or storing tokens is
                            // caught just below, so the listener still receives onSuccess
                            // afterwards.
                            service.forceLogout()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else if (endpoint.equals(
                        "verify_otp",
                        ignoreCase = true
                    ) || endpoint.equals(
                        "users/verify_new_mobile", ignoreCase = true
                    ) || endpoint.equals("users/refresh_token", ignoreCase = true) || endpoint.equals(
                        "signup",
                        ignoreCase = true
                    ) || endpoint.equals(
                        "login_via_email",
                        ignoreCase = true
                    ) || endpoint.equals(
                        "switch_profile",
                        ignoreCase = true
                    )
                ) {
                    try {
                        val headers = response.headers()
                        // A temporary token takes precedence. When it is present, genu_xat is left
                        // untouched, and only genu_temp_xat is written.
                        val tempToken = headers["x-temp-auth-token"]
                        if (tempToken != null) {
                            setStringPreference(context, "genu_temp_xat", tempToken)
                        } else {
                            val token = headers["x-auth-token"]
                            // The value of x-auth-token is passed as it is, so it is null when
                            // that header is also absent.
                            setStringPreference(context, "genu_xat", token)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // The credentials endpoint stamps refresh_time with the current time in
                // milliseconds before it copies the four header values, so the stamp is stored
                // even if a later write throws. Missing headers are passed on as null.
                if (endpoint.equals("users/video/upload/getCredentials", ignoreCase = true)) {
                    try {
                        setLongPreference(
                            context,
                            "refresh_time",
                            System.currentTimeMillis()
                        )
                        val headers = response.headers()
                        setStringPreference(
                            context,
                            "genu_awa",
                            headers["accessKeyId"]
                        )
                        setStringPreference(
                            context,
                            "genu_aws",
                            headers["secretAccessKey"]
                        )
                        setStringPreference(
                            context,
                            "genu_awt",
                            headers["sessionToken"]
                        )
                        setStringPreference(
                            context,
                            "genu_awb",
                            headers["bucketName"]
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else if (service.isProgressShowing) {
                    BaseAPIService.dismissProgressDialog()
                }
                // This match is case-sensitive. After sign-out or account deletion, device_token
                // is set to an empty string before the listener runs.
                if (endpoint.equals(
                        "auth/signout",
                        ignoreCase = false
                    ) || endpoint.equals("users/delete", ignoreCase = false)
                ) {
                    setStringPreference(context, "device_token", "")
                }
                // OkHttp's ResponseBody.string() reads and closes the stream, so the body can be
                // read only once. It is kept in a local and reused for both the listener and the
                // log line.
                val responseString =
                    response.body()!!.string()
                // onSuccess runs after all token and credential writes above, so a listener that
                // starts a follow-up request already finds the new values in preferences.
                if (service.mResponseListener != null) {
                    service.mResponseListener!!.onSuccess(responseString)
                }
                showLog("Response:", responseString)
            } else if (response.code() == 404) {
                // In the 404 branch, only the endpoints listed below hear anything. Any other
                // endpoint gets neither onSuccess nor onFailure.
                val errorResponse =
                    response.errorBody()!!.string()
                service.sendAPIFailureLogs(
                    request.url.toString(),
                    requestBody,
                    errorResponse
                )
                if (service.isProgressShowing) {
                    BaseAPIService.dismissProgressDialog()
                }
                // For a 404, profile/info, users/conversation/reply, question and edit_post
                // receive the literal "404". Embed and forgot_password receive the raw error body,
                // and the refresh endpoint logs the user out.
                if (endpoint.equals("profile/info", ignoreCase = true)) {
                    if (service.mResponseListener != null) {
                        service.mResponseListener!!.onFailure("404")
                    }
                } else if (endpoint.equals("users/conversation/reply", ignoreCase = true)) {
                    if (service.mResponseListener != null) {
                        service.mResponseListener!!.onFailure("404")
                    }
                } else if (endpoint.equals("embed", ignoreCase = true)) {
                    if (service.mResponseListener != null) {
                        service.mResponseListener!!.onFailure(
                            errorResponse
                        )
                    }
                } else if (endpoint.equals("forgot_password", ignoreCase = true)) {
                    if (service.mResponseListener != null) {
                        service.mResponseListener!!.onFailure(
                            errorResponse
                        )
                    }
                } else if (endpoint.equals("question", ignoreCase = true)) {
                    if (service.mResponseListener != null) {
                        service.mResponseListener!!.onFailure("404")
                    }
                } else if (endpoint.equals("edit_post", ignoreCase = true)) {
                    if (service.mResponseListener != null) {
                        service.mResponseListener!!.onFailure("404")
                    }
                } else if (endpoint.equals("auth/session/refresh", ignoreCase = true)) {
                    service.forceLogout()
                }
                // The return skips the shared tail, so nothing after this status chain runs for a
                // 404.
                return
            } else if (response.code() == 401) {
                val errorResponse =
                    response.errorBody()!!.string()
                service.sendAPIFailureLogs(
                    request.url.toString(),
                    requestBody,
                    errorResponse
                )
                // The == comparison is exact and case-sensitive, unlike most checks here. A 401
                // from either refresh endpoint logs out instead of starting another refresh, so a
                // failed refresh cannot wait on itself.
                if (endpoint == "users/refresh_token" || endpoint == "auth/session/refresh") {
                    service.forceLogout()
                    return
                }
                // Keep the request so it can be retried once the token refresh finishes
                service.callContext = context
                // These are single fields on the shared service. If a second 401 arrives before
                // the refresh ends, it overwrites the first request's values.
                service.showLoader = showLoader
                service.endpoint = endpoint
                service.apiMethodType = apiMethodType
                service.requestBody = body
                showLog("RefreshToken", RefreshTokenManager.getInstance()?.status?.name)
                // The listener is not called and the progress dialog is left as is on a 401;
                // whatever follows reaches the service through this EventBus registration, made before the
                // refresh starts so that its event can't arrive first.
                EventBus.getDefault().register(service)
                // A refresh starts only when the status is neither IN_PROGRESS nor COMPLETED. For
                // example, a second 401 that arrives while the status is IN_PROGRESS only
                // registers and waits. If getInstance() returns null, the comparisons are true,
                // but the safe call then does nothing.
                if (RefreshTokenManager.getInstance()?.status != RefreshTokenManager.RefreshTokenAPIStatus.IN_PROGRESS
                    && RefreshTokenManager.getInstance()?.status != RefreshTokenManager.RefreshTokenAPIStatus.COMPLETED
                ) {
                    RefreshTokenManager.getInstance()?.callRefreshTokenAPI(context)
                }
                return
            } else if (response.code() == 429) {
                // The 429 branch follows the same shape as 404: log the failure, dismiss a showing
                // dialog, then notify only chosen endpoints.
                val errorResponse =
                    response.errorBody()!!.string()
                service.sendAPIFailureLogs(
                    request.url.toString(),
                    requestBody,
                    errorResponse
                )
                if (service.isProgressShowing) {
                    BaseAPIService.dismissProgressDialog()
                }
                // Only the home endpoint is told about rate limiting, through the literal "429".
                // The refresh endpoint logs out, and any other endpoint is left without a
                // callback.
                if (endpoint.equals("home", ignoreCase = true)) {
                    if (service.mResponseListener != null) {
                        service.mResponseListener!!.onFailure("429")
                    }
                } else if (endpoint.equals("auth/session/refresh", ignoreCase = true)) {
                    service.forceLogout()
                }
                return
            } else {
                // Those two endpoints, matched exactly, have the dialog dismissed even when
                // isProgressShowing is false.
                if (service.isProgressShowing || endpoint == "users/conversation/reply" || endpoint == "conversation/create") {
                    BaseAPIService.dismissProgressDialog()
                }
                try {
                    // A missing error body throws here, before the failure log is sent. That
                    // exception is not a JSONException, so the outer catch handles it.
                    val errorResponse =
                        response.errorBody()!!.string()
                    service.sendAPIFailureLogs(
                        request.url.toString(),
                        requestBody,
                        errorResponse
                    )
                    // The error body must be a JSON object. Otherwise the JSONException is caught
                    // below after the failure log was already sent, and the listener receives
                    // "Error" (the refresh endpoint logs out instead).
                    val jsonObj = JSONObject(errorResponse)
                    // optString falls back to "" when the key is absent, so a JSON body without
                    // message or code still reaches the dispatch below with empty strings.
                    val reason = jsonObj.optString("message", "")
                    val code = jsonObj.optString("code", "")
                    // For any other status, the refresh endpoint logs out before the listener is
                    // considered.
                    if (endpoint.equals("auth/session/refresh", ignoreCase = true)) {
                        service.forceLogout()
                        return
                    }
                    // The chain is checked top to bottom, and the first match wins.
                    // Endpoint-specific branches come before the generic code checks, so edit_post
                    // answered with code 5078 still receives the whole error body, not the code.
                    if (endpoint.equals(
                            "edit_post",
                            ignoreCase = true
                        )
                    ) {
                        if (service.mResponseListener != null) {
                            service.mResponseListener!!.onFailure(
                                errorResponse
                            )
                        }
                    } else if (endpoint.equals(
                            "users/can-invite-all",
                            ignoreCase = true
                        )
                    ) {
                        if (service.mResponseListener != null) {
                            service.mResponseListener!!.onFailure(code)
                        }
                    } else if (endpoint.equals("embed", ignoreCase = true)) {
                        if (service.mResponseListener != null) {
                            service.mResponseListener!!.onFailure(
                                errorResponse
                            )
                        }
                    } else if (endpoint.equals("users/contact-sync/invite-all", ignoreCase = true)) {
                        // The invite-all endpoint calls the listener without a null check. Code
                        // 5160 gets the whole error body, and any other code, including "", gets
                        // just the code.
                        if (code.equals("5160", ignoreCase = true)) {
                            service.mResponseListener!!.onFailure(errorResponse)
                        } else {
                            service.mResponseListener!!.onFailure(code)
                        }
                    } else if (code.equals("5078", ignoreCase = true)) {
                        if (service.mResponseListener != null) {
                            service.mResponseListener!!.onFailure(code)
                        }
                    } else if (code.equals("5098", ignoreCase = true)) {
                        if (service.mResponseListener != null) {
                            service.mResponseListener!!.onFailure(code)
                        }
                    } else if (endpoint!!.contains("auth/signinup/code") || endpoint.contains("users/update_email")) {
                        service.mResponseListener!!.onFailure(errorResponse)
                    } else if (endpoint.contains(
                            "users/video/save/"
                        ) || endpoint.contains("users/video/unsave/") || endpoint.contains("users/contact-sync")
                    ) {
                        if (service.mResponseListener != null) {
                            service.mResponseListener!!.onFailure(code)
                        }
                    } else if (endpoint.equals("users/topics", ignoreCase = true)
                    ) {
                        if (service.mResponseListener != null) {
                            service.mResponseListener!!.onFailure(code)
                        }
                    } else if (endpoint.equals("wallets/cash/withdraw", ignoreCase = true)) {
                        // The withdraw and forgot_password endpoints both receive the whole error
                        // body, whatever the code.
                        if (service.mResponseListener != null) {
                            service.mResponseListener!!.onFailure(
                                errorResponse
                            )
                        }
                    } else if (endpoint.equals("forgot_password", ignoreCase = true)) {
                        if (service.mResponseListener != null) {
                            service.mResponseListener!!.onFailure(
                                errorResponse
                            )
                        }
                    } else if (endpoint.equals("conversation/subscription", ignoreCase = true) && code.equals(
                            "5166",
                            ignoreCase = true
                        )
                    ) {
                        if (service.mResponseListener != null) {
                            service.mResponseListener!!.onFailure(
                                errorResponse
                            )
                        }
                    } else {
                        // Only codes in this list reach the per-endpoint dispatch below. Any other
                        // code goes to the message branch further down, whatever the value of endpoint.
                        if (code.equals("5061", ignoreCase = true) || code.equals(
                                "5026",
                                ignoreCase = true
                            ) || code.equals("5082", ignoreCase = true) || code.equals(
                                "5090",
                                ignoreCase = true
                            ) || code.equals("5095", ignoreCase = true) || code.equals(
                                "5096",
                                ignoreCase = true
                            ) || code.equals("5097", ignoreCase = true) || code.equals(
                                "5025",
                                ignoreCase = true
                            ) || code.equals("5057", ignoreCase = true) || code.equals(
                                "5044",
                                ignoreCase = true
                            ) || code.equals("5094", ignoreCase = true) || code.equals(
                                "5059",
                                ignoreCase = true
                            ) || code.equals("5154", ignoreCase = true) ||
                            code.equals(
                                "5093",
                                ignoreCase = true
                            ) || code.equals(
                                "5060",
                                ignoreCase = true
                            ) || code.equals(
                                "5178",
                                ignoreCase = true
                            ) || code.equals(
                                "5175", ignoreCase = true
                            ) || code.equals(
                                "5156", ignoreCase = true
                            ) || code.equals(
                                "5198", ignoreCase = true
                            ) || code.equals(
                                "5216", ignoreCase = true
                            ) || code.equals(
                                "5101", ignoreCase = true
                            ) || code.equals(
                                "5227", ignoreCase = true
                            ) || code.equals(
                                "5231", ignoreCase = true
                            ) || code.equals(
                                "5237", ignoreCase = true
                            ) || code.equals(
                                "5249", ignoreCase = true
                            ) || code.equals(
                                "5233", ignoreCase = true
                            ) ||
                            code.equals(
                                "5238", ignoreCase = true
                            ) || code.equals(
                                "5239", ignoreCase = true
                            ) || code.equals(
                                "5164", ignoreCase = true
                            ) || code.equals(
                                "6600", ignoreCase = true
                            )
                        ) {
                            // Known error codes: some endpoints need the whole error body or the code with the message
                            if (service.mResponseListener != null) {
                                // The nested checks run only if a listener exists, and the first
                                // match wins. Some return code and message joined with no
                                // separator: code "5095" with message "Not allowed" gives "5095Not
                                // allowed". Others return the whole error body.
                                if (endpoint.contains("users/conversation/check/") && (code.equals(
                                        "5095",
                                        ignoreCase = true
                                    ) || code.equals("5096", ignoreCase = true))
                                ) {
                                    service.mResponseListener!!.onFailure(code + reason)
                                } else if (endpoint.equals("users/validate_new_mobile", ignoreCase = true) && code.equals(
                                        "5094",
                                        ignoreCase = true
                                    )
                                ) {
                                    service.mResponseListener!!.onFailure(code + reason)
                                } else if (endpoint.contains("users/conversation/reply") && code.equals(
                                        "5057",
                                        ignoreCase = true
                                    )
                                ) {
                                    service.mResponseListener!!.onFailure(errorResponse)
                                } else if (endpoint.contains("users/conversation/reaction") && code.equals(
                                        "5061",
                                        ignoreCase = true
                                    )
                                ) {
                                    service.mResponseListener!!.onFailure(errorResponse)
                                } else if (endpoint.equals("video/create", ignoreCase = true) && code.equals(
                                        "5156",
                                        ignoreCase = true
                                    )
                                ) {
                                    service.mResponseListener!!.onFailure(errorResponse)
                                } else if (endpoint.equals("comment/create", ignoreCase = true) && code.equals(
                                        "5175",
                                        ignoreCase = true
                                    )
                                ) {
                                    service.mResponseListener!!.onFailure(errorResponse)
                                } else if (endpoint == "users/update_user_profile") {
                                    service.mResponseListener!!.onFailure(errorResponse)
                                } else if (endpoint.equals("community/create", ignoreCase = true) && code.equals(
                                        "5216",
                                        ignoreCase = true
                                    )
                                ) {
                                    service.mResponseListener!!.onFailure(errorResponse)
                                } else if (endpoint.equals("conversation/create", ignoreCase = true) && code.equals(
                                        "5227",
                                        ignoreCase = true
                                    )
                                ) {
                                    service.mResponseListener!!.onFailure(errorResponse)
                                } else if (endpoint.equals("ks_login_signup", ignoreCase = true) && (code.equals(
                                        "5231",
                                        ignoreCase = true
                                    ) || code.equals("5237", ignoreCase = true))
                                ) {
                                    service.mResponseListener!!.onFailure(errorResponse)
                                } else if (endpoint.equals("users/ks_cb_request", ignoreCase = true) && code.equals(
                                        "5249",
                                        ignoreCase = true
                                    )
                                ) {
                                    service.mResponseListener!!.onFailure(errorResponse)
                                } else if (endpoint.equals("resend_email_verification", ignoreCase = true) && (code.equals(
                                        "5233",
                                        ignoreCase = true
                                    ) || code.equals("5239", ignoreCase = true))
                                ) {
                                    service.mResponseListener!!.onFailure(errorResponse)
                                } else if (code.equals("5238", ignoreCase = true) && (endpoint.equals(
                                        "login_via_email",
                                        ignoreCase = true
                                    ) || endpoint.equals("update_password", ignoreCase = true))
                                ) {
                                    service.mResponseListener!!.onFailure(errorResponse)
                                } else if (code.equals("5164", ignoreCase = true) && endpoint.equals(
                                        "conversation/subscription",
                                        ignoreCase = true
                                    )
                                ) {
                                    service.mResponseListener!!.onFailure(errorResponse)
                                } else if (code.equals("6600", ignoreCase = true)) {
                                    service.mResponseListener!!.onFailure(code)
                                } else {
                                    // The fallback is the server message, which is an empty string
                                    // when the body had none.
                                    service.mResponseListener!!.onFailure(reason)
                                }
                            }
                        } else if (!TextUtils.isEmpty(reason) && service.mResponseListener != null) {
                            service.mResponseListener!!.onFailure(reason)
                            if (endpoint.contains("users/validate_user") || endpoint.contains("users/user_login")) {
                                // The elapsed time is the current time minus the stored
                                // login_duration timestamp. For example, a stored 1,000 with a
                                // current time of 4,500 logs 3,500 ms with the Sign In Failed
                                // event.
                                val duration =
                                    getLongPreference(context, "login_duration")
                                val loginDuration = System.currentTimeMillis() - duration
                                val map: HashMap<String, Any> = OnResponseMap(loginDuration)
                                GenuInApplication.getInstance()
                                    ?.sendEventLogs(null, "Sign In Failed", map)
                            }
                        } else {
                            if (service.mResponseListener != null) {
                                // An empty message, or an absent listener, lands here. The generic
                                // "Error" is sent only when a listener exists.
                                service.mResponseListener!!.onFailure("Error")
                            }
                        }
                    }
                } catch (e: JSONException) {
                    // A non-JSON error body ends here, after the failure log was already sent by
                    // the code above.
                    e.printStackTrace()
                    if (endpoint.equals("auth/session/refresh", ignoreCase = true)) {
                        service.forceLogout()
                    } else if (service.mResponseListener != null) {
                        service.mResponseListener!!.onFailure("Error")
                    }
                }
            }
        } catch (e: Exception) {
            // Exceptions that reach this handler are only logged. Whatever the request was, no
            // listener callback follows.
            showLogException(e)
        }
    }

    /**
     * Retrofit calls this when no HTTP response was obtained, for example on a network error.
     * Unlike onResponse, it dismisses the dialog without checking isProgressShowing, and it does
     * not start a token refresh.
     */
    override fun onFailure(
        call: Call<ResponseBody>,
        t: Throwable
    ) {
        BaseAPIService.dismissProgressDialog()
        try {
            showLog("TAG_EXCEPTION", t.message)
            // The !! smart-casts endpoint to non-null for the contains checks that follow.
            // Matching in this method is by substring, except for this first case-insensitive
            // equality.
            if (endpoint!!.equals("auth/session/refresh", ignoreCase = true)) {
                service.forceLogout()
            } else if (endpoint.contains("sso/autologin")) {
                if (service.mResponseListener != null) {
                    service.mResponseListener!!.onFailure("Error")
                }
            } else if (endpoint.contains("users/can-invite-all") ||
                endpoint.contains("users/contact-sync/invite-all")
            ) {
                // Both invite endpoints get an empty string rather than the exception message.
                if (service.mResponseListener != null) {
                    service.mResponseListener!!.onFailure("")
                }
            } else if (endpoint.contains("users/conversation/check/")) {
                // The conversation check endpoint shows a toast and never calls the listener.
                showToast(context, "Uh-oh. Something's wrong. Close the app, then try again.")
            } else if (endpoint.contains("community/create")) {
                if (service.mResponseListener != null) {
                    service.mResponseListener!!.onFailure("error")
                }
            } else if (endpoint.contains("users/conversation/read/") || endpoint.contains(
                    "video_view"
                ) || endpoint.contains("users/video/share_count/") || endpoint.contains("users/video/click_count/")
            ) {
                // do nothing
            } else {
                if (service.mResponseListener != null) {
                    // t.message can be null, and that value is passed to the listener as it is.
                    service.mResponseListener!!.onFailure(t.message)
                }
            }
            // The failure log is sent after the listener is notified, so an exception thrown
            // inside the dispatch above skips this log.
            var key = ""
            if (body != null) {
                key = bodyToString(body)
            }
            service.sendAPIFailureLogs(call.request().url.toString(), key, t.message)
        } catch (e: Exception) {
            showLogException(e)
        }
    }
}
