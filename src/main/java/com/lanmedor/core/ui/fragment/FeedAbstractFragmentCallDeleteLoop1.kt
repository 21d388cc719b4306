/*
 * On a successful delete response, removes the loop's feed id from the local database through a
 * helper resolved at runtime, then removes the conversation from the feed screen; failures do
 * nothing.
 */
package com.lanmedor.core.ui.fragment

import com.lanmedor.lanmedor.GenuinClassResolver
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.ExploreViewModel

class FeedAbstractFragmentCallDeleteLoop1(val exploreModel: ExploreViewModel<*>, val feedFragment: FeedAbstractFragment) : ResponseListener {
    override fun onSuccess(response: String) {
        if (null != Utility.getDBHelper()) {
            val deleteItemIds = ArrayList<String?>()
            deleteItemIds.add(exploreModel.feedId)
            // The helper class is looked up by name. If it is not found, dbClass is null and the
            // local delete is skipped, but the screen below is still updated.
            val dbClass = GenuinClassResolver.getDBClass("QueryDataHelper")
            dbClass?.getMethod("deleteLoops", ArrayList::class.java)?.invoke(Utility.getDBHelper(), deleteItemIds)
        }
        // The screen is keyed by convId, while the database delete used feedId.
        feedFragment.deleteVideoFromScreen(exploreModel.convId, false)
        }

    override fun onFailure(error: String) {

    }
}
