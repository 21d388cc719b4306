/*
 * Creates each chip in code with dp-based padding and margins, then on bind sets its text and look
 * from the topic's isSelected. A tap changes that flag on the model object in the shared topics
 * list, so the list itself carries the selection state. Both bind and tap call style, which keeps
 * a chip's look in step with its flag.
 */
package com.lanmedor.core.ui.adapter

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayoutManager
import com.lanmedor.core.core.interfaces.CategoryListener
import com.lanmedor.core.data.model.SubCategoryModel

/**
 * The topic chips of one category row (laid out by a FlexboxLayoutManager). A tap flips the topic's
 * isSelected, redraws the chip (filled when selected, outlined when not) and tells the listener.
 */
class SubCategoryFlexAdapter(
    private val context: Activity,
    private val topics: List<SubCategoryModel>,
    private val listener: CategoryListener
) : RecyclerView.Adapter<SubCategoryFlexAdapter.TopicViewHolder>() {

    class TopicViewHolder(val chip: TextView) : RecyclerView.ViewHolder(chip)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopicViewHolder {
        val density = context.resources.displayMetrics.density
        val chip = TextView(context).apply {
            gravity = Gravity.CENTER
            textSize = 14f
            // Padding is 14dp horizontal and 8dp vertical; at density 2.0 that is 28px and 16px,
            // and each margin (v / 2) is 8px.
            val h = (14 * density).toInt()
            val v = (8 * density).toInt()
            setPadding(h, v, h, v)
            layoutParams = FlexboxLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { setMargins(v / 2, v / 2, v / 2, v / 2) }
        }
        return TopicViewHolder(chip)
    }

    override fun onBindViewHolder(holder: TopicViewHolder, position: Int) {
        val topic = topics[position]
        holder.chip.text = topic.topic
        style(holder.chip, topic.isSelected)
        holder.chip.setOnClickListener {
            // The position is read at tap time, not captured at bind, so a chip that has moved
            // still flips the right topic; NO_POSITION ends the tap.
            val pos = holder.bindingAdapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            val clicked = topics[pos]
            // The flip is made on the shared model object, so a later rebind of this row draws the
            // new state.
            clicked.isSelected = !clicked.isSelected
            // Only this chip is restyled; the adapter is not notified of a change.
            style(holder.chip, clicked.isSelected)
            listener.onTopicClicked(clicked)
        }
    }

    private fun style(chip: TextView, selected: Boolean) {
        val density = chip.resources.displayMetrics.density
        chip.background = GradientDrawable().apply {
            // A radius of 18dp (36px at density 2.0) rounds the ends of a chip of usual height.
            cornerRadius = 18 * density
            if (selected) setColor(Color.BLACK) else setColor(Color.TRANSPARENT)
            setStroke((1 * density).toInt(), Color.BLACK)
        }
        chip.setTextColor(if (selected) Color.WHITE else Color.BLACK)
        // The view's own selected state is set to match the model's flag.
        chip.isSelected = selected
    }

    override fun getItemCount(): Int = topics.size
}
