/*
 * Presents a three-page swipeable walkthrough with tab indicators, and a request button whose
 * label, enabled state or immediate closing of the screen follows the stored
 * SDKSettings.cbRequestStatus. Tapping the button runs request(): a user who is not logged in goes
 * through KSLoginFlow first, and a logged-in user's POST to users/ks_cb_request returns a new
 * status that is saved and fed back through updateRequestButton. A KSLoginFlowEvent received over
 * EventBus with isBrandGuidelineAccept set also starts request(). Close, back and Not Now all
 * finish with RESULT_OK and a slide-down animation.
 */
package com.lanmedor.ui.ui.activity

import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.viewpager2.widget.ViewPager2
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.common.GenuinString
import com.lanmedor.core.common.KSLoginFlow
import com.lanmedor.core.common.KSLoginResultInterface
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.CBRequestStatus
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.eventbus.KSLoginFlowEvent
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.ui.R
import com.lanmedor.ui.databinding.ActivityCbwalkthroughBinding
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

class CBWalkthroughActivity : AppCompatEmbedActivity() {
    lateinit var binding: ActivityCbwalkthroughBinding
    lateinit var viewPager: ViewPager2
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityCbwalkthroughBinding.inflate(layoutInflater)
        setContentView(binding.root)
        Utility.changeWindowStatusBarColor(this@CBWalkthroughActivity, com.lanmedor.core.R.color.colorWhite)

        viewPager = findViewById(R.id.viewPager)
        val tabLayout = findViewById<TabLayout>(R.id.tabs)

        // registerForActivityResult must be called before the activity reaches STARTED, so this
        // call has to stay in onCreate.
        registerResultLauncher()
        intent?.extras?.getBoolean("isFromSignUp")

        // Page texts come from LanguageManager keys, and some are formatted with the global brand
        // name.
        val list = mutableListOf<CBWalkthroughData>()

        // The page 1 title takes the brand name once and its description takes it twice, so each
        // template needs that many placeholders.
        list.add(
            CBWalkthroughData(
                1,
                R.drawable.cb_onboard1,
                GenuinString.format(
                    LanguageManager.getStringFromKeyResourceId(resources, com.lanmedor.core.R.string.cr_wt1_t1),
                    Utility.getGlobalBrandForName()
                ),
                GenuinString.format(
                    LanguageManager.getStringFromKeyResourceId(resources, com.lanmedor.core.R.string.cr_wt1_st),
                    Utility.getGlobalBrandForName(),
                    Utility.getGlobalBrandForName()
                )
            )
        )

        list.add(
            CBWalkthroughData(
                2,
                R.drawable.cb_onboard2,
                LanguageManager.getStringFromKeyResourceId(resources, com.lanmedor.core.R.string.cr_wt2_t2),
                GenuinString.format(
                    LanguageManager.getStringFromKeyResourceId(resources, com.lanmedor.core.R.string.cr_wt2_st),
                    Utility.getGlobalBrandForName()
                )
            )
        )

        list.add(
            CBWalkthroughData(
                3,
                R.drawable.cb_onboard3,
                LanguageManager.getStringFromKeyResourceId(resources, com.lanmedor.core.R.string.cr_wt3_t2),
                LanguageManager.getStringFromKeyResourceId(resources, com.lanmedor.core.R.string.cr_wt3_st)
            )
        )

        viewPager.adapter =
            CBWalkthroughViewPagerAdapter(list, this@CBWalkthroughActivity)

        val pageMargin = viewPager.resources.getDimensionPixelOffset(com.lanmedor.core.R.dimen.dimen_10dp)
        val pageOffset = viewPager.resources.getDimensionPixelOffset(com.lanmedor.core.R.dimen.dimen_10dp)

        // A limit of 2 keeps two pages laid out on each side, so with three pages every page stays
        // rendered and the peeking neighbours never appear blank.
        viewPager.offscreenPageLimit = 2
        // Shift each page so that its neighbours peek in from the sides
        viewPager.setPageTransformer { page: View, position: Float ->
            val myOffset = position * -(2 * pageOffset + pageMargin)
            page.translationX = myOffset
        }

        // The tab configuration lambda is empty, so the tabs get no text or icon and only mark the
        // current page.
        TabLayoutMediator(tabLayout, viewPager) { _: TabLayout.Tab?, _: Int -> }.attach()

        // This can finish the activity straight away if the stored status is neither in progress
        // nor no-request/rejected.
        updateRequestButton()

        setupClickListeners()

