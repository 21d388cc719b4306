package com.lanmedor.ui.ui.adapter

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.core.data.model.GuideLineModel
import com.lanmedor.ui.core.interfaces.ItemMoveCallback
import com.lanmedor.ui.ui.activity.GuidelineActionListener
import java.util.Collections

/**
 * A community's guidelines being edited: drag a row by its handle to reorder (orderList keeps the
 * new order, positions renumbered), or delete it.
 */
class EditGuidelinesAdapter(
    val orderList: MutableList<GuideLineModel>,
    private val listener: GuidelineActionListener
) : RecyclerView.Adapter<EditGuidelinesAdapter.GuidelineViewHolder>(), ItemMoveCallback.ItemTouchHelperContract {

    class GuidelineViewHolder(val row: LinearLayout, val handle: TextView, val title: TextView, val delete: TextView) : RecyclerView.ViewHolder(row)

    override fun getItemCount(): Int = orderList.size

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GuidelineViewHolder {
        val context = parent.context
        val pad = (12 * context.resources.displayMetrics.density).toInt()
        val row = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL; setPadding(pad, pad / 2, pad, pad / 2) }
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val handle = TextView(context).apply { text = "≡"; setPadding(0, 0, pad, 0) }
        val title = TextView(context).apply { setTypeface(typeface, Typeface.BOLD) }
        val delete = TextView(context).apply { text = "✕"; setPadding(pad, 0, 0, 0) }
        row.addView(handle)
        row.addView(title, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        row.addView(delete)
        handle.setOnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> listener.onHoldHandlerScrollable(false)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> listener.onHoldHandlerScrollable(true)
            }
            false
        }
        return GuidelineViewHolder(row, handle, title, delete)
    }

    override fun onBindViewHolder(holder: GuidelineViewHolder, position: Int) {
        val guideline = orderList[position]
        holder.title.text = guideline.title
        holder.delete.setOnClickListener {
            val index = holder.bindingAdapterPosition
            if (index == RecyclerView.NO_POSITION) return@setOnClickListener
            val removed = orderList.removeAt(index)
            renumber()
            notifyItemRemoved(index)
            listener.onDeleteClick(removed)
        }
    }

    override fun onRowMoved(fromPosition: Int, toPosition: Int) {
        if (fromPosition < 0 || toPosition < 0 || fromPosition >= orderList.size || toPosition >= orderList.size) return
        Collections.swap(orderList, fromPosition, toPosition)
        renumber()
        notifyItemMoved(fromPosition, toPosition)
    }

    override fun onRowSelected(viewHolder: RecyclerView.ViewHolder?) {
        viewHolder?.itemView?.alpha = 0.7f
    }

    override fun onRowClear(viewHolder: RecyclerView.ViewHolder?) {
        viewHolder?.itemView?.alpha = 1f
        listener.onHoldHandlerScrollable(true)
    }

    private fun renumber() {
        orderList.forEachIndexed { i, g -> g.position = i + 1 }
    }
}
