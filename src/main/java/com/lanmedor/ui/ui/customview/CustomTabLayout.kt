/*
 * Extends the material TabLayout so each tab added through addTab shows an inflated custom view
 * with a text label and an optional icon, styled from color, font and size types read from XML
 * attributes. The constructors that take attributes call initViews, which stores those types in
 * four fields where -1 means unset. addTab and setTab build tab views from these fields, and
 * updateTabColor recolors an existing one. Selected tabs use the text color type and other tabs
 * use the hint color type. Colors change after insertion only when updateTabColor or setTab is
 * called, because this class does not listen for selection changes.
 */
package com.lanmedor.ui.ui.customview

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.core.enums.BEColorType
import com.lanmedor.core.core.enums.BEFontType
import com.lanmedor.core.ui.customview.CustomImageView
import com.lanmedor.core.ui.customview.CustomTextView
import com.lanmedor.ui.databinding.CustomTabViewBinding
import com.google.android.material.tabs.TabLayout

class CustomTabLayout : TabLayout {
    /**
     * Color type passed to BEColorType.parsedColor for the selected tab's text and icon tint; -1
     * leaves the inflated view's default color.
     */
    private var textColorType: Int
    /**
     * Color type for unselected tabs; -1 skips recoloring them.
     */
    private var hintColorType: Int
    private var fontType: Int
    /**
     * Text size in pixels from the tabTextSize attribute, or -1 when the attribute is absent.
     */
    private var textSize: Int

