/*
 * Lets a user pick a run of adjacent words from a fetched transcript and share it as an
 * image-backed link. onCreate requests the word list. Each tap in the list goes through
 * manageSelection and updateSuggestions, which keep the selected run within maxLength characters
 * and flag the neighbouring words that may still be added. The share button opens a bottom sheet
 * where bindSnapshotType fills one of three preview layouts. The first share action captures that
 * preview as a PNG, passes it on and waits for a TranscriptionUploadEvent; handleUploadResult then
 * posts the file name, stores the returned link in shareUrl and finishes whichever action
 * shareType recorded, and later taps reuse shareUrl until the preview style changes.
 */
package com.lanmedor.ui.ui.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.addCallback
import androidx.core.app.ShareCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.core.R
import com.lanmedor.core.common.GenuinString
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.enums.BEColorType
import com.lanmedor.core.core.enums.TranscriptionUploadEvent
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.ui.common.UIUtility
import com.lanmedor.ui.data.model.TranscriptionWordModel
import com.lanmedor.ui.data.viewmodel.ChangeDpManager
import com.lanmedor.ui.databinding.ActivityTranscriptionShareBinding
import com.lanmedor.ui.databinding.BottomSheetTranscriptionShareBinding
import com.lanmedor.ui.databinding.IncludeTranscriptionTypeCardBinding
import com.lanmedor.ui.ui.adapter.TranscriptionAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Registered with EventBus from onCreate to onDestroy so upload results reach it, and listens for
 * clicks on the share and back views.
 */
