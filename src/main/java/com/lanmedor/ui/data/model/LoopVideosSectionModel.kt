/*
 * A titled list of loop video messages; the list starts empty rather than null.
 */
package com.lanmedor.ui.data.model

import com.lanmedor.core.data.model.MessageModel

import java.util.ArrayList

class LoopVideosSectionModel {
    var sectionTitle: String? = null
    var loopVideos = ArrayList<MessageModel>()
}
