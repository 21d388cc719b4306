/*
 * Holds a wallet's point and cash balances read with Gson; currentBalance and lifetimeEarnings are
 * computed here and stay zero until their calculate methods run.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WalletModel {
    @Expose
    @SerializedName("wallet_id")
    var walletId: Long = 0

    @Expose
    @SerializedName("point_balance")
    var rewardsCredits: Double = 0.0

    @Expose
    @SerializedName("cash_balance")
    var cashEarnings: Double = 0.0

    @Expose
    @SerializedName("lifetime_point_balance")
    var lifeTimePointsBalance: Double = 0.0

    @Expose
    @SerializedName("lifetime_cash_balance")
    var lifeTimeCashBalance: Double = 0.0

    var currentBalance: Double = 0.0
    var lifetimeEarnings: Double = 0.0

    fun calculateCurrentBalance() {
        // Sums points and cash with no conversion, e.g. 120.0 points plus 3.5 cash gives 123.5.
        currentBalance = rewardsCredits + cashEarnings
    }
    fun calculateLifeTimeEarnings() {
        lifetimeEarnings = lifeTimePointsBalance + lifeTimeCashBalance
    }
}
