/*
 * Event holder carrying an optional EPIdentityModel and PIPPlayerModel, both null by default.
 */
package com.lanmedor.core.data.eventbus

import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.model.PIPPlayerModel

class CarouselMinimisedEvent {
    var epIdentityModel: EPIdentityModel? = null
    var pipPlayerModel: PIPPlayerModel? = null
}
