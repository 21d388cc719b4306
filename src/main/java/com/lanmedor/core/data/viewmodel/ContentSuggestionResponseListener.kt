/*
 * Receives the parsed results of ContentSuggestionsViewModel's loop-suggestion and
 * community-suggestion requests.
 */
package com.lanmedor.core.data.viewmodel

import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.LoopsModel

interface ContentSuggestionResponseListener {
    fun onFetchLoopsComplete(conversationList: List<LoopsModel>, isEndOfLoops: Boolean)
    fun onFetchCommunitiesComplete(communityModelList: ArrayList<CommunityModel>)
}
