/*
 * Shows a list of option labels inside a peek-and-pop popup and turns a release over an option
 * into an action. Each view holder makes itself the PeekAndPop hold-and-release listener and adds
 * its item view to the shared holdAndReleaseViews list. Holding an option shows a tooltip with its
 * label, leaving dismisses it, and releasing dismisses it and then dispatches on the label text.
 * Report opens a bottom sheet of reasons, logs an analytics event and then shows a success dialog,
 * with content ids taken from the optional messageModel.
 */
package com.lanmedor.ui.ui.adapter

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Properties
import com.lanmedor.core.common.Utility
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.ui.customview.CustomMaterialButton
import com.lanmedor.core.ui.customview.CustomTextView
import com.lanmedor.core.ui.customview.tooltip.SimpleTooltip
import com.lanmedor.ui.R
import com.lanmedor.ui.core.interfaces.LongPressRecyclerActionInterface
import com.lanmedor.ui.core.interfaces.LoopLongPressRecyclerActionInterface
import com.lanmedor.ui.peekandpop.PeekAndPop
import com.lanmedor.ui.peekandpop.model.HoldAndReleaseView
import com.google.android.material.bottomsheet.BottomSheetDialog

class PeekViewRecyclerAdapter(val peekAndPop: PeekAndPop, val optionsData: ArrayList<String>, val context: Context, val isMessageModel: Boolean = false, val messageModel: MessageModel? = null, val videoPosition: Int = 0,
                              val longPressRecyclerActionInterface: LongPressRecyclerActionInterface? = null, val loopLongPressRecyclerActionInterface: LoopLongPressRecyclerActionInterface? = null) :
    RecyclerView.Adapter<PeekViewRecyclerAdapter.ViewHolder>() {

    // Usually involves inflating a layout from XML and returning the holder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Inflate the custom layout
        val contactView = inflater.inflate(R.layout.peek_recycler_item, parent, false)
        // Return a new holder instance
        return ViewHolder(contactView)
    }

    // Involves populating data into the item through holder
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.textView.text = optionsData[position]
        // The report option is found by its localized text rather than by position, so it shows in
        // the error color wherever it sits in optionsData; every other label gets the secondary
        // color.
        if(optionsData[position] == LanguageManager.getStringFromKeyResourceId(context.resources, com.lanmedor.core.R.string.en_rep))
            holder.textView.setTextColor(context.getColor(com.lanmedor.core.R.color.errorMain))
        else
            holder.textView.setTextColor(context.getColor(com.lanmedor.core.R.color.secondaryMain))
        // Hides the divider under the last row only; with 3 options, position 2 gets GONE. The
        // else branch resets VISIBLE because a recycled holder may still carry GONE from an
        // earlier bind.
        if(position == optionsData.size - 1)
            holder.viewDivider.visibility = View.GONE
        else
            holder.viewDivider.visibility = View.VISIBLE

    }

    // Returns total number of items in the data set
    override fun getItemCount(): Int {
        return optionsData.size
    }

    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), PeekAndPop.OnHoldAndReleaseListener{
        val textView: TextView
        val viewDivider: View
        /**
         * Set only in onHold, so onLeave and onRelease check isInitialized before dismissing,
         * since a leave or release can arrive without a prior hold.
         */
        lateinit var simpleTooltip: SimpleTooltip

        override fun onHold(view: View?, position: Int) {
            // The tooltip anchors to the view passed in by the gesture, not to this holder's own
            // textView, and takes its text from that view.
            val textView: TextView? = view?.findViewById(R.id.tvOption)
            simpleTooltip = SimpleTooltip.Builder(context)
                .anchorView(textView)
                .text(textView?.text)
                .gravity(Gravity.TOP)
                .margin(context.resources.getDimension(com.lanmedor.core.R.dimen.dimen_5dp))
                .animated(true)
                .isCustomTextAppearance(true)
                .arrowHeight(Utility.dpToPx(10f, context))
                .arrowWidth(Utility.dpToPx(10f, context))
                .arrowColor(context.resources.getColor(com.lanmedor.core.R.color.colorBlack, null))
                .backgroundColor(context.resources.getColor(com.lanmedor.core.R.color.colorBlack, null))
                .textColor(context.resources.getColor(com.lanmedor.core.R.color.colorWhite, null))
                .ignoreOverlay(true)
                .build()
            simpleTooltip.show()
        }

        override fun onLeave(view: View?, position: Int) {
            if(this::simpleTooltip.isInitialized)
                simpleTooltip.dismiss()
        }

        override fun onRelease(view: View?, position: Int) {
            if(this::simpleTooltip.isInitialized)
                simpleTooltip.dismiss()
            // Unlike onHold, this cast is non-null, so a null view or one without tvOption throws
            // here.
            val textView = view?.findViewById<View>(R.id.tvOption) as TextView
            val option = textView.text.toString()
            // Options are identified by comparing the displayed text with localized strings, so
            // labels in optionsData must come from the same LanguageManager keys; text that
            // matches none does nothing. Share prefers the loop callback and falls back to sharing
            // the message link only when isMessageModel is true.
            if(option == LanguageManager.getStringFromKeyResourceId(context.resources, com.lanmedor.core.R.string.en_shr)){
                if(loopLongPressRecyclerActionInterface != null){
                    loopLongPressRecyclerActionInterface.onShare()
                }else if(isMessageModel){
                    Utility.shareVideoLink(context, messageModel?.shareURL, messageModel?.messageId, "loop", "loop_detail")
                }

            }else if(option == LanguageManager.getStringFromKeyResourceId(context.resources, com.lanmedor.core.R.string.en_cmt)){
                // Comment and edit pass videoPosition from the constructor, not the position of
                // the released item.
                longPressRecyclerActionInterface?.onComment(videoPosition)
            }else if(option == LanguageManager.getStringFromKeyResourceId(context.resources, com.lanmedor.core.R.string.en_rep)){
                showReportBottomSheet()
            }else if(option == LanguageManager.getStringFromKeyResourceId(context.resources, com.lanmedor.core.R.string.pin_pst)){
                // Post pin and unpin go to longPressRecyclerActionInterface, while group pin and
                // unpin below go to the loop interface; when the matching interface is null the
                // action is silently dropped.
                longPressRecyclerActionInterface?.onLoopVideoPin(true)
            }else if(option == LanguageManager.getStringFromKeyResourceId(context.resources, com.lanmedor.core.R.string.unpin_pst)){
                longPressRecyclerActionInterface?.onLoopVideoPin(false)
            }else if(option == LanguageManager.getStringFromKeyResourceId(context.resources, com.lanmedor.core.R.string.edt_pst)){
                longPressRecyclerActionInterface?.onEditPost(videoPosition)
            }else if(option == LanguageManager.getStringFromKeyResourceId(context.resources, com.lanmedor.core.R.string.pin_gp)){
                loopLongPressRecyclerActionInterface?.onPin(true)
            }else if(option == LanguageManager.getStringFromKeyResourceId(context.resources, com.lanmedor.core.R.string.unpin_gp)){
                loopLongPressRecyclerActionInterface?.onPin(false)
            }
        }


        init {
            textView = itemView.findViewById(R.id.tvOption)
            viewDivider = itemView.findViewById(R.id.viewDivider)

            // Runs for every holder created, so each one calls setOnHoldAndReleaseListener and
            // adds its item view to the shared holdAndReleaseViews list.
            peekAndPop.setOnHoldAndReleaseListener(this)
            peekAndPop.holdAndReleaseViews.add(HoldAndReleaseView(itemView))
        }

        fun showReportBottomSheet(){
            val bottomSheetDialogReport = BottomSheetDialog(context, com.lanmedor.core.R.style.AppBottomSheetDialogTheme)
            // Requires context to be an Activity; any other Context makes this cast throw.
            val layoutInflater = (context as Activity).layoutInflater
            val bottomSheetView = layoutInflater.inflate(com.lanmedor.core.R.layout.bottom_sheet_report_video, null)
            val radioGroup: RadioGroup = bottomSheetView.findViewById(com.lanmedor.core.R.id.radioGroup)
            val btnContinue: CustomMaterialButton = bottomSheetView.findViewById(com.lanmedor.core.R.id.btnContinue)
            // Continue starts disabled and is enabled by the first radio selection, so
            // checkedRadioButtonId points at a real button by the time Continue can be clicked.
            btnContinue.setEnableDisable(false)
            radioGroup.setOnCheckedChangeListener { _, _ ->
                btnContinue.setEnableDisable(true)
            }
            btnContinue.setOnClickListener {
                bottomSheetDialogReport.dismiss()
                // The checked button is looked up inside the sheet view, and its label becomes the
                // "reason" property of the report event.
                val radioButton : RadioButton = bottomSheetView.findViewById(radioGroup.checkedRadioButtonId)
                val reason = radioButton.text.toString()
                val properties = Properties()
                properties.put("reason", reason)
                sendEventWithContent("Video Reported", properties)
                showReportSuccessDialog()
            }
            bottomSheetDialogReport.setContentView(bottomSheetView)
            bottomSheetDialogReport.setCancelable(true)
            // Fires on cancel, such as back or a touch outside, and not on the dismiss after
            // Continue, so "Report Video Closed" is logged apart from an actual report.
            bottomSheetDialogReport.setOnCancelListener {
                sendEventWithContent("Report Video Closed", Properties())
            }
            bottomSheetDialogReport.show()
        }

        fun showReportSuccessDialog(){
            val mDialog = Dialog(context)
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            mDialog.setContentView(R.layout.dialog_common_new)
            // A transparent window background lets the layout draw its own shape; the width fills
            // the screen and the height wraps the content.
            mDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            mDialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            mDialog.setOnCancelListener {
            }
            mDialog.show()

            val tvTitle = mDialog.findViewById<CustomTextView>(R.id.dialog_title)
            val tvMessage = mDialog.findViewById<CustomTextView>(R.id.dialog_message)
            val btnDone = mDialog.findViewById<CustomMaterialButton>(R.id.btnOkay)
            // Title, message and button label all come from LanguageManager keys; the Okay button
            // only dismisses, and the cancel listener does nothing.
            tvTitle.text = LanguageManager.getStringFromKeyResourceId(context.resources, com.lanmedor.core.R.string.rep_suc_pp_t1)
            tvMessage.text = LanguageManager.getStringFromKeyResourceId(context.resources, com.lanmedor.core.R.string.rep_suc_pp_st)
            btnDone.text = LanguageManager.getStringFromKeyResourceId(context.resources, com.lanmedor.core.R.string.cta_ok)
            btnDone.setOnClickListener {
                mDialog.dismiss()
            }
        }

        fun sendEventWithContent(eventName: String, properties: Properties){
            // Swipe and midpoint events use messageId as content_id; every other event, including
            // both report events here, uses chatId. Either value is null when messageModel is
            // null.
            if(eventName == "Swipe Next" || eventName == "Midpoint" || eventName == "Swipe Previous")
                properties.put("content_id", messageModel?.messageId)
            else
                properties.put("content_id", messageModel?.chatId)
            properties.put("content_category", "loop")

            properties.put("event_record_screen", "feed_loop")
            properties.put("event_target_screen", "none")
            // When getInstance returns null, the safe call skips sending the event.
            GenuInApplication.getInstance()?.sendEventLogs(context, eventName, properties)
        }
    }
}
