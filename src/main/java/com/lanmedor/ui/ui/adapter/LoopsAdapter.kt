/*
 * Lays out a community's loops as up to two header rows followed by one row per loop, building
 * every view in code. headerCount and getItemViewType both work out the headers from templates and
 * isLoopCreationAllowed, and onBindViewHolder subtracts headerCount to reach the loop, so all
 * three must change together. setLoopCreationAllowed and updateData alter the header set, so each
 * redraws the whole list. Taps on the create row and on loops go to LoopsAdapterListener, and
 * template taps go to CommunityTemplateListner. Each loop row holds a nested UploadVideosAdapter
 * for its pending uploads.
 */
package com.lanmedor.ui.ui.adapter

import android.app.Activity
import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.ui.core.interfaces.LoopsAdapterListener
import com.lanmedor.ui.data.model.CommunityTemplateModel
import net.cachapa.expandablelayout.ExpandableLayout

/**
 * A community's loops. On top: the loop templates to start from (when there are any) and, when
 * the user may create loops, a "create a loop" row; then one row per loop (name, post count,
 * latest video's thumbnail) with the videos of it still uploading from this device.
 */
class LoopsAdapter(
    private val activity: Activity,
    private var loops: ArrayList<LoopsModel>,
    private val isFromExplore: Boolean,
    private val templateListener: CommunityTemplateListner,
    private val listener: LoopsAdapterListener,
    private var templates: ArrayList<CommunityTemplateModel>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Controls the create row as a header; change it only through setLoopCreationAllowed so that
     * positions are recomputed.
     */
    private var isLoopCreationAllowed = false
    private var communityRole = 0
    private var communityModel: CommunityModel? = null

    inner class TemplatesViewHolder(val row: LinearLayout) : RecyclerView.ViewHolder(row)

    inner class CreateLoopViewHolder(val row: TextView) : RecyclerView.ViewHolder(row)

    inner class LoopsViewHolder(
        val row: LinearLayout,
        val ivThumbnail: ImageView,
        val tvLoopName: TextView,
        val tvPostCount: TextView,
        val elUploadContainer: ExpandableLayout?,
        val llUploadContainer: LinearLayout?,
        val rvUploadList: RecyclerView?
    ) : RecyclerView.ViewHolder(row)

    /**
     * Redraws everything because showing or hiding the create row shifts every loop's position by
     * one.
     */
    fun setLoopCreationAllowed(allowed: Boolean) {
        isLoopCreationAllowed = allowed
        notifyDataSetChanged()
    }

    fun setCommunityRole(role: Int) {
        communityRole = role
    }

    fun setCommunityModel(model: CommunityModel?) {
        communityModel = model
    }

    /**
     * Replaces both lists by reference and redraws; templates appearing or vanishing also shift
     * the loop positions.
     */
    fun updateData(loops: ArrayList<LoopsModel>, templates: ArrayList<CommunityTemplateModel>) {
        this.loops = loops
        this.templates = templates
        notifyDataSetChanged()
    }

    /**
     * This is 0, 1 or 2: one row for the template strip when templates is non-empty, plus one for
     * the create row when creation is allowed.
     */
    private val headerCount: Int
        get() = (if (templates.isNotEmpty()) 1 else 0) + (if (isLoopCreationAllowed) 1 else 0)

    override fun getItemCount(): Int = headerCount + loops.size

    /**
     * Removes the headers in display order, template strip first and then the create row. With
     * templates and creation both on, position 0 is TYPE_TEMPLATES, 1 is TYPE_CREATE and 2 onward
     * is TYPE_LOOP. With no templates, position 0 is TYPE_CREATE.
     */
    override fun getItemViewType(position: Int): Int {
        var p = position
        if (templates.isNotEmpty()) {
            if (p == 0) return TYPE_TEMPLATES
            p--
        }
        if (isLoopCreationAllowed && p == 0) return TYPE_CREATE
        return TYPE_LOOP
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        // Converts 12 dp to pixels for the current screen density.
        val pad = (12 * context.resources.displayMetrics.density).toInt()
        return when (viewType) {
            TYPE_TEMPLATES -> {
                val row = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL; setPadding(pad, pad, pad, pad) }
                row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                TemplatesViewHolder(row)
            }
            TYPE_CREATE -> {
                val row = TextView(context).apply { setPadding(pad, pad, pad, pad); text = "+ Create a loop" }
                row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                CreateLoopViewHolder(row)
            }
            else -> {
                // The thumbnail is a 56 dp square.
                val size = (56 * context.resources.displayMetrics.density).toInt()
                val row = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; setPadding(pad, pad / 2, pad, pad / 2) }
                row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                val line = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
                val thumbnail = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP; setBackgroundColor(0xFFE5E5EA.toInt()) }
                line.addView(thumbnail, LinearLayout.LayoutParams(size, size))
                val texts = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; setPadding(pad, 0, 0, 0) }
                val name = TextView(context).apply { setTypeface(typeface, Typeface.BOLD) }
                val count = TextView(context)
                texts.addView(name)
                texts.addView(count)
                line.addView(texts)
                row.addView(line)
                // The upload strip sits under the loop line, and bindLoop collapses or expands it
                // for each loop.
                val expandable = ExpandableLayout(context)
                val uploads = LinearLayout(context)
                val uploadList = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) }
                uploads.addView(uploadList)
                expandable.addView(uploads)
                row.addView(expandable)
                LoopsViewHolder(row, thumbnail, name, count, expandable, uploads, uploadList)
            }
        }
    }

    /**
     * With two header rows, position 2 binds loops[0]; this index is valid only because
     * getItemViewType returned TYPE_LOOP for the same position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is TemplatesViewHolder -> bindTemplates(holder)
            is CreateLoopViewHolder -> holder.row.setOnClickListener { listener.onCreateLoopClicked() }
            is LoopsViewHolder -> bindLoop(holder, loops[position - headerCount])
        }
    }

    /**
     * The strip is rebuilt on every bind, so removeAllViews keeps a recycled row from stacking old
     * cards.
     */
    private fun bindTemplates(holder: TemplatesViewHolder) {
        holder.row.removeAllViews()
        val context = holder.row.context
        val pad = (8 * context.resources.displayMetrics.density).toInt()
        templates.forEachIndexed { index, template ->
            val card = TextView(context).apply {
                text = template.title ?: ""
                setPadding(pad, pad, pad, pad)
                setOnClickListener { templateListener.templateClick(template) }
                // A long press removes the card only when templateListener also implements
                // RemoveTemplateView. It passes the card's index in templates and always consumes
                // the event.
                setOnLongClickListener {
                    (templateListener as? RemoveTemplateView)?.removeTemplate(index)
                    true
                }
            }
            holder.row.addView(card)
        }
    }

    private fun bindLoop(holder: LoopsViewHolder, loop: LoopsModel) {
        holder.tvLoopName.text = loop.group?.name ?: ""
        holder.tvPostCount.text = loop.group?.noOfVideos ?: ""
        val thumbnail = loop.latestMessages?.firstOrNull()?.thumbnailUrl
        // Glide.with rejects a destroyed Activity, hence the isDestroyed checks. A loop with no
        // thumbnail has any pending load cleared and its image emptied, so a recycled row can't
        // show another loop's picture.
        if (!activity.isDestroyed && !thumbnail.isNullOrEmpty()) Glide.with(activity).load(thumbnail).into(holder.ivThumbnail)
        else {
            if (!activity.isDestroyed) Glide.with(activity).clear(holder.ivThumbnail)
            holder.ivThumbnail.setImageDrawable(null)
        }
        holder.row.setOnClickListener { listener.onLoopClicked(loop) }
        holder.ivThumbnail.setOnClickListener { listener.onThumbnailStackClicked(loop) }
        val pending = loop.pendingUploadList
        // Both branches run on every bind, so a recycled row never keeps the previous loop's
        // upload strip; pending uploads get a fresh UploadVideosAdapter.
        if (pending.isNullOrEmpty()) {
            holder.elUploadContainer?.collapse(false)
        } else {
            holder.rvUploadList?.adapter = UploadVideosAdapter(activity, pending)
            holder.elUploadContainer?.expand(false)
        }
    }

    companion object {
        private const val TYPE_TEMPLATES = 0
        private const val TYPE_CREATE = 1
        private const val TYPE_LOOP = 2
    }
}
