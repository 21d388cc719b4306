package com.lanmedor.lanmedor

import android.content.Context

/** Web addresses the SDK's screens open, and the suffix mixed into generated device tokens. */
object URLConstants {
    /** Brand sign-up site; BrandWalkthroughActivity appends /signup?... */
    @JvmField
    var BRAND_UPGRADE_URL: String = "https://brand.stream-share.example"

    /**
     * The live-events server (SocketManager). The system property "genuin.socket.url" points it
     * elsewhere (a local server in tests); it is read once, when this object loads.
     */
    @JvmField
    var SOCKET: String = System.getProperty("genuin.socket.url") ?: "https://socket.stream-share.example"

    /** Appended to a random UUID before it is encrypted into the stored device token. */
    const val RANDOM_KEY_APPEND: String = "_genuin_device"

    /** Host of the app's dynamic links; links on it are handled in-app, not opened in a browser. */
    @JvmStatic
    fun firebaseScheme(context: Context): String = context.packageName + ".page.link"
}
