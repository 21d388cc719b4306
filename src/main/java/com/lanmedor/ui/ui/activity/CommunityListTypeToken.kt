/*
 * Gives Gson the full ArrayList<CommunityModel> type for list deserialization.
 */
package com.lanmedor.ui.ui.activity

import com.lanmedor.core.data.model.CommunityModel
import com.google.gson.reflect.TypeToken

class CommunityListTypeToken : TypeToken<ArrayList<CommunityModel>>()
