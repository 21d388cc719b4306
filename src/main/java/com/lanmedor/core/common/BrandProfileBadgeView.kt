/*
 * Shows a small brand badge built from an inflated layout, making one of three children visible
 * depending on a brand's logo type: a logo row, a white-label card or a verified icon. The
 * attribute constructors call initFromAttributes, which reads the theme, inflates the layout and
 * caches the child views. setBrandBadge depends on those cached references, so it only has an
 * effect after that. The theme then picks colors and an icon or text size, and setIconSize applies
 * the size through the layout params type of each icon's parent.
 */
package com.lanmedor.core.common

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.lanmedor.core.R
import com.lanmedor.core.core.enums.BEColorType
import com.lanmedor.core.core.enums.BrandProfileBadgeType
import com.lanmedor.core.core.enums.BrandProfileLogoType
import com.lanmedor.core.data.model.BrandModel
import com.lanmedor.core.ui.customview.CustomCardView
import com.lanmedor.core.ui.customview.CustomImageView
import com.lanmedor.core.ui.customview.CustomTextView

class BrandProfileBadgeView : LinearLayout {

    /**
     * Theme code from the ProfileBadgeTheme attribute, compared with BrandProfileBadgeType values
     * in setBrandBadge; it stays 1 when the attribute is absent or the Context-only constructor is
     * used.
     */
    private var badgeTheme = 1
    /**
     * Child references stay null until initFromAttributes runs; every use below is null-safe, so a
     * null child is silently skipped.
     */
    private var clBadge: LinearLayout? = null
    private var clWhiteLabel: CustomCardView? = null
    private var ivVerified: CustomImageView? = null
    private var ivGenuinLogo: CustomImageView? = null
    private var tvBrand: CustomTextView? = null

