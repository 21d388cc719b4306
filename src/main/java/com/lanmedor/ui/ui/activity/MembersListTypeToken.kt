/*
 * Captures List of MembersModel as a Gson type token for deserializing member arrays.
 */
package com.lanmedor.ui.ui.activity

import com.lanmedor.core.data.model.MembersModel
import com.google.gson.reflect.TypeToken

class MembersListTypeToken : TypeToken<List<MembersModel>>()
