/*
 * Callbacks through which a mentions-aware text field reports mention lookups, keyboard closing,
 * counter text and emptiness.
 */
package com.lanmedor.ui.ui.customview

interface MentionsEditTextInterface {
    fun shouldCancelApiCallForMentions()
    fun shouldClearMentionSuggestions()
    fun shouldCallApiForMentions()
    fun onKeyboardClosed()
    fun shouldUpdateCounterText(text: String)
    fun onEmptyText()
    fun onNonEmptyText()
}
