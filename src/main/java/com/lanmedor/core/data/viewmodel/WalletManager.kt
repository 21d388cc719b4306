/*
 * Keeps the in-memory wallet state and sends reward events and balance fetches to the wallet
 * backend. Both network methods return early unless the wallet is enabled, the profile is not a
 * brand profile and SDKSettings allows locked actions. When a reported event succeeds, its
 * configured reward is added to the cached WalletModel. A balance fetch replaces that model
 * instead. Either path then posts a WalletPointsEvent on the default EventBus with the formatted
 * current balance. Reward amounts come from walletConfigModel, so events sent before it is set
 * carry 0.
 */
package com.lanmedor.core.data.viewmodel

import android.content.Context
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.WalletEventType
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.eventbus.WalletBalanceEvent
import com.lanmedor.core.data.eventbus.WalletPointsEvent
import com.lanmedor.core.data.model.WalletModel
import com.lanmedor.core.data.model.WalletRewardConfigModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.google.gson.Gson
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

object WalletManager {
    /**
     * Source of the reward amount for each action; while it is null, every reward resolves to 0.
     */
    var walletConfigModel: WalletRewardConfigModel? = null
    var walletModel: WalletModel? = null
    var isWalletEnabled: Boolean = false
    var isBrandProfile: Boolean = false

    /**
     * Holds the keys already reported in this process. Entries are never removed, so each
     * content/action pair is sent at most once per process lifetime.
     */
    private val sentEventKeys = HashMap<String, Boolean>()

    /**
     * Maps each event type to its configured reward. A missing config or a null field gives 0; for
     * example, SPARK with spark = 3 returns 3.
     */
    fun getRewardForEvent(type: WalletEventType): Long {
        val model = walletConfigModel
        val reward: Long? = when (type) {
            WalletEventType.VIEW -> model?.view
            WalletEventType.SPARK -> model?.spark
            WalletEventType.REPOST -> model?.repost
            WalletEventType.COMMENTS -> model?.comments
        }
        return reward ?: 0L
    }

    fun callAPIForWalletEvent(context: Context, contentId: String, action: WalletEventType) {
        if (!isWalletEnabled || isBrandProfile || !SDKSettings.canPerformLockedAction(context)) return

        // Each content/action pair is reported only once
        val duplicationKey = contentId + "_" + action.value
        if (sentEventKeys.contains(duplicationKey)) return

        // The key is recorded before the request is made, so a failed request leaves it marked and
        // that event is not sent again.
        sentEventKeys[duplicationKey] = true

        try {
            val jsonObject = JSONObject()
            jsonObject.put("action", action.value)
            jsonObject.put("amount", getRewardForEvent(action))

            val metadata = JSONObject()
            metadata.put("content_id", contentId)
            metadata.put("content_type", "POST")
            jsonObject.put("metadata", metadata)

            val body: RequestBody = Utility.getRequestBody(jsonObject.toString())
            BaseAPIService(context,
                "wallets/transactions/create",
                body,
                true,
                object : ResponseListener {
                    override fun onSuccess(response: String) {
                        // The reward is read again from the current config and added to all four
                        // totals, e.g. a balance of 100 with a reward of 5 becomes 105. With no
                        // cached wallet nothing changes and the event carries "$0".
                        val rewards = getRewardForEvent(action)
                        walletModel?.let { it.currentBalance = it.currentBalance + rewards }
                        walletModel?.let { it.rewardsCredits = it.rewardsCredits + rewards }
                        walletModel?.let { it.lifeTimePointsBalance = it.lifeTimePointsBalance + rewards }
                        walletModel?.let { it.lifetimeEarnings = it.lifetimeEarnings + rewards }

                        val eventModel = WalletPointsEvent()
                        eventModel.currentBalance = walletModel?.currentBalance?.let { Utility.formatBalance(it) }?:"$0"
                        EventBus.getDefault().post(eventModel)
                    }

                    override fun onFailure(error: String) {
                        // Do not handle failed event call
                    }
                },
                "GO_PUT", false)
        } catch (e: Exception) {
            Utility.showLogException(e)
        }
    }

    fun callAPIToGetWalletBalance(context: Context) {
        if (!isWalletEnabled || isBrandProfile || !SDKSettings.canPerformLockedAction(context)) return

        val hashMap = HashMap<String, String>()
        hashMap["is_current_balance"] = "false"

        BaseAPIService(context, "wallets/getbalance", true, hashMap,
            object : ResponseListener {
                override fun onSuccess(response: String) {
                    // The cached wallet is replaced only when the data object contains a wallet;
                    // otherwise no event is posted.
                    val jsonObject = JSONObject(response).getJSONObject("data")
                    if (jsonObject.has("wallet")) {
                        val walletObject = jsonObject.getJSONObject("wallet")
                        walletModel = Gson().fromJson(walletObject.toString(), WalletModel::class.java)
                        // Both calculate calls run before currentBalance is read for the points
                        // event.
                        walletModel?.calculateCurrentBalance()
                        walletModel?.calculateLifeTimeEarnings()

                        val walletPointsEvent = WalletPointsEvent()
                        walletPointsEvent.currentBalance = walletModel?.currentBalance?.let { Utility.formatBalance(it) }?:"$0"
                        EventBus.getDefault().post(walletPointsEvent)
                        // A WalletBalanceEvent with no fields set is posted after the points
                        // event, once the model has been replaced.
                        val walletBalanceEvent = WalletBalanceEvent()
                        EventBus.getDefault().post(walletBalanceEvent)
                    }
                }

                override fun onFailure(error: String) {
                }
            }, "GO_GET_DATA", false
        )
    }
}
