package com.lanmedor.core.data.eventbus

/** Posted when a host single-sign-on re-login, started after a failed token refresh, has ended. */
class SSOCallRefreshEvent(private val success: Boolean) {
    fun isSuccess(): Boolean = success
}
