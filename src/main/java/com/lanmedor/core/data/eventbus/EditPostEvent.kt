/*
 * Event wrapping a message as a raw JSONObject, null until set.
 */
package com.lanmedor.core.data.eventbus

import org.json.JSONObject

class EditPostEvent {
    var messageJsonObj: JSONObject? = null
}
