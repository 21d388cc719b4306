/*
 * Lists the two login screen states, EMAIL and OTP, as constants.
 */
package com.lanmedor.core.common

enum class KSLoginScreen {
    EMAIL,
    OTP
}
