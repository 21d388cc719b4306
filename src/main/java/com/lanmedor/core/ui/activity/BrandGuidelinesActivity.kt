/*
 * Shows a brand's content guidelines and makes the user accept them before the screen closes.
 * onCreate requests the guidelines for the configured brand, and on success it parses the "data"
 * array into the list, reveals the header and logo, and fills the RecyclerView. A checkbox, also
 * toggled by tapping its card, enables the continue button. Continue sends the acceptance, logs an
 * analytics event, and only when the request succeeds posts a KSLoginFlowEvent on EventBus and
 * finishes with a slide-down animation. Back presses are consumed, so this success path is the
 * only exit the screen provides.
 */
package com.lanmedor.core.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.activity.addCallback
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.eventbus.KSLoginFlowEvent
import com.lanmedor.core.data.model.GuidelinesModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.databinding.ActivityBrandGuidelinesBinding
import com.lanmedor.core.ui.adapter.CommunityGuidelinesAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject
import java.lang.reflect.Type

/**
 * This class is used to show guidelines and link to follow for created content by user
 * on a branded screen.
 *
 */

class BrandGuidelinesActivity : com.lanmedor.core.ui.activity.AppCompatEmbedActivity() {
    private lateinit var binding: ActivityBrandGuidelinesBinding
    /**
     * Null until the guidelines request succeeds with a "data" array. setAdapter is only called
     * after it is set.
     */
    var guidelines: List<GuidelinesModel>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window = window
        // Draw behind a transparent status bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = Color.TRANSPARENT
        binding = ActivityBrandGuidelinesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Brings the button's initial state in line with the checkbox before any listener is
        // attached.
        binding.btnContinue.setEnableDisable(binding.checkboxAgree.isChecked)
        val hReq = HashMap<String, Any>()
        // With no brand configuration, brand id 0 is sent.
        hReq["brand_id"] = SDKSettings.getBrandConfigs()?.brandId ?: 0
        hReq["is_default"] = false
        BaseAPIService(
            this,
            "brand/guidelines",
            true,
            hReq,
            object : ResponseListener {
                override fun onSuccess(response: String) {
                    try {
                        val gson = Gson()
                        val jsonResponse = JSONObject(response)
                        val data = jsonResponse.optJSONArray("data")
                        // With no "data" array, nothing is shown: the header stays as laid out and
                        // the list stays empty.
                        if (data != null) {
                            // The TypeToken keeps the ArrayList<GuidelinesModel> element type,
                            // which a plain class literal would lose to erasure.
                            val type: Type = object : TypeToken<ArrayList<GuidelinesModel>>() {}.type
                            guidelines = gson.fromJson<ArrayList<GuidelinesModel>>(data.toString(), type)
                            prepareViews()
                            setAdapter()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }

                override fun onFailure(response: String) {
                    // Only the progress dialog is closed, and the list stays empty.
                    BaseAPIService.dismissProgressDialog()
                }
            },
            "GET_DATA",
            true
        )
        setupClickListeners()
        // The empty callback consumes back presses instead of letting the activity finish.
        this.onBackPressedDispatcher.addCallback(this) {
            // Back press is ignored on this screen
        }
    }

    private fun prepareViews() {

        binding.tvHeader.visibility = View.VISIBLE

        // Copies the parent's current constraints, so the changes below only touch the logo when
        // the set is applied again.
        val constraintSet = ConstraintSet()
        constraintSet.clone(binding.clParent)

        val screenSize = Utility.getScreenWidthHeight(this)
        val width = screenSize!![0]
        val maxHeight = Utility.dpToPx(40f, this)
        // Constrained sizing makes the WRAP_CONTENT logo respect the maximums: at most the screen
        // width wide and 40dp converted to pixels tall.
        constraintSet.constrainedHeight(binding.ivBrandLogo.id, true)
        constraintSet.constrainedWidth(binding.ivBrandLogo.id, true)
        constraintSet.constrainMaxWidth(binding.ivBrandLogo.id, width)
        constraintSet.constrainMaxHeight(binding.ivBrandLogo.id, maxHeight.toInt())
        constraintSet.constrainHeight(binding.ivBrandLogo.id, ConstraintSet.WRAP_CONTENT)
        constraintSet.constrainWidth(binding.ivBrandLogo.id, ConstraintSet.WRAP_CONTENT)
        binding.clParent.setConstraintSet(constraintSet)
        // With no configured logo, an empty string is passed to displayBrandImage.
        val brandLogo = SDKSettings.getBrandConfigs()?.brandWebLogo
            ?: ""
        Utility.displayBrandImage(this, brandLogo, binding.ivBrandLogo)
    }


    private fun setAdapter() {
        binding.rvGuidelines.layoutManager = LinearLayoutManager(this)
        binding.rvGuidelines.adapter = guidelines?.let { CommunityGuidelinesAdapter(it, true) {} }
    }

    private fun setupClickListeners() {
        binding.cvAgree.setOnClickListener {
            // toggle() also fires the checked-change listener below, so the button and tint are
            // updated by both paths.
            binding.checkboxAgree.toggle()
            binding.btnContinue.setEnableDisable(binding.checkboxAgree.isChecked)
            binding.checkboxAgree.setTintColor(binding.checkboxAgree.isChecked)
        }

        binding.checkboxAgree.setOnCheckedChangeListener { _, _ ->
            binding.btnContinue.setEnableDisable(binding.checkboxAgree.isChecked)
            binding.checkboxAgree.setTintColor(binding.checkboxAgree.isChecked)
        }

        binding.btnContinue.setOnClickListener {
            // Taps do nothing unless the checkbox is ticked.
            if (binding.checkboxAgree.isChecked) {
                BaseAPIService(
                    this,
                    "accept_brand_guidelines",
                    null,
                    false,
                    object : ResponseListener {
                        override fun onSuccess(response: String) {
                            val ksLoginEvent = KSLoginFlowEvent()
                            ksLoginEvent.setBrandGuidelineAccept(true)
                            EventBus.getDefault().post(ksLoginEvent)
                            // Calling overridePendingTransition right after finish replaces the
                            // default exit animation with the slide-down pair.
                            finish()
                            overridePendingTransition(
                                R.anim.slide_in_down,
                                R.anim.slide_out_down
                            )
                        }

                        // On failure the screen stays open, so the user can tap continue again.
                        override fun onFailure(e: String) {
                        }
                    },
                    "V4_POST",
                    true
                )
                // The analytics event is sent as soon as the request is issued, whether or not it
                // later succeeds.
                val properties: MutableMap<String, Any> = HashMap()
                properties["event_record_screen"] = "brand_guidelines"
                properties["event_target_screen"] = "none"
                GenuInApplication.getInstance()?.sendEventLogs(
                    this,
                    "KS Brand Guidelines Accepted",
                    properties
                )
            }
        }
    }
}
