package com.lanmedor.core.data.model

/**
 * The distribution group a clip was served in, as the embed's clip-level engagement params report it:
 * the clip's conversation, the group's id and name, the group's feed size and the clip's order in it.
 */
class DistributionGroupModel(
    var convId: String? = null,
    var distributionGroupId: String? = null,
    var distributionGroupName: String? = null,
    var noOfVideos: Int? = null,
    var positionInFeed: Int? = null
)
