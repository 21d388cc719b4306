/*
 * Schedule repeat intervals with integer codes, looked up by code through a prebuilt map.
 */
package com.lanmedor.ui.core.enums

enum class ScheduleIntervalType(val value: Int) {
    DAILY(1),
    WEEKLY(2),
    MONTHLY(3),
    FORTNIGHTLY(4);

    companion object {
        private val map = entries.associateBy(ScheduleIntervalType::value)

        // Helper function to get enum by value
        fun valueOf(intervalType: Int): ScheduleIntervalType? {
            // Returns null for any code not listed, for example 0 or 5.
            return map[intervalType]
        }
    }
}