    /**
     * Does not call initFromAttributes, so nothing is inflated and setBrandBadge changes nothing
     * visible.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initFromAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initFromAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        initFromAttributes(context, attrs)
    }

    fun initFromAttributes(
        context: Context, attrs: AttributeSet?
    ) {
        val attributes =
            context.obtainStyledAttributes(attrs, R.styleable.BrandProfileBadgeView)
        badgeTheme = attributes.getInt(
            R.styleable.BrandProfileBadgeView_ProfileBadgeTheme, 1
        )

        // Inflated with a null root and then attached by addView below, so the layout's root
        // becomes a single child of this LinearLayout.
        val view = inflate(context, R.layout.profile_badge_view, null)
        clBadge = view.findViewById(R.id.llNoWhiteLabel)
        clWhiteLabel = view.findViewById(R.id.cardWhiteLabel)
        ivVerified = view.findViewById(R.id.ivVerified)
        ivGenuinLogo = view.findViewById(R.id.ivGenuinLogo)
        tvBrand = view.findViewById(R.id.tvBrand)

        // Setting a listener makes the root clickable, but onBadgeClick is empty, so a click has
        // no effect.
        view.setOnClickListener { v: View? ->
            onBadgeClick(v)
        }

        // Recycled only after the theme is read; the TypedArray must not be touched afterwards.
        attributes.recycle()
        addView(view)
    }

    /**
     * Sets the profile badge for the given brand model.
     *
     *
     * <p>
     * The badge is a visual representation of the brand's verification
     * status or white label logo.
     *
     *
     * @param brandModel the brand model whose logo type selects the badge
     */
    fun setBrandBadge(brandModel: BrandModel?) {
        // Both sizes come from Utility.dpToPx with the fraction dropped by toInt; the 16 dp size
        // serves the regular themes and the 12 dp size the SMALL themes.
        val iconSizeBig = Utility.dpToPx(16f, context).toInt()
        val iconSizeSmall = Utility.dpToPx(12f, context).toInt()

        // Each theme branch shows exactly one of the logo row, white-label card and verified icon
        // for a matched logo type and hides the other two; an unmatched logo type leaves
        // visibility and styling as an earlier call set them.
        if (badgeTheme == BrandProfileBadgeType.DARK.value) {
            // A null model or logo skips the dark branch, so the badge keeps its current state.
            if (brandModel?.brandUserLogo != null) {
                when (brandModel.brandUserLogo) {
                    BrandProfileLogoType.WHITE_LABEL_NOT_DONE.value -> {
                        clBadge?.visibility = View.VISIBLE
                        clWhiteLabel?.visibility = View.GONE
                        ivVerified?.visibility = View.GONE
                        ivGenuinLogo?.setImageTint(BEColorType.WHITE.value)
                        ivGenuinLogo?.let { setIconSize(iconSizeBig, it, false) }
                    }

                    BrandProfileLogoType.WHITE_LABELED.value -> {
                        clBadge?.visibility = View.GONE
                        clWhiteLabel?.visibility = View.VISIBLE
                        ivVerified?.visibility = View.GONE
                        // Dark themes use the white_opacity20 color resource with white text, at
                        // 12 sp here and 10 sp in DARK_SMALL.
                        clWhiteLabel?.setCardBackgroundColor(
                            resources.getColorStateList(
                                R.color.white_opacity20, null
                            )
                        )
                        tvBrand?.setTextColor(BEColorType.parsedColor(BEColorType.WHITE.value))
                        tvBrand?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                    }

                    BrandProfileLogoType.CONTRACT_SIGNED.value -> {
                        clBadge?.visibility = View.GONE
                        clWhiteLabel?.visibility = View.GONE
                        ivVerified?.visibility = View.VISIBLE
                        ivVerified?.setImageTint(BEColorType.WHITE.value)
                        // True because the verified icon's params are cast to
                        // RelativeLayout.LayoutParams; the logo row uses false.
                        ivVerified?.let { setIconSize(iconSizeBig, it, true) }
                    }
                }
            }
        } else if (badgeTheme == BrandProfileBadgeType.DARK_SMALL.value) {
            // Same as DARK, except icons use the 12 dp size and the white-label text is 10 sp.
            if (brandModel?.brandUserLogo != null) {
                when (brandModel.brandUserLogo) {
                    BrandProfileLogoType.WHITE_LABEL_NOT_DONE.value -> {
                        clBadge?.visibility = View.VISIBLE
                        clWhiteLabel?.visibility = View.GONE
                        ivVerified?.visibility = View.GONE
                        ivGenuinLogo?.setImageTint(BEColorType.WHITE.value)
                        ivGenuinLogo?.let { setIconSize(iconSizeSmall, it, false) }
                    }

                    BrandProfileLogoType.WHITE_LABELED.value -> {
                        clBadge?.visibility = View.GONE
                        clWhiteLabel?.visibility = View.VISIBLE
                        ivVerified?.visibility = View.GONE
                        clWhiteLabel?.setCardBackgroundColor(
                            resources.getColorStateList(
                                R.color.white_opacity20, null
                            )
                        )
                        tvBrand?.setTextColor(BEColorType.parsedColor(BEColorType.WHITE.value))
                        tvBrand?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                    }

                    BrandProfileLogoType.CONTRACT_SIGNED.value -> {
                        clBadge?.visibility = View.GONE
                        clWhiteLabel?.visibility = View.GONE
                        ivVerified?.visibility = View.VISIBLE
                        ivVerified?.setImageTint(BEColorType.WHITE.value)
                        ivVerified?.let { setIconSize(iconSizeSmall, it, true) }
                    }
                }
            }
        } else if (badgeTheme == BrandProfileBadgeType.LIGHT.value) {
            // There is no null check here, but a null model or logo matches no case, so nothing
            // changes.
            when (brandModel?.brandUserLogo) {
                BrandProfileLogoType.WHITE_LABEL_NOT_DONE.value -> {
                    clBadge?.visibility = View.VISIBLE
                    clWhiteLabel?.visibility = View.GONE
                    ivVerified?.visibility = View.GONE
                    ivGenuinLogo?.setImageTint(BEColorType.TERTIARY_MAIN.value)
                    ivGenuinLogo?.let { setIconSize(iconSizeBig, it, false) }
                }

                BrandProfileLogoType.WHITE_LABELED.value -> {
                    clBadge?.visibility = View.GONE
                    clWhiteLabel?.visibility = View.VISIBLE
                    ivVerified?.visibility = View.GONE
                    // Light themes use TERTIARY_200 for the card and never set tvBrand's color, so
                    // it keeps the layout's color.
                    clWhiteLabel?.setCardBackgroundColor(
                        BEColorType.parsedColor(
                            BEColorType.TERTIARY_200.value
                        )
                    )
                    tvBrand?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                }

                BrandProfileLogoType.CONTRACT_SIGNED.value -> {
                    clBadge?.visibility = View.GONE
                    clWhiteLabel?.visibility = View.GONE
                    ivVerified?.visibility = View.VISIBLE
                    // The verified icon takes PRIMARY_MAIN while the logo row uses TERTIARY_MAIN.
                    ivVerified?.setImageTint(BEColorType.PRIMARY_MAIN.value)
                    ivVerified?.let { setIconSize(iconSizeBig, it, true) }
                }
            }
        } else if (badgeTheme == BrandProfileBadgeType.LIGHT_SMALL.value) {
            when (brandModel?.brandUserLogo) {
                BrandProfileLogoType.WHITE_LABEL_NOT_DONE.value -> {
                    clBadge?.visibility = View.VISIBLE
                    clWhiteLabel?.visibility = View.GONE
                    ivVerified?.visibility = View.GONE
                    ivGenuinLogo?.setImageTint(BEColorType.TERTIARY_MAIN.value)
                    ivGenuinLogo?.let { setIconSize(iconSizeSmall, it, false) }
                }

                BrandProfileLogoType.WHITE_LABELED.value -> {
                    clBadge?.visibility = View.GONE
                    clWhiteLabel?.visibility = View.VISIBLE
                    ivVerified?.visibility = View.GONE
                    clWhiteLabel?.setCardBackgroundColor(
                        BEColorType.parsedColor(
                            BEColorType.TERTIARY_200.value
                        )
                    )
                    tvBrand?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                }

                BrandProfileLogoType.CONTRACT_SIGNED.value -> {
                    clBadge?.visibility = View.GONE
                    clWhiteLabel?.visibility = View.GONE
                    ivVerified?.visibility = View.VISIBLE
                    ivVerified?.setImageTint(BEColorType.PRIMARY_MAIN.value)
                    ivVerified?.let { setIconSize(iconSizeSmall, it, true) }
                }
            }
        } else {
            // Any theme code outside the four known types hides all three children, whatever the
            // model holds.
            clBadge?.visibility = View.GONE
            clWhiteLabel?.visibility = View.GONE
            ivVerified?.visibility = View.GONE
        }
    }

    /**
     * Handles a click on the badge; it does nothing.
     *
     * @param onClick clicked view
     */
    fun onBadgeClick(onClick: View?) {
    }

    /**
     * Set icon size of view
     *
     * @param size   size of icon
     * @param icon   image view object
     * @param enable whether the icon's parent is a RelativeLayout
     */
    private fun setIconSize(size: Int, icon: CustomImageView, enable: Boolean) {
        // Precondition: enable must match the icon's real parent, true for a RelativeLayout and
        // false for a LinearLayout, or the cast throws ClassCastException.
        if (enable) {
            val allRuleConstraintParams = icon.layoutParams as RelativeLayout.LayoutParams
            allRuleConstraintParams.height = size
            allRuleConstraintParams.width = size
            // Reassigning the params is what requests a new layout; changing width and height
            // alone would wait for some later layout pass.
            icon.layoutParams = allRuleConstraintParams
        } else {
            // LayoutParams resolves to LinearLayout.LayoutParams because this class extends
            // LinearLayout.
            val ruleLinearParams = icon.layoutParams as LayoutParams
            ruleLinearParams.height = size
            ruleLinearParams.width = size
            icon.layoutParams = ruleLinearParams
        }
    }
}
