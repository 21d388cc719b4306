/*
 * Renders one row of a saved-content list for five item kinds: talks, playlists, radio episodes,
 * radio episode segments and podcasts. bindViews attaches the views and builds the reusable image
 * transformations, and it has to run before bindItem, which uses all of them. bindItem picks a
 * branch by the item's runtime class and drives a ListBinder that writes text, durations, images
 * and visibility into the shared view fields. Row taps and the overflow button forward the item to
 * the given TalkClickListener. The overflow popup adds removal entries according to the
 * Configuration passed in.
 */
package com.calrorix.android.view.home.myted.listitems;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.Transformation;
import com.calrorix.android.LeanplumVariables;
import com.calrorix.android.R;
import com.calrorix.android.ReferenceApplication;
import com.calrorix.android.interactor.GetMyList;
import com.calrorix.android.model.Playlist;
import com.calrorix.android.model.Podcast;
import com.calrorix.android.model.RadioHourEpisode;
import com.calrorix.android.model.RadioHourEpisodeSegmentComposite;
import com.calrorix.android.model.SpeakerTitle;
import com.calrorix.android.model.Talk;
import com.calrorix.android.offline.DownloadTracker;
import com.calrorix.android.utility.TalkUtil;
import com.calrorix.android.utility.images.CircleTransformation;
import com.calrorix.android.utility.images.CropTransformation;
import com.calrorix.android.utility.images.GrayScaleTransformation;
import com.calrorix.android.utility.images.RedOverlayTransformation;
import com.calrorix.android.view.BaseItemView;
import com.calrorix.android.view.home.TalkClickListener;
import com.calrorix.android.view.svg.SvgCache;
import com.calrorix.android.view.widget.RemoteImageView;
import com.calrorix.android.view.widget.TruncationTextView;

import javax.inject.Inject;

public class BaseListItem extends BaseItemView {

    /**
     * Filled by the injection in the constructor; getMyList is passed to the overflow menu, and
     * downloadTracker counts how many talks of a playlist are downloaded.
     */
    @Inject GetMyList getMyList;
    @Inject DownloadTracker downloadTracker;

    /**
     * These view fields stay null until bindViews attaches them to the item view.
     */
    @Bind(R.id.talkListItemRow) RelativeLayout itemRow;
    @Bind(R.id.talkListImageView) RemoteImageView imageView;
    @Bind(R.id.talkListSpeakerTextView) TextView speakerTextView;
    @Bind(R.id.talkListTitleTextView) TruncationTextView titleTextView;
    @Bind(R.id.talkListOptionSecondaryTextView) TextView listOptionSecondaryTextView;
    @Bind(R.id.talksListTimeTextView) TextView timeTextView;
    @Bind(R.id.talksListWatchedImageView) ImageView watchedImageView;
    @Bind(R.id.talksListOverflowImageView) ImageView overflowImageView;
    @Bind(R.id.talkListCoverImage) RemoteImageView coverImage;
    @Bind(R.id.talkListSurpriseMeSegmentCover) ImageView surpriseMeSegmentCover;
    @Bind(R.id.talkListPlaylistCoverImage) RemoteImageView playlistCoverImage;

    /**
     * Created once in bindViews and shared by every later bind on this row; the two crop
     * transformations differ only in the CropType they keep, TOP versus CENTER.
     */
    private CropTransformation cropTransformation;
    private CropTransformation centerCropTransformation;
    private GrayScaleTransformation grayScaleTransformation;
    private RedOverlayTransformation redOverlayTransformation;
    private CircleTransformation circleTransformation;

    /**
     * Injects getMyList and downloadTracker right after the base constructor, so both are set
     * before any bind call uses them.
     */
    public BaseListItem(View itemView, SvgCache svgCache, Context context) {
        super(itemView, svgCache, context);
        ReferenceApplication.component().inject(this);
    }

    @Override
    public void bindViews() {
        ButterKnife.bind(this, getItemView());

        cropTransformation = new CropTransformation(CropTransformation.CropType.TOP);
        centerCropTransformation = new CropTransformation(CropTransformation.CropType.CENTER);
        grayScaleTransformation = new GrayScaleTransformation();
        redOverlayTransformation = new RedOverlayTransformation();
        circleTransformation = new CircleTransformation();

        overflowImageView.setImageDrawable(svgCache.getDrawableForId(R.raw.ic_item_overflow, R.color.black_54));
    }

