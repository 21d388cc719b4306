/*
 * Callbacks for subscribe and join-request taps by row position, plus success reports from their
 * API calls.
 */
package com.lanmedor.core.ui.adapter

interface ButtonClickListener {
    fun onSubscribe(position: Int, isSubscribe: Boolean)
    fun onRequestToJoin(position: Int)
    fun onSubscribeAPIComplete(isSuccess: Boolean)
    fun onRequestAPIComplete(isSuccess: Boolean)
}
