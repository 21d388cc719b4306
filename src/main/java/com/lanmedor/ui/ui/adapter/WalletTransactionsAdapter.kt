/*
 * Renders a transaction list with two row kinds chosen per item: a full-width spinner for the
 * LOADER_ID entry and a text row for every other entry. The text row stacks title, date and status
 * on the left, with the signed and colored amount on the right. Taps pass the item and its action
 * to TransactionItemListener.
 */
package com.lanmedor.ui.ui.adapter

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.ui.data.model.TransactionStatus
import com.lanmedor.ui.data.model.WalletTransactionModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A wallet's transactions (cash or reward credits): title, date, amount and, for a cash-out on
 * hold or rejected, its status. An entry with the id "-1" stands for the next page loading.
 */
class WalletTransactionsAdapter(
    private val activity: Activity,
    private val transactions: List<WalletTransactionModel>,
    private val listener: TransactionItemListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    fun interface TransactionItemListener {
        fun onTransactionClicked(item: WalletTransactionModel, type: String)
    }

    class LoaderHolder(view: ProgressBar) : RecyclerView.ViewHolder(view)

    class TransactionHolder(val row: LinearLayout, val title: TextView, val date: TextView, val amount: TextView, val status: TextView) :
        RecyclerView.ViewHolder(row)

    override fun getItemCount(): Int = transactions.size

    /**
     * Only transactionId decides the row kind, so a real transaction must never carry LOADER_ID.
     */
    override fun getItemViewType(position: Int): Int = if (transactions[position].transactionId == LOADER_ID) TYPE_LOADER else TYPE_ITEM

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        if (viewType == TYPE_LOADER) {
            val loader = ProgressBar(context)
            loader.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return LoaderHolder(loader)
        }
        val pad = (16 * context.resources.displayMetrics.density).toInt()
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        row.setPadding(pad, pad / 2, pad, pad / 2)
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val texts = LinearLayout(context)
        texts.orientation = LinearLayout.VERTICAL
        val title = TextView(context).apply { setTypeface(typeface, Typeface.BOLD) }
        val date = TextView(context).apply { setTextColor(Color.GRAY) }
        val status = TextView(context)
        texts.addView(title)
        texts.addView(date)
        texts.addView(status)
        row.addView(texts, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        val amount = TextView(context).apply { gravity = Gravity.END }
        row.addView(amount)
        return TransactionHolder(row, title, date, amount, status)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Loader rows need no binding.
        if (holder !is TransactionHolder) return
        val item = transactions[position]
        holder.title.text = item.title
        holder.date.text = formatDate(item.createdAt)
        // The sign and the absolute value are formatted separately, so -3.5 reads "-3.50" in red
        // and 0 reads "+0.00" in green.
        val sign = if (item.amount < 0) "-" else "+"
        holder.amount.text = sign + String.format(Locale.US, "%.2f", kotlin.math.abs(item.amount))
        holder.amount.setTextColor(if (item.amount < 0) Color.RED else Color.rgb(0x12, 0xB7, 0x6A))
        // The status is upper-cased with the US locale before matching. Any other status empties
        // the line, which a recycled row needs.
        when (item.status.uppercase(Locale.US)) {
            TransactionStatus.HOLD.value -> holder.status.text = "On hold"
            TransactionStatus.REJECT.value -> holder.status.text = "Rejected"
            else -> holder.status.text = ""
        }
        holder.row.setOnClickListener { listener.onTransactionClicked(item, item.action) }
    }

    /** created_at: epoch seconds or milliseconds; shown as a date (the raw text when it isn't a number). */
    private fun formatDate(createdAt: String): String {
        val number = createdAt.toLongOrNull() ?: return createdAt
        // Values under 100,000,000,000 are treated as seconds and scaled, so 1,600,000,000 becomes
        // 1,600,000,000,000 ms. Larger values are taken as milliseconds already.
        val millis = if (number < 100_000_000_000L) number * 1000 else number
        // Dates follow the device's default locale, unlike amounts, which always use the US
        // locale.
        return SimpleDateFormat("MMM d, yyyy", Locale.getDefault()).format(Date(millis))
    }

    companion object {
        const val LOADER_ID = "-1"
        private const val TYPE_ITEM = 0
        private const val TYPE_LOADER = 1
    }
}
