/*
 * Declares a Gson type token for deserializing a list of message models.
 */
package com.lanmedor.ui.ui.fragment

import com.lanmedor.core.data.model.MessageModel
import com.google.gson.reflect.TypeToken

class MessageListTypeToken : TypeToken<List<MessageModel>>() {
    // for message list
}
