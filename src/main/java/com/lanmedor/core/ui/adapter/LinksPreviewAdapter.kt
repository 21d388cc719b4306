/*
 * Shows link previews in a RecyclerView, choosing one of four row layouts from the list size and
 * the orientation string. A list of exactly one link gets single-link rows held by ViewHolder; any
 * other size gets card rows held by MultipleLinkViewHolder. Each holder copies its layout's views
 * into nullable fields, so onBindViewHolder can serve both layouts with safe calls, and fields a
 * layout lacks stay null. Binding puts the LinksModel into the clickable view's tag, and the click
 * listeners read it back through handleLinkClick to call onLinkClick. updateResponsiveUi swaps in
 * a ResponsiveUiState and rebinds every row.
 */
package com.lanmedor.core.ui.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.LinkoutOrientationType
import com.lanmedor.core.data.model.LinksModel
import com.lanmedor.core.databinding.RowLandscapeLinkoutPreviewBinding
import com.lanmedor.core.databinding.RowLandscapeMultipleLinkoutPreviewBinding
import com.lanmedor.core.databinding.RowLinkoutPreviewBinding
import com.lanmedor.core.databinding.RowMultipleLinkoutPreviewBinding
import com.lanmedor.core.ui.customview.CustomCardView
import com.lanmedor.core.ui.customview.CustomImageView
import com.lanmedor.core.ui.customview.CustomShapeableImageView
import com.lanmedor.core.ui.customview.CustomTextView

