/*
 * Holds a Serializable category with its title, nested topics and keywords, read from JSON.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CategoryModel() : Serializable {
    @Expose
    @SerializedName("entity_id")
    var entityId: String? = null

    @Expose
    @SerializedName("title")
    var title: String? = null

    @Expose
    @SerializedName("topics")
    var topics: List<SubCategoryModel>? = null

    @Expose
    @SerializedName("keywords")
    var keywords: List<String>? = null

    /**
     * Has no annotations, so parsing leaves it false. It holds a selection state that other code
     * sets.
     */
    var isSelected: Boolean = false
}
