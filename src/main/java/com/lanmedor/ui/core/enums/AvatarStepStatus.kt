/*
 * Avatar step progress states, each paired with an integer code.
 */
package com.lanmedor.ui.core.enums

enum class AvatarStepStatus(val value: Int) {
    PENDING(0),
    ONGOING(1),
    DONE(2)
    }
