/*
 * Click callbacks for a community list: open a community, open its role, or create one.
 */
package com.lanmedor.core.core.interfaces

import com.lanmedor.core.data.model.CommunityModel

interface CommunityAdapterListener {
    fun onCommunityClicked(communityModel: CommunityModel)
    fun onCreateCommunityClicked()
    fun onRoleClicked(communityModel: CommunityModel)
}
