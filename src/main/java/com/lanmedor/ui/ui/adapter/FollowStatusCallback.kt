package com.lanmedor.ui.ui.adapter

import com.lanmedor.core.core.enums.BEFollowState
import com.lanmedor.core.data.model.MessageModel

/** The follow state of a post's creator, fetched for its follow button. */
interface FollowStatusCallback {
    fun onSuccess(message: MessageModel, followState: BEFollowState?)
    fun onFailure(error: String)
}