class TranscriptionShareActivity : AppCompatEmbedActivity(),
  View.OnClickListener {
  lateinit var binding: ActivityTranscriptionShareBinding
  /**
   * Null until the share sheet is first opened and replaced with a fresh binding on every opening;
   * bindSnapshotType and shareSnapshot do nothing while it is null.
   */
  private var bottomSheetBinding: BottomSheetTranscriptionShareBinding? = null
  var transcriptionAdapter: TranscriptionAdapter? = null
  /**
   * Null until the transcript request succeeds; the isSelected and isSuggested flags on each word
   * hold the whole selection state that the adapter draws.
   */
  var words: ArrayList<TranscriptionWordModel>? = null
  /**
   * Position in the media passed by the caller, compared with each word's start to pick the word
   * to scroll to.
   */
  var entryTime: Int = 0
  var initialPosition: Int = 0
  var messageModel: MessageModel? = null
  var communityModel: CommunityModel? = null
  /**
   * Counts taps on the "tap for more" control; -1 marks that the hint has been hidden for good.
   */
  var tapForMoreCount: Int = 0
  var fromScreen: String = ""
  /**
   * Upper bound on the summed characters of the selected words; the spaces added when joining them
   * into transcript are not counted.
   */
  private val maxLength = 150
  /**
   * Empty means no link exists yet for the current preview style, so a share action must first
   * capture and upload a snapshot.
   */
  private var shareUrl = ""
  private var snapshotType = SnapshotType.TEXT
  /**
   * The share action chosen last, read again in handleUploadResult once the upload finishes.
   */
  private var shareType = SnapshotShareType.COPY
  /**
   * Selected words joined with single spaces, rebuilt each time the share sheet opens.
   */
  private var transcript = ""
  public override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = ActivityTranscriptionShareBinding.inflate(
      layoutInflater
    )
    setContentView(binding.root)
    binding.cvShare.setEnableDisable(true)
      // Missing extras leave entryTime at 0, fromScreen at its empty default and both models null;
      // a bundle without fromRecordScreen gives "feed".
      intent?.getExtras()?.let {
          entryTime = it.getInt("entryTime", 0)
          fromScreen = it.getString("fromRecordScreen", "feed")
          // From API 33 the typed getSerializable overload is used; older levels use the untyped
          // one with a cast.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
              messageModel = it.getSerializable("messageModel", MessageModel::class.java)
              communityModel = it.getSerializable("communityModel", CommunityModel::class.java)
          } else {
              @Suppress("DEPRECATION")
              messageModel = it.getSerializable("messageModel") as MessageModel?
              @Suppress("DEPRECATION")
              communityModel = it.getSerializable("communityModel") as CommunityModel?
          }
      }
      // Sent after fromScreen is read, because this event name makes sendAnalyticsEvent record
      // fromScreen as the source screen.
      sendAnalyticsEvent("Transcript Section Opened", HashMap())
    binding.cvShare.setOnClickListener(this)
    binding.ivBack.setOnClickListener(this)
    val gd = GradientDrawable(
      GradientDrawable.Orientation.TOP_BOTTOM,
      intArrayOf(
        BEColorType.parsedColor(BEColorType.PRIMARY_300.value),
        BEColorType.parsedColor(BEColorType.PRIMARY_400.value),
        BEColorType.parsedColor(BEColorType.PRIMARY_MAIN.value)
      )
    )
    binding.llBg.setBackground(gd)
    // words is still null here, so the share button is disabled and the label takes its fallback
    // branch with a count of 0.
    updateShareButtonState()
    updateLinesCountLabel()
    val map = HashMap<String, String>()
    // An absent message model sends an empty id.
    map["media_uuid"] = messageModel?.messageId ?: ""
    val responseListener: ResponseListener = object : ResponseListener {
      override fun onSuccess(response: String) {
        try {
          val jsonObject: JSONObject = JSONObject(response)
          val arrData: JSONArray = jsonObject.getJSONArray("data")
          val listTypes: Type =
            object : TypeToken<ArrayList<TranscriptionWordModel>>() {
            }.type
          val gson = Gson()
          // Gson fills the list from the data array; any exception in this block is only printed,
          // and the list stays empty on screen.
          words = gson.fromJson<ArrayList<TranscriptionWordModel>>(arrData.toString(), listTypes)
          // Walks back from the last word and stops at the first whose start is not after
          // entryTime. With starts 0, 400, 900 and entryTime 500, index 2 fails and index 1 is
          // chosen; if every start is later, initialPosition stays 0.
          for (i in (words?.size?:0) - 1 downTo 0) {
            val startTime = words?.get(i)?.start ?: 0
            if (entryTime >= startTime) {
              initialPosition = i
              break
            }
          }
          binding.rvTranscriptions.setLayoutManager(LinearLayoutManager(this@TranscriptionShareActivity))
          transcriptionAdapter = TranscriptionAdapter(
            this@TranscriptionShareActivity,
            words!!,
            initialPosition
          ) { position ->
            manageSelection(position)
            updateShareButtonState()
            updateLinesCountLabel()
          }
          binding.rvTranscriptions.setAdapter(transcriptionAdapter)
          binding.rvTranscriptions.scrollToPosition(initialPosition)

        } catch (e: Exception) {
          e.printStackTrace()
        }
      }

      // Without a transcript there is nothing to select, so the screen shows a toast and closes
      // with the same slide-down animation as back.
      override fun onFailure(str: String) {
        Utility.showToast(
          this@TranscriptionShareActivity,
          LanguageManager.getStringFromKeyResourceId(resources, R.string.sm_wr)
        )
        finish()
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
      }
    }
    // The service object is not kept; the outcome arrives only through responseListener.
    BaseAPIService(
      this,
      "ds/ds-backend/api/v2/transcript/contextual-transcript",
      true,
      map,
      responseListener,
      "GET_DATA",
      true
    )
    // Paired with the unregister in onDestroy.
    EventBus.getDefault().register(this)
    // Back goes through the same finish-and-slide path as ivBack.
    onBackPressedDispatcher.addCallback(this) {
      finish()
      overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
    }
  }

  override fun onDestroy() {
    EventBus.getDefault().unregister(this)
    super.onDestroy()
  }

  /**
   * EventBus may deliver this on the posting thread, so the work moves to the UI thread before
   * views and dialogs are touched.
   */
  @Subscribe
  fun onTranscriptionUpload(event: TranscriptionUploadEvent) {
    runOnUiThread { handleUploadResult(event, this@TranscriptionShareActivity)  }
  }

  /**
   * Copies shareUrl, not the transcript text, then logs the share with the current style, mode and
   * transcript.
   */
  private fun copyLinkToClipboard() {
    val clipboard =
      getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
    val clip =
      ClipData.newPlainText(
        "label",
        shareUrl
      )
    clipboard.setPrimaryClip(clip)
    // Only up to API 32; from Android 13 the system shows its own clipboard confirmation.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
      Utility.showToast(
        this,
        LanguageManager.getStringFromKeyResourceId(resources, R.string.lnk_cop)
      )
    }

    val map = HashMap<String, String?>()
    map["style"] = snapshotType.value.toString()
    map["mode"] = shareType.value
    map["transcript"] = transcript
    sendAnalyticsEvent("Transcript Shared", map)
  }

  /**
   * Length of one word's text, or 0 when words is null or i is out of range, so callers can probe
   * neighbours without bounds checks.
   */
  private fun getWordLength(i: Int): Int {
    try {
      return words?.get(i)!!.text.length
    } catch (_: Exception) {
      return 0
    }
  }

  /**
   * Sums only the selected words' characters. For selected "a" and "bb" this gives 3, although the
   * joined transcript "a bb" has 4.
   */
  private fun getSelectedTextLength(): Int {
    return words?.filter { it.isSelected }?.sumOf { it.text.length }?:0
  }

  /**
   * Keeps the selection a single unbroken run. With words 3 to 5 selected, tapping 6 extends it to
   * 3–6 and tapping 5 shrinks it to 3–4. Tapping 4 or 9 clears everything and selects only that
   * word. With nothing selected, the tapped word is selected.
   */
  private fun manageSelection(position: Int) {
    try {
      val firstIndex = words?.indexOfFirst { it.isSelected } ?: -1
      val lastIndex = words?.indexOfLast { it.isSelected } ?: -1
      if (firstIndex != -1 && lastIndex != -1) {
        // True when position is neither the word just before firstIndex nor the one just after
        // lastIndex.
        if (firstIndex - position != 1 && position - lastIndex != 1) {
          if (position != firstIndex && position != lastIndex) {
            // A word that does not touch the selection starts a new one
            words?.forEach { it.isSelected = false }
            words?.get(position)?.isSelected = true
          } else {
            // position is an end of the run, so dropping it shrinks the run by one and leaves no
            // gap; a single selected word is simply deselected.
            words?.get(position)?.isSelected = false
          }
        } else if (words?.get(position)?.isSelected == true) {
          words?.get(position)?.isSelected = false
        } else {
          // Growing the selection past the limit starts over from this word
          if (getSelectedTextLength() + (words?.get(position)?.text?.length ?: 0) > maxLength) {
            words?.forEach { it.isSelected = false }
          }
          // With 148 selected characters, a 3-letter neighbour gives 151, so the old run is
          // cleared and only the neighbour stays selected.
          words?.get(position)?.isSelected = true
        }
      } else {
        words?.get(position)?.isSelected = true
      }
      // Suggestions depend on the new run, and both flags must be set before the adapter redraws.
      updateSuggestions()
      transcriptionAdapter?.notifyDataSetChanged()
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * Shows exactly one of the three preview layouts and fills it from messageModel and
   * communityModel; called when the sheet opens and on every style change.
   */
  private fun bindSnapshotType() {
      val bs = bottomSheetBinding?:return
    when (snapshotType) {
      SnapshotType.TEXT -> {
          bs.includeTypeText.root.visibility = View.VISIBLE
          bs.includeTypeThumbnail.root.visibility = View.GONE
          bs.includeTypeCard.root.visibility = View.GONE
          // Every layout shows the owner's image, hides the name row when the name is empty and
          // prefixes the user name with "@", so a missing user name leaves a lone "@".
          bs.includeTypeText.llUserDp.setDpWithImage(
              this,
              messageModel?.owner?.isAvatar == true,
              messageModel?.owner?.profileImage?:"",
              "",
              false
          )
        if (TextUtils.isEmpty(messageModel?.owner?.name)) {
            bs.includeTypeText.tvName.visibility = View.GONE
        } else {
            bs.includeTypeText.tvName.visibility = View.VISIBLE
            bs.includeTypeText.tvName.setText(messageModel?.owner?.name)
        }
        bs.includeTypeText.tvNickname.setText(
          "@" + (messageModel?.owner?.userName?:"")
        )
        bs.includeTypeText.tvCommunityName.setText(
          communityModel?.name?:""
        )
          bs.includeTypeText.tvCommunityHandle.setText(communityModel?.handle)
        // Without a community image, initials from the name and the two colour codes are drawn
        // instead; missing values pass as empty strings.
        if (!TextUtils.isEmpty(communityModel?.dp)) {
            bs.includeTypeText.llCommunityDp.setDpWithImage(
            this,
            false,
            communityModel?.dp?:"",
            "",
            false
          )
        } else {
            bs.includeTypeText.llCommunityDp.setDpWithInitials(
            this,
            communityModel?.name?:"",
            communityModel?.colorCode?:"",
            communityModel?.textColorCode?:""
          )
        }
          bs.includeTypeText.tvTranscribedText.setText(transcript)
      }

      SnapshotType.THUMBNAIL -> {
          bs.includeTypeText.root.visibility = View.GONE
          bs.includeTypeThumbnail.root.visibility = View.VISIBLE
          bs.includeTypeCard.root.visibility = View.GONE
          bs.includeTypeThumbnail.llUserDp.setDpWithImage(
              this,
              messageModel?.owner?.isAvatar == true,
              messageModel?.owner?.profileImage?:"",
              "",
              false
          )
        if (TextUtils.isEmpty(messageModel?.owner?.name)) {
            bs.includeTypeThumbnail.tvName.visibility = View.GONE
        } else {
            bs.includeTypeThumbnail.tvName.visibility = View.VISIBLE
            bs.includeTypeThumbnail.tvName.setText(messageModel?.owner?.name)
        }
        bs.includeTypeThumbnail.tvNickname.setText(
          "@" + (messageModel?.owner?.userName?:"")
        )
        bs.includeTypeThumbnail.tvCommunityName.setText(
          communityModel?.name?:""
        )
          bs.includeTypeThumbnail.tvCommunityHandle.setText(communityModel?.handle)
        if (!TextUtils.isEmpty(communityModel?.dp)) {
            bs.includeTypeThumbnail.llCommunityDp.setDpWithImage(
            this,
            false,
            communityModel?.dp?:"",
            "",
            false
          )
        } else {
            bs.includeTypeThumbnail.llCommunityDp.setDpWithInitials(
            this,
            communityModel?.name?:"",
            communityModel?.colorCode?:"",
            communityModel?.textColorCode?:""
          )
        }
        // Only this layout shows the media thumbnail, loaded from thumbnailUrl.
        UIUtility.displayVideoThumb(this@TranscriptionShareActivity, messageModel?.thumbnailUrl ?: "", bs.includeTypeThumbnail.ivThumbnail)
          bs.includeTypeThumbnail.tvTranscribedText.setText(transcript)
      }

      SnapshotType.CARD -> {
          bs.includeTypeText.root.visibility = View.GONE
          bs.includeTypeThumbnail.root.visibility = View.GONE
          bs.includeTypeCard.root.visibility = View.VISIBLE
          // Rounds two corners of the side band by 16dp converted to pixels; this branch sets no
          // community name or handle.
          bs.includeTypeCard.cvSideBg.setCustomCornerRadius(0f, Utility.dpToPx(16f, this).toFloat(), 0f, Utility.dpToPx(16f, this).toFloat())
          bs.includeTypeCard.llUserDp.setDpWithImage(
              this,
              messageModel?.owner?.isAvatar == true,
              messageModel?.owner?.profileImage?:"",
              "",
              false
          )
        if (TextUtils.isEmpty(messageModel?.owner?.name)) {
            bs.includeTypeCard.tvName.visibility = View.GONE
        } else {
            bs.includeTypeCard.tvName.visibility = View.VISIBLE
            bs.includeTypeCard.tvName.setText(messageModel?.owner?.name)
        }
        bs.includeTypeCard.tvNickname.setText(
          "@" + (messageModel?.owner?.userName?:"")
        )
        if (!TextUtils.isEmpty(communityModel?.dp)) {
            bs.includeTypeCard.llCommunityDp.setDpWithImage(
            this,
            false,
            communityModel?.dp?:"",
            "",
            false
          )
        } else {
            bs.includeTypeCard.llCommunityDp.setDpWithInitials(
            this,
            communityModel?.name?:"",
            communityModel?.colorCode?:"",
            communityModel?.textColorCode?:""
          )
        }
          bs.includeTypeCard.tvTranscribedText.setText(transcript)
      }
    }
  }

  /**
   * Clears every suggestion, then flags at most the word just before and the word just after the
   * selected run, each only if adding its length keeps the total within maxLength. With 145
   * selected characters, a 5-letter neighbour is flagged (150) but a 6-letter one is not.
   */
  private fun updateSuggestions() {
    try {
      words?.forEach { it.isSuggested = false }
      val firstIndex = words?.indexOfFirst { it.isSelected } ?: -1
      val lastIndex = words?.indexOfLast { it.isSelected } ?: -1
      if (firstIndex == -1 || lastIndex == -1) return
          // firstIndex > 0 skips the case where the run starts at the first word; the upper check
          // always holds once firstIndex was found.
          if (firstIndex > 0 && firstIndex < (words?.size?:0)) {
              val prevIndex = firstIndex - 1
              if (getWordLength(prevIndex) + getSelectedTextLength() <= maxLength) {
                  words?.get(prevIndex)?.isSuggested = true
              }
          }
      if (lastIndex + 1 < (words?.size?:0)) {
          val nextIndex = lastIndex + 1
          if (getWordLength(nextIndex) + getSelectedTextLength() <= maxLength) {
              words?.get(nextIndex)?.isSuggested = true
          }
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * Case order matters. A selection that can no longer grow takes the first message, even when it
   * is one word. A single word that can still grow gets the second. Everything else, including no
   * selection, uses the formatted string with the count.
   */
  private fun updateLinesCountLabel() {
    val count = words?.count { it.isSelected } ?: 0
    val suggestedCount = words?.count { it.isSuggested } ?: 0
    when {
      count > 0 && suggestedCount == 0 -> binding.tvLinesCount.setText(
        LanguageManager.getStringFromKeyResourceId(resources, R.string.mx_ln_slcd)
      )

      count == 1 -> binding.tvLinesCount.setText(
        LanguageManager.getStringFromKeyResourceId(resources, R.string.ln_slcd)
      )
      else -> { binding.tvLinesCount.setText(GenuinString.format(LanguageManager.getStringFromKeyResourceId(resources, R.string.cc_pp_st), count)) }
    }
  }

  /**
   * Sharing is allowed only while at least one word is selected.
   */
  private fun updateShareButtonState() {
    binding.cvShare.setEnableDisable((words?.count { it.isSelected } ?: 0) > 0)
  }

  /**
   * Adds utm_source with "?" or "&" depending on whether a query already exists. It then adds the
   * current user's nickname as from_username with "&", since a query is always present by then. A
   * link without a query becomes link?utm_source=app_android&from_username=name.
   */
  private fun appendShareParams() {
    if (shareUrl.contains("?")) {
      shareUrl = shareUrl + "&utm_source=" + "app_android"
    } else {
      shareUrl = shareUrl + "?utm_source=" + "app_android"
    }
    val username = Utility.getCurrentUserNickName(this)
    if (!TextUtils.isEmpty(username)) {
      shareUrl = shareUrl + "&from_username=" + username
    }
  }

  /**
   * The colour code is parsed on an IO coroutine and applied to the card's side background on the
   * main thread; a parse exception is printed and leaves the background unchanged.
   */
  private fun loadTypeCardPreview(includeTypeCard: IncludeTranscriptionTypeCardBinding) {
      // The side background colour is resolved off the main thread and applied on it
      var sideBgColor: Int? = null
      CoroutineScope(Dispatchers.IO).launch {
          try {
              sideBgColor = BEColorType.parsedColor(communityModel?.colorCode ?: "")
              withContext(Dispatchers.Main) {
                  sideBgColor?.let { includeTypeCard.cvSideBg.setCardBackgroundColor(it) }
              }
          } catch (e: Exception) { e.printStackTrace() }
      }
  }

  /**
   * Each opening starts over: a new binding, an empty link, a reset hint counter, the transcript
   * rebuilt from the current selection, and the TEXT style.
   */
  private fun showShareDialog() {
    val dialogView: BottomSheetDialog =
      BottomSheetDialog(this, R.style.AppBottomSheetDialogTheme)
    dialogView.getBehavior().state = BottomSheetBehavior.STATE_EXPANDED
      dialogView.behavior.skipCollapsed = true
    // Caps the sheet at 95% of the second value from getScreenWidthHeight, for example 1900 pixels
    // for 2000.
    dialogView.behavior.maxHeight = (Utility.getScreenWidthHeight(this)[1] * 95 / 100)
    bottomSheetBinding = BottomSheetTranscriptionShareBinding.inflate(layoutInflater)

    bottomSheetBinding?.includeTypeCard?.let { loadTypeCardPreview(it) }
    shareUrl = ""
    transcript = ""
    tapForMoreCount = 0
    // Joins selected words in list order with one space; the first word is added without a leading
    // space.
    for (i in 0..<(words?.size?:0)) {
      if (words?.get(i)?.isSelected == true) {
        transcript = if (TextUtils.isEmpty(transcript)) words?.get(i)?.text?:"" else transcript + " " + words?.get(i)?.text
      }
    }

    val map = HashMap<String, String?>()
    map["transcript"] = transcript
    sendAnalyticsEvent("Transcript Share Clicked", map)
    snapshotType = SnapshotType.TEXT
    bindSnapshotType()

    // Each of the three actions records its mode first. It then uses an existing link directly or,
    // if there is none, captures a snapshot and leaves the action to handleUploadResult.
    bottomSheetBinding?.llShareTo?.setOnClickListener(View.OnClickListener { v: View? ->
      shareType = SnapshotShareType.SHARE_TO
      if (!TextUtils.isEmpty(shareUrl)) {
        val intent = ShareCompat.IntentBuilder(this)
          .setType("text/plain")
          .setText(shareUrl)
        intent.setChooserTitle("Share...")
          .startChooser()
        val map = HashMap<String, String?>()
        map["style"] = snapshotType.value.toString()
        map["mode"] = shareType.value
        map["transcript"] = transcript
        sendAnalyticsEvent("Transcript Shared", map)
      } else {
        shareSnapshot()
      }
    })
    bottomSheetBinding?.llCopyLink?.setOnClickListener(View.OnClickListener { v: View? ->
      shareType = SnapshotShareType.COPY
      if (!TextUtils.isEmpty(shareUrl)) {
        copyLinkToClipboard()
      } else {
        shareSnapshot()
      }
    })
    bottomSheetBinding?.llMessage?.setOnClickListener(View.OnClickListener { _: View? ->
      shareType = SnapshotShareType.MESSAGE
      if (!TextUtils.isEmpty(shareUrl)) {
        Utility.sendSMS(this@TranscriptionShareActivity, shareUrl)
        val map = HashMap<String, String?>()
        map["style"] = snapshotType.value.toString()
        map["mode"] = shareType.value
        map["transcript"] = transcript
        sendAnalyticsEvent("Transcript Shared", map)
      } else {
        shareSnapshot()
      }
    })
    // Cycles TEXT, THUMBNAIL, CARD and back to TEXT; clearing shareUrl forces a new snapshot
    // upload for the new look.
    bottomSheetBinding?.rlTapForMore?.setOnClickListener(View.OnClickListener { view: View? ->
      shareUrl = ""
      snapshotType = when (snapshotType) {
        SnapshotType.TEXT -> {
          SnapshotType.THUMBNAIL
        }

        SnapshotType.THUMBNAIL -> {
          SnapshotType.CARD
        }

        SnapshotType.CARD -> {
          SnapshotType.TEXT
        }
      }
      bindSnapshotType()
      // After six taps the hint is hidden and the counter is parked at -1, so the hint stays
      // hidden and shareSnapshot no longer restores it.
      if (tapForMoreCount != -1) {
        tapForMoreCount++
        if (tapForMoreCount == 6) {
            bottomSheetBinding?.tvTapForMore?.visibility = View.GONE
          tapForMoreCount = -1
        }
      }
    })

    dialogView.setContentView(bottomSheetBinding!!.getRoot())
    dialogView.setCancelable(true)
    dialogView.show()
  }

  /**
   * Hides the hint so it is left out of the captured image, renders llScreenShotView to a bitmap
   * and writes it as a PNG. It then passes the file path on and shows a progress dialog that
   * handleUploadResult dismisses. With no bitmap, nothing is written and no dialog appears; the
   * result is null when the sheet was never opened.
   */
  private fun shareSnapshot() = bottomSheetBinding?.run {
    tvTapForMore.visibility = View.GONE
    val bitmap = Utility.loadReactionBitmap(llScreenShotView)
    bitmap?.let {
      val file = createScreenshotFile()
      val fout = FileOutputStream(file)
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout)
      fout.flush()
      fout.close()
      // The bitmap is recycled only after compression has written it.
      it.recycle()
      ChangeDpManager.instance.updateTranscriptionPreviewImage(this@TranscriptionShareActivity, file.getAbsolutePath())
      BaseAPIService.showProgressDialog(this@TranscriptionShareActivity)
    }
    // Shows the hint again unless the counter was parked at -1.
    if (tapForMoreCount != -1) {
      tvTapForMore.visibility = View.VISIBLE
    }
    Unit
  }

  /**
   * Builds the name from the stored genu_user preference, an underscore, a timestamp to the second
   * and .png, so two captures in the same second share a name. The file goes in the app's external
   * posts_images directory, which is created if missing.
   */
  private fun createScreenshotFile(): File {
    val fileName =
      SharedPrefUtils.getStringPreference(this, "genu_user") + "_" + SimpleDateFormat(
        "yyyyMMdd_HHmmss",
        Locale.US
        ).format(Date()) + ".png"
    val baseDir = getExternalFilesDir("posts_images")
    val file =
      File(baseDir?.path + File.separator + fileName)
    if (!baseDir!!.exists()) baseDir.mkdirs()
    return File(file.getPath())
  }
    /**
     * Read-write alias for words; setting it does not notify the adapter.
     */
    var data: ArrayList<TranscriptionWordModel>?
        get() = this.words
        set(value) {
            this.words = value
        }

  /**
   * Views are compared by identity; any other view is ignored.
   */
  override fun onClick(v: View) {
    if (v === binding.cvShare) {
      showShareDialog()
    } else if (v === binding.ivBack) {
      finish()
      overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
    }
  }

  /**
   * Adds the screen pair and video_id to the caller's map in place before sending. Only the
   * opening event records fromScreen as the source; every other event records share_transcript as
   * the source and none as the target.
   */
  fun sendAnalyticsEvent(eventName: String, map: HashMap<String, String?>) {
    if (eventName == "Transcript Section Opened") {
      map["event_record_screen"] = fromScreen
      map["event_target_screen"] = "share_transcript"
    } else {
      map["event_record_screen"] = "share_transcript"
      map["event_target_screen"] = "none"
    }
    map["video_id"] = messageModel?.messageId
    GenuInApplication.instance?.sendEventLogs(this, eventName, map)
  }

    /**
     * Runs on the UI thread from onTranscriptionUpload and works on the activity passed in. An
     * empty fileName ends the flow with the sm_wr toast. Otherwise the file name, message id and
     * message share URL are posted to save_share_image.
     */
    companion object {private fun handleUploadResult(event: TranscriptionUploadEvent, activity: TranscriptionShareActivity) {
        if (TextUtils.isEmpty(event.fileName)) {
            BaseAPIService.dismissProgressDialog()
            Utility.showToast(activity, LanguageManager.getStringFromKeyResourceId(activity.resources, R.string.sm_wr))
        } else {
            val requestJson = JSONObject()
            requestJson.put("conversation_id", activity.messageModel?.messageId)
            requestJson.put("share_url", activity.messageModel?.shareURL)
            requestJson.put(
                "file_name",
                event.fileName
            )
            val responseListener: ResponseListener = object : ResponseListener {
                override fun onSuccess(str: String) {
                    try {
                        BaseAPIService.dismissProgressDialog()
                        val jsonObject = JSONObject(str)
                        val jsonDataObj = jsonObject.getJSONObject("data")
                        // A missing share_url gives an empty string, so shareUrl becomes only the
                        // appended query parameters.
                        activity.shareUrl = jsonDataObj.optString("share_url")
                        activity.appendShareParams()
                        // Completes the action chosen before the upload; COPY logs its own share
                        // event inside copyLinkToClipboard.
                        when (activity.shareType) {
                            SnapshotShareType.COPY -> activity.copyLinkToClipboard()
                            SnapshotShareType.MESSAGE -> {
                                Utility.sendSMS(activity, activity.shareUrl)
                                val map = HashMap<String, String?>()
                                map["style"] = activity.snapshotType.value.toString()
                                map["mode"] = activity.shareType.value
                                map["transcript"] = activity.transcript
                                activity.sendAnalyticsEvent("Transcript Shared", map)
                            }
                            SnapshotShareType.SHARE_TO -> {
                                val shareIntentBuilder = ShareCompat.IntentBuilder(activity)
                                    .setType("text/plain")
                                    .setText(activity.shareUrl)
                                shareIntentBuilder.setChooserTitle("Share...")
                                    .startChooser()
                                val map = HashMap<String, String?>()
                                map["style"] = activity.snapshotType.value.toString()
                                map["mode"] = activity.shareType.value
                                map["transcript"] = activity.transcript
                                activity.sendAnalyticsEvent("Transcript Shared", map)
                            }
                        }
                    } catch (e: Exception) {e.printStackTrace()}
                }

                // Dismisses the progress dialog shown by shareSnapshot; shareUrl stays empty, so
                // the next tap captures again.
                override fun onFailure(str: String) {
                    BaseAPIService.dismissProgressDialog()
                    Utility.showToast(activity, LanguageManager.getStringFromKeyResourceId(activity.resources, R.string.sm_wr))
                }
            }
            BaseAPIService(
                activity, "conversation/video/save_share_image", requestJson.toString(),
                true, responseListener, "POST", false
            )
        }
    }
    }
}
