/*
 * Shows a profile picture full-screen. onCreate reads the image string and an animation flag from
 * the launching intent and passes them to the llDp view, and a tap on the llDpView backdrop closes
 * the screen.
 */
package com.lanmedor.ui.ui.activity

import android.os.Bundle

import com.lanmedor.core.common.Utility
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.ui.databinding.ActivityDisplayPictureBinding

class DisplayPictureActivity : AppCompatEmbedActivity() {

    private lateinit var binding: ActivityDisplayPictureBinding

    var profileImage: String = ""
    private var isAnim: Boolean = true
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utility.changeWindowStatusBarColor(this, com.lanmedor.core.R.color.secondaryMain)

        binding = ActivityDisplayPictureBinding.inflate(layoutInflater)
        setContentView(binding.root)
        
        setupClickListeners()

        if (intent != null) {
            profileImage = intent.getStringExtra("profile_image").toString()
            // A missing is_anim extra gives false, so the field's true default lasts only when
            // there is no intent.
            isAnim = intent.getBooleanExtra("is_anim", false)
        }
        binding.llDp.setDpWithImage(this, isAnim, profileImage, "", false)
    }
    
    private fun setupClickListeners() {
        // supportFinishAfterTransition plays any shared-element transition in reverse before
        // finishing, instead of closing at once.
        binding.llDpView.setOnClickListener { supportFinishAfterTransition() }
        // Clicks on the picture itself do nothing
        binding.rlProfilePicView.setOnClickListener { }
    }
}