    /**
     * Building the view in code reads no attributes, so every style field stays -1 and tabs keep
     * the inflated layout's defaults.
     */
    constructor(context: Context) : super(context) {
        textColorType = -1
        hintColorType = -1
        fontType = -1
        textSize = -1
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        textColorType = -1
        hintColorType = -1
        fontType = -1
        textSize = -1
        // initViews overwrites all four fields with attribute values, and those values also fall
        // back to -1.
        initViews(context, attrs)
    }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        textColorType = -1
        hintColorType = -1
        fontType = -1
        textSize = -1
        initViews(context, attrs)
    }

    /**
     * Replaces the tab's built-in text and icon display with a freshly inflated custom view, so
     * the tab's styling is fixed at the moment it is inserted.
     */
    override fun addTab(tab: Tab, position: Int) {
        val tabText = tab.text
        val tabIconDrawable = tab.icon
        val tabBinding: CustomTabViewBinding = CustomTabViewBinding.inflate(LayoutInflater.from(context))
        val tvTabText : CustomTextView? = tabBinding.tabText
        val tabIcon: CustomImageView = tabBinding.tabIcon
        if (tabIconDrawable != null) {
            tabIcon.visibility = VISIBLE
            tabIcon.setImageDrawable(tabIconDrawable)
        } else {
            tabIcon.visibility = GONE
        }
        // Only the tab inserted at position 0 gets the selected color here. A tab added at index 2
        // is drawn with the hint type even if it later becomes selected, until updateTabColor or
        // setTab recolors it.
        if (position == 0) {
            if (textColorType != -1) {
                tvTabText?.setTextColor(BEColorType.parsedColor(textColorType))
                if (tabIconDrawable != null) {
                    tabIcon.setImageTint(textColorType)
                }
            }
        } else {
            if (hintColorType != -1) {
                tvTabText?.setTextColor(BEColorType.parsedColor(hintColorType))
                if (tabIconDrawable != null) {
                    tabIcon.setImageTint(hintColorType)
                }
            }
        }
        if (fontType != -1) {
            tvTabText?.typeface = BEFontType.fetchTypeface(context, fontType)
        }
        if (textSize != -1) {
            // The size is raw pixels plus an SDK-wide correction; with a 42 px attribute and a
            // correction of 3, the text is set to 45 px.
            tvTabText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize + SDKSettings.fontSizeCorrection(context).toFloat())
        }
        tvTabText?.textAlignment = TEXT_ALIGNMENT_CENTER
        tvTabText?.text = tabText
        // The custom view is attached to the tab before super.addTab inserts the tab at the given
        // position.
        tab.setCustomView(tabBinding.root)
        super.addTab(tab, position)
    }

    /**
     * Reads the style attributes once, and any attribute that is missing becomes -1. The stroke
     * color type is applied right away to the selection indicator instead of being stored.
     */
    fun initViews(context: Context, attributes: AttributeSet) {
        val attrs = context.obtainStyledAttributes(attributes, R.styleable.CustomTabLayout)
        val textColor: Int = attrs.getInt(R.styleable.CustomTabLayout_BETextColorType, -1)
        val hintColor: Int = attrs.getInt(R.styleable.CustomTabLayout_BEHintColorType, -1)
        val fontType: Int = attrs.getInt(R.styleable.CustomTabLayout_BEFontType, -1)
        val strokeColorType: Int = attrs.getInt(R.styleable.CustomTabLayout_BEStrokeColorType, -1)
        val defaultTabTextSize: Int = attrs.getDimensionPixelSize(R.styleable.CustomTabLayout_tabTextSize, -1)

        this.fontType = fontType
        this.textColorType = textColor
        this.hintColorType = hintColor
        this.textSize = defaultTabTextSize

        if (strokeColorType != -1) {
            setSelectedTabIndicatorColor(BEColorType.parsedColor(strokeColorType))
        }
        // Passing null removes the ripple shown when a tab is pressed.
        setTabRippleColor(null)
        // The TypedArray must be recycled after reading, and it cannot be read once recycled.
        attrs.recycle()
    }

    /**
     * Rebuilds the custom view of an existing tab and picks its color by comparing position with
     * selectedTabPosition instead of with 0. If no tab exists at position, the inflated view is
     * dropped and nothing changes.
     */
    fun setTab(position: Int, tabText: String, tabIconDrawable: Drawable? = null) {
        val tabBinding: CustomTabViewBinding = CustomTabViewBinding.inflate(LayoutInflater.from(context))
        val tabIcon: CustomImageView = tabBinding.tabIcon
        val tvTabText : CustomTextView? = tabBinding.tabText

        if (tabIconDrawable != null) {
            tabIcon.visibility = VISIBLE
            tabIcon.setImageDrawable(tabIconDrawable)

        } else {
            tabIcon.visibility = GONE
        }
        if (position == selectedTabPosition) {
            if (textColorType != -1) {
                tvTabText?.setTextColor(BEColorType.parsedColor(textColorType))
                if (tabIconDrawable != null) {
                    tabIcon.setImageTint(textColorType)
                }
            }
        } else {
            if (hintColorType != -1) {
                tvTabText?.setTextColor(BEColorType.parsedColor(hintColorType))
            }
            if (tabIconDrawable != null) {
                tabIcon.setImageTint(hintColorType)
            }
        }
        if (fontType != -1) {
            tvTabText?.typeface = BEFontType.fetchTypeface(context, fontType)
        }
        if (textSize != -1) {
            tvTabText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize + SDKSettings.fontSizeCorrection(context).toFloat())
        }
        tvTabText?.textAlignment = TEXT_ALIGNMENT_CENTER
        tvTabText?.text = tabText
        val tab = getTabAt(position)
        if (tab != null) {
            tab.customView = tabBinding.root
        }
    }

    /**
     * Finds the text and icon by id inside the tab's custom view, so it only affects tabs whose
     * view came from addTab or setTab. A null tab or missing views turn every step into a no-op,
     * and hidden icons are never tinted.
     */
    fun updateTabColor(tab: Tab?, isSelectedTab: Boolean) {
        try {
            val tvTabText = tab?.customView?.findViewById<CustomTextView>(com.lanmedor.ui.R.id.tabText)
            val tabIcon : CustomImageView? = tab?.customView?.findViewById<CustomImageView>(com.lanmedor.ui.R.id.tabIcon)
            if (isSelectedTab) {
                if (textColorType != -1) {
                    tvTabText?.setTextColor(BEColorType.parsedColor(textColorType))
                    if (tabIcon != null && tabIcon.visibility == VISIBLE) {
                        tabIcon.setImageTint(textColorType)
                    }
                }
            } else {
                if (hintColorType != -1) {
                    tvTabText?.setTextColor(BEColorType.parsedColor(hintColorType))
                    if (tabIcon != null && tabIcon.visibility == VISIBLE) {
                        tabIcon.setImageTint(hintColorType)
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
