/*
 * Shows a RoundTableVideoFragment in a view-bound layout and sends every back press to it. The
 * fragment is kept in roundTableVideoFragment, a field that is not declared here, so it comes from
 * BaseCameraActivity.
 */
package com.lanmedor.ui.ui.activity

import android.os.Bundle
import androidx.activity.addCallback
import com.lanmedor.core.common.Utility
import com.lanmedor.ui.R
import com.lanmedor.ui.databinding.ActivityCreateGroupBinding
import com.lanmedor.ui.ui.fragment.RoundTableVideoFragment

class CreateGroupActivity : BaseCameraActivity() {
    private var createGroupBinding: ActivityCreateGroupBinding? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utility.changeWindowStatusBarColor(this, com.lanmedor.core.R.color.colorWhite)
        createGroupBinding = ActivityCreateGroupBinding.inflate(
            layoutInflater
        )
        setContentView(createGroupBinding!!.root)
        roundTableVideoFragment = RoundTableVideoFragment()
        // Tagged and put on the back stack as "RT", so it can be found again by that tag.
        supportFragmentManager.beginTransaction().add(
            R.id.content,
            roundTableVideoFragment!!, "RT"
        ).addToBackStack("RT").commit()
        onBackPressedDispatcher.addCallback(this@CreateGroupActivity) {
            manageBack()
        }
    }

    /**
     * If the fragment is null the back press is swallowed and the activity stays open.
     */
    private fun manageBack() {
        if (roundTableVideoFragment != null) {
            roundTableVideoFragment?.backManage()
        }
    }
}
