/*
 * Builds a spannable description from a JSON array whose elements are plain strings or member,
 * community and URL objects, and shows it in this text view. Each object becomes bold text with a
 * clickable span that passes its model to the callback stored by the latest setDescriptionText
 * call. After building, the text is either cut to fit or given a bold label, depending on the
 * video layout id and the expanded flag. Both cutting paths measure with StaticLayout against
 * width minus padding, so nothing is cut while the view has no width yet.
 */
package com.lanmedor.core.ui.customview

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.lanmedor.core.R
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.core.enums.BEColorType
import com.lanmedor.core.core.enums.BEFontType
import com.lanmedor.core.core.enums.VideoLayoutType
import com.lanmedor.core.data.model.CommentWordModel
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.HyperlinkModel
import com.lanmedor.core.data.model.MembersModel
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import com.lanmedor.core.common.ClickableMovementMethod

class CustomDescriptionTextView : CustomTextView {

    /**
     * Assigned at the start of setDescriptionText, before any span is built, so every span created
     * there reaches the current callback.
     */
    private var onMentionClick: ((Any) -> Unit)? = null

    // region Properties
    /*
     Set to true to enable clicking on mention text
     */
    private var mentionClickable = false
    /**
     * Written only in the collapsed IH-layout branch; every other path keeps whatever value an
     * earlier call left.
     */
    var isViewExpandable = false
    /**
     * Rebuilt on each setDescriptionText call and may be swapped for a truncated or labelled copy
     * before it is shown.
     */
    private var descriptionBuilder: SpannableStringBuilder = SpannableStringBuilder()
    private var key: String? = null
    //endregion

