/*
 * Holds a pair of indices marking a group's top and bottom.
 */
package com.calrorix.android.view.widget.betterrecycler

data class Grouping(val topIndex: Int, val bottomIndex: Int)
