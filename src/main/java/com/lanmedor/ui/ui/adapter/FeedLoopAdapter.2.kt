package com.lanmedor.ui.ui.adapter

import android.app.Activity
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.BEColorType
import com.lanmedor.core.core.enums.VideoLayoutType
import com.lanmedor.core.core.interfaces.FeedAdapterListener
import com.lanmedor.core.customscrollview.DiscreteScrollView
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.model.IHRLocalData
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.databinding.DiscoverVideoItemBinding
import com.lanmedor.core.databinding.LayoutNoInternetScreenBinding
import com.lanmedor.ui.ui.activity.LayoutInflaterProvider
import kotlin.jvm.internal.Ref

@UnstableApi
class FeedLoopAdapter(private val activity: Activity, private val fragment: Fragment, private val loopsModel: LoopsModel, private val epIdentityModel: EPIdentityModel, private val marginMedium: Int, private val bottomOffset: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This must be set before an "update_follow_cta" payload is bound, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var ihrLocalData: IHRLocalData
     /**
      * While this is null, every range notify uses a count of 0.
      */
     var messages: MutableList<MessageModel>? = null

    private var listener: FeedAdapterListener? = null
    /**
     * Audio starts muted until setMuted is called.
     */
    private var isAudioMuted: Boolean = true

companion object {
    private const val VIEW_TYPE_ITEM = 0
    private const val VIEW_TYPE_TRY_AGAIN = 1

}
     /**
      * The row with messageId "-1001" is the retry row. Nothing changes if that row is absent or
      * not currently laid out, since no holder is then returned.
      */
     fun manageTryAgainLoader(pager: DiscreteScrollView, isVisible: Boolean) {
        val sourceIndex = messages?.indexOfFirst {
            it.messageId == "-1001"
        } ?: -1
        if (sourceIndex != -1) {
            val viewHolder: RecyclerView.ViewHolder? = pager.findViewHolderForAdapterPosition(sourceIndex)
            if(viewHolder is NoInternetViewHolder){
                // The IH layout has its own loader view; every other layout uses the default one.
                if(SDKSettings.brandConfigs?.videoLayoutId == VideoLayoutType.IH.value){
                    viewHolder.binding.loaderIHTryAgain.visibility = if(!isVisible) View.GONE else View.VISIBLE
                }else{
                    viewHolder.binding.loaderTryAgain.visibility = if(!isVisible) View.GONE else View.VISIBLE
                }
            }
        }
    }
    /**
     * Video is bound on attach rather than in bind. This needs flMain.tag to already hold the
     * row's MessageModel; any other tag makes this cast throw.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        if (holder is ViewLoopHolder) {
            Utility.showLog("PlayerAD", "OnViewAttach " + holder.binding.videoView.tag)
            bindVideo(holder, holder.binding.flMain.tag as MessageModel)
        }
        super.onViewAttachedToWindow(holder)
    }
    /**
     * Teardown order is: hide the surface, stop, release the ads loader, then drop media items and
     * references. It only runs when a player exists, so recycling a row twice is a no-op.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is ViewLoopHolder) {
            if (holder.player != null) {
                Utility.showLog("PlayerAD", "OnViewRecycled " + holder.binding.videoView.tag)
                Utility.setPlayerAlpha(holder.binding.videoView, 0f)
                holder.player?.stop()
                if (holder.adsLoader != null) holder.adsLoader?.release()
                holder.player?.clearMediaItems()
                holder.player = null
                holder.adsLoader = null
            }
        }
        super.onViewRecycled(holder)
    }
    /**
     * Releasing on detach keeps off-screen pages from holding or playing a player.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        if (holder is ViewLoopHolder) {
            Utility.showLog("PlayerAD", "OnViewDetach " + holder.binding.videoView.tag)
            releasePlayer(holder)
        }
        super.onViewDetachedFromWindow(holder)
    }

    /**
     * Inserting at the top shifts every later position, so all rows are rebound with "update_tags"
     * to refresh position-based tags.
     */
    fun notifyItemsInsertedOnTop(itemCount: Int) {
        notifyItemRangeInserted(0, itemCount)
        notifyItemRangeChanged(0, messages?.size ?: 0,"update_tags")
    }
    fun updateFeedDataAfterLogin() {
        // RecyclerView throws IllegalStateException on notify calls made while it computes a
        // layout or scrolls; here that is only logged.
        try {
            notifyItemRangeChanged(0, messages?.size ?: 0, "user_data_update")
        }catch (ex:Exception)
        {
            ex.printStackTrace()
        }

    }
    fun updateCTAPills()
    {
        try {
            notifyItemRangeChanged(0, messages?.size ?: 0, "pill_feed_cta")
        }catch (ex:Exception)
        {
            ex.printStackTrace()
        }
    }
    fun updateCellAudioControl()
    {
        notifyItemRangeChanged(0, messages?.size ?: 0, "mute_unmute_cell")
    }
    fun updateFollowCTAStatus()
    {
        notifyItemRangeChanged(0, messages?.size ?: 0, "update_follow_cta")
    }
    fun updateStopPlayers()
    {
        notifyItemRangeChanged(0, messages?.size ?: 0, "stop_players")
    }
    fun updateResumePlayers()
    {
        notifyItemRangeChanged(0, messages?.size ?: 0, "resume_players")
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Use a single LayoutInflater for the parent view.
        val layoutInflater = LayoutInflaterProvider.getLayoutInflater( parent, "parent")

        // VIEW_TYPE_TRY_AGAIN gets the no-internet layout, and any other type gets a video item.
        return if (viewType == VIEW_TYPE_TRY_AGAIN) {
            val binding = LayoutNoInternetScreenBinding.inflate(layoutInflater, parent, false)
            NoInternetViewHolder(binding)
        } else {
            val binding = DiscoverVideoItemBinding.inflate(layoutInflater, parent, false)
            ViewLoopHolder(binding)
        }
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any?>) {
        // Only the first payload is checked. If RecyclerView merges several payloads for one row,
        // the rest are ignored, and a list with no matching first entry falls through to a full
        // bind.
        if (holder is ViewLoopHolder && payloads.isNotEmpty() && payloads[0] == "update_tags") {
            val binding = holder.binding
            bindViewTags(binding, position, holder)
        }else if (holder is ViewLoopHolder && payloads.isNotEmpty() && payloads[0] == "group_detail") {
            bindGroupInfo(holder)
        }else if (holder is ViewLoopHolder && payloads.isNotEmpty() && payloads[0] == "pill_feed_cta") {
            bindCtaPills(holder)
        }else if (holder is ViewLoopHolder && payloads.isNotEmpty() && payloads[0] == "user_data_update") {
            // Update the ViewHolder with new data from the payload
            bindCtaPills(holder)
            bindCommentCount(holder.binding, messages?.get(position))
            bindSparkState(holder.binding, messages?.get(position))
        }else if (holder is ViewLoopHolder && payloads.isNotEmpty() && payloads[0] == "mute_unmute_cell") {
            // Update the ViewHolder with new data from the payload
            updateMuteIcons(holder)
        }else if (holder is ViewLoopHolder && payloads.isNotEmpty() && payloads[0] == "update_follow_cta") {
            // Update the ViewHolder with new data from the payload
            //check if message exists
            val messageModel = messages?.get(position)
            val binding = holder.binding
            messageModel?.apply {
                if (attributes?.type != null) {
                    // The CTA is hidden before the asynchronous status lookup, so a reused row
                    // never shows the previous item's follow state while waiting.
                    binding.cvFollowCTA.visibility = View.GONE
                    getIHFLCTAStatus(ihrLocalData, FollowStatusCallback(binding, messageModel, this@FeedLoopAdapter))
                }
                else {
                    binding.cvFollowCTA.visibility = View.GONE
                }
            }?: run {
                binding.cvFollowCTA.visibility = View.GONE
            }
        }else if (holder is ViewLoopHolder && payloads.isNotEmpty() && payloads[0] == "stop_players") {
            // Update the ViewHolder with new data from the payload
            if (holder.player != null && holder.player?.isPlayingAd != true) {
                holder.playerListener?.let { holder.player?.removeListener(it) }
                holder.player?.stop()
            }
        }else if (holder is ViewLoopHolder && payloads.isNotEmpty() && payloads[0] == "resume_players") {
            // Update the ViewHolder with new data from the payload
            if (holder.player != null && holder.player?.playbackState == Player.STATE_IDLE) {
                holder.playerListener?.let { holder.player?.addListener(it) }
                holder.player?.prepare()
            }
        }
            else {
            // Use the default implementation if no payload matches
            super.onBindViewHolder(holder, position, payloads)
        }
    }
    fun removeAt(pos: Int) {
        messages?.removeAt(pos)
        notifyItemRemoved(pos)
        // Following rows are rebound because their positions shifted after the removal.
        notifyItemRangeChanged(pos, messages?.size?:0)
    }
    fun setInterfaceListener(listener: FeedAdapterListener?) {
        this.listener = listener
    }
    fun setMuted(mute: Boolean) {
        this.isAudioMuted = mute
    }
    fun updateData(tempMessages: MutableList<MessageModel>, prevSize: Int, dataChanged: Boolean, remainingMessageIds: ArrayList<String>, sizeOfInsertedAtTop: Int){
        messages = tempMessages
        Utility.showLog("resp", "$prevSize $dataChanged $remainingMessageIds")
        if (dataChanged) {
            // if previously blank list and remainingMessageIds  has new data and remainingMessageIds  equal new data
            if (prevSize == 0 && remainingMessageIds .size != 0 && remainingMessageIds.size == messages!!.size) {
                notifyDataSetChanged()
            } else {
                // Only rows whose id is still listed and which have a media URL are rebound; the
                // others keep their current views.
                for (i in messages!!.indices) {
                    val model= messages!![i]
                    if (remainingMessageIds.contains(model.messageId) && !TextUtils.isEmpty(model.mediaUrl)) {
                        Utility.showLog("PlayerAD", "Notify called $i")
                        notifyItemChanged(i)
                    }
                }
            }
        } else if (prevSize == 0 && sizeOfInsertedAtTop == 0) {
            notifyDataSetChanged()
        }
        else if (sizeOfInsertedAtTop > 0) {
            notifyItemsInsertedOnTop( sizeOfInsertedAtTop)
        }
        else {
            // Otherwise the new items are treated as appended after the previous ones.
            notifyItemRangeInserted(prevSize + 1, messages!!.size - prevSize)
        }
    }
    fun bindSparkState(binding: DiscoverVideoItemBinding, model: MessageModel?) {
        // An empty spark count shows "0" rather than formatting a zero.
        if (!TextUtils.isEmpty(model?.sparkCount)) {
            binding.tvRTSparks.text = Utility.formatNumber(model?.sparkCount?.toLong() ?: 0L)
        }else {
            binding.tvRTSparks.text = "0"
        }
        if (model?.videoLayoutId == VideoLayoutType.IH.value) {
            if (model?.isSparked == true)
            {
                binding.sparkViewIH.setSpark()
                binding.llIHSpark.contentDescription= fragment.resources.getString(R.string.clip_fs_spark_p)
            }
            else{
                binding.sparkViewIH.setUnSpark()
                binding.llIHSpark.contentDescription= fragment.resources.getString(R.string.clip_fs_spark)
            }
        }
        else{
            if (model?.isSparked == true)
                binding.sparkViewRT.setSpark()
            else
                binding.sparkViewRT.setUnSpark()
        }

    }

    fun showGroupInfo(holder: ViewLoopHolder, messageModel: MessageModel?) {
        val binding = holder.binding
        // Ref.ObjectRef is a shared mutable holder, so the posted callback reads the prefix as it
        // stands when it runs.
        val sourceName = Ref.ObjectRef<String?>()
        sourceName.element = ""
        val descriptionData: String = messageModel?.descriptionData ?: ""
        val descriptionText: String = messageModel?.descriptionText ?: ""

        if (messageModel?.videoLayoutId == VideoLayoutType.WM.value) {
            binding.rlRTDesc.visibility = View.GONE
            binding.tvRTDesc.text = ""
            binding.tvRTDescSingle.text = ""
        }
        else if (messageModel?.videoLayoutId == VideoLayoutType.IH.value) {
            // Podcast layout: publish date and duration are shown ahead of the description
            val attributes = messageModel.attributes
            val metaData = messageModel.metaData
            var dateText: String?
            val dateLabel: String
            if (attributes != null) {
                if (!TextUtils.isEmpty(attributes.timestamp)) {
                    // attributes.timestamp is passed as is, while messageAt is divided by 1000.
                    // For example, a messageAt of 5000 becomes 5.
                    dateText = Utility.formatPodcastDate(attributes.timestamp!!.toLong())
                    dateLabel = "$dateText"
                } else if (!TextUtils.isEmpty(messageModel.messageAt)) {
                    dateText = Utility.formatPodcastDate(messageModel.messageAt!!.toLong() / 1000)
                    dateLabel = "$dateText"
                } else {
                    dateText = ""
                    dateLabel = ""
                }
            } else {
                dateText = if (!TextUtils.isEmpty(messageModel.messageAt)) {
                    Utility.formatPodcastDate(messageModel.messageAt!!.toLong() / 1000)
                } else {
                    ""
                }
                dateLabel = "$dateText"
            }
            var durationText: String?
            var durationLabel: String
            if (metaData != null && !TextUtils.isEmpty(metaData.duration)) {
                durationText = ""
                // If the duration fails to parse, both the text and the accessibility label stay
                // empty, and the row shows the date alone.
                try {
                    durationText = Utility.formatPodcastDuration(metaData.duration.toLong())
                    durationLabel = "$durationText"
                } catch (e: Exception) {
                    e.printStackTrace()
                    durationLabel = ""
                }
            } else {
                durationLabel = ""
                durationText = ""
            }
            // Date and duration are joined with clip_metadata_info when both exist. When there is
            // no date, the duration stands alone.
            if (!TextUtils.isEmpty(dateText) && !TextUtils.isEmpty(durationText)) {
                dateText = activity.resources?.getString(R.string.clip_metadata_info, dateText, durationText)
            } else if (TextUtils.isEmpty(dateText)) {
                dateText = if (!TextUtils.isEmpty(durationText)) durationText else ""
            }
            sourceName.element = dateText
            // The trailing space separates the date prefix from the description that follows.
            if (!TextUtils.isEmpty(descriptionData) || !TextUtils.isEmpty(descriptionText)) {
                sourceName.element = sourceName.element + " "
            }
            binding.tvRTDescSingle.maxLines = 2
            val params = binding.rlRTDesc.layoutParams as LinearLayout.LayoutParams
            // The podcast layout adds a 16dp top margin above the description.
            params.setMargins(fragment.resources.getDimensionPixelSize(R.dimen.dimen_0dp), fragment.resources.getDimensionPixelSize(R.dimen.dimen_16dp), fragment.resources.getDimensionPixelSize(R.dimen.dimen_0dp), fragment.resources.getDimensionPixelSize(R.dimen.dimen_0dp))
            binding.rlRTDesc.layoutParams = params
            // Accessibility text is built from the labels, not the styled prefix, so it reads
            // date, duration and description separately.
            binding.tvRTDesc.contentDescription = fragment.resources.getString(R.string.podcast_description_accessibility, dateLabel, durationLabel, descriptionText)
            binding.tvRTDescSingle.contentDescription = fragment.resources.getString(R.string.podcast_description_accessibility, dateLabel, durationLabel, descriptionText)
            if (TextUtils.isEmpty(sourceName.element) && TextUtils.isEmpty(descriptionText) && TextUtils.isEmpty(descriptionData)) {
                binding.rlRTDesc.visibility = View.GONE
                binding.tvRTDesc.text = ""
                binding.tvRTDescSingle.text = ""
            } else {
                binding.rlRTDesc.visibility = View.VISIBLE
                val stringBuilder = SpannableStringBuilder()
                stringBuilder.append(sourceName.element)
                // The white span is set before the description is appended. With
                // SPAN_EXCLUSIVE_EXCLUSIVE the appended text does not inherit it, so only the
                // prefix is recoloured.
                stringBuilder.setSpan(
                    ForegroundColorSpan(
                        BEColorType.parsedColor(
                            BEColorType.WHITE.value
                        )
                    ), 0, stringBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                stringBuilder.append(descriptionText)
                // The description is set in a posted callback, which runs after this bind returns,
                // by which time the view has been laid out.
                binding.tvCustomBio.post {
                    setDescriptionWithMeta(binding, this, sourceName, messageModel, descriptionData, descriptionText)
                }
                binding.tvRTDesc.setDescriptionText(activity, descriptionData, descriptionText,false,true,sourceName.element, messageModel.videoLayoutId,DescriptionLinkListener(this))
            }
        }
        else {
            binding.tvRTDescSingle.maxLines =1
            // The default layout shows a description only when both the text and its data are
            // present.
            if (!TextUtils.isEmpty(messageModel?.descriptionText) && messageModel?.descriptionData?.isNotEmpty() == true) {
                binding.rlRTDesc.visibility = View.VISIBLE
                binding.tvRTDesc.setDescriptionText(activity, descriptionData, descriptionText,false,true,sourceName.element, messageModel?.videoLayoutId,DescriptionClickListener(this))
                binding.tvRTDescSingle.post {
                    setDescriptionDefault(binding, this, descriptionData, descriptionText, sourceName, messageModel)
                }
            } else {
                binding.rlRTDesc.visibility = View.GONE
                binding.tvRTDesc.text = ""
                binding.tvRTDescSingle.text = ""
            }
        }
        // The who-can-see row is hidden for every layout.
        binding.llWhoCanSeeRT.visibility = View.GONE
        binding.rlRTDesc.postInvalidate()
    }
}
