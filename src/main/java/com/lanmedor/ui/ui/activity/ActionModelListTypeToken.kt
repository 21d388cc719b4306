/*
 * Captures the generic type ArrayList of ActionModel as a Gson type token for deserializing action
 * lists.
 */
package com.lanmedor.ui.ui.activity

import com.lanmedor.core.data.model.ActionModel
import com.google.gson.reflect.TypeToken

class ActionModelListTypeToken: TypeToken<ArrayList<ActionModel>>()