    /**
     * Each branch sets the visibility of the three cover views and of the secondary text itself,
     * because a reused row would otherwise keep the previous item's state. An item of none of the
     * five types changes no view, but the content description at the end is still rebuilt from
     * whatever the speaker and title views already hold.
     */
    public void bindItem(final Object item, final TalkClickListener talkClickListener, Configuration configuration) {
        if (item instanceof Talk) {
            final Talk talk = (Talk) item;

            // ListBinder has no fields of its own, so a new one per bind only fixes the item type
            // that the click listeners pass on.
            ListBinder<Talk> mTalkBinder = new ListBinder<>();

            mTalkBinder.initClickListeners(talk, talkClickListener, configuration);
            mTalkBinder.setSpeakerTitle(talk);
            // The duration is in seconds; zero hides the time view.
            mTalkBinder.setTime(talk.durationInSeconds);
            mTalkBinder.hideSurpriseMeCoverImage();
            mTalkBinder.hideCoverImage();
            mTalkBinder.hidePlaylistCoverImage();
            mTalkBinder.loadImage(talk.largeImageUrl, cropTransformation);
            // Talks have no secondary line, so null hides that view.
            mTalkBinder.setSecondaryOptionalText(null);

        } else if (item instanceof Playlist) {
            final Playlist playlist = (Playlist) item;
            final ListBinder<Playlist> mPlaylistBinder = new ListBinder<>();

            mPlaylistBinder.initClickListeners(playlist, talkClickListener, configuration);
            mPlaylistBinder.setTitle(playlist.name);
            mPlaylistBinder.setTime(playlist.duration);
            mPlaylistBinder.hideSurpriseMeCoverImage();
            mPlaylistBinder.hidePlaylistCoverImage();

            // The surprise-me playlist draws a vector cover over an image that gets crop,
            // grayscale and red-overlay transformations. Regular playlists hide the cover and show
            // only the top-cropped social image.
            if (playlist.surpriseMe) {
                mPlaylistBinder.showCoverImage();
                mPlaylistBinder.setCoverImage(svgCache.getDrawableForId(R.raw.surprise_me_cover));
                mPlaylistBinder.loadImage(playlist.image, cropTransformation, grayScaleTransformation, redOverlayTransformation);
                mPlaylistBinder.setName(getItemView().getResources().getString(R.string.inspire_me));

            } else { //regular playlists
                mPlaylistBinder.hideCoverImage();
                mPlaylistBinder.loadImage(playlist.socialImage, cropTransformation);
                mPlaylistBinder.setName(getItemView().getResources().getString(R.string.talk_list_section_constant_playlist));
            }

            // Example: with 3 of 10 talks downloaded, the partial string is filled with (3, 10).
            // With 0 or all 10 downloaded, the plural talk-count string is used, with 10 as both
            // the quantity and the argument.
            int playlistDownloadCount = downloadTracker.countPlaylistDownloadedTalks(playlist);
            String playlistDownloadText = playlistDownloadCount > 0 && playlistDownloadCount != playlist.count
                    ? context.getResources().getString(R.string.partial_playlist_downloaded_talks, playlistDownloadCount, playlist.count)
                    : context.getResources().getQuantityString(R.plurals.talk_list_section_constant_talks, playlist.count, playlist.count);

            mPlaylistBinder.setSecondaryOptionalText(playlistDownloadText);

        } else if (item instanceof RadioHourEpisode) {
            final RadioHourEpisode episode = (RadioHourEpisode) item;
            final ListBinder<RadioHourEpisode> episodeBinder = new ListBinder<>();

            episodeBinder.initClickListeners(episode, talkClickListener, configuration);
            episodeBinder.setName(getItemView().getResources().getString(R.string.ted_radio_hour));
            episodeBinder.setTitle(episode.title);
            // Episodes pass no duration, and zero hides the time view.
            episodeBinder.setTime(0);
            episodeBinder.hideSurpriseMeCoverImage();
            episodeBinder.hidePlaylistCoverImage();
            episodeBinder.showCoverImage();
            episodeBinder.loadImage(episode.imageUrl, cropTransformation);
            episodeBinder.setCoverImage(ContextCompat.getDrawable(context, R.drawable.radio_hour_cover_medium));
            // The secondary line shows the segment count; for 4 segments the plural form is chosen
            // for 4 and is filled with 4.
            episodeBinder.setSecondaryOptionalText(context.getResources().getQuantityString(R.plurals.talk_list_section_constant_segments, episode.segments.size(), episode.segments.size()));
        } else if (item instanceof RadioHourEpisodeSegmentComposite) {
            final RadioHourEpisodeSegmentComposite composite = (RadioHourEpisodeSegmentComposite) item;
            final RadioHourEpisode radioHourEpisode = composite.radioHourEpisode;
            final RadioHourEpisode.Segment segment = composite.segment;

            ListBinder<RadioHourEpisodeSegmentComposite> segmentCompositeBinder = new ListBinder<>();

            segmentCompositeBinder.initClickListeners(composite, talkClickListener, configuration);
            segmentCompositeBinder.setName(radioHourEpisode.title);
            segmentCompositeBinder.setTitle(segment.title);
            segmentCompositeBinder.setTime(segment.duration);
            // Segments show the surprise-me cover view as an overlay and put the circle-cropped
            // segment image in coverImage. If the segment has no image URL, a placeholder drawable
            // is used instead.
            segmentCompositeBinder.showSurpriseMeCover();
            segmentCompositeBinder.hidePlaylistCoverImage();
            segmentCompositeBinder.showCoverImage();
            segmentCompositeBinder.loadImage(radioHourEpisode.imageUrl, cropTransformation);
            segmentCompositeBinder.setCoverImage(segment.imageUrl, R.drawable.radio_hour_speaker_placeholder, circleTransformation);
            segmentCompositeBinder.setSecondaryOptionalText(null);
        } else if (item instanceof Podcast) {
            final Podcast podcast = (Podcast) item;
            final ListBinder<Podcast> mPodcastBinder = new ListBinder<>();

            mPodcastBinder.initClickListeners(podcast, talkClickListener, configuration);
            mPodcastBinder.setName(podcast.seriesTitle);
            mPodcastBinder.setTitle(podcast.title);
            mPodcastBinder.setTime(podcast.duration);
            mPodcastBinder.hideSurpriseMeCoverImage();
            mPodcastBinder.hideCoverImage();
            // Podcasts show their series art in the playlist cover view, so the main image is
            // cleared to keep a previous row's picture from staying behind it.
            mPodcastBinder.clearImage();
            mPodcastBinder.setPlaylistCoverImage(podcast.seriesImageUrl);
            mPodcastBinder.showPlaylistCoverImage();
            mPodcastBinder.setSecondaryOptionalText(null);
        }
        // Runs after the branch, reading the speaker and title texts it just set, so the overflow
        // button is announced with this row's speaker and title.
        overflowImageView.setContentDescription(context.getResources().getString(R.string.options_for_with_speaker, speakerTextView.getText(), titleTextView.getText()));
    }

