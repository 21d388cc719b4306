/*
 * Lambda-friendly hook whose single method receives the Activity for login.
 */
package com.lanmedor.core.core.interfaces

import android.app.Activity

fun interface GenuinInterface {
    fun onLogin(context: Activity)
}
