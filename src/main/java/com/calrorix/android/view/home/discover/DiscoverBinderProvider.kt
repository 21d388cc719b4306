/*
 * Builds the list of view binders that a recycler view uses to render the discover and search
 * screens; each binder pairs a layout resource with a model class and a lambda that fills the
 * inflated views from one model. The first entry is a composite binder for a horizontal inner
 * list, with child binders for playlist cards, featured speakers, featured tags and a spacer.
 * Those child binders get their click listeners from the enclosing HorizontalList through
 * parentModelGetter. The remaining flat binders cover headings, sponsor rows, centered buttons and
 * text, spacers, large images and the search result rows. All lambdas share the injected SvgCache,
 * GetMyList and CommonBindersProvider plus the Context passed to getBinders, and they read sizes,
 * strings and colors from resources while binding rather than once up front.
 */
package com.calrorix.android.view.home.discover

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.calrorix.android.R
import com.calrorix.android.interactor.GetMyList
import com.calrorix.android.model.Playlist
import com.calrorix.android.model.Speaker
import com.calrorix.android.utility.images.CircleTransformation
import com.calrorix.android.utility.images.CropTransformation
import com.calrorix.android.utility.images.GrayScaleTransformation
import com.calrorix.android.utility.images.RedOverlayTransformation
import com.calrorix.android.view.svg.SvgCache
import com.calrorix.android.view.widget.RemoteImageView
import com.calrorix.android.view.widget.TruncationTextView
import com.calrorix.android.view.widget.betterrecycler.CenteredButtonLine
import com.calrorix.android.view.widget.betterrecycler.CenteredTextLine
import com.calrorix.android.view.widget.betterrecycler.ChildViewBinder
import com.calrorix.android.view.widget.betterrecycler.ChildViewHolder
import com.calrorix.android.view.widget.betterrecycler.CommonBindersProvider
import com.calrorix.android.view.widget.betterrecycler.CompositeViewBinder
import com.calrorix.android.view.widget.betterrecycler.HorizontalList
import com.calrorix.android.view.widget.betterrecycler.LargeImageModel
import com.calrorix.android.view.widget.betterrecycler.ParentViewHolder
import com.calrorix.android.view.widget.betterrecycler.SeeAllTitleLine
import com.calrorix.android.view.widget.betterrecycler.TitleLine
import com.calrorix.android.view.widget.betterrecycler.TopicBaseModel
import com.calrorix.android.view.widget.betterrecycler.ViewBinder
import com.calrorix.android.view.widget.betterrecycler.ViewHolder
import com.calrorix.android.view.widget.betterrecycler.getDpToPx
import com.calrorix.android.view.widget.listitems.ListBinder
import timber.log.Timber
import java.util.Locale
import javax.inject.Inject

/**
 * Built by constructor injection. svgCache turns raw vector resources into tinted drawables for
 * icons and topic images. getMyList is queried each time a playlist overflow menu opens.
 * commonBindersProvider supplies the spacer, grouped spacer and group action heading binders
 * placed into the returned list.
 */
