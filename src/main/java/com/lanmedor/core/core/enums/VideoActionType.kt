/*
 * Names video actions; REPORT is the only one this enum declares.
 */
package com.lanmedor.core.core.enums

enum class VideoActionType {
    REPORT
}
