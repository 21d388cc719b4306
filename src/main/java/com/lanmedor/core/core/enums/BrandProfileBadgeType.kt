/*
 * Brand profile badge variants, each identified by a fixed integer code from 1 to 4.
 */
package com.lanmedor.core.core.enums

enum class BrandProfileBadgeType constructor(val value: Int){
    DARK(1),
    LIGHT(2),
    LIGHT_SMALL(3),
    DARK_SMALL(4);
}
