/*
 * Handles the result of the block-user call for BrandProfileFragment. Success closes the profile,
 * passing false, and failure shows the error text as a toast and writes it to the log.
 */
package com.lanmedor.ui.ui.fragment

import android.app.Activity
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.interfaces.ResponseListener

class BrandProfileFragmentCallBlockUserApi1(private val fragment: BrandProfileFragment) :
    ResponseListener {
    override fun onSuccess(response: String) {
        fragment.closeProfileAfterBlock(false)
    }

    override fun onFailure(error: String) {
        Utility.showToast(fragment.context as Activity?, error)
        Utility.showLog(" on failed : ", " block user api called : $error")
    }
}
