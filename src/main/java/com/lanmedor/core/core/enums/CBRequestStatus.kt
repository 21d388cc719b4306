/*
 * Request statuses as integer codes; an absent request and a rejected one share code 1.
 */
package com.lanmedor.core.core.enums

enum class CBRequestStatus constructor(val value: Int){
    NO_REQUEST_OR_REQUEST_REJECTED(1),
    REQUEST_IN_PROGRESS(2),
    REQUEST_APPROVED(3);
}
