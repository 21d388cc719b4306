/*
 * Supplies ready-made binders for common list rows: spacers for top-level lists and for rows
 * inside a HorizontalList, a spacer sized in dp, and a heading with a clickable action. Each call
 * builds a new binder from a layout and a model class. Its lambda runs on every bind, clears the
 * wrapper background and sizes the inner divider from the model.
 */
package com.calrorix.android.view.widget.betterrecycler

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.calrorix.android.R
import com.calrorix.android.view.home.discover.SearchGroupActionHeading
import com.calrorix.android.view.home.discover.dpToPixels
import javax.inject.Inject

class CommonBindersProvider @Inject constructor() {
    fun getSpacerBinder(): ViewBinder<SpacerModel, ViewHolder> =
        ViewBinder(R.layout.list_item_divider, SpacerModel::class.java) { spacerModel, viewHolder ->
            val dividerWrapper: View = viewHolder[R.id.dividerWrapper]
            dividerWrapper.background = null
            val dividerView: View = viewHolder[R.id.dividerView]
            // The cast needs the divider's parent to be a FrameLayout; any other parent type
            // throws ClassCastException here.
            val lp = dividerView.layoutParams as FrameLayout.LayoutParams
            // A vertical spacer fills the cross axis and uses px as its width, so px 16 gives a
            // 16-pixel-wide, full-height gap; otherwise only the height is set.
            if (spacerModel.isVertical) {
                dividerWrapper.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                dividerWrapper.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                lp.width = spacerModel.px
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT
            } else {
                lp.height = spacerModel.px
            }
            // Assigning the params back makes the view request a new layout, so the changed size
            // is applied.
            dividerView.layoutParams = lp
        }

    /**
     * Same sizing logic as the top-level spacer, but built as a child binder.
     */
    fun getChildSpacerBinder(): ChildViewBinder<SpacerModel, HorizontalList> =
        ChildViewBinder(R.layout.list_item_divider, SpacerModel::class.java) { spacerModel, innerHolder ->
            val dividerWrapper: View = innerHolder[R.id.dividerWrapper]
            dividerWrapper.background = null
            val dividerView: View = innerHolder[R.id.dividerView]
            val lp = dividerView.layoutParams as FrameLayout.LayoutParams
            if (spacerModel.isVertical) {
                dividerWrapper.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                dividerWrapper.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                lp.width = spacerModel.px
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT
            } else {
                lp.height = spacerModel.px
            }
            dividerView.layoutParams = lp
        }

    fun getGroupedSpacerBinder(context: Context): ViewBinder<GroupedSpacerModel, ViewHolder> =
        ViewBinder(R.layout.list_item_spacer_card, GroupedSpacerModel::class.java) { (dp), viewHolder ->
            val dividerWrapper: View = viewHolder[R.id.dividerWrapper]
            dividerWrapper.background = null
            val dividerView: View = viewHolder[R.id.dividerView]
            val lp = dividerView.layoutParams as FrameLayout.LayoutParams
            // The dp value is truncated to Int before conversion, so 8.7 is treated as 8 dp.
            lp.height = dpToPixels(context, dp.toInt()).toInt()
            dividerView.layoutParams = lp
        }

    fun getGroupActionHeadingBinder(): ViewBinder<SearchGroupActionHeading, ViewHolder> =
        ViewBinder(R.layout.list_item_seach_action_heading, SearchGroupActionHeading::class.java) { model, viewHolder ->
            val title: TextView = viewHolder[R.id.title]
            val action: TextView = viewHolder[R.id.action]
            title.text = model.title
            action.text = model.actionText
            // A new listener is set on every bind, so a recycled row calls the current model's
            // action.
            action.setOnClickListener {
                model.actionListener()
            }
        }
}