    /**
     * Writes straight into the enclosing row's view fields; T is the item type that the click and
     * menu callbacks receive.
     */
    private class ListBinder<T> {

        public void setPlaylistCoverImage(String image) {
            playlistCoverImage.setImageURL(image);
        }

        /**
         * Transformations are set before the URL so that the load of the new image uses them.
         */
        public void setCoverImage(String coverImage, Transformation... transformations) {
            BaseListItem.this.coverImage.setTransformation(transformations);
            BaseListItem.this.coverImage.setImageURL(coverImage);
        }

        /**
         * A null URL puts the placeholder drawable in place directly, without starting a load.
         */
        public void setCoverImage(String coverImage, int placeholderResource, Transformation... transformations) {
            BaseListItem.this.coverImage.setTransformation(transformations);

            if (coverImage != null) {
                BaseListItem.this.coverImage.setImageURL(coverImage);
            } else {
                BaseListItem.this.coverImage.setImageDrawable(ContextCompat.getDrawable(context, placeholderResource));
            }
        }

        public void setCoverImage(Drawable placeholder) {
            coverImage.setImageDrawable(placeholder);
        }

        /**
         * Builds the speaker and title from the talk, passing a global flag about speaker names.
         * setName already writes the speaker into speakerTextView.
         */
        public void setSpeakerTitle(Talk talk) {
            SpeakerTitle speakerTitle = SpeakerTitle.createForTalk(talk, LeanplumVariables.chineseSimplifiedLanguageEnglishSpeakerNames);

            setName(speakerTitle.speaker);
            speakerTextView.setText(speakerTitle.speaker);
            setTitle(speakerTitle.title);
        }

        /**
         * The text is always set, then the view is made GONE for zero seconds so that it frees its
         * space. The accessibility description is built from the text just set, so it has to
         * follow setText.
         */
        public void setTime(int timeInSeconds) {
            timeTextView.setText(TalkUtil.getDurationStringFromSeconds(timeInSeconds));
            timeTextView.setVisibility(timeInSeconds == 0 ? View.GONE : View.VISIBLE);
            timeTextView.setContentDescription(TalkUtil.formatTimeForAccessibility(BaseListItem.this.context, timeTextView.getText().toString()));
        }

        /**
         * The placeholder and transformations are set before the URL so that the request picks
         * them up; the varargs allow any number of transformations.
         */
        public void loadImage(String image, Transformation... transformations) {
            imageView.setPlaceholder(R.drawable.rect_image_placeholder);
            imageView.setTransformation(transformations);
            imageView.setImageURL(image);
        }

