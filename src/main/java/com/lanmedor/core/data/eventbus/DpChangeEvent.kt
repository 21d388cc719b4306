/*
 * Event carrying chat id, file, name and group, all nullable, plus a removal flag defaulting to
 * false.
 */
package com.lanmedor.core.data.eventbus

import com.lanmedor.core.data.model.GroupModel

class DpChangeEvent {
    var chatId: String? = null
    var dpFile: String? = null
    var dpName: String? = null
    var isRemove = false
    var groupModel: GroupModel? = null
}