        // Back is routed through the close button, so it gives the same RESULT_OK and animation as
        // tapping close.
        onBackPressedDispatcher.addCallback(this) { binding.ivClose.performClick() }
        // Registration here is paired with unregister in onDestroy, so events reach only a live
        // instance.
        EventBus.getDefault().register(this)
    }

    fun setupClickListeners() {
        binding.btnRequest.setOnClickListener {
            // The analytics event is sent right after request() starts, whatever that request's
            // outcome turns out to be.
            request()

            val attributes = HashMap<String, Any>()
            attributes["event_record_screen"] = "cb_walkthrough"
            attributes["event_target_screen"] = "feed"
            GenuInApplication.getInstance()?.sendEventLogs(this@CBWalkthroughActivity, "Become CB Request Clicked",  attributes)

        }

        binding.ivClose.setOnClickListener {
            setResult(RESULT_OK)
            finish()
            overridePendingTransition(com.lanmedor.core.R.anim.slide_in_down, com.lanmedor.core.R.anim.slide_out_down)
        }

        // Not Now logs its event first, then closes the screen in the same way as the close
        // button.
        binding.tvNotNow.setOnClickListener {
            val attributes = HashMap<String, Any?>()
            attributes["event_record_screen"] = "cb_walkthrough"
            attributes["event_target_screen"] = "feed"
            GenuInApplication.getInstance()
                ?.sendEventLogs(this@CBWalkthroughActivity, "Become CB Not Now Clicked", attributes)
            setResult(RESULT_OK)
            finish()
            overridePendingTransition(com.lanmedor.core.R.anim.slide_in_down, com.lanmedor.core.R.anim.slide_out_down)
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * greenrobot's default thread mode delivers on the poster's thread, so the handler moves to
     * the UI thread before request() touches views.
     */
    @Subscribe
    fun onKSLoginEvent(event: KSLoginFlowEvent) {
        this@CBWalkthroughActivity.runOnUiThread {
            if (event.isBrandGuidelineAccept) {
                request()
            }
        }
    }

    fun registerResultLauncher() {
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                finish()
            }
        }
    }

    /**
     * REQUEST_IN_PROGRESS shows the requested label and disables the button, while
     * NO_REQUEST_OR_REQUEST_REJECTED shows the request label and enables it.
     */
    fun updateRequestButton() {
        if (SDKSettings.cbRequestStatus == CBRequestStatus.REQUEST_IN_PROGRESS.value) {
            binding.btnRequest.text =
                LanguageManager.getStringFromKeyResourceId(resources, com.lanmedor.core.R.string.reqd_cta)
            binding.btnRequest.setEnableDisable(false)
        } else if (SDKSettings.cbRequestStatus == CBRequestStatus.NO_REQUEST_OR_REQUEST_REJECTED.value) {
            binding.btnRequest.text =
                LanguageManager.getStringFromKeyResourceId(resources, com.lanmedor.core.R.string.b_a_cr)
            binding.btnRequest.setEnableDisable(true)
        } else {
            // Any other status value, such as REQUEST_APPROVED, leaves nothing to request, so the
            // screen closes with RESULT_OK.
            setResult(RESULT_OK)
            finish()
            overridePendingTransition(com.lanmedor.core.R.anim.slide_in_down, com.lanmedor.core.R.anim.slide_out_down)
        }
    }

    fun request() {
        // Login state is checked on every call, so the retry from onComplete below takes the API
        // branch once login succeeds.
        if (!SDKSettings.isLoggedIn(this@CBWalkthroughActivity)) {
            KSLoginFlow(this@CBWalkthroughActivity,
                object : KSLoginResultInterface {
                    override fun onCancel() {}
                    override fun onComplete() {
                        // An approved status after login closes the screen, and any other status
                        // calls request() again, which starts login again if the user is still
                        // logged out.
                        if (SDKSettings.cbRequestStatus == CBRequestStatus.REQUEST_APPROVED.value) {
                            setResult(RESULT_OK)
                            finish()
                            overridePendingTransition(
                                com.lanmedor.core.R.anim.slide_in_down,
                                com.lanmedor.core.R.anim.slide_out_down
                            )
                        } else {
                            request()
                        }
                    }
                }, "", "", "", getEPIdentityModel()
            )

        } else {
            // The body carries only the source field and is sent as a POST to users/ks_cb_request.
            val params = JSONObject()
            params.put("source", "app_android")

            BaseAPIService(
                this@CBWalkthroughActivity,
                "users/ks_cb_request",
                params.toString(),
                true,
                object : ResponseListener {
                    override fun onSuccess(response: String?) {
                        try {
                            // A null or non-JSON response throws and is caught below, which leaves
                            // the status and the button unchanged.
                            val responseObject = JSONObject(response ?: "")
                            val dataObject = responseObject.getJSONObject("data")
                            // optInt falls back to 1 when ks_cb_request_status is missing or not
                            // numeric, and updateRequestButton then applies whatever status was
                            // stored.
                            SDKSettings.cbRequestStatus =
                                dataObject.optInt(
                                    "ks_cb_request_status",
                                    1
                                )
                            updateRequestButton()
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }

                    override fun onFailure(error: String) {
                        try {
                            val errorObject = JSONObject(error)
                            // Only error code "5249" carries a status to apply, and any other
                            // error or unparsable error text changes nothing.
                            if (errorObject.optString("code") == "5249") {
                                val dataObject = errorObject.getJSONObject("data")
                                SDKSettings.cbRequestStatus =
                                    dataObject.optInt(
                                        "ks_cb_request_status",
                                        1
                                    )
                                updateRequestButton()
                            }
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                }, "POST", true
            )
        }
    }
}
