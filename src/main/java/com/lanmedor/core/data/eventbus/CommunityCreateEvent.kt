/*
 * Event holding the created community, null until assigned.
 */
package com.lanmedor.core.data.eventbus

import com.lanmedor.core.data.model.CommunityModel

class CommunityCreateEvent {
    var communityModel: CommunityModel? = null
}
