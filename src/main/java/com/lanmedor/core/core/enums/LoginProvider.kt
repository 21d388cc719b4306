/*
 * Login providers, each paired with its lowercase snake_case string value.
 */
package com.lanmedor.core.core.enums

enum class LoginProvider(val value: String) {
    GOOGLE("google"),
    BRAND("brand"),
    EMAIL("email"),
    PHONE("phone"),
    AUTO_LOGIN("auto_login");
}
