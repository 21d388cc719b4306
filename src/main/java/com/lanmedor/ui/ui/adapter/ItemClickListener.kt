/*
 * Callback that reports the position of a clicked list item.
 */
package com.lanmedor.ui.ui.adapter

interface ItemClickListener {
    fun onItemClick(position: Int)
}
