package com.lanmedor.core.common

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.lanmedor.core.R
import java.util.Locale

/**
 * A user's or community's picture: the photo (or avatar drawing) from its URL, else the name's initials on the
 * community's color, else a placeholder; also the SDK's and the AI's logos for system items.
 */
class DisplayPictureView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val imageView = ImageView(context)
    private val initialsView = TextView(context)

    /** The picture's image view, for callers that load into it themselves (a brand's logo): the initials give way to it. */
    val ivProfile: ImageView
        get() {
            initialsView.visibility = GONE
            imageView.visibility = VISIBLE
            return imageView
        }

    init {
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        initialsView.gravity = Gravity.CENTER
        initialsView.maxLines = 1
        initialsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        addView(initialsView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        initialsView.visibility = GONE
    }

    /**
     * Shows the picture at [imageUrl], with [smallImageUrl] as its quick preview when given. An avatar is a
     * drawing and is fitted whole on the round background; a photo is cropped to the circle, or to the square
     * when [isSquare]. No URL: the placeholder.
     */
    @JvmOverloads
    fun setDpWithImage(
        context: Context?,
        isAvatar: Boolean,
        imageUrl: String?,
        smallImageUrl: String? = "",
        isSquare: Boolean = false
    ) {
        val ctx = context ?: this.context
        if (TextUtils.isEmpty(imageUrl) && TextUtils.isEmpty(smallImageUrl)) {
            setPlaceHolderContactDp()
            return
        }
        initialsView.visibility = GONE
        imageView.visibility = VISIBLE
        background = if (isAvatar) roundBackground(AVATAR_BACKGROUND) else null
        val url = if (!TextUtils.isEmpty(imageUrl)) imageUrl else smallImageUrl
        var request = Glide.with(ctx.applicationContext).load(url)
            .placeholder(R.drawable.placeholder_contact)
            .error(R.drawable.placeholder_contact)
        request = when {
            isAvatar -> request.transform(FitCenter(), CircleCrop())
            isSquare -> request.transform(CenterCrop())
            else -> request.transform(CenterCrop(), CircleCrop())
        }
        if (!TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(smallImageUrl) && smallImageUrl != imageUrl) {
            request = request.thumbnail(
                Glide.with(ctx.applicationContext).load(smallImageUrl)
                    .transform(if (isSquare && !isAvatar) CenterCrop() else CircleCrop())
            )
        }
        request.into(imageView)
    }

    /** The signed-in user's own picture. */
    fun setDpForOwner(context: Context?, isAvatar: Boolean?, profileImage: String?) {
        setDpWithImage(context, isAvatar == true, profileImage, profileImage, false)
    }

    /**
     * Shows the first letters of the first two words of [name] in [textColorCode] on a circle of [colorCode]
     * (hex color strings; a missing or bad one falls back to grey on white text).
     */
    fun setDpWithInitials(context: Context?, name: String?, colorCode: String?, textColorCode: String?) {
        clearImage(context)
        initialsView.text = initialsOf(name)
        initialsView.setTextColor(parseColor(textColorCode, Color.WHITE))
        initialsView.visibility = VISIBLE
        background = roundBackground(parseColor(colorCode, INITIALS_BACKGROUND))
    }

    fun setDpWithInitials(name: String?, colorCode: String?, textColorCode: String?) {
        setDpWithInitials(context, name, colorCode, textColorCode)
    }

    /** The grey contact placeholder, for members without a picture. */
    fun setPlaceHolderContactDp() {
        showDrawable(R.drawable.placeholder_contact)
    }

    /** No picture at all (e.g. after a community's picture was removed): the placeholder on a plain circle. */
    fun setEmptyDp() {
        showDrawable(R.drawable.placeholder_contact)
        background = roundBackground(INITIALS_BACKGROUND)
    }

    /** The SDK's logo, for items the SDK itself sends. */
    fun setGenuinLogo() {
        showDrawable(R.drawable.core_dp_logo)
    }

    /** The AI's logo, for items made by the AI. */
    fun setAILogo() {
        showDrawable(R.drawable.core_dp_ai_logo)
    }

    private fun showDrawable(resId: Int) {
        clearImage(context)
        background = null
        imageView.visibility = VISIBLE
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView.setImageResource(resId)
    }

    private fun clearImage(context: Context?) {
        Glide.with((context ?: this.context).applicationContext).clear(imageView)
        imageView.setImageDrawable(null)
        initialsView.visibility = GONE
    }

    private fun roundBackground(color: Int) = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(color)
    }

    companion object {
        private val INITIALS_BACKGROUND = Color.parseColor("#9E9E9E")
        private val AVATAR_BACKGROUND = Color.parseColor("#EEEEEE")

        /** "Blue river club" -> "BR"; "x" -> "X"; blank -> "". */
        @JvmStatic
        fun initialsOf(name: String?): String =
            name.orEmpty().trim().split(Regex("\\s+")).filter { it.isNotEmpty() }.take(2)
                .joinToString("") { it.substring(0, it.offsetByCodePoints(0, 1)) }
                .uppercase(Locale.getDefault())

        private fun parseColor(code: String?, fallback: Int): Int {
            if (code.isNullOrBlank()) return fallback
            val hex = code.trim().let { if (it.startsWith("#")) it else "#$it" }
            return try {
                Color.parseColor(hex)
            } catch (e: IllegalArgumentException) {
                fallback
            }
        }
    }
}
