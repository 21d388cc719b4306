/*
 * Fills the views of a list item from model objects: cover images, speaker and title text from a
 * Talk, a formatted duration, and optional secondary text. Each setter writes straight to the
 * views passed in. The duration and secondary-text setters hide their view when the value is zero
 * or empty. The overflow menu picks a menu resource by the item's type and unhides the remove
 * actions whose Configuration flags are set. It then sends the chosen action, with the same item,
 * to the given TalkClickListener.
 */
package com.calrorix.android.view.widget.listitems

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat

import com.squareup.picasso.Transformation
import com.calrorix.android.LeanplumVariables
import com.calrorix.android.R
import com.calrorix.android.model.Podcast
import com.calrorix.android.model.RadioHourEpisode
import com.calrorix.android.model.RadioHourEpisodeSegmentComposite
import com.calrorix.android.model.SpeakerTitle
import com.calrorix.android.model.Talk
import com.calrorix.android.utility.TalkUtil
import com.calrorix.android.view.home.TalkClickListener
import com.calrorix.android.view.widget.RemoteImageView

/**
 * Binds Objects to views
 */
class ListBinder(private val context: Context, private val configuration: Configuration = Configuration(false, false, false, false)) {

    fun setPlaylistCoverImage(playlistCoverImage: RemoteImageView, url: String) {
        playlistCoverImage.setImageURL(url)
    }

    fun setCoverImage(coverImage: RemoteImageView, url: String, vararg transformations: Transformation) {
        coverImage.setTransformation(*transformations)
        coverImage.setImageURL(url)
    }

    /**
     * An empty url, which is the default, shows the local drawable defaultImage instead of
     * loading. The transformations are set in both cases.
     */
    fun setCoverImage(coverImage: RemoteImageView, url: String = "",
                      @DrawableRes defaultImage: Int = R.drawable.radio_hour_speaker_placeholder, vararg transformations: Transformation) {
        coverImage.setTransformation(*transformations)
        // For example, url "" with no defaultImage argument shows radio_hour_speaker_placeholder.
        if (url.isNotEmpty())
            coverImage.setImageURL(url)
        else {
            coverImage.setImageDrawable(ContextCompat.getDrawable(context, defaultImage))
        }
    }

    fun setCoverImage(coverImage: ImageView, drawable: Drawable) {
        coverImage.setImageDrawable(drawable)
    }

    fun setSpeakerTitle(speakerTextView: TextView, titleTextView: TextView, talk: Talk) {
        // SpeakerTitle derives both strings from the talk, given the current value of
        // LeanplumVariables.chineseSimplifiedLanguageEnglishSpeakerNames.
        val speakerTitle = SpeakerTitle.createForTalk(talk, LeanplumVariables.chineseSimplifiedLanguageEnglishSpeakerNames)
        speakerTextView.text = speakerTitle.speaker
        speakerTextView.text = speakerTitle.speaker
        titleTextView.text = speakerTitle.title
    }

    fun setTime(timeTextView: TextView, duration: Int) {
        timeTextView.text = TalkUtil.getDurationStringFromSeconds(duration)
        // A duration of 0 hides the view, but its text is still set.
        timeTextView.visibility = if (duration == 0) View.GONE else View.VISIBLE
        // The description is built from the text formatted on the line before, so accessibility
        // reads the same duration that is shown.
        timeTextView.contentDescription = TalkUtil.formatTimeForAccessibility(context, timeTextView.text.toString())
    }

    fun clearImage(imageView: ImageView) {
        imageView.setImageDrawable(null)
    }

    fun setSecondaryOptionalText(listOptionSecondaryTextView: TextView, text: String = "") {
        // With the default "" the view is hidden. Any non-empty text makes it visible.
        listOptionSecondaryTextView.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
        listOptionSecondaryTextView.text = text
    }

    /**
     * The item t is untyped. The same object is passed back to every listener callback.
     */
    fun showOverflowMenu(overflowImageView: View, t: Any, talkClickListener: TalkClickListener<Any>) {
        val popupMenu = PopupMenu(context, overflowImageView)

        // Podcast and Radio Hour types get radio_card_menu. Every other type, including Talk, gets
        // talk_card_menu.
        if (t is Podcast || t is RadioHourEpisode || t is RadioHourEpisodeSegmentComposite) {
            popupMenu.inflate(R.menu.radio_card_menu)
        } else {
            popupMenu.inflate(R.menu.talk_card_menu)
        }

        // These blocks only make remove items visible and never hide them. When a flag is set, the
        // inflated menu must contain that id, because findItem's result is used as a non-null
        // MenuItem.
        if (configuration.enableRemoveFromDownloads) {
            val removeFromDownloadsItem: MenuItem = popupMenu.menu.findItem(R.id.removeFromDownloads)
            removeFromDownloadsItem.isVisible = true
        }

        if (configuration.enableRemoveFromFavorites) {
            val removeFromFavoritesItem: MenuItem = popupMenu.menu.findItem(R.id.removeFromFavorites)
            removeFromFavoritesItem.isVisible = true
        }

        if (configuration.enableRemoveFromHistory) {
            val removeFromHistoryItem: MenuItem = popupMenu.menu.findItem(R.id.removeFromHistory)
            removeFromHistoryItem.isVisible = true
        }

        if (configuration.enableRemoveFromMyList) {
            val removeFromMyListItem: MenuItem = popupMenu.menu.findItem(R.id.removeFromMyList)
            removeFromMyListItem.isVisible = true
        }

        // Each menu id maps to one listener call. The remove-from-My-List action also passes true
        // and the anchor view. Ids not listed here do nothing.
        popupMenu.setOnMenuItemClickListener { item: MenuItem ->
            when (item.itemId) {
                R.id.watch -> talkClickListener.onWatchClicked(t)
                R.id.listen -> talkClickListener.onListenClicked(t)
                R.id.removeFromMyList -> talkClickListener.onMyListClicked(t, true, overflowImageView)
                R.id.removeFromHistory -> talkClickListener.onRemoveFromHistoryClicked(t)
                R.id.removeFromFavorites -> talkClickListener.onRemoveFromFavoritesClicked(t)
                R.id.removeFromDownloads -> talkClickListener.onRemoveFromDownloadsClicked(t)
            }
            // Returning false tells PopupMenu the click was not consumed.
            false
        }
        // The menu is shown only after the visibility changes and the click listener are in place.
        popupMenu.show()
    }

}