    // region Constructors
    constructor(context: Context) : super(context)
    /**
     * Only the constructors that take attributes run initViews, so a view built in code keeps
     * mentionClickable false and the default colour and font.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews(context, attrs)
    }
    //endregion

    //region function to initialize view
    private fun initViews(context: Context, attrs: AttributeSet?) {
        // A value of 0 means the attribute is unset for both colour and font, so 0 can never
        // select a colour or font type.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomDescriptionTextView)
        val textColorType = typedArray.getInt(R.styleable.CustomDescriptionTextView_BETextColorType, 0)
        val font = typedArray.getInt(R.styleable.CustomDescriptionTextView_BEFontType, 0)
        mentionClickable = typedArray.getBoolean(R.styleable.CustomDescriptionTextView_isMentionClickable, false)
        key = typedArray.getString(R.styleable.CustomDescriptionTextView_BEKey)

        if (textColorType != 0) {
            val textColor = BEColorType.parsedColor(textColorType)
            setTextColor(textColor)
        }
        if (font != 0) {
            val tf = BEFontType.fetchTypeface(context, font)
            typeface = tf
        }
        // The resolved key becomes both the visible text and the content description; a later
        // setDescriptionText replaces the text.
        if (!TextUtils.isEmpty(key)) {
            text = key?.let { LanguageManager.resolveText(it) }
            contentDescription = key?.let { LanguageManager.resolveText(it) }
        }
        typedArray.recycle()
    }
    //endregion

    fun setDescriptionText(activity: Activity, descriptionData: String, descriptionText: String, isSubtitleExpandable: Boolean = false, isExpanded: Boolean = false, prependText: String? = "", videoLayoutId: Int? = 0, onMentionClick: (Any) -> Unit) {
        this.onMentionClick = onMentionClick
        descriptionBuilder = SpannableStringBuilder()
        // Null or empty prepend text is skipped; otherwise it is drawn white ahead of the
        // description content.
        if (!TextUtils.isEmpty(prependText)) {
            appendWithSpans(
                descriptionBuilder, prependText ?: "", ForegroundColorSpan(BEColorType.parsedColor(BEColorType.WHITE.value))
            )

        }

        /*
        check if description data is not empty
         */
        if (!TextUtils.isEmpty(descriptionData)) {
            // Strings are kept as-is, and an object is classified by the first key it has, in the
            // order member_id, community_id, url; objects with none of these keys, and any other
            // element type, are dropped.
            val commentWordModels: MutableList<CommentWordModel> = ArrayList()
            //convert json data to models
            try {
                // Invalid JSON throws here, leaving the list empty so the plain descriptionText is
                // used instead.
                val jsonArray = JSONArray(descriptionData)
                for (i in 0 until jsonArray.length()) {
                    if (jsonArray[i] is String) {
                        val model = CommentWordModel()
                        model.content = jsonArray[i]
                        model.setMention(false)
                        commentWordModels.add(model)
                    } else if (jsonArray[i] is JSONObject) {
                        val jsonObject = jsonArray.getJSONObject(i)
                        if (jsonObject.has("member_id")) {
                            val membersModel = Gson().fromJson(jsonObject.toString(), MembersModel::class.java)
                            val model = CommentWordModel()
                            model.content = membersModel
                            model.setMention(true)
                            commentWordModels.add(model)
                        } else if (jsonObject.has("community_id")) {
                            val communityModel = Gson().fromJson(jsonObject.toString(), CommunityModel::class.java)
                            val model = CommentWordModel()
                            model.content = communityModel
                            model.setMention(true)
                            commentWordModels.add(model)
                        } else if (jsonObject.has("url")) {
                            val hyperlinkModel = Gson().fromJson(jsonObject.toString(), HyperlinkModel::class.java)
                            val model = CommentWordModel()
                            model.content = hyperlinkModel
                            model.setMention(true)
                            commentWordModels.add(model)
                        }
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // An empty list, from an empty array or only unrecognised elements, falls back to
            // descriptionText.
            if (commentWordModels.isNotEmpty()) {
                for (model in commentWordModels) {
                    // Each mention gets its bold span and its click span over exactly the text
                    // just appended, so neighbouring plain words stay unstyled.
                    when (model.content) {
                        is String -> {
                            descriptionBuilder.append(model.content as String)
                        }
                        is MembersModel -> {
                            val memberModel = model.content as MembersModel
                            appendWithSpans(
                                descriptionBuilder, memberModel.text, BEFontType.BOLD.styledSpan, UserNameClickableSpan(activity, memberModel)
                            )
                        }
                        is CommunityModel -> {
                            val communityModel = model.content as CommunityModel
                            appendWithSpans(
                                descriptionBuilder, communityModel.text, BEFontType.BOLD.styledSpan, CommunityNameClickableSpan(activity, communityModel)
                            )
                        }
                        is HyperlinkModel -> {
                            val hyperlinkModel = model.content as HyperlinkModel
                            appendWithSpans(
                                descriptionBuilder, hyperlinkModel.text, BEFontType.BOLD.styledSpan, HyperlinkClickableSpan(activity, hyperlinkModel)
                            )
                        }
                    }
                }
            } else {
                descriptionBuilder.append(descriptionText)
            }

            // In the IH layout an expanded description gets the ih_d_l label, and a collapsed one
            // is measured and may get the ih_d_m label.
            val iHLayout = VideoLayoutType.IH.value
            if (videoLayoutId != null && videoLayoutId == iHLayout) {
                if (isExpanded) {
                    val showMore = LanguageManager.getStringFromKeyResourceId(
                        context.resources, R.string.ih_d_l
                    )
                    // Start is taken before the space, so the bold span covers the space and the
                    // label.
                    val start = descriptionBuilder.length
                    descriptionBuilder.append(" ")
                    descriptionBuilder.append(showMore)
                    descriptionBuilder.setSpan(BEFontType.BOLD.styledSpan, start, descriptionBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                } else {
                    val textToMeasure = descriptionBuilder
                    // Before the view is laid out this is zero or less and no layout is built, so
                    // the branch below treats the text as fitting.
                    val availableWidth = width - paddingLeft - paddingRight
                    val layout = if (availableWidth > 0) StaticLayout.Builder.obtain(textToMeasure, 0, textToMeasure.length, paint, availableWidth).setAlignment(Layout.Alignment.ALIGN_NORMAL).setLineSpacing(lineSpacingExtra, lineSpacingMultiplier).setIncludePad(includeFontPadding).build() else null

                    if (layout != null && layout.lineCount > 2) {
                        val desiredEndOffset = (layout.getLineEnd(1) - 12).coerceAtLeast(0)
                        val truncatedFirst = SpannableStringBuilder()
                        // subSequence of a SpannableStringBuilder keeps its spans, so mentions in
                        // the kept part stay bold and clickable.
                        truncatedFirst.append(textToMeasure.subSequence(0, desiredEndOffset)).append(" ...")
                        val showMore = LanguageManager.getStringFromKeyResourceId(
                            context.resources, R.string.ih_d_m
                        )
                        val start = truncatedFirst.length
                        truncatedFirst.append(" ")
                        truncatedFirst.append(showMore)
                        truncatedFirst.setSpan(
                            BEFontType.BOLD.styledSpan, start, truncatedFirst.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        descriptionBuilder = truncatedFirst
                        isViewExpandable = true
                    } else {
                        // Text that fits in two lines gets the label only when the caller marks
                        // the subtitle as expandable.
                        if (isSubtitleExpandable) {
                            val overflowText = SpannableStringBuilder(textToMeasure)
                            val showMore = LanguageManager.getStringFromKeyResourceId(
                                context.resources, R.string.ih_d_m
                            )
                            val start = overflowText.length
                            overflowText.append(" ")
                            overflowText.append(showMore)
                            overflowText.setSpan(
                                BEFontType.BOLD.styledSpan, start, overflowText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            descriptionBuilder = overflowText
                            isViewExpandable = true
                        } else {
                            isViewExpandable = false
                            // textToMeasure is the same builder, so the text is left unchanged.
                            descriptionBuilder = textToMeasure
                        }
                    }
                }
            } else if (!isExpanded) {
                descriptionBuilder = ellipsize(descriptionBuilder)
            }

            setText(descriptionBuilder, TextView.BufferType.SPANNABLE)
            if (mentionClickable) {
                // Expanded text uses LinkMovementMethod; collapsed text uses
                // ClickableMovementMethod.
                movementMethod = if (isExpanded) {
                    LinkMovementMethod.getInstance()
                } else {
                    ClickableMovementMethod.getInstance()
                }
                /*
                 setting highlightcolor to transparent to remove the grey
                 color onClick of a textview with ClickableSpans
                 */
                highlightColor = Color.TRANSPARENT
                isClickable = true
            }
        } else {
            // With no description data, only the prepend text is shown, or the view is cleared;
            // the movement method is not touched.
            if (!TextUtils.isEmpty(prependText)) {
                setText(descriptionBuilder, TextView.BufferType.SPANNABLE)
            } else {
                text = ""
            }
        }
    }

    /*
        truncates the text after the first line
     */

    private fun ellipsize(builder: SpannableStringBuilder): SpannableStringBuilder {
        post { }
        val textToMeasure = builder
        val availableWidth = width - paddingLeft - paddingRight
        // An unmeasured view returns the builder unchanged, so text set before layout is not cut.
        if (availableWidth <= 0) return builder
        val layout = StaticLayout.Builder.obtain(textToMeasure, 0, textToMeasure.length, paint, availableWidth).setAlignment(Layout.Alignment.ALIGN_NORMAL).setLineSpacing(lineSpacingExtra, lineSpacingMultiplier).setIncludePad(includeFontPadding).build()

        if (layout.lineCount > 1) {
            val desired = (layout.getLineEnd(0) - 3).coerceAtLeast(0)
            return SpannableStringBuilder().apply {
                append(textToMeasure.subSequence(0, desired))
                append("...")
            }
        }
        return builder
    }

    // region objects
    private fun appendWithSpans(builder: SpannableStringBuilder, text: String, vararg spans: Any?) {
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later from inheriting these spans.
        val start = builder.length
        builder.append(text)
        spans.forEach { span ->
            builder.setSpan(span, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * Overriding updateDrawState without calling the base method turns off the underline and also
     * skips the link colour, so mentions keep the normal text colour.
     */
    private inner class UserNameClickableSpan(mContext: Activity, model: MembersModel) : ClickableSpan() {
        private val membersModel: MembersModel = model
        override fun onClick(widget: View) {
            onMentionClick?.invoke(membersModel)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }

    private inner class CommunityNameClickableSpan(mContext: Activity, model: CommunityModel) : ClickableSpan() {
        private val communityModel: CommunityModel = model
        override fun onClick(widget: View) {
            onMentionClick?.invoke(communityModel)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }

    private inner class HyperlinkClickableSpan(mContext: Activity, model: HyperlinkModel) : ClickableSpan() {
        val context: Activity = mContext
        private val hyperlinkModel: HyperlinkModel = model
        override fun onClick(widget: View) {
            onMentionClick?.invoke(hyperlinkModel)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }
    // endregion

}
