package com.lanmedor.core.data.viewmodel

import android.content.Context
import com.lanmedor.core.core.interfaces.ResponseListener

/** Login requests of the embeds: "KS" with ksLoginType "client" signs in with the host's SSO token (SSOManager). */
class SocialLoginViewModel {
    fun requestLogin(context: Context, type: String, ksLoginType: String, requestListener: ResponseListener) {
        if (type == "KS" && ksLoginType == "client") {
            SSOManager.autoLogin(context, SSOManager.clientSSOToken, SSOManager.getDeviceToken(),
                SSOManager.params, requestListener)
        } else {
            requestListener.onFailure("Unsupported login type $type/$ksLoginType")
        }
    }
}
