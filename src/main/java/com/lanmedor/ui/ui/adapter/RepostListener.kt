package com.lanmedor.ui.ui.adapter

/** In the repost list (communities as sections, loops as items): a loop ticked, or reposted to. */
interface RepostListener {
    fun onLoopSelectUnSelectClick(sectionIndex: Int, itemIndex: Int, isSelected: Boolean)
    fun onRepostClick(sectionIndex: Int, itemIndex: Int)
}
