/*
 * Handles a successful topic save by marking onboarding topic selection done and closing the sheet
 * with a true result.
 */
package com.lanmedor.core.ui.fragment

import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.lanmedor.SDKSettings

internal class CategoryUpdateListener(
    private val bottomSheetCategorySelectionFragment: BottomSheetCategorySelectionFragment?
) :
    ResponseListener {
    override fun onSuccess(response: String) {
        // saved: the interest sheet is not asked for again
        SDKSettings.isOnboardingTopicSelectionDone = true
        bottomSheetCategorySelectionFragment?.let {
            it.completed = true
            it.onComplete?.invoke(true)
            // Set before dismiss so that onDismiss does not call onComplete a second time.
            it.callbackSent = true
            it.dismiss()
        }
    }

    override fun onFailure(error: String) {
    }
}
