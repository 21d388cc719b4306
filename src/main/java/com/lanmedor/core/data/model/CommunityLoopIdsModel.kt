package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** One community and loop pair an embed or placement is limited to (community_loop_ids). */
class CommunityLoopIdsModel : Serializable {
    @SerializedName("community_id")
    @Expose
    var communityId: String? = null

    @SerializedName("loop_id")
    @Expose
    var loopId: String? = null
}
