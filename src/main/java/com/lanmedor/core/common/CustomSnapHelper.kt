/*
 * Snaps RecyclerView items held by a LinearLayoutManager, moving at most one position per fling.
 * findSnapView passes a cached OrientationHelper for the scrolling axis to findSnapChild, which
 * picks the child whose start is nearest the padded start edge. The last item takes priority once
 * it nearly fits. calculateDistanceToFinalSnap turns that view into a scroll offset and adds
 * interTileSpacing for every position but 0. findTargetSnapPosition reads the current position
 * from findSnapView and steps by one according to velocity sign and reverseLayout. While
 * manualScrolling is true, both finders report nothing to snap to.
 */
package com.lanmedor.core.common

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

// Pager snap helper that snaps one item at a time, offset by the spacing between tiles
class CustomSnapHelper : PagerSnapHelper() {

    // Helper instance for handling vertical scrolling
    private var verticalHelper: OrientationHelper? = null

    // Helper instance for handling horizontal scrolling
    private var horizontalHelper: OrientationHelper? = null

    // Boolean flag to track if manual scrolling is in progress
    var manualScrolling: Boolean = false

    // Spacing added to the snap distance of every item except the first
    var interTileSpacing: Int = 0

    // Method to find the snap view based on layout manager and orientation helper;
    // the last item wins once at least 90% of it fits before the end padding
    private fun findSnapChild(manager: RecyclerView.LayoutManager, helper: OrientationHelper): View? {
        // Other layout managers give no snap view here.
        if (manager !is LinearLayoutManager) return null

        val childCount = manager.getChildCount()
        if (childCount == 0) return null

        var snapView: View? = null
        var minDistance = Int.MAX_VALUE

        for (i in 0 until childCount) {
            val child = manager.getChildAt(i) ?: continue // Skip if child is null

            // The absolute value lets a child just before the start edge compete with one just
            // after it.
            val distance = abs(helper.getDecoratedStart(child) - helper.startAfterPadding)

            val isLastItem = manager.getPosition(child) == manager.itemCount - 1
            val itemStartVisible = helper.getDecoratedStart(child)
            // Despite its name, this is the item's full decorated size.
            val itemEndVisible = helper.getDecoratedEnd(child) - itemStartVisible
            // This is the room from the item's start to the end padding.
            val remainingScrollSize = helper.endAfterPadding - itemStartVisible
            // Example: size 200, start 120, endAfterPadding 300 give 180 / 200 = 0.9, so the last
            // item is chosen; a zero size gives 0.
            val visibleFraction = if (itemEndVisible > 0) remainingScrollSize.toFloat() / itemEndVisible else 0f

            // The method returns at once, even if an earlier child was closer to the start.
            if (isLastItem && visibleFraction >= 0.9f) {
                return child
            }

            // The strict comparison keeps the earlier child on ties.
            if (distance < minDistance) {
                minDistance = distance
                snapView = child
            }
        }

        return snapView
    }

    // Calculate the distance to the final snap position
    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
        val out = IntArray(2)
        // Only position 0 is aligned without the added spacing.
        val isFirstItem = layoutManager.getPosition(targetView) == 0

        if (layoutManager.canScrollHorizontally()) {
            // The helper is tied to one layout manager, so it is rebuilt when a different one is
            // passed.
            if (horizontalHelper == null || horizontalHelper!!.layoutManager !== layoutManager) {
                horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager)
            }
            out[0] = if (isFirstItem) {
                horizontalHelper!!.getDecoratedStart(targetView) - horizontalHelper!!.startAfterPadding
            } else {
                (horizontalHelper!!.getDecoratedStart(targetView) - horizontalHelper!!.startAfterPadding) + interTileSpacing
            }
        } else {
            // An axis that cannot scroll needs no movement.
            out[0] = 0
        }

        if (layoutManager.canScrollVertically()) {
            if (verticalHelper == null || verticalHelper!!.layoutManager !== layoutManager) {
                verticalHelper = OrientationHelper.createVerticalHelper(layoutManager)
            }
            out[1] = if (isFirstItem) {
                verticalHelper!!.getDecoratedStart(targetView) - verticalHelper!!.startAfterPadding
            } else {
                (verticalHelper!!.getDecoratedStart(targetView) - verticalHelper!!.startAfterPadding) + interTileSpacing

            }
        } else {
            out[1] = 0
        }

        return out
    }

    // Override method to find the snap view
    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        if (manualScrolling) {
            return null
        }

        // Non-linear managers fall back to PagerSnapHelper's own choice.
        return if (layoutManager is LinearLayoutManager) {
            // Vertical is checked first, so a manager that scrolls both ways uses the vertical
            // helper.
            if (layoutManager.canScrollVertically()) {
                if (verticalHelper == null || verticalHelper!!.layoutManager !== layoutManager) {
                    verticalHelper = OrientationHelper.createVerticalHelper(layoutManager)
                }
                return findSnapChild(layoutManager, verticalHelper!!)
            } else if (layoutManager.canScrollHorizontally()) {
                if (horizontalHelper == null || horizontalHelper!!.layoutManager !== layoutManager) {
                    horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager)
                }
                return findSnapChild(layoutManager, horizontalHelper!!)
            }
            // A manager that scrolls in neither direction has no snap view.
            null
        } else {
            super.findSnapView(layoutManager)
        }
    }

    // Override method to find the target position for a given scroll direction
    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int {
        if (manualScrolling) {
            return RecyclerView.NO_POSITION
        }
        if (layoutManager !is LinearLayoutManager) {
            return RecyclerView.NO_POSITION
        }
        val itemCount = layoutManager.itemCount
        if (itemCount == 0) {
            return RecyclerView.NO_POSITION
        }
        // A null view also covers a manager with no attached children.
        val currentView = findSnapView(layoutManager)
        if (currentView == null) {
            return RecyclerView.NO_POSITION
        }
        val currentPosition = layoutManager.getPosition(currentView)
        if (currentPosition == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION
        }
        val forward: Boolean
        // A positive velocity on the scrolling axis counts as forward.
        if (layoutManager.canScrollVertically()) {
            forward = velocityY > 0
        } else {
            forward = velocityX > 0
        }
        val velocity = if (layoutManager.canScrollVertically()) velocityY else velocityX
        val reverseLayout = layoutManager.reverseLayout
        // With reverseLayout, forward movement goes toward lower positions.
        if (reverseLayout) {
            if (forward) {
                // A speed of 50 or less keeps the current item: 40 stays on position 3, while 120
                // moves to 2 here.
                if (abs(velocity) > 50) {
                    if (currentPosition > 0) {
                        return currentPosition - 1
                    }
                }
            } else {
                if (abs(velocity) > 50) {
                    if (currentPosition < itemCount - 1) {
                        return currentPosition + 1
                    }
                }
            }
        } else {
            if (forward) {
                if (abs(velocity) > 50) {
                    // Example: forward at position 3 of 10 with speed 120 returns 4; at position 9
                    // the move is refused.
                    if (currentPosition < itemCount - 1) {
                        return currentPosition + 1
                    }
                }
            } else {
                if (abs(velocity) > 50) {
                    if (currentPosition > 0) {
                        return currentPosition - 1
                    }
                }
            }
        }
        // This covers slow flings and flings past either end, which keep the current position.
        return currentPosition
    }
}
