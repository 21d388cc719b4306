package com.lanmedor.core.common

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.lanmedor.core.R

/**
 * A popup menu drawn from a layout (e.g. retry_custom_menu: llRetry, llDelete, llCopy, llBlockUser
 * rows with their dividers) shown under an anchor. A tap on one of those rows closes the popup and
 * hands the row's id to onItemClick. The set*Dialog calls choose which rows a comment's menu shows.
 */
class PopupMenuCustomLayout(
    context: Context,
    private val contentView: View,
    private val onItemClick: (Int) -> Unit
) {
    private val popupWindow = PopupWindow(
        contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true
    )

    constructor(context: Context, @LayoutRes layout: Int, onItemClick: (Int) -> Unit) :
        this(context, LayoutInflater.from(context).inflate(layout, null, false), onItemClick)

    /** A menu that binds its own rows' clicks; onDismiss runs whenever the popup closes. */
    constructor(context: Context, contentView: View, onDismiss: () -> Unit) :
        this(context, contentView, { _: Int -> }) {
        popupWindow.setOnDismissListener { onDismiss() }
    }

    init {
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.isOutsideTouchable = true
        popupWindow.elevation = 8f * context.resources.displayMetrics.density
        for (id in MENU_ROWS) {
            contentView.findViewById<View>(id)?.setOnClickListener { v ->
                popupWindow.dismiss()
                onItemClick(v.id)
            }
        }
    }

    val isShowing: Boolean
        get() = popupWindow.isShowing

    /** Shows the menu below the anchor, aligned to its end. */
    fun show(anchor: View) {
        if (popupWindow.isShowing) return
        popupWindow.showAsDropDown(anchor, 0, 0, Gravity.END)
    }

    fun dismiss() {
        if (popupWindow.isShowing) popupWindow.dismiss()
    }

    /** Report (the llRetry row) and delete, and copy for a text comment. */
    fun setReportDeleteDialog(isText: Boolean) = showRows(report = true, delete = true, copy = isText)

    fun setOnlyDeleteDialog(isText: Boolean) = showRows(report = false, delete = true, copy = isText)

    fun setOnlyReportDialog(isText: Boolean) = showRows(report = true, delete = false, copy = isText)

    fun setOnlyCopyDialog() = showRows(report = false, delete = false, copy = true)

    private fun showRows(report: Boolean, delete: Boolean, copy: Boolean) {
        // a comment's menu: its llRetry row stands for Report
        contentView.findViewById<TextView>(R.id.tvRetry)?.text =
            LanguageManager.getStringFromKeyResourceId(contentView.resources, R.string.en_rep)
        contentView.findViewById<ImageView>(R.id.ivRetry)?.setImageResource(R.drawable.popup_menu_ic_report)
        visible(R.id.llRetry, report)
        visible(R.id.llDelete, delete)
        visible(R.id.llDivider, report && delete)
        visible(R.id.llCopy, copy)
        visible(R.id.llDividerCopy, copy && (report || delete))
        visible(R.id.llBlockUser, false)
        visible(R.id.llDividerBlock, false)
    }

    private fun visible(id: Int, show: Boolean) {
        contentView.findViewById<View>(id)?.visibility = if (show) View.VISIBLE else View.GONE
    }

    private companion object {
        val MENU_ROWS = intArrayOf(R.id.llRetry, R.id.llDelete, R.id.llCopy, R.id.llBlockUser)
    }
}
