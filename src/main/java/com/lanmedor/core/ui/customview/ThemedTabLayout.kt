/*
 * Renders each tab of a Material TabLayout as an inflated pill card with a text label. Unselected
 * pills are white text on a dark card, and the selected pill is black text on white. initViews
 * reads the font type, text size and indicator colour from XML; the font type and text size are
 * kept and applied to every pill built later. Labels come from the list given to setTabsData,
 * which addTab reads by tab position. setTab rebuilds the pill of an existing tab, and
 * updateTabColor restyles a pill in place.
 */
package com.lanmedor.core.ui.customview

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.accessibility.AccessibilityNodeInfo
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.core.enums.BEColorType
import com.lanmedor.core.core.enums.BEFontType
import com.lanmedor.core.databinding.ViewThemePillBinding
import com.google.android.material.tabs.TabLayout

class ThemedTabLayout : TabLayout {
    /**
     * -1 means the attribute was absent, and setTab and addTab then leave the pill's typeface or
     * text size at its layout default.
     */
    private var fontType = -1
    private var textSize = -1
    private var tabsData: ArrayList<String>? = null
    var startPos = 0

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews(context, attrs)
    }

    /**
     * This constructor skips initViews, so fontType and textSize stay -1, and the indicator colour
     * and ripple keep their TabLayout defaults.
     */
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        initViews(context, attrs)
    }

    fun initViews(context: Context, attrs: AttributeSet) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ThemedTabLayout)
        val textColorType =
            typedArray.getInt(R.styleable.ThemedTabLayout_BETextColorType, -1)
        val hintColorType =
            typedArray.getInt(R.styleable.ThemedTabLayout_BEHintColorType, -1)
        val fontType = typedArray.getInt(R.styleable.ThemedTabLayout_BEFontType, -1)
        val tabTextColorType =
            typedArray.getInt(R.styleable.ThemedTabLayout_BEStrokeColorType, -1)
        val textSize =
            typedArray.getDimensionPixelSize(R.styleable.ThemedTabLayout_tabTextSize, -1)
        this.fontType = fontType
        this.textSize = textSize
        // The stroke colour attribute is the only one applied right away, and it sets the colour
        // of the selected-tab indicator.
        if (tabTextColorType != -1) {
            setSelectedTabIndicatorColor(BEColorType.parsedColor(tabTextColorType))
        }
        // Removes the touch ripple, so the pill colours are the only feedback a tab gives on
        // selection.
        setTabRippleColor(null);
        typedArray.recycle();
    }

    fun setTabsData(data: ArrayList<String>) {
        tabsData = data
    }

    /**
     * Replaces the custom view of the tab at index with a fresh pill. An index with no tab makes
     * getTabAt return null, and the pill is dropped. The selected style is chosen by comparing
     * index with selectedTabPosition at the time of the call.
     */
    fun setTab(index: Int, text: String, iconRes: Drawable?=null){
        val binding = ViewThemePillBinding.inflate(LayoutInflater.from(context))
        binding.apply {
            tv.text = text
            if(fontType!=-1){
                tv.typeface = BEFontType.fetchTypeface(tv.context, fontType)
            }
            if(textSize != -1){
                // textSize is in pixels, and the SDK correction is added to it. For example, 42 px
                // with a correction of 3 gives 45 px.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize + SDKSettings.fontSizeCorrection(tv.context))
            }
            tv.textAlignment = TEXT_ALIGNMENT_CENTER

            if(index == selectedTabPosition) {
                tv.setTextColor(resources.getColor(R.color.colorBlack, null))
                cvMain.setCardBackgroundColor(cvMain.resources.getColor(R.color.colorWhite, null))
                cvMain.strokeColor = cvMain.resources.getColor(R.color.white_opacity40, null)
                cvMain.strokeWidth =
                    cvMain.resources.getDimensionPixelSize(R.dimen.dimen_0dp)
            }else{
                tv.setTextColor(resources.getColor(R.color.colorWhite, null))
                cvMain.setCardBackgroundColor(
                    cvMain.resources.getColor(
                        R.color.black_opacity40,
                        null
                    )
                )
                cvMain.strokeColor = cvMain.resources.getColor(R.color.white_opacity40, null)
                cvMain.strokeWidth =
                    cvMain.resources.getDimensionPixelSize(R.dimen.dimen_1dp)
            }
        }
        getTabAt(index)?.customView = binding.root

    }

    /**
     * After the superclass fills the node, the layout's own description is blanked. Each tab
     * carries its own description, which is set in addTab.
     */
    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(info)
        info.contentDescription = ""
    }

    override fun addTab(tab: Tab, position: Int, setSelected: Boolean) {
        val binding = ViewThemePillBinding.inflate(LayoutInflater.from(context))
        // A null tabsData gives an empty label. A position past the end makes get throw, and the
        // catch also yields an empty label. With ["News", "Sports"], position 1 gives "Sports" and
        // position 2 gives "".
        val tabText = try {
            tabsData?.get(position).orEmpty()
        } catch (e: Exception) {
            ""
        }
        binding.apply {
            tv.text = tabText
            if(fontType!=-1){
                tv.typeface = BEFontType.fetchTypeface(tv.context, fontType)
            }
            if(textSize != -1){
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize + SDKSettings.fontSizeCorrection(tv.context))
            }
            tv.textAlignment = TEXT_ALIGNMENT_CENTER

            if(setSelected) {
                tv.setTextColor(resources.getColor(R.color.colorBlack, null))
                cvMain.setCardBackgroundColor(cvMain.resources.getColor(R.color.colorWhite, null))
                cvMain.strokeColor = cvMain.resources.getColor(R.color.white_opacity40, null)
                cvMain.strokeWidth =
                    cvMain.resources.getDimensionPixelSize(R.dimen.dimen_0dp)
            }else{
                tv.setTextColor(resources.getColor(R.color.colorWhite, null))
                cvMain.setCardBackgroundColor(
                    cvMain.resources.getColor(
                        R.color.black_opacity40,
                        null
                    )
                )
                cvMain.strokeColor = cvMain.resources.getColor(R.color.white_opacity40, null)
                cvMain.strokeWidth =
                    cvMain.resources.getDimensionPixelSize(R.dimen.dimen_1dp)
            }
        }
        // The pill and description are set before super.addTab, so the tab is added already
        // styled. The description string is formatted with the label even when the label is empty.
        tab.customView = binding.root
        tab.contentDescription = context.resources.getString(R.string.acc_section_tab_ns, tabText)
        super.addTab(tab, position, setSelected)
    }

    /**
     * Finds the card and text view by id inside the tab's custom view. A null tab, or one without
     * a pill view, changes nothing. Nothing in this class calls this method.
     */
    fun updateTabColor(tab: Tab?, isSelected: Boolean) {
        try{
           val tabView = tab?.customView?.findViewById<CustomMaterialCardView>(R.id.cvMain)
            val tv = tab?.customView?.findViewById<CustomTextView>(R.id.tv)
            if (isSelected) { // selected tab
                tv?.setTextColor(resources.getColor(R.color.colorBlack, null));
                tabView?.setCardBackgroundColor(tabView.resources.getColor(R.color.colorWhite, null))
                tabView?.strokeColor = tabView.resources.getColor(R.color.white_opacity40, null)
                tabView?.strokeWidth = tabView.resources.getDimensionPixelSize(R.dimen.dimen_0dp)
            } else { // not selected tab
                tv?.setTextColor(resources.getColor(R.color.colorWhite, null))
                tabView?.setCardBackgroundColor(tabView.resources.getColor(R.color.black_opacity40, null))
                tabView?.strokeColor = tabView.resources.getColor(R.color.white_opacity40, null)
                tabView?.strokeWidth = tabView.resources.getDimensionPixelSize(R.dimen.dimen_1dp)
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }
}
