/*
 * Shows a swipeable brand walkthrough built from bwList, with tab indicators and neighbouring
 * pages peeking in, and offers web signup or dismissal. onCreate wires everything once: binding
 * and status bar, pager adapter and page transformer, tab mediator, click listeners and the back
 * callback. Close, not now and system back all finish with the same slide-down animation. Not now
 * and continue-on-web first send an event log. A result callback is registered that finishes the
 * activity when a launched activity returns RESULT_OK.
 */
package com.lanmedor.ui.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.viewpager2.widget.ViewPager2
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.lanmedor.URLConstants
import com.lanmedor.core.common.Utility
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.ui.R
import com.lanmedor.ui.databinding.ActivityBrandWalkthroughBinding
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class BrandWalkthroughActivity : AppCompatEmbedActivity() {
    lateinit var binding: ActivityBrandWalkthroughBinding
    lateinit var viewPager: ViewPager2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBrandWalkthroughBinding.inflate(layoutInflater)
        setContentView(binding.root)
        Utility.changeWindowStatusBarColor(this, com.lanmedor.core.R.color.colorWhite)
        viewPager = findViewById(R.id.viewPager)
        val tabLayout = findViewById<TabLayout>(R.id.tabs)
        // Registration has to happen here, before the activity is started, because the Activity
        // Result API throws if it is done later.
        registerResultLauncher()
        intent?.extras?.getBoolean("isFromSignUp")
        viewPager.adapter = BrandWalkthroughViewPagerAdapter(bwList, this)
        val sidePx =  viewPager.resources.getDimensionPixelOffset(
            com.lanmedor.core.R.dimen.dimen_10dp
        )
        val pagePx = viewPager.resources.getDimensionPixelOffset(
            com.lanmedor.core.R.dimen.dimen_10dp
        )
        viewPager.offscreenPageLimit = 2 // Keep up to two pages on each side attached
        viewPager.setPageTransformer { page, position ->
            transformPage(pagePx, sidePx, page, position)
        }
        // The mediator creates one tab per adapter page and keeps the selected tab in step with
        // swipes. attach() is what actually fills in the tabs.
        TabLayoutMediator(tabLayout, viewPager) { tab: TabLayout.Tab, position: Int ->
            configureTab(tab, position)
        }.attach()
        binding.btnContinueOnWeb.setOnClickListener { v: View -> this.onContinueOnWebClick(v) }
        binding.ivClose.setOnClickListener { view: View -> this.onCloseClick(view) }
        binding.tvNotNow.setOnClickListener { view: View -> this.onNotNowClick(view) }
        // Replaces the default back handling so that back leaves with the same slide-down
        // transition as the close button.
        onBackPressedDispatcher.addCallback(this) {
            manageBack()
        }
    }

    private fun manageBack() {
        finish()
        overridePendingTransition(com.lanmedor.core.R.anim.slide_in_down, com.lanmedor.core.R.anim.slide_out_down)
    }

    // Tabs only serve as page indicators
    private fun configureTab(tab: TabLayout.Tab, position: Int) {

    }

    // Shifts each page towards the centre so that the neighbouring pages peek in
    private fun transformPage(pagePx: Int, sidePx: Int, page: android.view.View, position: Float) {
        // With both dimensions at, say, 30 px, the offset is -90. The page at position 1 then
        // moves 90 px left and the page at -1 moves 90 px right, pulling both edges into view
        // beside the current page.
        val offset = -(pagePx * 2 + sidePx).toFloat()
        page.translationX = position * offset
    }
    private fun registerResultLauncher(){
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), { result: ActivityResult ->
            handleResult(
                result
            )
        })
    }

    private fun onCloseClick(view: android.view.View) {
        finish()
        overridePendingTransition(com.lanmedor.core.R.anim.slide_in_down,com.lanmedor.core.R.anim.slide_out_down)
    }

    private fun onNotNowClick(view: android.view.View) {
        // These properties record the user leaving the walkthrough for the feed.
        val properties = HashMap<String, Any>().apply {
            put("event_record_screen", "brand_walkthrough")
            put("event_target_screen", "feed")
        }

        GenuInApplication.getInstance().sendEventLogs("Create Brand Not Now Clicked",properties)
        finish()
        overridePendingTransition(com.lanmedor.core.R.anim.slide_in_down,com.lanmedor.core.R.anim.slide_out_down)
    }

    private fun onContinueOnWebClick(view: android.view.View) {
        openWebSignup()
    }

    private fun openWebSignup() {
        try {
            val properties = HashMap<String, Any>().apply {
                put("event_record_screen", "brand_walkthrough")
                put("event_target_screen", "web")
            }

            GenuInApplication.getInstance().sendEventLogs("Continue On Web Clicked",properties)

            // The signup link carries the logged-in user name and an Android source tag as query
            // parameters.
            val brandSignupUrl = (URLConstants.BRAND_UPGRADE_URL + "/signup?" +
                    "from_username="+Utility.getLoggedInUserName(this)+"&"+
                    "utm_source=app_android")
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(brandSignupUrl)
            startActivity(intent)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    private fun handleResult(result: ActivityResult){
        // Other result codes, including cancellation, leave the walkthrough showing.
        if(result.resultCode == RESULT_OK){
            finish()
        }
    }
}
