/*
 * Declares a Gson type token for a list of link-out models.
 */
package com.lanmedor.ui.ui.fragment

import com.lanmedor.core.data.model.LinkOutsDataModel
import com.google.gson.reflect.TypeToken

class LinkOutListTypeToken : TypeToken<java.util.ArrayList<LinkOutsDataModel?>?>() {}
