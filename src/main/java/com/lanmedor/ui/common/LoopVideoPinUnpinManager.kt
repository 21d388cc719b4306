/*
 * Pins and unpins videos within a chat and loops within a community through POST requests, then
 * posts each success to the default EventBus. Both entry points first compare the caller's pin
 * count with the limit from SDKSettings; when a pin would hit the limit they show a limit dialog
 * instead of calling the server. Confirming that dialog re-enters the same flow past the check, by
 * lowering the video count or by a forced loop pin, while cancelling only dismisses it. Failed
 * requests post no event.
 */
package com.lanmedor.ui.common

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.common.GenuinString
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.ui.customview.CustomTextView
import com.lanmedor.ui.data.eventbus.LoopPinUnpinEvent
import com.lanmedor.ui.data.eventbus.LoopVideoPinUnpinEvent
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class LoopVideoPinUnpinManager {
    companion object {

        /**
         * Builds the video limit dialog from the shared simple dialog layout and keeps the
         * message, chat and count so the confirm button can retry the pin.
         */
        private fun showVideoPinLimitDialog(
            context: Context,
            messageModel: MessageModel,
            chatId: String,
            videoPinCount: Int,
            showProgress: Boolean
        ) {
            val dialog = Dialog(context)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.common_simple_dialog_new)
            dialog.window?.let { WindowHelper.setBackgroundColor(0, it) }
            dialog.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            dialog.show()

            val title = dialog.findViewById<CustomTextView>(R.id.dialog_title)
            val message = dialog.findViewById<CustomTextView>(R.id.dialog_message)
            val btnLeft = dialog.findViewById<CustomTextView>(R.id.dialog_btn_cancel)
            val btnRight = dialog.findViewById<CustomTextView>(R.id.dialog_btn_yes)

            title.text = LanguageManager.getStringFromKeyResourceId(
                context.resources,
                R.string.p_lim_rea
            )
            // The message is the localized pattern filled with the video pin limit, not with the
            // caller's count.
            message.text = GenuinString.format(
                LanguageManager.getStringFromKeyResourceId(
                    context.resources,
                    R.string.p_pst_al_pp
                ), SDKSettings.getVideoPinCountLimit(context)
            )
            btnRight.text = LanguageManager.getStringFromKeyResourceId(
                context.resources,
                R.string.pin_pst
            )
            btnLeft.text = LanguageManager.getStringFromKeyResourceId(
                context.resources,
                R.string.cta_cancel
            )

            btnLeft.setOnClickListener { view: View? ->
                cancelVideoPinDialog(dialog, view)
            }

            btnRight.setOnClickListener { view ->
                pinVideoOnConfirm(
                    dialog,
                    context,
                    messageModel,
                    chatId,
                    videoPinCount,
                    showProgress,
                    view
                )
            }
        }

        /**
         * Dismisses the dialog and retries with the count lowered by one, so the equality check in
         * pinVideo no longer matches: with a limit of 3 and a count of 3, the retry passes 2 and
         * the request is sent.
         */
        private fun pinVideoOnConfirm(
            dialog: Dialog,
            context: Context,
            messageModel: MessageModel,
            chatId: String,
            videoPinCount: Int,
            showProgress: Boolean,
            v: View?
        ) {
            dialog.dismiss()
            pinVideo(context, true, messageModel, chatId, videoPinCount - 1, showProgress)
        }

        private fun cancelVideoPinDialog(dialog: Dialog, view: View?) {
            dialog.dismiss()
        }

        /**
         * Only pin requests are limited, and only when the count equals the limit exactly; a count
         * above the limit, or any unpin, goes straight to the server. isShowProgress is handed on
         * to BaseAPIService.
         */
        fun pinVideo(
            context: Context,
            isPin: Boolean,
            messageModel: MessageModel,
            chatId: String,
            currentPinCount: Int,
            isShowProgress: Boolean
        ) {
            if (isPin && currentPinCount == SDKSettings.getVideoPinCountLimit(context)) {
                showVideoPinLimitDialog(
                    context,
                    messageModel,
                    chatId,
                    currentPinCount,
                    isShowProgress
                )
                return
            }
            // The chat id and the message's id are sent with the pin flag, so one request shape
            // serves both pinning and unpinning.
            val requestJson = JSONObject()
            requestJson.put("chat_id", chatId)
            requestJson.put("conversation_id", messageModel.messageId)
            requestJson.put("pin", isPin)
            BaseAPIService(
                context,
                "conversation/video/pin",
                requestJson.toString(),
                true,
                object : ResponseListener {
                    override fun onSuccess(response: String) {
                        val loopPinUnpinEvent = LoopVideoPinUnpinEvent()
                        // On a pin, the event carries the pinned message, plus an id from the
                        // data's unpinned array when the server reports one.
                        if (isPin) {
                            loopPinUnpinEvent.pinnedMessage = messageModel
                            val responseJson = JSONObject(response)
                            val responseData = responseJson.getJSONObject("data")
                            if (responseData.has("unpinned")){
                                // Only element 0 is read; any further ids in the array are not put
                                // in the event.
                                val unpinnedMessageIds = responseData.getJSONArray("unpinned")
                                loopPinUnpinEvent.setUnpinnedMessageId(
                                    unpinnedMessageIds.getString(
                                        0
                                    )
                                )
                            }
                        } else {
                            // On an unpin, the response is not parsed and the event names this
                            // message as the unpinned one.
                            loopPinUnpinEvent.setUnpinnedMessageId(messageModel.messageId)
                        }
                        EventBus.getDefault().post(loopPinUnpinEvent)
                    }

                    // Failures post no event and show nothing here.
                    override fun onFailure(error: String) {
                    }
                },
                "POST",
                isShowProgress
            )
        }

        /**
         * force skips the limit check; the limit dialog's confirm action is a ForcePinLoopAction
         * built from the same context, count, chat and community.
         */
        fun pinLoop(
            context: Context,
            isPin: Boolean,
            currentPinCount: Int,
            chatId: String,
            communityId: String,
            force: Boolean = false
        ) {
            // As with videos, only a pin whose count equals the loop limit exactly is stopped, and
            // only when force is false.
            if (isPin && currentPinCount == SDKSettings.getLoopPinCountLimit(context) && !force) {
                showLoopPinLimitDialog(
                    context,
                    ForcePinLoopAction(context, currentPinCount, chatId, communityId)
                )
                return
            }
            val requestJson = JSONObject()
            // Here chatId is sent as conversation_id and the community as community_uuid, with
            // is_pinned carrying the direction.
            requestJson.put("conversation_id", chatId)
            requestJson.put("community_uuid", communityId)
            requestJson.put("is_pinned", isPin)
            // Unlike pinVideo, the progress flag is always true for loop pins.
            BaseAPIService(
                context,
                "conversation/order",
                requestJson.toString(),
                true,
                object : ResponseListener {
                    override fun onSuccess(response: String) {
                        // The event echoes the request's pin flag, chat and community; the
                        // response body is not read.
                        val loopPinUnpinEvent = LoopPinUnpinEvent()
                        loopPinUnpinEvent.setPin(isPin)
                        loopPinUnpinEvent.setChatId(chatId)
                        loopPinUnpinEvent.setCommunityId(communityId)
                        EventBus.getDefault().post(loopPinUnpinEvent)
                    }

                    override fun onFailure(error: String) {
                    }
                },
                "POST",
                true
            )
        }

        /**
         * Same layout and button handling as the video dialog, but the confirm step is the
         * supplied pinAction instead of fixed pin arguments, and the message uses the loop limit.
         */
        private fun showLoopPinLimitDialog(context: Context, pinAction: () -> Unit) {
            val dialog = Dialog(context)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.common_simple_dialog_new)
            dialog.window?.let { WindowHelper.setBackgroundColor(0, it) }
            dialog.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            dialog.show()

            val title = dialog.findViewById<CustomTextView>(R.id.dialog_title)
            val message = dialog.findViewById<CustomTextView>(R.id.dialog_message)
            val btnLeft = dialog.findViewById<CustomTextView>(R.id.dialog_btn_cancel)
            val btnRight = dialog.findViewById<CustomTextView>(R.id.dialog_btn_yes)

            title.text = LanguageManager.getStringFromKeyResourceId(
                context.resources,
                R.string.p_lim_rea
            )
            message.text = GenuinString.format(
                LanguageManager.getStringFromKeyResourceId(
                    context.resources,
                    R.string.p_grp_al_pp
                ), SDKSettings.getLoopPinCountLimit(context)
            )
            btnRight.text = LanguageManager.getStringFromKeyResourceId(
                context.resources,
                R.string.p_grp
            )
            btnLeft.text = LanguageManager.getStringFromKeyResourceId(
                context.resources,
                R.string.cta_cancel
            )

            btnLeft.setOnClickListener { view: View? ->
                cancelLoopPinDialog(dialog, view)
            }

            btnRight.setOnClickListener { view ->
                pinLoopOnConfirm(
                    dialog,
                    pinAction,
                    view
                )
            }
        }

        /**
         * The dialog is dismissed first, then pinAction runs once.
         */
        private fun pinLoopOnConfirm(
            dialog: Dialog,
            pinAction: () -> Unit,
            view: View
        ) {
            dialog.dismiss()
            pinAction.invoke()
        }

        private fun cancelLoopPinDialog(dialog: Dialog, view: View?) {
            dialog.dismiss()
        }
    }
}
