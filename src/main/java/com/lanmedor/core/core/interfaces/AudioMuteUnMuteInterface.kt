/*
 * Declares two callbacks, one muting sound on focus loss and one unmuting it.
 */
package com.lanmedor.core.core.interfaces

interface AudioMuteUnMuteInterface {
    fun muteViaFocusLoss()
    fun unMuteSound()
}
