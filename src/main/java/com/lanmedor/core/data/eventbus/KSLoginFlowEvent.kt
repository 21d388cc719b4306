/*
 * Event bundling four login-flow flags, all false by default.
 */
package com.lanmedor.core.data.eventbus

class KSLoginFlowEvent {
    var isLogin = false
    var shouldCallMiniProfile = false
    /**
     * Renaming the generated setter avoids a JVM signature clash with the explicit
     * setBrandGuidelineAccept(Boolean) below.
     */
    @set:JvmName("setBrandGuidelineAcceptValue")
    var isBrandGuidelineAccept = false
    var isIdentityAndSocketDone = false

    fun setBrandGuidelineAccept(accepted: Boolean) {
        isBrandGuidelineAccept = accepted
    }
}
