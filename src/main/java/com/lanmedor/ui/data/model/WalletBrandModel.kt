/*
 * Holds a wallet's ID, cash balance and optional brand, mapped from JSON keys.
 */
package com.lanmedor.ui.data.model

import com.lanmedor.core.data.model.BrandModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Java serialization of a non-null brand requires BrandModel to be Serializable too, or writing
 * fails.
 */
data class WalletBrandModel(
    @Expose
    @SerializedName("wallet_id")
    var walletId: String = "",

    @Expose
    @SerializedName("cash_balance")
    var cashBalance: Double = 0.0,

    @Expose
    @SerializedName("brand")
    var brand: BrandModel? = null
) : Serializable
