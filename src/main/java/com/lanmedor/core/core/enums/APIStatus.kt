package com.lanmedor.core.core.enums

/**
 * State of a request the SDK keeps one of at a time (brand list, brand details, feeds):
 * NONE before the first call, IN_PROGRESS while it runs, then COMPLETED/SUCCESS or FAILED/FAILURE.
 */
enum class APIStatus {
    NONE, IN_PROGRESS, COMPLETED, FAILED, SUCCESS, FAILURE
}
