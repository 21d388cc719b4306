/*
 * Shows a settings sub-screen built from an AboutTextInfoBundle that is read from the launching
 * intent. onCreate injects dependencies, reads the bundle, attaches the presenter and asks it to
 * present. The presenter then calls back into setUpToolbar and setUpBodyText, and onCreate finally
 * reports a screen view. The information field must be set before present runs, because both
 * callbacks read it. The presenter is attached again on resume and detached on destroy.
 */
package com.calrorix.android.view.settings

import android.os.Bundle
import android.widget.LinearLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import butterknife.ButterKnife
import com.google.android.gms.analytics.HitBuilders
import com.calrorix.android.R
import com.calrorix.android.ReferenceApplication
import com.calrorix.android.analytics.Tracker
import com.calrorix.android.utility.DeviceUtil
import com.calrorix.android.utility.ToolbarHelper
import com.calrorix.android.view.BaseActivity
import com.calrorix.android.view.svg.ResourcesUtil
import com.calrorix.android.view.svg.SvgCache
import com.calrorix.android.view.widget.RtlTextView
import com.calrorix.android.view.widget.betterrecycler.getDpToPx
import javax.inject.Inject

class AboutTextActivity : BaseActivity(), AboutTextView {

    @Inject lateinit var presenter: AboutTextPresenter
    @Inject lateinit var toolbarHelper: ToolbarHelper
    @Inject lateinit var svgCache: SvgCache
    @Inject lateinit var tracker: Tracker

    lateinit var information: AboutTextInfoBundle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_about)

        // Injection must happen before the presenter, tracker and caches are used, because they
        // are lateinit fields that the component fills.
        ReferenceApplication.component().inject(this)
        ButterKnife.bind(this)

        // With no intent or no stored bundle, onCreate stops here and leaves information unset, so
        // present and the screen-view hit are skipped.
        val bundle = intent ?: return
        information = bundle.getParcelableExtra(ABOUT_TEXT_SCREEN_INFO_BUNDLE_EXTRA) ?: return

        // Attaching must come first, because present reaches setUpToolbar and setUpBodyText
        // through the view reference and would do nothing on a null view.
        with (presenter) {
            attach(this@AboutTextActivity)
            present()
        }

        with (tracker) {
            setScreenName(information.analyticsScreenName)
            send(HitBuilders.ScreenViewBuilder())
        }
    }

    /**
     * Sets the toolbar title from the bundle's string resource and picks between the ltr and rtl
     * back icons, tinted white. Tapping the icon hands off to the toolbar helper.
     */
    override fun setUpToolbar() {
        with (findViewById<Toolbar>(R.id.toolbar)!!) {
            title = getString(information.screenName)
            setTitleTextAppearance(this@AboutTextActivity, R.style.subpage_header)
            navigationIcon = svgCache.getDrawableForId(
                    ResourcesUtil.getDirectionalRaw(R.raw.ic_back_ltr, R.raw.ic_back_rtl), R.color.white)
            setNavigationOnClickListener { toolbarHelper.onNavigationClicked(this@AboutTextActivity) }
            navigationContentDescription = resources.getString(R.string.navigate_up)
        }
    }

    /**
     * Attaches the presenter again each time the screen comes back, so later presenter calls reach
     * this activity.
     */
    override fun onResume() {
        super.onResume()

        presenter.attach(this)
    }

    override fun onDestroy() {
        super.onDestroy()

        presenter.detach()
    }

    /**
     * Appends one heading view and one body view for each pair of string resources into the
     * content layout. Each view is styled through its own themed context.
     */
    override fun setUpBodyText() {
        val headings = information.headings
        val bodyTexts = information.bodyTexts
        // Only indices present in both arrays are shown. With 3 headings and 2 body texts, pairs 0
        // and 1 are added and the third heading is dropped.
        val content = findViewById<LinearLayout>(R.id.content)!!

        (0 until Math.min(headings.size, bodyTexts.size)).forEach {
            val headingTextView = RtlTextView(ContextThemeWrapper(this, R.style.list_category_header))
            val bodyTextView = RtlTextView(ContextThemeWrapper(this, R.style.settings_body))

            // Views are added before their layout params are touched, because addView gives them
            // default LinearLayout params. Before that, layoutParams is null and the cast below
            // would fail.
            content.addView(headingTextView)
            content.addView(bodyTextView)

            headingTextView.text = getString(headings[it])
            headingTextView.layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT
            headingTextView.layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
            headingTextView.setPadding(0, 0, 0, getDpToPx(4))

            bodyTextView.text = getString(bodyTexts[it])
            bodyTextView.layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT
            bodyTextView.layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
            val layoutParams = bodyTextView.layoutParams as LinearLayout.LayoutParams
            // Leaves 30 dp below each body paragraph, which separates it from the next heading.
            layoutParams.bottomMargin = getDpToPx(30)
            bodyTextView.setLineSpacing(0f, 1.3f)
        }
    }

    /**
     * Runs only on devices whose smallest width is at least 600dp. The settings padding is doubled
     * first, so 16px becomes 32px, before the card layout is adjusted.
     */
    override fun updateTabletWidth() {
        if (DeviceUtil.isSmallestWidth600dp(this)) {
            val padding = resources.getDimensionPixelSize(R.dimen.settings_padding) * 2
            DeviceUtil.updateLayoutForTablet(this, padding, findViewById<CardView>(R.id.parentCard))
        }
    }
}