class LinksPreviewAdapter(
    private val context: Activity,
    private val links: List<LinksModel>?,
    private val isCTAAdded: Boolean,
    private val isLinkClickAllowed: Boolean = false,
    private val linkOutType: String = LinkoutOrientationType.PORTRAIT.value,
    private val ctaText: String = "",
    private val ctaClickListener: View.OnClickListener? = null,
    private val onLinkClick: ((LinksModel) -> Unit)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Null until updateResponsiveUi is first called. While null, the attribute image stays
     * visible, the link icon follows only the title and image rule, and tvLinkText visibility is
     * left as it is.
     */
    private var responsiveUiState: ResponsiveUiState? = null

    override fun getItemCount(): Int {
        return links?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val link = links?.get(position)
        if (holder is ViewHolder) {
            // The tag is what handleLinkClick reads, so it is set on every bind; a recycled row
            // then reports its current link, not the one it showed before.
            holder.llSingleLinkOut?.tag = link

            // Landscape rows have no cardLinkImage, so this GONE only hides the image card in
            // portrait rows.
            if (TextUtils.isEmpty(link?.image)) {
                holder.cardLinkImage?.visibility = View.GONE
            } else {
                // In landscape the image goes into ivAttributeImage, and hideAttributeImage can
                // hide it. ivLinkImage exists only in portrait rows.
                if (linkOutType == LinkoutOrientationType.LANDSCAPE.value) {
                    holder.ivAttributeImage?.visibility =
                        if (responsiveUiState?.hideAttributeImage == true) View.GONE else View.VISIBLE
                    Utility.displayLinkImage(context, link?.image, holder.ivAttributeImage)
                } else {
                    holder.cardLinkImage?.visibility = View.VISIBLE
                    Utility.displayLinkImage(context, link?.image, holder.ivLinkImage)
                }
            }

            // A title that is null or "" falls back to the raw link text.
            if (TextUtils.isEmpty(link?.title)) holder.tvLinkText?.text =
                link?.link else holder.tvLinkText?.text = link?.title

            // The icon stands in for a missing title and image. For example, a link with only a
            // URL and no responsive state shows the icon, but a state with hideLinkIcon = true
            // hides it.
            if (TextUtils.isEmpty(link?.title) && TextUtils.isEmpty(link?.image) && responsiveUiState?.hideLinkIcon != true) {
                holder.ivLinkIcon?.visibility = View.VISIBLE
            } else {
                holder.ivLinkIcon?.visibility = View.GONE
            }
            // The arrow is hidden whenever a CTA is configured, because the CTA takes its place.
            holder.ivLinkArrow?.visibility = if (isCTAAdded) View.GONE else View.VISIBLE
            // Returns at once for portrait rows.
            holder.prepareSingleLandscapeCta()
            // Without a CTA the text is always shown; with one, hideLinkText decides.
            responsiveUiState?.let {
                holder.tvLinkText?.visibility =
                    if (isCTAAdded) {
                        if (it.hideLinkText) View.GONE else View.VISIBLE
                    } else {
                        View.VISIBLE
                    }
            }
        } else if (holder is MultipleLinkViewHolder) {
            holder.cardLinkMain?.tag = link

            // Show the link image if available, otherwise the no-image view
            if (TextUtils.isEmpty(link?.image)) {
                holder.ivNoMultiImage?.visibility = View.VISIBLE
                holder.ivMultiImage?.visibility = View.GONE
            } else {
                holder.ivNoMultiImage?.visibility = View.GONE
                holder.ivMultiImage?.visibility = View.VISIBLE
                Utility.displayLinkImage(context, link?.image, holder.ivMultiImage)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // The layout follows the size of the whole list, not the position. There is no
        // getItemViewType, so every row shares one view type. A size of 0 or a null list falls
        // into the else branch, but then there are no items to bind.
        if (links?.size == 1) {
            val binding =
                if (linkOutType == LinkoutOrientationType.LANDSCAPE.value) {
                    RowLandscapeLinkoutPreviewBinding.inflate(
                        LayoutInflater.from(
                            parent.context
                        ), parent, false
                    )
                } else {
                    RowLinkoutPreviewBinding.inflate(
                        LayoutInflater.from(
                            parent.context
                        ), parent, false
                    )
                }
            return ViewHolder(binding)
        } else {
            val binding =
                if (linkOutType == LinkoutOrientationType.LANDSCAPE.value) {
                    RowLandscapeMultipleLinkoutPreviewBinding.inflate(
                        LayoutInflater.from(
                            parent.context
                        ), parent, false
                    )
                } else {
                    RowMultipleLinkoutPreviewBinding.inflate(
                        LayoutInflater.from(
                            parent.context
                        ), parent, false
                    )
                }
            return MultipleLinkViewHolder(binding)
        }
    }

    /**
     * ResponsiveUiState is a data class, so an equal state compares equal and skips the full
     * notifyDataSetChanged rebind.
     */
    fun updateResponsiveUi(state: ResponsiveUiState) {
        if (responsiveUiState == state) return
        responsiveUiState = state
        notifyDataSetChanged()
    }

    /**
     * Only onBindViewHolder for single-link rows reads these flags; multiple-link cards ignore
     * them.
     */
    data class ResponsiveUiState(
        val hideAttributeImage: Boolean,
        val hideLinkText: Boolean,
        val hideLinkIcon: Boolean
    )

    /**
     * The binding is typed as ViewBinding so that one holder can take either single-link layout.
     * init resolves the views for each layout.
     */
    inner class ViewHolder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root) {
        var llSingleLinkOut: LinearLayout? = null
        var ivAttributeImage: CustomShapeableImageView? = null
        var tvLinkText: CustomTextView? = null
        var ivLinkIcon: CustomImageView? = null
        var ivLinkArrow: CustomImageView? = null
        var cardLinkImage: CustomCardView? = null
        var ivLinkImage: CustomImageView? = null

        init {
            when (binding) {
                is RowLandscapeLinkoutPreviewBinding -> {
                    llSingleLinkOut = binding.llSingleLinkOut
                    ivAttributeImage = binding.ivAttributeImage
                    tvLinkText = binding.tvLinkText
                    ivLinkIcon = binding.ivLinkIcon
                    ivLinkArrow = binding.ivLinkArrow
                    // Brand CTA styling is applied once, when the holder is created, not on each
                    // bind. Each property is optional, and a null one keeps the layout's default.
                    SDKSettings.brandConfigs?.ctaConfig?.let {
                        it.buttonColor?.let {
                            binding.cardLandscapeCTA.setCardBackgroundHexColor(
                                it
                            )
                        }
                        it.buttonRadius?.let {
                            // buttonRadius is given in dp and converted to pixels for the card
                            // radius.
                            binding.cardLandscapeCTA.radius =
                                Utility.dpToPx(it.toFloat(), context).toFloat()
                        }
                        it.textColor?.let {
                            binding.tvLandscapeCTAText.setTextHexColor(it)
                            binding.ivLandscapeCTAArrow.setImageTint(it)
                        }
                        // With the arrow shown, the CTA text is start-aligned beside it; without
                        // the arrow, the text is centered.
                        it.showArrowIcon?.let {
                            if (it) {
                                binding.tvLandscapeCTAText.gravity =
                                    Gravity.START
                                binding.ivLandscapeCTAArrow.visibility = View.VISIBLE
                            } else {
                                binding.tvLandscapeCTAText.gravity =
                                    Gravity.CENTER
                                binding.ivLandscapeCTAArrow.visibility = View.GONE
                            }
                        }
                    }
                    // Click listeners are attached only when isLinkClickAllowed is true; otherwise
                    // tapping the row does nothing.
                    if (isLinkClickAllowed) {
                        binding.llSingleLinkOut.setOnClickListener(::onSingleLinkClick)
                    }
                }
                is RowLinkoutPreviewBinding -> {
                    llSingleLinkOut = binding.llSingleLinkOut
                    cardLinkImage = binding.cardLinkImage
                    ivLinkImage = binding.ivLinkImage
                    tvLinkText = binding.tvLinkText
                    ivLinkIcon = binding.ivLinkIcon
                    ivLinkArrow = binding.ivLinkArrow
                    if (isLinkClickAllowed) {
                        binding.llSingleLinkOut.setOnClickListener(::onSingleLinkTap)
                    }
                }
            }
        }

        /**
         * onSingleLinkClick and onSingleLinkTap behave the same; both forward to the adapter's
         * handleLinkClick.
         */
        private fun onSingleLinkClick(view: View?) {
            handleLinkClick(view)
        }

        private fun onSingleLinkTap(view: View?) {
            handleLinkClick(view)
        }

        /**
         * Runs on every bind, setting the landscape CTA card's visibility, text and listener from
         * the adapter's constructor values.
         */
        fun prepareSingleLandscapeCta() {
            if (binding !is RowLandscapeLinkoutPreviewBinding) {
                return
            }
            if (isCTAAdded) {
                binding.cardLandscapeCTA.visibility = View.VISIBLE
                binding.tvLandscapeCTAText.text = ctaText
                binding.cardLandscapeCTA.setOnClickListener(ctaClickListener)
            } else {
                binding.cardLandscapeCTA.visibility = View.GONE
            }
        }
    }

    /**
     * Holds the card rows used when the list does not have exactly one link. Only the image views
     * and the clickable card are resolved from the layout.
     */
    inner class MultipleLinkViewHolder(val binding: ViewBinding) :
        RecyclerView.ViewHolder(binding.root) {
        var cardLinkMain: CustomCardView? = null
        var ivNoMultiImage: CustomImageView? = null
        var ivMultiImage: CustomImageView? = null

        init {
            when (binding) {
                is RowLandscapeMultipleLinkoutPreviewBinding -> {
                    cardLinkMain = binding.cardLinkMain
                    ivNoMultiImage = binding.ivNoMultiImage
                    ivMultiImage = binding.ivMultiImage
                    if (isLinkClickAllowed) {
                        // The listener reads cardLinkMain's tag, which onBindViewHolder sets.
                        binding.cardLinkMain.setOnClickListener(::onMultipleLinkClick)
                    }
                }
                is RowMultipleLinkoutPreviewBinding -> {
                    cardLinkMain = binding.cardLinkMain
                    ivNoMultiImage = binding.ivNoMultiImage
                    ivMultiImage = binding.ivMultiImage
                    if (isLinkClickAllowed) {
                        binding.cardLinkMain.setOnClickListener(::onMultipleLinkTap)
                    }
                }
            }
        }

        private fun onMultipleLinkClick(view: View?) {
            handleLinkClick(view)
        }

        private fun onMultipleLinkTap(view: View?) {
            handleLinkClick(view)
        }
    }

    /**
     * Returns without doing anything when the view is null, its tag is not a LinksModel (for
     * example before any bind), or no onLinkClick callback was supplied.
     */
    private fun handleLinkClick(view: View?) {
        val selectedLink = view?.tag as? LinksModel ?: return
        onLinkClick?.invoke(selectedLink)
    }
}
