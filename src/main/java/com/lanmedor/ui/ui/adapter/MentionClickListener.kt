/*
 * Callback that receives a clicked mention suggestion, typed as Any.
 */
package com.lanmedor.ui.ui.adapter

interface MentionClickListener {
    fun onMentionClick(model: Any)
}
