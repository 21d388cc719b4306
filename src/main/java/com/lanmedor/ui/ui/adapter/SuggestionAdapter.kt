/*
 * Shows a fixed list of GuideLineModel items as rows with a title, an optional description and an
 * icon. A click on a row passes that row's item to the supplied lambda. No method here changes the
 * list after construction.
 */
package com.lanmedor.ui.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.core.data.model.GuideLineModel
import com.lanmedor.ui.R

class SuggestionAdapter (private val items: List<GuideLineModel>,private val itemClickListener: (GuideLineModel) -> Unit) :
    RecyclerView.Adapter<SuggestionAdapter.MyViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val layoutInflater: LayoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.suggestion_layout, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: SuggestionAdapter.MyViewHolder, position: Int) {
        holder.bind(items[position])
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView
        val descView: TextView
        val iconView: ImageView
        init {
            titleView = itemView.findViewById(R.id.tvsuggestionTitle)
            descView = itemView.findViewById(R.id.tvsuggestionDesc)
            iconView = itemView.findViewById(R.id.ivsuggestion)
        }

        fun bind(item: GuideLineModel) {
            // An empty title is written explicitly so a recycled row never keeps the previous
            // item's title.
            if (item.title.isNotEmpty()){
                titleView.text = item.title
            }else{
                titleView.text = ""
            }
            if (item.description.isNotEmpty()){
                descView.text = item.description
                descView.visibility = View.VISIBLE
            }else{
                descView.visibility = View.GONE
            }

            // Drawable 0 means no resource was given, since 0 is never a valid Android resource
            // id, so the add_black_round icon is used as a fallback.
            if (item.drawable == 0){
                iconView.setImageResource(com.lanmedor.core.R.drawable.add_black_round)
            }else{
                iconView.setImageResource(item.drawable)
            }
            // The listener is set again on every bind so the lambda captures the item now bound,
            // not the one from the holder's first use.
            itemView.setOnClickListener {
                itemClickListener(item)
            }
        }
    }
}
