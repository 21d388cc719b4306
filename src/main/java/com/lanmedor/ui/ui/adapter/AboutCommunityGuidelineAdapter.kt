package com.lanmedor.ui.ui.adapter

import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.core.data.model.GuideLineModel

/** A community's guidelines on its About tab: numbered titles, each with its description. */
class AboutCommunityGuidelineAdapter(
    private val guidelines: List<GuideLineModel>?
) : RecyclerView.Adapter<AboutCommunityGuidelineAdapter.GuidelineViewHolder>() {

    class GuidelineViewHolder(val row: LinearLayout, val title: TextView, val description: TextView) : RecyclerView.ViewHolder(row)

    override fun getItemCount(): Int = guidelines?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GuidelineViewHolder {
        val context = parent.context
        val pad = (12 * context.resources.displayMetrics.density).toInt()
        val row = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; setPadding(pad, pad / 2, pad, pad / 2) }
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val title = TextView(context).apply { setTypeface(typeface, Typeface.BOLD) }
        val description = TextView(context)
        row.addView(title)
        row.addView(description)
        return GuidelineViewHolder(row, title, description)
    }

    override fun onBindViewHolder(holder: GuidelineViewHolder, position: Int) {
        val guideline = guidelines?.get(position) ?: return
        holder.title.text = "${position + 1}. ${guideline.title}"
        holder.description.text = guideline.description
    }
}
