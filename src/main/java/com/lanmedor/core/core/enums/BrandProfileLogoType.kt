/*
 * Brand profile logo states, each identified by a fixed integer code from 1 to 3.
 */
package com.lanmedor.core.core.enums

enum class BrandProfileLogoType constructor(val value: Int){
    WHITE_LABEL_NOT_DONE(1),
    WHITE_LABELED(2),
    CONTRACT_SIGNED(3);
}
