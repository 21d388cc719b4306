package com.lanmedor.core.data.viewmodel

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.lanmedor.SDKSettings

/**
 * The steps of the host single-sign-on login (SSOManager.ssoLogin): each one is handed to the
 * asynchronous step before it and goes on with the next.
 */

/** Runs the next step on the main thread once the encrypted preference has been written. */
class EncryptedPrefCallback(private val context: Context, private val next: () -> Unit) : () -> Unit {
    override fun invoke() {
        Handler(context.mainLooper ?: Looper.getMainLooper()).post(next)
    }
}

/** Sends the login request with the host's token; AutoLoginSuccessListener stores the session. */
class SsoLoginRequestCallback(
    private val ssoToken: String,
    private val params: HashMap<String, Any>?,
    private val context: Context,
    private val onComplete: ((Boolean) -> Unit)?
) : () -> Unit {
    override fun invoke() {
        // Kept so that a failed token refresh can sign in again with the same token (BaseAPIService.forceLogout).
        SDKSettings.setClientSSOToken(ssoToken)
        SDKSettings.setParams(params)
        SSOManager.autoLogin(context, ssoToken, SSOManager.getDeviceToken(), params,
            AutoLoginSuccessListener(context, ssoToken, onComplete))
    }
}

/** Goes on with the login once the brand configuration is there; without it the login fails. */
class BrandConfigFetchCallback(
    private val ssoToken: String,
    private val context: Context,
    private val params: HashMap<String, Any>?,
    private val onComplete: ((Boolean) -> Unit)?
) : (Boolean) -> Unit {
    override fun invoke(fetched: Boolean) {
        if (fetched && SDKSettings.brandConfigs != null) {
            SSOManager.performSsoLogin(context, ssoToken, params, onComplete)
        } else {
            onComplete?.invoke(false)
        }
    }
}

/** After the local data was wiped: the signed-in user is gone from memory too. */
class ClearLocalDataCallback(private val context: Context) : () -> Unit {
    override fun invoke() {
        GenuInApplication.getInstance()?.clearUserInfo()
    }
}

/**
 * An embed waiting for the brand configuration: once it is there, the host's callback runs and the
 * embed is launched (with its SSO login when a token was given); without it the embed fails.
 */
class BrandFetchCallback(
    private val callback: (() -> Unit)?,
    private val ssoToken: String,
    private val manager: EmbedManager,
    private val context: android.app.Activity,
    private val embedId: String,
    private val uniqueId: String,
    private val isFullScreenEmbed: Boolean,
    private val params: HashMap<String, Any>?
) : (Boolean) -> Unit {
    override fun invoke(fetched: Boolean) {
        val embedViewModel = manager.getViewModelBaseOnEmbedId(embedId, uniqueId)
        if (!fetched || SDKSettings.brandConfigs == null) {
            embedViewModel?.embedInterface?.onEmbedFailure(true)
            return
        }
        callback?.invoke()
        if (embedViewModel != null) {
            manager.launchEmbed(context, embedViewModel, ssoToken, params, isFullScreenEmbed)
        }
    }
}