        /**
         * Both listeners capture this item, so rebinding a reused row replaces them. The overflow
         * tap builds a new popup each time it is pressed.
         */
        public void initClickListeners(final T item, final TalkClickListener talkClickListener, final Configuration configuration) {
            itemRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                talkClickListener.onItemClicked(item);
                }
            });

            overflowImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                showOverflowMenu(item, talkClickListener, configuration, getMyList);
                }
            });
        }

        public void showSurpriseMeCover() {
            surpriseMeSegmentCover.setVisibility(View.VISIBLE);
        }

        /**
         * INVISIBLE, unlike GONE, keeps the view's space in the layout, so hiding a cover does not
         * shift the rest of the row.
         */
        public void hideSurpriseMeCoverImage() {
            surpriseMeSegmentCover.setVisibility(View.INVISIBLE);
        }

        public void showCoverImage() {
            coverImage.setVisibility(View.VISIBLE);
        }

        public void hideCoverImage() {
            coverImage.setVisibility(View.INVISIBLE);
        }
        public void clearCoverImage() {
            coverImage.setImageDrawable(null);
        }

        public void clearImage() {
            imageView.setImageDrawable(null);
        }

        public void showPlaylistCoverImage() {
            playlistCoverImage.setVisibility(View.VISIBLE);
        }

        public void hidePlaylistCoverImage() {
            playlistCoverImage.setVisibility(View.INVISIBLE);
        }


        /**
         * Null hides the view with GONE; any other string, including an empty one, shows it.
         */
        public void setSecondaryOptionalText(String name) {
            listOptionSecondaryTextView.setVisibility(name == null ? View.GONE : View.VISIBLE);
            listOptionSecondaryTextView.setText(name);
        }

        /**
         * Radio episodes, segments and podcasts use the radio menu, and every other item uses the
         * talk menu. Removal entries are made visible only when configuration is non-null and the
         * matching flag is true. findItem results are used without a null check, so each menu must
         * contain any removal id whose flag can be set for it.
         */
        private void showOverflowMenu(final T item, final TalkClickListener talkClickListener, Configuration configuration, GetMyList getMyList) {
            final PopupMenu popup = new PopupMenu(context, overflowImageView);
            if (item instanceof RadioHourEpisode || item instanceof RadioHourEpisodeSegmentComposite || item instanceof Podcast) {
                popup.inflate(R.menu.radio_card_menu);
            } else {
                popup.inflate(R.menu.talk_card_menu);
            }

            if (configuration != null) {
                if (configuration.enableRemoveFromDownloads) {
                    popup.getMenu().findItem(R.id.removeFromDownloads).setVisible(true);
                }
                if (configuration.enableRemoveFromFavorites) {
                    popup.getMenu().findItem(R.id.removeFromFavorites).setVisible(true);
                }
                if (configuration.enableRemoveFromHistory) {
                    popup.getMenu().findItem(R.id.removeFromHistory).setVisible(true);
                }

                if (configuration.enableRemoveFromMyList) {
                    popup.getMenu().findItem(R.id.removeFromMyList).setVisible(true);
                }
            }

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    // With a null listener, menu taps do nothing. Removing from My List calls
                    // onMyListClicked with true and the overflow view.
                    if (talkClickListener != null) {
                        switch (menuItem.getItemId()) {
                            case R.id.listen:
                                talkClickListener.onListenClicked(item);
                                break;

                            case R.id.watch:
                                talkClickListener.onWatchClicked(item);
                                break;

                            case R.id.removeFromHistory:
                                talkClickListener.onRemoveFromHistoryClicked(item);
                                break;

                            case R.id.removeFromDownloads:
                                talkClickListener.onRemoveFromDownloadsClicked(item);
                                break;

                            case R.id.removeFromFavorites:
                                talkClickListener.onRemoveFromFavoritesClicked(item);
                                break;

                            case R.id.removeFromMyList:
                                talkClickListener.onMyListClicked(item, true, overflowImageView);
                                break;

                            default:
                        }
                    }

                    // Returning false reports the click as not consumed by this listener.
                    return false;
                }
            });
            popup.show();
        }

        /**
         * bindItem can call these private methods because the outer class may reach the private
         * members of its inner class.
         */
        private void setTitle(String title) {
            BaseListItem.this.titleTextView.setText(title);
        }

        private void setName(String name) {
            BaseListItem.this.speakerTextView.setText(name);
        }
    }

    /**
     * Chooses which removal entries the overflow menu shows; a null Configuration turns none of
     * them on.
     */
    public static class Configuration {

        public final boolean enableRemoveFromFavorites;
        public final boolean enableRemoveFromDownloads;
        public final boolean enableRemoveFromHistory;
        public final boolean enableRemoveFromMyList;

        public Configuration(boolean enableRemoveFromFavorites, boolean enableRemoveFromDownloads, boolean enableRemoveFromHistory, boolean enableRemoveFromMyList) {
            this.enableRemoveFromFavorites = enableRemoveFromFavorites;
            this.enableRemoveFromDownloads = enableRemoveFromDownloads;
            this.enableRemoveFromHistory = enableRemoveFromHistory;
            this.enableRemoveFromMyList = enableRemoveFromMyList;
        }
    }
}