class DiscoverBinderProvider @Inject constructor(
    val svgCache: SvgCache,
    val getMyList: GetMyList,
    val commonBindersProvider: CommonBindersProvider
) {

    /**
     * Creates new binder instances on every call rather than caching them. The given context is
     * captured by the lambdas and used later, at bind time and at click time, for resources,
     * colors, ListBinder instances and popup menus. It therefore has to stay valid for as long as
     * any list uses these binders.
     */
    fun getBinders(context: Context): List<ViewBinder<*, *>> {
        // The outer binder only disables nested scrolling on the inner RecyclerView, so the
        // horizontal row does not take part in nested scrolling with the outer list. Each
        // registerChildBinders call returns the composite, which lets the registrations chain.
        // Each card computes its width from resources while binding. For example, with
        // discover_playlist_count at 3 and 8.getDpToPx() returning 24, widthForAllRightMargins is
        // 72. scaleToDeviceWidth then receives sideMargins + rightOverhang + 72. The width it
        // leaves on the container is copied into the height, so every card is square.
        val discoverChildBinders = CompositeViewBinder(R.layout.inner_recyclerview, HorizontalList::class.java, outerBinder = { model, holder: ParentViewHolder ->
            val recyclerView: RecyclerView = holder.get(R.id.innerRecyclerView)
            recyclerView.isNestedScrollingEnabled = false
        })
            .registerChildBinders(
                ChildViewBinder(R.layout.card_playlist_discover, Playlist::class.java, binder = { model: Playlist, holder: ChildViewHolder<HorizontalList> ->

                    val root: View = holder.get(R.id.rootWrapper)
                    val imageContainer: RelativeLayout = holder.get(R.id.imageWrapper)
                    val sideMargins = context.resources.getDimension(R.dimen.discover_side_margin).toInt()
                    val playlistCount: Int = context.resources.getInteger(R.integer.discover_playlist_count)
                    val rightOverhang = context.resources.getDimension(R.dimen.discover_right_overhang).toInt()
                    // 8dp of right margin per visible item
                    val widthForAllRightMargins = 8.getDpToPx() * playlistCount
                    scaleToDeviceWidth(imageContainer, context, playlistCount, sideMargins + rightOverhang + widthForAllRightMargins)

                    val squareSize = imageContainer.layoutParams.width
                    // sets container.height = container.width
                    imageContainer.layoutParams.height = squareSize
                    // root width matches the image container
                    root.layoutParams.width = squareSize

                    val cropTransformation = CropTransformation(CropTransformation.CropType.TOP)
                    val playlistImage: RemoteImageView = holder.get(R.id.playlistImage)
                    playlistImage.loadImage(model.image, cropTransformation)

                    val numberOfTalksTextView: TextView = holder.get(R.id.numberOfTalksText)
                    numberOfTalksTextView.text = context.resources
                        .getQuantityString(R.plurals.talk_list_section_constant_talks, model.count, model.count).uppercase(Locale.getDefault())

                    val playlistTitle: TextView = holder.get(R.id.playlistTitle)
                    playlistTitle.text = model.name

                    val onClickListener = holder.parentModelGetter().playlistClickListener

                    root.setOnClickListener { onClickListener.onItemClicked(model) }

                    val overflow: ImageView = holder.get(R.id.overflowImageView)
                    overflow.setImageDrawable(svgCache.getDrawableForId(R.raw.ic_item_overflow, R.color.black_54))
                    overflow.setOnClickListener {
                        // A new PopupMenu is built on every tap, anchored to the overflow icon.
                        // Because of that, the my-list state is read when the menu opens, not when
                        // the card was bound.
                        val popup = PopupMenu(context, overflow)
                        popup.inflate(R.menu.talk_card_menu)
                        // Exactly one of the add and remove entries ends up visible. This check
                        // runs on every open, so a playlist added or removed after binding still
                        // shows the matching action.
                        if (getMyList.isWithinMyList(model)) {
                            popup.menu.findItem(R.id.addToMyList).isVisible = false
                            popup.menu.findItem(R.id.removeFromMyList).isVisible = true
                        } else {
                            popup.menu.findItem(R.id.addToMyList).isVisible = true
                            popup.menu.findItem(R.id.removeFromMyList).isVisible = false
                        }
                        // Dispatches on the chosen item id to the parent list's playlist listener.
                        // Watch and listen pass only the model. Both my-list actions go through
                        // onMyListClicked: false for the add entry, true for the remove entry,
                        // with the overflow view passed along as well.
                        popup.setOnMenuItemClickListener { item: MenuItem? ->
                            when (item?.itemId) {
                                R.id.watch -> onClickListener.onWatchClicked(model)
                                R.id.listen -> onClickListener.onListenClicked(model)
                                R.id.addToMyList -> onClickListener.onMyListClicked(model, false, overflow)
                                R.id.removeFromMyList -> onClickListener.onMyListClicked(model, true, overflow)
                            }
                            // Returns false after every branch. An id outside the four handled
                            // ones, or a null item, falls through the when with no action.
                            false
                        }
                        // Shows the menu that was inflated and filtered above. Nothing is kept
                        // after this, so each tap starts from a fresh menu.
                        popup.show()
                    }
                }))
            .registerChildBinders(
                ChildViewBinder(R.layout.list_item_speaker_large, FeaturedSpeakerModel::class.java, binder = { model: FeaturedSpeakerModel, holder: ChildViewHolder<HorizontalList> ->

                    val speaker: Speaker = model.speaker

                    val speakerImage = holder.get(R.id.speakerImage) as RemoteImageView
                    val speakerName = holder.get(R.id.speakerName) as TextView
                    val root: View = holder.get(R.id.rootWrapper)
                    val imageContainer: CardView = holder.get(R.id.imageWrapper)

                    val sideMargins = context.resources.getDimension(R.dimen.discover_side_margin).toInt()
                    val speakerCount: Int = context.resources.getInteger(R.integer.discover_topic_speaker_count)
                    val rightOverhang = context.resources.getDimension(R.dimen.discover_right_overhang).toInt()
                    // 8dp of right margin per visible item
                    val widthForAllRightMargins = 8.getDpToPx() * speakerCount
                    scaleToDeviceWidth(speakerImage, context, speakerCount, sideMargins + rightOverhang + widthForAllRightMargins)

                    val squareSize = speakerImage.layoutParams.width

                    speakerImage.layoutParams.height = squareSize

                    imageContainer.radius = (speakerImage.layoutParams.width / 2).toFloat()
                    ViewCompat.setElevation(speakerImage, dpToPixels(context, 4).toFloat())

                    speakerImage.loadImage(speaker.image, CircleTransformation(), placeholder = R.drawable.circle_image_placeholder)

                    speakerName.text = speaker.displayName

                    root.setOnClickListener {
                        // Reads the listener from the parent HorizontalList at tap time, not at
                        // bind time. It passes the speaker together with model.listIndex, so the
                        // handler learns which position in the row was tapped. The image card
                        // above gets a corner radius of half its width. Because width and height
                        // were set equal, that rounds the square into a circle.
                        holder.parentModelGetter().speakerClickListener(speaker, model.listIndex)
                    }
                }))
            .registerChildBinders(
                ChildViewBinder(R.layout.card_topic, FeaturedTagModel::class.java, binder = { model: FeaturedTagModel, holder: ChildViewHolder<HorizontalList> ->

                    val topicModel: TopicBaseModel = model.topicBaseModel

                    val topicImage = holder.get(R.id.topicImage) as ImageView
                    val topicName = holder.get(R.id.topicName) as TextView
                    val imageContainer = holder.get(R.id.imageCard) as CardView

                    val sideMargins = context.resources.getDimension(R.dimen.discover_side_margin).toInt()
                    val speakerCount: Int = context.resources.getInteger(R.integer.discover_topic_speaker_count)
                    val rightOverhang = context.resources.getDimension(R.dimen.discover_right_overhang).toInt()

                    // 8dp of right margin per visible item
                    val widthForAllRightMargins = 8.getDpToPx() * speakerCount
                    scaleToDeviceWidth(imageContainer, context, speakerCount, sideMargins + rightOverhang + widthForAllRightMargins)

                    val squareSize = imageContainer.layoutParams.width

                    imageContainer.layoutParams.height = squareSize

                    topicName.layoutParams.width = imageContainer.layoutParams.width

                    val root: View = holder.get(R.id.rootWrapper)

                    root.setOnClickListener { holder.parentModelGetter().tagClickListener(topicModel.tag, model.listIndex) }

                    topicName.text = topicModel.tag.name

                    topicImage.setImageDrawable(svgCache.getDrawableForId(topicModel.imageResource, R.color.white))
                }))
            .registerChildBinders(commonBindersProvider.getChildSpacerBinder())

        // The composite binder comes first, followed by the flat binders. list_item_heading is
        // used by both SeeAllTitleLine and TitleLine, and list_item_search_talk by both
        // SearchTalkModel and SearchPlaylistModel. Those pairs share views and are told apart only
        // by their model class.
        return listOf(
            discoverChildBinders,
            ViewBinder(R.layout.list_item_heading, SeeAllTitleLine::class.java, binder = { model, holder: ViewHolder ->
                val titleTextView: TextView = holder.get(R.id.title)
                titleTextView.text = model.title


                val seeAll: TextView = holder.get(R.id.seeAllText)
                seeAll.visibility = View.VISIBLE
                seeAll.setOnClickListener {
                    // Calls the lambda stored on the bound SeeAllTitleLine. This binder also
                    // forces seeAllText visible every time it binds.
                    model.seeAllClickListener()
                }
            }),

            ViewBinder(R.layout.sponsor_row, SponsorRow::class.java, binder = { model, holder: ViewHolder ->
                val sponsor: ImageView = holder.get(R.id.sponsorImage)
                val root: View = holder.get(R.id.root)

                root.setOnClickListener {
                    // Invokes the sponsor row's callback. After setting this listener, the binder
                    // keeps the row's existing start and end margins and replaces the top and
                    // bottom margins with 9.getDpToPx() each.
                    model.onClickListener()
                }

                val margins = (root.layoutParams as ViewGroup.MarginLayoutParams)
                margins.setMargins(margins.marginStart, 9.getDpToPx(), margins.marginEnd, 9.getDpToPx())
            }),

            ViewBinder(R.layout.list_item_heading, TitleLine::class.java, binder = { model, holder: ViewHolder ->
                val root: View = holder.get(R.id.row)
                val titleTextView: TextView = holder.get(R.id.title)
                titleTextView.text = model.title
                ViewCompat.setElevation(root, dpToPixels(context, 4).toFloat())
            }),

            ViewBinder(R.layout.list_item_centered_button, CenteredButtonLine::class.java, binder = { model, holder: ViewHolder ->
                val root: View = holder.get(R.id.rootWrapper)
                root.setOnClickListener {
                    // Delegates the tap on the whole row to the model's clickListener. The button
                    // label comes from model.buttonText.
                    model.clickListener()
                }
                val textView: TextView = holder.get(R.id.actionText)
                textView.text = model.buttonText
            }),

            ViewBinder(R.layout.list_item_centered_text, CenteredTextLine::class.java, binder = { model, holder: ViewHolder ->
                val textView: TextView = holder.get(R.id.centeredText)
                textView.text = model.text
            }),

            commonBindersProvider.getSpacerBinder(),

            commonBindersProvider.getGroupedSpacerBinder(context),

            ViewBinder(R.layout.list_item_large_image, LargeImageModel::class.java, binder = { model, holder: ViewHolder ->
                val imageView: ImageView = holder.get(R.id.image)
                imageView.setImageDrawable(svgCache.getDrawableForId(model.id, R.color.black_26))
            }),

            ViewBinder(R.layout.search_empty, EmptySearchModel::class.java, binder = { model, holder: ViewHolder ->
                val imageView: ImageView = holder.get(R.id.searchImage)
                imageView.setImageDrawable(svgCache.getDrawableForId(model.imageId, R.color.black_26))
            }),

            ViewBinder(R.layout.list_item_search_talk, SearchTalkModel::class.java, binder = { model, holder: ViewHolder ->

                val talkClickListener = model.clickListener
                val talkItemRow: RelativeLayout = holder.get(R.id.talkListItemRow)
                val imageView: RemoteImageView = holder.get(R.id.talkListImageView)
                val speakerTextView: TextView = holder.get(R.id.talkListSpeakerTextView)
                val titleTextView: TruncationTextView = holder.get(R.id.talkListTitleTextView)
                val optionalMetadataTextView: TextView = holder.get(R.id.talkListOptionSecondaryTextView)
                val durationTextView: TextView = holder.get(R.id.talksListTimeTextView)
                val overflowImageView: ImageView = holder.get(R.id.talksListOverflowImageView)
                val talkCoverImageView: RemoteImageView = holder.get(R.id.talkListCoverImage)
                val talkCoverSurpriseMe: ImageView = holder.get(R.id.talkListSurpriseMeSegmentCover)
                val talkCoverPlaylist: RemoteImageView = holder.get(R.id.talkListPlaylistCoverImage)

                val listBinder = ListBinder(context)

                talkItemRow.setOnClickListener {
                    // The talk is reported to the search click listener first. Only after that is
                    // the query that produced this result passed to onSelectedListener.
                    talkClickListener.onItemClicked(model.talk)
                    // Reports the query for every selection from a talk row, whether it came from
                    // the row itself or from its overflow icon.
                    model.onSelectedListener(model.query)
                }

                overflowImageView.setOnClickListener {
                    // The overflow menu is delegated to a ListBinder created fresh on each bind,
                    // using the same listener as a row tap.
                    listBinder.showOverflowMenu(overflowImageView, model.talk, talkClickListener)
                    // Reported after the menu is shown, not after a menu item is picked. Opening
                    // the overflow therefore counts as a selection of this query.
                    model.onSelectedListener(model.query)
                }

                listBinder.setSpeakerTitle(speakerTextView, titleTextView, model.talk)
                listBinder.setTime(durationTextView, model.talk.durationInSeconds)

                talkCoverSurpriseMe.visibility = View.GONE
                talkCoverImageView.visibility = View.GONE
                talkCoverPlaylist.visibility = View.GONE
                imageView.loadImage(model.talk.largeImageUrl, CropTransformation(CropTransformation.CropType.TOP))

                listBinder.setSecondaryOptionalText(optionalMetadataTextView, "")
            }),

            ViewBinder(R.layout.list_item_search_talk, SearchPlaylistModel::class.java, binder = { model, holder: ViewHolder ->

                val talkClickListener = model.clickListener
                val talkItemRow: RelativeLayout = holder.get(R.id.talkListItemRow)
                val imageView: RemoteImageView = holder.get(R.id.talkListImageView)
                val speakerTextView: TextView = holder.get(R.id.talkListSpeakerTextView)
                val titleTextView: TruncationTextView = holder.get(R.id.talkListTitleTextView)
                val optionalMetadataTextView: TextView = holder.get(R.id.talkListOptionSecondaryTextView)
                val durationTextView: TextView = holder.get(R.id.talksListTimeTextView)
                val overflowImageView: ImageView = holder.get(R.id.talksListOverflowImageView)
                val talkCoverImageView: RemoteImageView = holder.get(R.id.talkListCoverImage)
                val talkCoverSurpriseMe: ImageView = holder.get(R.id.talkListSurpriseMeSegmentCover)
                val talkCoverPlaylist: RemoteImageView = holder.get(R.id.talkListPlaylistCoverImage)

                val listBinder = ListBinder(context)

                talkItemRow.setOnClickListener {
                    // Same flow as the talk row, but with the playlist as the clicked item. Order
                    // matters: item click first, then the query report.
                    talkClickListener.onItemClicked(model.playlist)
                    // Passes along the query stored on this result model.
                    model.onSelectedListener(model.query)
                }

                overflowImageView.setOnClickListener {
                    // The playlist goes to the same ListBinder overflow menu helper used for
                    // talks, with the playlist's own click listener.
                    listBinder.showOverflowMenu(overflowImageView, model.playlist, talkClickListener)
                    // As with talks, the query is reported as soon as the overflow menu opens.
                    model.onSelectedListener(model.query)
                }

                titleTextView.text = model.playlist.name

                listBinder.setTime(durationTextView, model.playlist.duration)

                talkCoverSurpriseMe.visibility = View.GONE

                if (model.playlist.surpriseMe) {
                    // For surprise-me playlists, the plain cover view is shown and the playlist
                    // cover view is hidden. Both visibilities are set explicitly in each branch
                    // because recycled rows may keep values from a previous model.
                    talkCoverImageView.visibility = View.VISIBLE
                    // Set in this branch so a row previously bound to a regular playlist does not
                    // keep its playlist cover visible.
                    talkCoverPlaylist.visibility = View.GONE

                    // Puts the surprise-me vector cover onto the plain cover view through
                    // ListBinder, fetched from svgCache without a tint color.
                    listBinder.setCoverImage(talkCoverImageView, svgCache.getDrawableForId(R.raw.surprise_me_cover))
                    // The main image is loaded with three transformations passed together: top
                    // crop, grayscale and red overlay.
                    imageView.loadImage(model.playlist.image, CropTransformation(CropTransformation.CropType.TOP), GrayScaleTransformation(), RedOverlayTransformation())

                    // In place of a speaker, the label line shows the inspire_me string.
                    speakerTextView.text = context.resources.getString(R.string.inspire_me)
                } else {
                    // Regular playlists show the remote playlist cover view and hide the plain
                    // cover view, the reverse of the surprise-me branch.
                    talkCoverPlaylist.visibility = View.VISIBLE
                    // Hidden explicitly so a row recycled from a surprise-me playlist loses its
                    // vector cover.
                    talkCoverImageView.visibility = View.GONE

                    // Clears the main image view so a recycled row does not keep an earlier image
                    // while the playlist cover shows this playlist's image.
                    imageView.setImageDrawable(null)
                    // Loads the playlist image URL into the playlist cover view rather than the
                    // main image view.
                    talkCoverPlaylist.setImageURL(model.playlist.image)

                    // The label line shows the playlist section string. The secondary text below
                    // uses a plural resource keyed by count, so a count of 1 picks the singular
                    // form and a count of 5 picks the plural form, with the count also passed as
                    // the format argument.
                    speakerTextView.text = context.resources.getString(R.string.talk_list_section_constant_playlist)
                }
                listBinder.setSecondaryOptionalText(optionalMetadataTextView, context.resources
                    .getQuantityString(R.plurals.talk_list_section_constant_talks, model.playlist.count, model.playlist.count))
            }),

            ViewBinder(R.layout.list_item_search_tag, SearchTagModel::class.java, binder = { model, holder: ViewHolder ->
                val titleTextView: TextView = holder.get(R.id.title)
                val root: View = holder.get(R.id.row)
                titleTextView.text = model.tag.name
                root.setOnClickListener {
                    // Tapping a tag result hands the tag to the model's click listener.
                    model.clickListener.onItemClicked(model.tag)
                    // The query is reported after the tag click, matching the order used by the
                    // other search rows.
                    model.onSelectedListener(model.query)
                }
            }),

            ViewBinder(R.layout.list_item_search_default_card, SearchSpeakerModel::class.java, binder = { model, holder: ViewHolder ->

                val query = model.query

                val root: View = holder.get(R.id.row)
                val imageView = holder.get(R.id.image) as RemoteImageView
                val textView = holder.get(R.id.title) as TextView

                Timber.d("Speaker: ${model.speaker.displayName} - id:${model.speaker.id}")

                textView.setTextColor(ContextCompat.getColor(context, R.color.black_54))

                val spannedText = SpannableString(model.speaker.displayName)
                val colorOnBlackTextPrimary = ContextCompat.getColor(context, R.color.black_87)

                // highlight the part of the name that matches the query
                val index = model.speaker.displayName.lowercase(Locale.getDefault()).indexOf(query.lowercase(Locale.getDefault()))
                if (index != -1) {
                    // Both strings are lowercased with the default locale before searching, so the
                    // match ignores case. For example, the name "Ada Lovelace" and the query
                    // "LOVE" give index 4, and the darker color covers characters 4 through 7. The
                    // rest of the name keeps the black_54 text color set above. When the query is
                    // not found, no span is added.
                    spannedText.setSpan(ForegroundColorSpan(colorOnBlackTextPrimary), index, index + query.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                textView.text = spannedText

                imageView.loadImage(model.speaker.image, CircleTransformation(), placeholder = R.drawable.circle_image_placeholder)

                root.setOnClickListener {
                    // Passes the speaker from the model to the search click listener.
                    model.clickListener.onItemClicked(model.speaker)
                    // Uses the query captured at bind time, the same value that drove the
                    // highlight.
                    model.onSelectedListener(query)
                }
            }),

            ViewBinder(R.layout.list_item_show_more, SearchShowMoreButton::class.java, binder = { model, holder: ViewHolder ->
                val root: View = holder.get(R.id.row)
                val text: TextView = holder.get(R.id.text)
                text.text = model.text
                root.setOnClickListener {
                    // The whole row, not only the text view, triggers the show-more callback.
                    model.onClickShowMore()
                }
            }),

            ViewBinder(R.layout.list_item_heading_card, SearchGroupHeading::class.java, binder = { model, holder: ViewHolder ->
                val titleTextView: TextView = holder.get(R.id.title)
                titleTextView.text = model.title
            }),

            ViewBinder(R.layout.list_item_search_history, SearchHistoryModel::class.java, binder = { searchHistoryModel, holder: ViewHolder ->
                val text: TextView = holder.get(R.id.text)
                val recentSearchIcon: ImageView = holder.get(R.id.recentIcon)
                val root: View = holder.get(R.id.row)
                text.text = searchHistoryModel.query
                recentSearchIcon.setImageDrawable(svgCache.getDrawableForId(R.raw.ic_recent, R.color.black_54))
                root.setOnClickListener {
                    // The history row calls the model's own callback with no arguments. The query
                    // text shown in the row is not passed to it here.
                    searchHistoryModel.onClickHistoryItem()
                }
            }),

            commonBindersProvider.getGroupActionHeadingBinder()
        )
    }
}
