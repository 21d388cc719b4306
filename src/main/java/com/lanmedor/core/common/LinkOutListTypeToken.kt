package com.lanmedor.core.common

import com.lanmedor.core.data.model.LinkOutModel
import com.google.gson.reflect.TypeToken

import java.util.ArrayList

/**
 * LinkOutListTypeToken class to define type list of link outs
 * */
internal class LinkOutListTypeToken : TypeToken<ArrayList<LinkOutModel>>()
