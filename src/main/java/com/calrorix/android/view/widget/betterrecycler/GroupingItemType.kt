/*
 * Marks an item's place within a group, each with an integer code.
 */
package com.calrorix.android.view.widget.betterrecycler

enum class GroupingItemType(val type: Int) {
    TOP(0),
    MIDDLE(1),
    BOTTOM(2),
    NONE(3)
}
