/*
 * The two environments, PROD and QA, as plain constants with no associated values.
 */
package com.lanmedor.core.core.enums

enum class GenuinEnv {
    PROD,
    QA
}
