/*
 * After a successful delete, removes the loop from the local database and from the feed, using the
 * explore model captured at construction; a failure changes nothing.
 */
package com.lanmedor.lanmedor

import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.ExploreViewModel

class CallDeleteLoopListener(
    private val exploreModel: ExploreViewModel<*>,
    private val feedFragment: FeedFragment,
) : ResponseListener {

    override fun onSuccess(response: String) {
        if (Utility.getDBHelper() != null) {
            val feedIds = ArrayList<String?>()
            feedIds.add(exploreModel.feedId)
            val queryDataHelperClass = GenuinClassResolver.getDBClass("QueryDataHelper")
            // Resolves the helper class by name and passes a one-item list holding the feed id to
            // its deleteLoops; if the class is not resolved, only this database step is skipped.
            queryDataHelperClass?.getMethod("deleteLoops", ArrayList::class.java)?.invoke(Utility.getDBHelper(), feedIds)
        }
        feedFragment.removeFeedItem(exploreModel.convId)
    }

    override fun onFailure(error: String) {
    }
}
