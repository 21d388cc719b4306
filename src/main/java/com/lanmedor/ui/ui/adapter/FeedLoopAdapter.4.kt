package com.lanmedor.ui.ui.adapter

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.View.OnTouchListener
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.BEColorType
import com.lanmedor.core.core.enums.BEFontType
import com.lanmedor.core.core.enums.CommunityMemberRole
import com.lanmedor.core.core.enums.VideoLayoutType
import com.lanmedor.core.core.interfaces.FeedAdapterListener
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.databinding.DiscoverVideoItemBinding
import com.lanmedor.core.databinding.LayoutNoInternetScreenBinding
import com.lanmedor.core.databinding.ListItemLoopFillerLayoutBinding
import com.lanmedor.core.ui.customview.PreviewTimeBar
import com.bumptech.glide.Glide

/**
 * Feed adapter with three row kinds: a shimmer filler, a loop video row and a no-internet row.
 * Loop rows read their data from messages by adapter position, so messages must stay in step with
 * the adapter's positions.
 */
class FeedLoopAdapter(fragment: Fragment?, loopsModel: LoopsModel?, epIdentityModel: EPIdentityModel?, messages: ArrayList<MessageModel>?, bottomNavHeight: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val activity: Activity?
    private var messages: ArrayList<MessageModel>? = null
    private val bottomOffset: Int
    private val fragment: Fragment?
    private val loopsModel: LoopsModel?
    private val epIdentityModel: EPIdentityModel?
    var listener: FeedAdapterListener? = null
    /**
     * Only decides whether ivMuteIcon shows during bind. The IH mute button in the holder reads
     * and writes the cached mute value on BaseActivity instead.
     */
    var isAudioMuted: Boolean = false

    companion object {
        /**
         * onCreateViewHolder maps 0 to the filler, 1 to the loop row, and any other value to the
         * no-internet row.
         */
        private val ITEM_TYPE_SHIMMER: Int = 0
        private val ITEM_TYPE_LOOP: Int = 1
        private val ITEM_TYPE_NO_INTERNET: Int = 2
    }

    init {
        this.messages = messages
        this.loopsModel = loopsModel
        this.epIdentityModel = epIdentityModel
        this.fragment = fragment
        // Taken once, at construction. If the fragment is not attached yet this stays null, and
        // later activity!! calls in bind throw.
        this.activity = fragment?.activity
        // Set the bottom offset
        this.bottomOffset = bottomNavHeight
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // When the viewType is ITEM then inflate the item layout
        if (viewType == ITEM_TYPE_SHIMMER) {
            // Set the ViewHolder according to the layout
            val binding = ListItemLoopFillerLayoutBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )

            // Pass the bottom offset to the ViewHolder
            return FeedFillerViewHolder(binding, bottomOffset)
        } else if (viewType == ITEM_TYPE_LOOP) {
            val binding = DiscoverVideoItemBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return ViewLoopHolder(binding)
        } else {
            // Catch-all: any view type other than shimmer or loop gets the no-internet layout.
            val binding = LayoutNoInternetScreenBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return NoInternetViewHolder(binding)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
        // The message index comes from absoluteAdapterPosition rather than pos. Both must refer to
        // the same entry in messages.
        val mAdapterPosition: Int = holder.absoluteAdapterPosition
        if (holder is ViewLoopHolder) {
            val messageModel: MessageModel?
            val binding: DiscoverVideoItemBinding = holder.binding

            Utility.showLog("Player", "OnBindViewHolder " + mAdapterPosition)
            // The root is kept out of accessibility so the bio, name, description and thumbnail
            // are announced one by one.
            binding.root.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
            binding.tvCustomBio.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
            binding.tvCustomFullName.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
            binding.llTypeCustomProfileInfo.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
            binding.tvRTDescSingle.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
            // Focus moves right in a chain: thumbnail, then description, then videoView.
            binding.tvRTDescSingle.nextFocusRightId = R.id.videoView
            binding.ivClipThumbnail.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
            binding.ivClipThumbnail.nextFocusRightId = R.id.tvRTDescSingle
            // A null list gives a null model. TextUtils.isEmpty(null) is true, so such a row falls
            // into the shimmer branch below. An index outside the list throws.
            messageModel = messages?.get(mAdapterPosition)

            bindViewTags(binding, mAdapterPosition, holder)


            val audioUrl = messageModel?.clickableURL
            // The mute icon is always hidden when the message has a clickableURL or is deleted.
            // Otherwise it shows only while isAudioMuted is true.
            if (!TextUtils.isEmpty(audioUrl) || messageModel?.isVideoDeleted == true) {
                binding.ivMuteIcon.visibility = View.GONE
            } else {
                // Show/hide the mute/unmute icon based on the value of isAudioMuted
                if (this.isAudioMuted) {
                    binding.ivMuteIcon.visibility = View.VISIBLE
                } else {
                    binding.ivMuteIcon.visibility = View.GONE
                }
            }


            // Holders are recycled, so these views are reset to visible on every bind. The IH and
            // tools branches below hide them again as needed.
            binding.llComments.visibility = View.VISIBLE
            binding.llRTBottomLayout.visibility = View.VISIBLE
            binding.ivRTMoreOptions.visibility = View.VISIBLE

            // There are three mutually exclusive states: a deleted video shows the unavailable
            // panel, a missing mediaUrl shows a shimmer placeholder, and anything else gets the
            // full bind.
            if (messageModel?.isVideoDeleted == true) {
                binding.llVideoUnavailable.visibility = View.VISIBLE
                binding.shimmerLoopFiller.visibility = View.GONE
                binding.shimmerFeedIH.visibility = View.GONE
                binding.llRTAnimLayout.visibility = View.GONE
                holder.previewTimeBar.isPreviewEnabled = false
            } else if (TextUtils.isEmpty(messageModel?.mediaUrl)) {
                binding.llVideoUnavailable.visibility = View.GONE
                val brandConfigs = SDKSettings.brandConfigs
                if (brandConfigs != null) {
                    // Only an IH brand layout uses the IH shimmer. A null brandConfigs is treated
                    // like a non-IH layout.
                    if (brandConfigs.videoLayoutId == VideoLayoutType.IH.value) {
                        binding.shimmerLoopFiller.visibility = View.GONE
                        binding.shimmerFeedIH.visibility = View.VISIBLE
                    } else {
                        binding.shimmerLoopFiller.visibility = View.VISIBLE
                        binding.shimmerFeedIH.visibility = View.GONE
                    }
                } else {
                    binding.shimmerLoopFiller.visibility = View.VISIBLE
                    binding.shimmerFeedIH.visibility = View.GONE
                }
                // Show the shimmer layout
                binding.llRTAnimLayout.visibility = View.GONE
                holder.previewTimeBar.isPreviewEnabled = false
            } else {
                binding.llVideoUnavailable.visibility = View.GONE
                binding.shimmerLoopFiller.visibility = View.GONE
                binding.shimmerFeedIH.visibility = View.GONE
                binding.llRTAnimLayout.visibility = View.VISIBLE
                adjustPreviewLayout(holder, messageModel)
                updateMuteIcons(holder)
                // A failure while binding the owner is logged and swallowed, so the rest of the
                // row still binds.
                try {
                    if (messageModel != null && messageModel.owner != null) {
                        binding.tvRTUserName.text = String.format("@%s", messageModel.owner?.getUserName())
                        // The small profile image is preferred. The full-size image is used only
                        // when the small one is empty.
                        if (!TextUtils.isEmpty(messageModel.owner?.getProfileImageS())) {
                            binding.llUserDp.setDpWithImage(
                                activity,
                                (messageModel.owner != null && messageModel.owner!!.isAvatar?.and(   true) == true),
                                messageModel.owner?.getProfileImageS(), "", false
                            )
                        } else {
                            binding.llUserDp.setDpWithImage(
                                activity,
                                messageModel.owner != null && messageModel.owner!!.isAvatar?.and(   true) == true,
                                messageModel.owner?.getProfileImage(), "", false
                            )
                        }
                        if (messageModel.owner?.getBrand() != null) {
                            binding.llProfileBadge.visibility = View.VISIBLE
                            binding.llProfileBadge.setBrandBadge(messageModel.owner?.getBrand())
                        } else binding.llProfileBadge.visibility = View.GONE
                    }
                } catch (e: Exception) {
                    Utility.showLogException(e)
                }
                bindGroupInfo(holder)
                // The preview scrubber works either from a sprite sheet or, for IH, from the
                // static thumbnail set up in onBind.
                holder.previewTimeBar.isPreviewEnabled =
                    !TextUtils.isEmpty(messageModel?.spriteImagePath)
                            || (messageModel?.videoLayoutId == VideoLayoutType.IH.value)
                // Show options such as repost, comments, share and spark
                if (messageModel?.videoLayoutId == VideoLayoutType.IH.value) {
                    binding.llRTOptions.visibility = View.VISIBLE
                    binding.ivRTRepost.visibility = View.GONE
                    binding.llComments.visibility = View.GONE
                    binding.ivRTShare.visibility = View.GONE
                    binding.llRTSpark.visibility = View.GONE
                    binding.ivRTMoreOptions.visibility = View.GONE
                    binding.includeLoop.root.visibility = View.GONE
                    binding.llIHMuteUnmute.visibility = View.VISIBLE
                    binding.llIHPlayPause.visibility = View.VISIBLE
                    binding.llIHSpark.visibility = View.VISIBLE
                    binding.llIHShare.visibility = View.VISIBLE
                } else if (SDKSettings.isEngagementToolsEnable(epIdentityModel)) {
                    binding.llRTOptions.visibility = View.VISIBLE
                    binding.llIHMuteUnmute.visibility = View.GONE
                    binding.llIHPlayPause.visibility = View.GONE
                    binding.llIHSpark.visibility = View.GONE
                    binding.llIHShare.visibility = View.GONE
                    binding.includeLoop.root.visibility = View.VISIBLE
                    // Repost needs three things: permission for locked actions, repost enabled for
                    // this identity, and an available repost source.
                    if (SDKSettings.canPerformLockedAction(activity)
                        && SDKSettings.isRepostEnable(epIdentityModel)
                    ) {
                        if (messageModel?.isRepostSourceAvailable == true) binding.ivRTRepost.visibility =
                            View.VISIBLE
                        else binding.ivRTRepost.visibility = View.GONE
                    } else binding.ivRTRepost.visibility = View.GONE
                    if (SDKSettings.isCommentEnable(epIdentityModel)) binding.llComments.visibility =
                        View.VISIBLE
                    else binding.llComments.visibility = View.GONE
                    if (SDKSettings.isShareEnable(epIdentityModel)) binding.ivRTShare.visibility =
                        View.VISIBLE
                    else binding.ivRTShare.visibility = View.GONE
                    if (SDKSettings.isSparkEnable(epIdentityModel)) binding.llRTSpark.visibility =
                        View.VISIBLE
                    else binding.llRTSpark.visibility = View.GONE
                } else {
                    binding.includeLoop.root.visibility = View.VISIBLE
                    binding.llRTOptions.visibility = View.GONE
                    binding.ivRTRepost.visibility = View.GONE
                    binding.llComments.visibility = View.GONE
                    binding.ivRTShare.visibility = View.GONE
                    binding.llRTSpark.visibility = View.GONE
                }

                // Repost visibility and binding of the repost reference
                if (messageModel?.repostModel != null) {
                    val repostModel = messageModel.repostModel
                    if (repostModel?.owner != null) {
                        binding.cardReposted.visibility = View.VISIBLE
                        binding.tvOgOwnerName.text = "@" + repostModel.owner?.getUserName()
                        if (repostModel.owner?.getBrand() != null) {
                            binding.llRepostProfileBadge.visibility = View.VISIBLE
                            binding.llRepostProfileBadge.setBrandBadge(
                                repostModel.owner?.getBrand()
                            )
                        } else binding.llRepostProfileBadge.visibility = View.GONE
                    } else {
                        binding.cardReposted.visibility = View.GONE
                        binding.llRepostProfileBadge.visibility = View.GONE
                    }
                } else {
                    binding.cardReposted.visibility = View.GONE
                }

                if (!TextUtils.isEmpty(messageModel?.getRecordedByText(activity))) {
                    // The WM layout never shows the recorded-by line, even when the text is
                    // non-empty.
                    if (messageModel?.videoLayoutId == VideoLayoutType.WM.value) {
                        binding.tvRTRecordedByText.visibility = View.GONE
                    } else {
                        binding.tvRTRecordedByText.visibility = View.VISIBLE
                        binding.tvRTRecordedByText.text =
                            messageModel?.getRecordedByText(activity)
                    }
                } else {
                    binding.tvRTRecordedByText.visibility = View.GONE
                }

                bindCommentCount(binding, messageModel)
                // A message with a sponsoredModel always shows the label: its tag, or the literal
                // "Sponsored" when tag is null.
                if (messageModel?.sponsoredModel != null) {
                    binding.sponsoredPost.root.visibility = View.VISIBLE
                    binding.sponsoredPost.tvSponsoredPost.text = if (messageModel.tag != null) messageModel.tag else "Sponsored"
                } else {
                    var isLoggedInUserCommunityLeader = false
                    var isLoggedInUserCommunitySubLeader = false
                    // loopsModel!! throws on a null loopsModel. Every message without a
                    // sponsoredModel needs a non-null loopsModel here.
                    if (loopsModel!!.community != null) {
                        isLoggedInUserCommunityLeader =
                            loopsModel.community?.loggedInUserRole == CommunityMemberRole.LEADER.value
                        isLoggedInUserCommunitySubLeader =
                            loopsModel.community?.loggedInUserRole == CommunityMemberRole.MODERATOR.value
                    }

                    // Sponsored and house-ad labels are shown only to privileged viewers. These
                    // are the owner of the loop's message, the loop owner (user ids compared
                    // ignoring case), a community leader or a moderator. Everyone else never sees
                    // them.
                    if (!((loopsModel.messageModel != null && loopsModel.messageModel?.owner != null
                                && loopsModel.messageModel?.owner?.userId.equals(
                            Utility.getLoggedInUserId(
                                activity
                            ), ignoreCase = true
                        )) || loopsModel.owner?.userId.equals(
                            Utility.getLoggedInUserId(
                                activity
                            ), ignoreCase = true
                        ) || isLoggedInUserCommunityLeader || isLoggedInUserCommunitySubLeader)
                    ) {
                        binding.sponsoredPost.root.visibility = View.GONE
                    } else if ((messageModel?.isSponsored == true)|| (messageModel?.isHouseAd == true)) {
                        binding.sponsoredPost.root.visibility = View.VISIBLE
                        if ((messageModel.isSponsored == true)) {
                            binding.sponsoredPost.tvSponsoredPost
                                .setText(LanguageManager.getStringFromKeyResourceId(fragment!!.resources, R.string.sp_po))
                        } else {
                            binding.sponsoredPost.tvSponsoredPost.setText(
                                LanguageManager.getStringFromKeyResourceId(
                                    fragment!!.resources,
                                    R.string.sp_po
                                )
                            )
                        }
                    } else {
                        binding.sponsoredPost.root.visibility = View.GONE
                    }
                }
                // CC needs both the global transcription setting and a transcribed message.
                if (SDKSettings.isShareTranscriptionEnable()) {
                    if (messageModel?.isTranscribed == true) binding.ivCC.visibility = View.VISIBLE
                    else binding.ivCC.visibility = View.GONE
                } else binding.ivCC.visibility = View.GONE

                bindSparkState(binding, messageModel)
            }

            // This runs for every state, deleted and shimmer included. The link-out row needs both
            // flags; otherwise the row and its preview card are hidden.
            if (SDKSettings.isLinkOutEnable(epIdentityModel) && SDKSettings.isLinkoutOnScreen()) {
                binding.rlLinkout.visibility = View.VISIBLE
                bindLinkOuts(holder, messageModel)
            } else {
                binding.viewLinkoutPreview.cardLinkOutPreview.visibility = View.GONE
                binding.rlLinkout.visibility = View.GONE
            }
            // A null messageModel counts as non-IH here, so it gets the default profile block and
            // a translucent black preview card.
            if (messageModel?.videoLayoutId != VideoLayoutType.IH.value) {
                binding.llTypeDefaultProfileInfo.visibility = View.VISIBLE
                binding.llTypeCustomProfileInfo.visibility = View.GONE
                binding.viewLinkoutPreview.cardLinkOutPreview.setCardBackgroundColor(
                    ContextCompat.getColor(activity!!, R.color.black_opacity50)
                )
            } else {
                binding.llTypeDefaultProfileInfo.visibility = View.GONE
                binding.llTypeCustomProfileInfo.visibility = View.VISIBLE
                bindAttributes(holder, messageModel)
                binding.viewLinkoutPreview.cardLinkOutPreview.setCardBackgroundColor(
                    BEColorType.parsedColor(BEColorType.PRIMARY_MAIN.value)
                )
            }
            bindCtaPills(holder)
            showGroupInfo(holder, messageModel)
            // Runs after all visibility changes so focus lands on the video rather than on a view
            // that was just hidden.
            holder.binding.videoView.requestFocus()
        } else if (holder is NoInternetViewHolder) {
            val binding: LayoutNoInternetScreenBinding = (holder).binding
            // Only an IH brand layout gets the IH offline styling (title, IH palette, wider
            // margins, rounded button). A non-IH layout and a null brandConfigs both get the same
            // default styling.
            val brandConfigs = SDKSettings.brandConfigs
            if (brandConfigs != null) {
                if (brandConfigs.videoLayoutId == VideoLayoutType.IH.value) {
                    binding.rlMain.setBackgroundColor(fragment!!.resources.getColor(R.color.ih_static_bg_secondary))
                    binding.layoutNoInternetTitle.visibility = View.VISIBLE
                    binding.layoutNoInternetTitle.text = LanguageManager.getStringFromKeyResourceId(fragment.resources, R.string.ih_ofl)
                    binding.layoutNoInternetTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                    binding.layoutNoInternetTitle.setTypeface(BEFontType.fetchTypeface(activity, BEFontType.DEMI_BOLD.value))
                    binding.layoutNoInternetTitle.setTextColor(fragment.resources.getColor(R.color.ih_static_txt_primary))
                    binding.noInternetSubTxt.text = LanguageManager.getStringFromKeyResourceId(fragment.resources, R.string.ih_ch_wf)
                    binding.noInternetSubTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                    binding.noInternetSubTxt.setTextColor(fragment.resources.getColor(R.color.ih_static_txt_secondary))
                    // The cast requires noInternetSubTxt to sit inside a LinearLayout. Any other
                    // parent throws ClassCastException.
                    val layoutParams = binding.noInternetSubTxt.layoutParams as LinearLayout.LayoutParams
                    layoutParams.setMargins(fragment.resources.getDimensionPixelSize(R.dimen.dimen_88dp), fragment.resources.getDimensionPixelSize(R.dimen.dimen_8dp), fragment.resources.getDimensionPixelSize(R.dimen.dimen_88dp), fragment.resources.getDimensionPixelSize(R.dimen.dimen_0dp))
                    binding.noInternetSubTxt.layoutParams = layoutParams
                    val tryAgainParams = binding.llBtnTryAgain.layoutParams as ViewGroup.MarginLayoutParams
                    tryAgainParams.setMargins(fragment.resources.getDimensionPixelSize(R.dimen.dimen_16dp), fragment.resources.getDimensionPixelSize(R.dimen.dimen_12dp), fragment.resources.getDimensionPixelSize(R.dimen.dimen_16dp), fragment.resources.getDimensionPixelSize(R.dimen.dimen_12dp))
                    binding.llBtnTryAgain.layoutParams = tryAgainParams
                    binding.llBtnTryAgain.setPadding(fragment.resources.getDimensionPixelSize(R.dimen.dimen_0dp), fragment.resources.getDimensionPixelSize(R.dimen.dimen_0dp), fragment.resources.getDimensionPixelSize(R.dimen.dimen_0dp), fragment.resources.getDimensionPixelSize(R.dimen.dimen_0dp))
                    binding.cvTryAgain.setCardBackgroundColor(fragment.resources.getColor(R.color.ih_static_txt_primary))
                    // Deferred with post so the radius is applied after the card has been laid
                    // out, not during bind.
                    binding.cvTryAgain.post { this.applyTryAgainRadius(binding, this) }
                    binding.tvTryAgain.text = LanguageManager.getStringFromKeyResourceId(fragment.resources, R.string.ih_retry_cta)
                    binding.tvTryAgain.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                    binding.tvTryAgain.setTypeface(BEFontType.fetchTypeface(activity, BEFontType.DEMI_BOLD.value))
                } else {
                    binding.layoutNoInternetTitle.visibility = View.GONE
                    binding.noInternetSubTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                    binding.noInternetSubTxt.setTextColor(fragment!!.resources.getColor(R.color.tertiaryMain, null))
                    val layoutParams = binding.noInternetSubTxt.layoutParams as LinearLayout.LayoutParams
                    layoutParams.setMargins(fragment.resources.getDimensionPixelSize(R.dimen.dimen_64dp), fragment.resources.getDimensionPixelSize(R.dimen.dimen_25dp), fragment.resources.getDimensionPixelSize(R.dimen.dimen_64dp), fragment.resources.getDimensionPixelSize(R.dimen.dimen_0dp))
                    binding.noInternetSubTxt.layoutParams = layoutParams
                    binding.llBtnTryAgain.setPadding(fragment.resources.getDimensionPixelSize(R.dimen.dimen_12dp), fragment.resources.getDimensionPixelSize(R.dimen.dimen_4dp), fragment.resources.getDimensionPixelSize(R.dimen.dimen_12dp), fragment.resources.getDimensionPixelSize(R.dimen.dimen_4dp))
                    binding.cvTryAgain.setCardBackgroundColor(fragment.resources.getColor(R.color.ih_static_txt_primary))
                    binding.tvTryAgain.text = LanguageManager.getStringFromKeyResourceId(fragment.resources, R.string.cta_ta)
                    binding.tvTryAgain.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                    binding.tvTryAgain.setTypeface(BEFontType.fetchTypeface(activity, BEFontType.DEMI_BOLD.value))
                }
            } else {
                binding.layoutNoInternetTitle.visibility = View.GONE
                binding.noInternetSubTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                binding.noInternetSubTxt.setTextColor(fragment!!.resources.getColor(R.color.tertiaryMain, null))
                val layoutParams = binding.noInternetSubTxt.layoutParams as LinearLayout.LayoutParams
                layoutParams.setMargins(fragment.resources.getDimensionPixelSize(R.dimen.dimen_64dp), fragment.resources.getDimensionPixelSize(R.dimen.dimen_25dp), fragment.resources.getDimensionPixelSize(R.dimen.dimen_64dp), fragment.resources.getDimensionPixelSize(R.dimen.dimen_0dp))
                binding.noInternetSubTxt.layoutParams = layoutParams
                binding.llBtnTryAgain.setPadding(fragment.resources.getDimensionPixelSize(R.dimen.dimen_12dp), fragment.resources.getDimensionPixelSize(R.dimen.dimen_4dp), fragment.resources.getDimensionPixelSize(R.dimen.dimen_12dp), fragment.resources.getDimensionPixelSize(R.dimen.dimen_4dp))
                binding.cvTryAgain.setCardBackgroundColor(fragment.resources.getColor(R.color.ih_static_txt_primary))
                binding.tvTryAgain.text = LanguageManager.getStringFromKeyResourceId(fragment.resources, R.string.cta_ta)
                binding.tvTryAgain.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                binding.tvTryAgain.setTypeface(BEFontType.fetchTypeface(activity, BEFontType.DEMI_BOLD.value))
            }
        }
    }


    /**
     * Click and touch handlers are attached once, here. They read absoluteAdapterPosition when
     * tapped, so they follow the row as it moves or is recycled.
     */
    inner class ViewLoopHolder : RecyclerView.ViewHolder {
        var binding: DiscoverVideoItemBinding
        private var player: BENVideoPlayer? = null
        var previewTimeBar: PreviewTimeBar
        private lateinit var hideLiveCommentHandler: Handler
        private lateinit var hideLiveCommentRunnable: Runnable


        constructor(binding: DiscoverVideoItemBinding) : super(binding.getRoot()) {
            this.binding = binding
            this.previewTimeBar = binding.previewTimeBar

            // Keeps the screen awake while this video view is on screen.
            binding.videoView.setKeepScreenOn(true)
            binding.tvRTFollow.setOnClickListener { v ->
                // Check if sees follow is visible
                if (binding.tvRTFollow.visibility == View.VISIBLE && !UserCacheManager.getInstance().isKidsProfile()) {
                    // Get the loop details, and call follow avatar
                    val loopsModel = listener!!.getLoopsModel(absoluteAdapterPosition)
                    if (loopsModel != null && loopsModel.messageModel != null) {
                        SDKSettings.followAvatar(
                            activity,
                            loopsModel.messageModel!!.avatarId
                        ) { data ->
                            // Update the caption to following
                            binding.tvRTFollow.setText(
                                LanguageManager.getStringFromKeyResourceId(
                                    fragment?.resources, R.string.following_caps_lc
                                )
                            )
                            // Show toast
                            Toast.makeText(
                                activity, String.format(
                                    LanguageManager.getStringFromKeyResourceId(
                                        fragment?.resources,
                                        R.string.following_toast
                                    ),
                                    binding.tvRTUserName.text.toString()
                                ), Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
            }
            binding.llRTSpark.setOnClickListener { v ->
                val loopsModel = listener!!.getLoopsModel(absoluteAdapterPosition)
                if (loopsModel != null && SDKSettings.canPerformLockedAction(activity)) {
                    SDKSettings.performSpark(
                        fragment?.getActivity(),
                        binding.ivRTSpark,
                        SparkModel(loopsModel.messageModel),
                        false
                    ) { model, isCheckApi ->
                        loopsModel.messageModel = model
                        listener!!.updateSparkState(absoluteAdapterPosition, loopsModel)
                    }
                }
            }

            // Adjust the linear layout of clip item for IH Video Layout
            bindSparkState(binding, null)
            if (SDKSettings.brandConfigs != null) {
                // The IH layout gets extra handlers: mute, a play/pause button, share and spark.
                // Other layouts only get the videoView tap.
                if (SDKSettings.brandConfigs?.videoLayoutId == Constants.IH_LAYOUT_ID) {
                    playPauseAnimTimeMills =
                        Constants.IH_VideoPlayPauseAnimationTimeMills.toLong()
                    binding.llIHMuteUnmute.setOnClickListener { v ->


                        // Check if player is 0 / null and return
                        if (player == null) return@setOnClickListener

                        // Reverse the value of isAudioMuted
                        (activity as BaseActivity).setAudioMuteValue(!(activity as BaseActivity).getAudioMuteValueCached())

                        // Mute or un-mute the audio based on the new value of isAudioMuted
                        player!!.isAudioMute = (activity as BaseActivity).getAudioMuteValueCached()
                        // Mute / unmute images for the IH layout
                        binding.ivIHMuteUnmute.setImageResource(if ((activity as BaseActivity).getAudioMuteValueCached()) R.drawable.ic_unmute else R.drawable.ic_mute)
                        // Update the mute icons after changing the audio mute state
                        updateMuteIcons(this)
                    }
                    binding.videoView.setOnClickListener { v ->

                        // Check if player is 0 / null and return
                        if (player == null) return@setOnClickListener

                        // Check if player is playing or is ended and call playerPlay/Pause/Restart accordingly
                        if (player?.isPlaying() == true) {
                            playerPause()
                        } else if (player?.isEnded() == true) {
                            playerRestart()
                        } else {
                            playerPlay()
                        }
                    }
                    binding.llIHPlayPause.setOnClickListener { v ->

                        // Check if player is 0 / null and return
                        if (player == null) return@setOnClickListener

                        // Check if player is playing or is ended and call playerPlay/Pause/Restart accordingly
                        if (player!!.isPlaying()) {
                            playerPause()
                        } else if (player!!.isEnded()) {
                            playerRestart()
                        } else {
                            playerPlay()
                        }
                    }
                    // Share for the IH layout
                    binding.llIHShare.setOnClickListener(View.OnClickListener { v ->
                        val loopsModel: LoopsModel? =
                            listener!!.getLoopsModel(this.getAbsoluteAdapterPosition())
                        if (loopsModel != null) {
                            // The message's videoDuration is set to 0 on this model before
                            // sharing.
                            if (loopsModel != null && loopsModel.messageModel != null) loopsModel.messageModel!!.videoDuration =
                                0
                            SDKSettings.performShare(
                                fragment, binding.llIHShare, loopsModel
                            ) { data ->
                                if (loopsModel != null) listener!!.updateSparkState(
                                    this.getAbsoluteAdapterPosition(),
                                    loopsModel
                                )
                            }
                        }
                    })
                    // Spark for the IH layout
                    binding.llIHSpark.setOnClickListener(View.OnClickListener { v ->
                        val loopsModel: LoopsModel? =
                            listener!!.getLoopsModel(this.getAbsoluteAdapterPosition())
                        if (loopsModel != null && SDKSettings.canPerformLockedAction(
                                activity
                            )
                        ) {
                            SDKSettings.performSpark(
                                fragment?.getActivity(),
                                binding.ivIHSpark,
                                SparkModel(loopsModel.messageModel),
                                false,
                                BESparkListener({ model, isCheckApi ->
                                    loopsModel.setMessageModel(model)
                                    listener!!.updateSparkState(
                                        this.getAbsoluteAdapterPosition(),
                                        loopsModel
                                    )
                                })
                            )
                        }
                    })
                    // Returning here skips the rest of the constructor. The seek-bar touch
                    // listener, the live-comment handler and runnable, and the cancel button are
                    // not set up, and the two lateinit fields stay unassigned.
                    if (binding.clipThumbnailAPlayer == null)
                        return


                }
            } else {
                binding.videoView.setOnClickListener { v ->

                    // Check if player is 0 / null and return
                    if (player == null) return@setOnClickListener

                    // Check if player is playing or is ended and call playerPlay/Pause/Restart accordingly
                    if (player?.isPlaying() == true) {
                        playerPause()
                    } else if (player?.isEnded() == true) {
                        playerRestart()
                    } else {
                        playerPlay()
                    }
                }
            }
            // So that seek bar can move in the loop item
            binding.previewTimeBar.setOnTouchListener(OnTouchListener { v, event ->  // Based on the type of the event, set the preview enable or disable and return if the timer is running or not
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    binding.previewTimeBar.setPreviewEnabled(false)
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Show the preview frame for this slider, only when the clipDurationTimer is not running

                    binding.previewTimeBar.setPreviewEnabled(true)
                }
                // Pass the event again to the Player
                if (player != null) player!!.videoView.getPlayer()!!.dispatchTouchEvent(event)
                // Make is not returning anything to let another component handle this event
                false
            })
           // Bound to the main looper so the runnable changes views on the UI thread.
           hideLiveCommentHandler = Handler(Looper.getMainLooper())
            // Each run hides the card and schedules another run for the same model. The cycle
            // repeats until cancel removes the callbacks, or until the model is null or
            // commentSpeed is 0.
            hideLiveCommentRunnable = Runnable {
                binding.primaryMessageCard.visibility = View.GONE
                startLiveCommentVisibilityTimer(binding.primaryMessageModel, commentSpeed)
            }
            binding.primaryMessageCard.autoHide = false // Disable auto-hiding
            binding.btnLiveMessageCancel.setOnClickListener {
                binding.primaryMessageModel = null // Clear the primary message model
                binding.primaryMessageCard.visibility = View.GONE // Hide the card
                // Removing the pending runnable stops the re-arming cycle. Clearing the model
                // alone would not stop a run that is already queued.
                hideLiveCommentHandler.removeCallbacks(hideLiveCommentRunnable) // Stop the auto-hide timer
            }
        }


        /**
         * The delay in ms is (duration + 1000) * commentSpeed. For example, a duration of 4000 at
         * speed 2 gives 10000. A null duration makes delay null, and delay!! throws. A speed of 0
         * schedules nothing. Each call posts another run without removing earlier ones.
         */
        fun  startLiveCommentVisibilityTimer(model: LiveMessageModel?, commentSpeed: Int) {
            if (model == null || commentSpeed == 0) return
            val delay = model.duration?.plus(1000)?.times(commentSpeed)
            hideLiveCommentHandler.postDelayed(hideLiveCommentRunnable, delay!!.toLong())
        }

        fun onBind(model: LoopsModel?, adapterPosition: Int) {
            // With no model, message or videoUrl this returns before creating a player, so any
            // player from an earlier bind stays assigned.
            if (model == null || model.messageModel == null || model.messageModel!!.videoUrl == null) return
            val spriteURL: String? = model.messageModel!!.spriteImagePath
            // Position 0 passes a null context. Every other position passes the application
            // context.
            player = SDKSettings.getLooperInstance(
                activity, null, false,
                if (adapterPosition != 0) activity!!.applicationContext else null, false
            )

            player!!.setLoopsModel(model)
            player!!.initialize(
                model.messageModel!!.linuxVideoId, adapterPosition, null, true,
                binding.videoView, listener, false
            )

            // Without a sprite sheet the preview is enabled only for IH, which scrubs over the
            // static thumbnail loaded from mediaUrl.
            if (spriteURL == null || TextUtils.isEmpty(spriteURL)) {
                binding.previewTimeBar.setPreviewEnabled(model.messageModel!!.videoLayoutId == Constants.IH_LAYOUT_ID)
                if (binding.previewTimeBar.isPreviewEnabled) binding.ivRTThumbnail.visibility =
                    View.VISIBLE else binding.ivRTThumbnail.visibility = View.GONE
                Glide.with(fragment!!)
                    .load(model.messageModel!!.mediaUrl)
                    .fitCenter()
                    .placeholder(R.drawable.place_holder_repost)
                    .into(binding.ivRTThumbnail)

                // Store width, height and scaling factor to be used while cropping the preview to match the seek bar size
                var adjustedWidth: Int = model.messageModel!!.videoWidth
                var adjustedHeight: Int = model.messageModel!!.videoHeight
                // For IH the thumbnail is forced to the fixed window size in dp and
                // center-cropped. The preview uses that same window size rather than the video's
                // own dimensions.
                if (model.messageModel!!.videoLayoutId == Constants.IH_LAYOUT_ID) {
                    val params: LinearLayout.LayoutParams =
                        binding.ivRTThumbnail.getLayoutParams() as LinearLayout.LayoutParams
                    val context: Context = binding.ivRTThumbnail.getContext()
                    params.height = Utility.dpToPx(context, Constants.WINDOW_HEIGHT)
                    params.width = Utility.dpToPx(context, Constants.WINDOW_WIDTH)
                    binding.ivRTThumbnail.setLayoutParams(params)
                    adjustedWidth = Constants.WINDOW_WIDTH
                    adjustedHeight = Constants.WINDOW_HEIGHT
                    binding.ivRTThumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP)
                } else {
                    binding.ivRTThumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER)
                }
                previewTimeBar.setImageWidth(adjustedWidth)
                previewTimeBar.setImageHeight(adjustedHeight)
                previewTimeBar.setRepeatCount(0)
                // Resets scalingFactor to 1, which also affects the next sprite bind on this
                // holder.
                scalingFactor = 1
            } else {
                binding.previewTimeBar.setPreviewEnabled(true)
                binding.ivRTThumbnail.visibility = View.GONE

                // Store width, height and scaling factor to be used while cropping the preview to match the seek bar size
                val adjustedWidth: Int = model.messageModel!!.videoWidth / scalingFactor
                val adjustedHeight: Int = model.messageModel!!.videoHeight / scalingFactor
                previewTimeBar.setImageWidth(adjustedWidth)
                previewTimeBar.setImageHeight(adjustedHeight)

                // Set the playerEndedAction to resetTapped
                player!!.setPlayerEndedAction(Runnable { this.resetTapped() })
            }
        }
    }
    /**
     * Offline row. Try again calls retry only when a listener is set and Utility.canProcessTouch
     * allows the tap.
     */
    inner class NoInternetViewHolder(binding: LayoutNoInternetScreenBinding) :
        RecyclerView.ViewHolder(binding.root) {
        var binding: LayoutNoInternetScreenBinding

        init {
            this.binding = binding
            binding.tvTryAgain.setOnClickListener { v ->
                if (listener != null && Utility.canProcessTouch(v)) {
                    listener!!.retry()
                }
            }
        }
    }
}
