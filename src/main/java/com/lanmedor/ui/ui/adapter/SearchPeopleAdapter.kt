/*
 * Builds one row per UserModel in code: a 40 dp picture beside a bold name stacked over the
 * username line. The list is fixed at construction. Binding fills the texts, loads the picture
 * circle-cropped through Glide and forwards taps, with the bound person, to PersonClickListener.
 */
package com.lanmedor.ui.ui.adapter

import android.app.Activity
import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.lanmedor.core.data.model.UserModel

/** People found by a search: picture, name and @username; tapping one opens the profile. */
class SearchPeopleAdapter(
    private val activity: Activity,
    private val people: List<UserModel>,
    private val listener: PersonClickListener
) : RecyclerView.Adapter<SearchPeopleAdapter.PersonViewHolder>() {

    class PersonViewHolder(val row: LinearLayout, val picture: ImageView, val name: TextView, val username: TextView) : RecyclerView.ViewHolder(row)

    override fun getItemCount(): Int = people.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PersonViewHolder {
        val context = parent.context
        val density = context.resources.displayMetrics.density
        val pad = (12 * density).toInt()
        val row = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL; setPadding(pad, pad / 2, pad, pad / 2) }
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val picture = ImageView(context)
        row.addView(picture, LinearLayout.LayoutParams((40 * density).toInt(), (40 * density).toInt()))
        val texts = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; setPadding(pad, 0, 0, 0) }
        val name = TextView(context).apply { setTypeface(typeface, Typeface.BOLD) }
        val username = TextView(context)
        texts.addView(name)
        texts.addView(username)
        row.addView(texts)
        return PersonViewHolder(row, picture, name, username)
    }

    override fun onBindViewHolder(holder: PersonViewHolder, position: Int) {
        val person = people[position]
        holder.name.text = person.name ?: ""
        // A nickname "ann" shows as "@ann"; a null nickname leaves the line empty.
        holder.username.text = person.nickname?.let { "@$it" } ?: ""
        val image = person.profileImage
        // Glide.with rejects a destroyed Activity, so that is checked first. With no image, the
        // old request is cleared and the drawable emptied, since the row may be recycled from a
        // person who had a picture.
        if (!activity.isDestroyed && !image.isNullOrEmpty()) {
            Glide.with(activity).load(image).apply(RequestOptions.circleCropTransform()).into(holder.picture)
        } else {
            if (!activity.isDestroyed) Glide.with(activity).clear(holder.picture)
            holder.picture.setImageDrawable(null)
        }
        // The lambda captures the person at this position, and a later bind replaces it.
        holder.row.setOnClickListener { listener.onPersonClicked(person) }
    }
}
