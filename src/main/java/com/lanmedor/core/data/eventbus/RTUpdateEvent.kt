/*
 * Event bundling optional settings or group data for a chat id, together with a deletion flag.
 */
package com.lanmedor.core.data.eventbus

import com.lanmedor.core.data.model.GroupModel
import com.lanmedor.core.data.model.SettingsModel

class RTUpdateEvent {

    var settingsModel: SettingsModel? = null

    var groupModel: GroupModel? = null

    var chatId: String? = null

    var isDelete: Boolean = false
}
