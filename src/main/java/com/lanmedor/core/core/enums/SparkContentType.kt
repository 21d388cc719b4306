/*
 * Pairs two content kinds with integer codes, 2 and 3.
 */
package com.lanmedor.core.core.enums

enum class SparkContentType(var value: Int) {
    CONVERSATION_VIDEO(2),
    COMMENT(3),
}
