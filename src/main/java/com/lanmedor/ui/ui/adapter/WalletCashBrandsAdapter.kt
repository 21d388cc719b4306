/*
 * Lists each WalletBrandModel as a row with the brand name on the left and its cash balance on the
 * right. Tapping a row hands that wallet to onBrandSelected. Rows are built in code, and the list
 * is fixed at construction.
 */
package com.lanmedor.ui.ui.adapter

import android.app.Activity
import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.ui.data.model.WalletBrandModel
import java.util.Locale

/** The brands the user holds cash with, to pick the one to withdraw from. */
class WalletCashBrandsAdapter(
    private val activity: Activity,
    private val wallets: List<WalletBrandModel>,
    private val onBrandSelected: (WalletBrandModel) -> Unit
) : RecyclerView.Adapter<WalletCashBrandsAdapter.BrandViewHolder>() {

    class BrandViewHolder(val row: LinearLayout, val name: TextView, val balance: TextView) : RecyclerView.ViewHolder(row)

    override fun getItemCount(): Int = wallets.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BrandViewHolder {
        val context = parent.context
        val pad = (16 * context.resources.displayMetrics.density).toInt()
        val row = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL; setPadding(pad, pad, pad, pad) }
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val name = TextView(context).apply { setTypeface(typeface, Typeface.BOLD) }
        val balance = TextView(context)
        // A width of 0 with weight 1 lets the name take all the space the balance leaves, which
        // pushes the balance to the right edge.
        row.addView(name, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        row.addView(balance)
        return BrandViewHolder(row, name, balance)
    }

    override fun onBindViewHolder(holder: BrandViewHolder, position: Int) {
        val wallet = wallets[position]
        holder.name.text = wallet.brand?.name ?: ""
        // Locale.US fixes the dot as the decimal separator whatever the device locale, so a
        // balance of 12.5 reads $12.50.
        holder.balance.text = String.format(Locale.US, "$%.2f", wallet.cashBalance)
        holder.row.setOnClickListener { onBrandSelected(wallet) }
    }
}
