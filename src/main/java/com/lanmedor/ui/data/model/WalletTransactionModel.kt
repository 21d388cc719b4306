/*
 * Holds one wallet transaction that Gson reads from JSON, with each property mapped from its
 * snake_case key.
 */
package com.lanmedor.ui.data.model

import com.lanmedor.core.data.model.BrandModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Each property has a default, so a missing key leaves an empty string, zero or null. Serializable
 * covers the brand only if BrandModel is serializable too.
 */
data class WalletTransactionModel(
    @SerializedName("transaction_id")
    @Expose
    var transactionId: String = "",

    @SerializedName("amount")
    @Expose
    var amount: Double = 0.0,

    @SerializedName("title")
    @Expose
    var title: String = "",

    @SerializedName("status")
    @Expose
    var status: String = "",

    @SerializedName("created_at")
    @Expose
    var createdAt: String = "",

    @SerializedName("action")
    @Expose
    var action: String = "",

    @SerializedName("brand")
    @Expose
    var brand: BrandModel? = null

) : Serializable
