/*
 * Gson type token for reading a JSON array into a list of nullable CommentModel items.
 */
package com.lanmedor.ui.ui.fragment

import com.lanmedor.core.data.model.CommentModel
import com.google.gson.reflect.TypeToken

class CommentListType : TypeToken<ArrayList<CommentModel?>?>()
