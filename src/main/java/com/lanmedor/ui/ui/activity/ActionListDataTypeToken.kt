/*
 * Captures the generic type ArrayList of ActionModel so Gson can deserialize a JSON array of
 * actions.
 */
package com.lanmedor.ui.ui.activity

import com.lanmedor.core.data.model.ActionModel
import com.google.gson.reflect.TypeToken

class ActionListDataTypeToken: TypeToken<ArrayList<ActionModel>>()
