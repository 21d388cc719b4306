/*
 * Drives a playback screen by mirroring a MediaPlayer's state onto a VideoControlsView and turning
 * the view's button presses into player calls, analytics hits and stored user settings. Callers
 * attach a player and controls and then call present(). From then on the player reports progress,
 * preparation, media changes and section changes through onPlayerStateChangeListener, and the view
 * reports user actions through onEventListener. Subtitle languages are resolved asynchronously
 * with RxJava on the io scheduler from the talk's languages, the stored preferred language and the
 * fallback and dual-subtitle settings. The result is handed to the player and cached for legacy
 * offline captions. When playback ends with a related queue present, the chrome switches to
 * UP_NEXT and the first related talk starts after a delay; that related queue is filled on attach
 * from watch history and related-talk lookups.
 */
package com.calrorix.android.view.video;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.gms.analytics.HitBuilders;
import com.squareup.picasso.Picasso;
import com.calrorix.android.LeanplumVariables;
import com.calrorix.android.R;
import com.calrorix.android.analytics.AppCustomDimensionsStrategy;
import com.calrorix.android.analytics.PlaybackTracker;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetHistory;
import com.calrorix.android.interactor.GetLanguages;
import com.calrorix.android.interactor.GetSubtitles;
import com.calrorix.android.interactor.GetTalks;
import com.calrorix.android.interactor.GetVideoPrerolls;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.StoreLanguages;
import com.calrorix.android.model.HistoryEntity;
import com.calrorix.android.model.Language;
import com.calrorix.android.model.Media;
import com.calrorix.android.model.Playlist;
import com.calrorix.android.model.PodcastMedia;
import com.calrorix.android.model.RadioSegmentMedia;
import com.calrorix.android.model.Subtitle;
import com.calrorix.android.model.SubtitleContainer;
import com.calrorix.android.model.Talk;
import com.calrorix.android.model.TalkMedia;
import com.calrorix.android.model.source.Source;
import com.calrorix.android.offline.DownloadTracker;
import com.calrorix.android.peripheral.HeadsetManager;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.utility.Connectivity;
import com.calrorix.android.utility.LanguageUtil;
import com.calrorix.android.utility.LeanplumHelper;
import com.calrorix.android.utility.NullObject;
import com.calrorix.android.utility.UserDataStoreUtils;
import com.calrorix.android.utility.images.CropTransformation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.functions.Func3;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class VideoPresenter {

	/**
	 * Defaults used while no real view or player is attached, so every method can call
	 * controlsView and mediaPlayer without null checks; detachControls and detachPlayer reset the
	 * fields to these.
	 */
	private static final VideoControlsView NULL_CONTROLS_VIEW = NullObject.create(VideoControlsView.class);
	private static final MediaPlayer NULL_MEDIA_PLAYER = new NullMediaPlayer();

	/**
	 * Delay in milliseconds before the Up Next chrome continues to the pending media; it is also
	 * added to the current time to give the view the end of its countdown.
	 */
	private static final long UP_NEXT_CONTINUE_STEP = 5000L;
	/**
	 * Upper bound on how many related talks generateRelatedTalks gathers for the related playback
	 * queue.
	 */
	private static final int MAX_CONTINUOUS_VIDEOS = 6;

	private final StoreHistory storeHistory;
	private final LeanplumHelper leanplumHelper;
	private final Tracker tracker;
	private final GetLanguages getLanguages;
	private final StoreLanguages storeLanguages;
	private final GetSubtitles getSubtitles;
	private final Picasso picasso;
	private final Context context;
	private final ProgressChangeDelegate progressChangeDelegate;
	private final PlaybackTracker playbackTracker;
	private final Resources resources;
	private final Handler handler;
	private final UserDataStore userDataStore;
	private final GetHistory getHistory;
	private final GetTalks getTalks;
	private final GetVideoPrerolls getVideoPrerolls;
	private final HeadsetManager headsetManager;
	private final DownloadTracker downloadTracker;
	private Source source;
	private VideoControlsView controlsView = NULL_CONTROLS_VIEW;
	private MediaPlayer mediaPlayer = NULL_MEDIA_PLAYER;
	/**
	 * Speed last chosen or read from storage; present() applies it when it starts a queue, and the
	 * speed indicator shows it.
	 */
	private PlaybackSpeed currentPlaybackSpeed;

	/**
	 * Slug of the current media used in the analytics screen name; any media type other than talk,
	 * radio segment or podcast gets "unknown".
	 */
	private String trackingSlug;

	/**
	 * Wall-clock time in milliseconds at which the Up Next countdown ends; exitPlayer sets it and
	 * showUpNextControls receives it.
	 */
	private long pendingUpNextContinueAutoEnd;
	/**
	 * Media waiting to play after the Up Next countdown; exitPlayer sets it and
	 * continueUpNextAction clears it once that media is queued.
	 */
	private Media pendingUpNextMedia;

	/**
	 * Legacy caption lists keyed by "talk: <id>" for the primary language and "secondary-talk:
	 * <id>" for the secondary one. Each value pairs (container, language) with the subtitle list;
	 * updateSubtitles fills the map and onProgressChange reads it on every tick.
	 */
	private final Map<String, Pair<Pair<SubtitleContainer, Language>, List<Subtitle>>> subtitlesCache = new HashMap<>();
	/**
	 * Set once the user picks the automatic option, a language without an abbreviation. From then
	 * on getSubtitleLanguageIfApplicable returns the matched language, even when that is null,
	 * instead of falling back to the talk's English language.
	 */
	private boolean autoSubtitleOverride = false;
	/**
	 * NONE shows the normal playback chrome; UP_NEXT hides progress, skip, next and previous
	 * controls while the countdown runs.
	 */
	private ChromeState currentChromeState = ChromeState.NONE;
	/**
	 * Section currently shown on screen; present() restores it, and the delayed retry in
	 * setSectionTitle checks it.
	 */
	private Section currentSection = Section.NOW_PLAYING;
	/**
	 * Optional receiver for start-of-talk subtitle prompts; detachControls clears it, and each
	 * caller checks it for null before use.
	 */
	private OnPlaybackInitiateCallback onPlaybackInitiateCallback = null;
	/**
	 * Handles every user action the controls view reports once present() registers it.
	 */
	private final OnEventListener onEventListener = new OnEventListener() {
		@Override
		public void onEvent(Event type) {
			// Read before the action runs, so the talk-id dimension on next and previous hits
			// names the media that was playing when the button was pressed.
			final Media currentMedia = mediaPlayer.getCurrent();

			switch (type) {
				case FULLSCREEN_BUTTON:
					controlsView.presentToggleFullscreen();
					break;
				case SHARE_BUTTON:
					// Sharing needs media, but the share analytics hit below is sent even when
					// there is none.
					if (currentMedia != null) {
						if (currentMedia instanceof TalkMedia) {
							TalkMedia talkMedia = (TalkMedia)currentMedia;
							leanplumHelper.trackTalkShare(talkMedia.getTalk());
						}
						controlsView.presentSharingDialog(currentMedia);
					}
					tracker.send(new HitBuilders.EventBuilder()
							.setCategory("share")
							.setAction("touch")
							.setLabel("now playing"));
					break;
				case UP_NEXT_BUTTON:
					controlsView.presentUpNext();
					break;
				case CLOSED_CAPTION_BUTTON:
					if (currentMedia instanceof TalkMedia) {
						final TalkMedia talkMedia = (TalkMedia)currentMedia;
						// Observable.zip emits only after all three sources emit: the talk's
						// selectable languages, the language the captions would use now, and the
						// stored preference. defaultIfEmpty(null) makes a missing preference
						// arrive as null instead of ending the zip with no result.
						Observable.zip(getAvailableLanguages(context, talkMedia.getTalkId(), currentMedia.isLegacyOffline()),
									   getSubtitleLanguageIfApplicable(talkMedia.getTalkId(),
																	   talkMedia.getTalk().nativeLanguage, currentMedia.isLegacyOffline()),
									   getLanguages.getSubtitleLanguage().defaultIfEmpty(null),
									   new Func3<List<Language>, Language, Language, SubtitleState>() {
										   @Override
										   public SubtitleState call(List<Language> subtitleLanguages,
																	 Language currentLanguage,
																	 Language preferredLanguage) {
											   return new SubtitleState(subtitleLanguages, currentLanguage, preferredLanguage);
										   }
									   })
							.subscribeOn(Schedulers.io())
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(new Action1<SubtitleState>() {
								@Override
								public void call(SubtitleState subtitleState) {
									// The dual and fallback toggles in the dialog are shown as on
									// only if the stored setting is on, the preferred language is
									// not English, and captions currently have a language.
									boolean dualSubtitlesEnabled = userDataStore.isDualSubtitlesEnabled()
											&& !LanguageUtil.isEnglish(subtitleState.preferredLanguage)
											&& subtitleState.currentLanguage != null;
									boolean preferredSubtitlesEnabled = userDataStore.isFallbackSubtitlesEnabled()
											&& !LanguageUtil.isEnglish(subtitleState.preferredLanguage)
											&& subtitleState.currentLanguage != null;
									controlsView.presentSubtitleLanguageDialog(subtitleState.subtitleLanguages,
																						  subtitleState.currentLanguage,
																						  subtitleState.preferredLanguage,
																						  dualSubtitlesEnabled,
																						  preferredSubtitlesEnabled);
								}
							});
					}
					break;
				case PLAYBACK_SPEED_BUTTON:
					if (mediaPlayer.supportsVariablePlaybackSpeed()) {
						// Re-reads the stored speed so the dialog marks the persisted choice, even
						// if currentPlaybackSpeed drifted.
						currentPlaybackSpeed = PlaybackSpeed.get(userDataStore.getPlaybackSpeedSettingString());
						controlsView.presentPlaybackSpeedDialog(PlaybackSpeed.getSpeeds(), currentPlaybackSpeed);
					}
					break;
				case PLAYBACK_QUALITY_BUTTON:
					if (mediaPlayer.supportsVariableQuality()) {
						// The raw quality set is reduced to one entry per resolution, with
						// automatic first, before it is shown.
						List<MediaPlayer.PlaybackQuality> qualities = getListPlaybackQualitiesToPresent(mediaPlayer.getAvailablePlaybackQualities());
						controlsView.presentPlaybackQualityDialog(qualities, mediaPlayer.getCurrentPlaybackQuality());
					}
					break;
				case PLAY_BUTTON:
					play();
					// play() does nothing when the player is already playing, but this hit is
					// still sent.
					tracker.send(wrapPlayerEventWithDimens(new HitBuilders.EventBuilder()
							.setCategory(getEventCategory())
							.setAction("subsequent play")
							.setLabel(getEventLabel()), currentMedia));
					break;
				case PAUSE_BUTTON:
					pause();
					tracker.send(wrapPlayerEventWithDimens(new HitBuilders.EventBuilder()
							.setCategory(getEventCategory())
							.setAction("pause")
							.setLabel(mediaPlayer.duration() / 1000 + " - " + getEventLabel()), currentMedia));
					break;
				case SKIP_FWD_BUTTON:
					// Jumps 15 s forward, clamped to the duration; e.g. at 50 000 ms in a 60 000
					// ms video it seeks to 60 000, not 65 000.
					mediaPlayer.seekTo(Math.min(mediaPlayer.duration(), mediaPlayer.position() + 15000));
					tracker.send(wrapPlayerEventWithDimens(new HitBuilders.EventBuilder()
							.setCategory(getEventCategory())
							.setAction("15sec skip")
							.setLabel(getEventLabel()), currentMedia));
					break;
				case SKIP_BACK_BUTTON:
					// Jumps 15 s back, clamped at 0; e.g. at 9 000 ms it seeks to 0.
					mediaPlayer.seekTo(Math.max(0, mediaPlayer.position() - 15000));
					tracker.send(wrapPlayerEventWithDimens(new HitBuilders.EventBuilder()
							.setCategory(getEventCategory())
							.setAction("15sec replay")
							.setLabel(getEventLabel()), currentMedia));
					break;
				case PLAY_NEXT_BUTTON:
					// The source context is tagged only when a related queue exists, and it is
					// checked before next() changes the queues.
					if (!mediaPlayer.exportRelatedPlaybackQueue().isEmpty()) {
						progressChangeDelegate.setSourceContext("upnext-skip");
					}
					mediaPlayer.next();
					if (onPlaybackInitiateCallback != null) {
						showOnInitiateMessageIfApplicable(onPlaybackInitiateCallback);
					}
					controlsView.presentPlayNextIndicator(false);
					tracker.send(wrapPlayerEventWithDimens(new HitBuilders.EventBuilder()
							.setCategory(getEventCategory())
							.setAction("forward")
							.setLabel(getEventLabel()), currentMedia));
					break;
				case PLAY_PREVIOUS_BUTTON:
					// Checked before previous() changes the related history, for the same reason
					// as the next case.
					if (!mediaPlayer.exportRelatedHistory().isEmpty()) {
						progressChangeDelegate.setSourceContext("upnext-previous");
					}
					mediaPlayer.previous();
					if (onPlaybackInitiateCallback != null) {
						showOnInitiateMessageIfApplicable(onPlaybackInitiateCallback);
					}
					controlsView.presentPlayPreviousIndicator(false);
					tracker.send(wrapPlayerEventWithDimens(new HitBuilders.EventBuilder()
							.setCategory(getEventCategory())
							.setAction("previous")
							.setLabel(getEventLabel()), currentMedia));
					break;
				case NAVIGATION_BUTTON:
					controlsView.closeScreen();
					break;
				case LEARN_MORE_BUTTON:
					// The clickthrough link applies only to talk media in a VideoMediaPlayer.
					// Playback pauses and the play button shows before the link opens, so the
					// video is stopped when the user returns.
					if (currentMedia instanceof TalkMedia && mediaPlayer instanceof VideoMediaPlayer) {
						VideoMediaPlayer videoMediaPlayer = (VideoMediaPlayer)mediaPlayer;
						String url = videoMediaPlayer.getAdClickthroughUrl();
						if (!TextUtils.isEmpty(url)) {
							mediaPlayer.pause();
							controlsView.presentPlayIndicator(true);
							controlsView.openUrl(url);
						}
					}
					break;
				case CANCEL_BUTTON:
					controlsView.closeScreen();
					break;
			}
		}

		@Override
		public void onSeek(long position) {
			// Seeks are ignored while an advertisement plays.
			if (!mediaPlayer.isPlayingAdvertisement()) {
				mediaPlayer.seekTo(position);
			}
		}

		@Override
		public void onNewSubtitleLanguage(@NonNull final Language newLanguage, @NonNull Language currentLanguage, final Language preferredLanguage) {
			// The choice is stored first, because the updateSubtitles call further down resolves
			// its languages from the stored value.
			storeLanguages.setSubtitleLanguage(newLanguage);

			// A null abbreviation marks the automatic option. No offer dialog follows; only the
			// auto override is turned on.
			if (newLanguage.abbreviation == null) {
				autoSubtitleOverride = true;
			}
			else if (LanguageUtil.isEnglish(newLanguage) && (preferredLanguage != null) && LanguageUtil.isUnavailable(currentLanguage)) {
				// The user is being directed to English while the current language is unavailable for this talk,
				// so offer to turn on fallback subtitles
				if (mediaPlayer.shouldPresentSubtitles() && userDataStore.getShouldShowEnableFallbackSubtitles()) {
					// Don't show this again
					userDataStore.setShouldShowEnableFallbackSubtitles(false);
					// Runs only if the user accepts. It puts the stored language back to the
					// preferred one, turns fallback on and re-resolves the subtitles.
					OnChangeSubtitleSettingListener confirmationListener = new OnChangeSubtitleSettingListener() {
						@Override
						public void onAcceptChange() {
							// Set subtitle language to the user's preferred language.
							storeLanguages.setSubtitleLanguage(preferredLanguage);

							// Set preferred subtitle fallback to true / enabled
							userDataStore.setFallbackSubtitlesEnabled(true);

							// Apply the above change
							updateSubtitles();

							controlsView.presentClosedCaptionIndicator(true, true);

							// Track event
							tracker.send(new HitBuilders.EventBuilder()
										.setCategory("player.subtitle")
										.setAction("setLanguage")
										.setLabel(preferredLanguage.name));

							// Notify user
							controlsView.presentMessageSnackbar(context.getString(R.string.subtitle_settings_fallback_subtitles_on),
																0);
						}
					};
					// The dialog is shown after the flag is cleared, so a declined offer is not
					// repeated.
					controlsView.presentShouldEnableFallbackSubtitlesDialog(confirmationListener);
				}
			}
			else if ((LanguageUtil.isEnglish(newLanguage) && preferredLanguage != null && !LanguageUtil.isEnglish(currentLanguage))
						|| (!LanguageUtil.isEnglish(newLanguage) && !LanguageUtil.isUnavailable(newLanguage) && LanguageUtil.isEnglish(currentLanguage))) {
				// Switching between English and another available language: if the player supports it,
				// offer to turn on dual subtitles
				if (mediaPlayer.supportsDualSubtitles() && userDataStore.getShouldShowEnableDualSubtitles()) {
					// Cleared before the dialog, so the offer appears at most once whatever the
					// answer.
					userDataStore.setShouldShowEnableDualSubtitles(false);
					OnChangeSubtitleSettingListener confirmationListener = new OnChangeSubtitleSettingListener() {
						@Override
						public void onAcceptChange() {
							// When switching to English, keep the preferred language as the primary subtitle language
							if (LanguageUtil.isEnglish(newLanguage)) {
								storeLanguages.setSubtitleLanguage(preferredLanguage);
							}

							// Set DualSubtitles to true / enabled
							userDataStore.setDualSubtitlesEnabled(true);

							// Apply the above change
							updateSubtitles();

							// Seek back 1 millisecond to force the player to reload subtitles
							mediaPlayer.seekTo(mediaPlayer.position() - 1);

							controlsView.presentClosedCaptionIndicator(true, true);

							// Track event
							tracker.send(new HitBuilders.EventBuilder()
										.setCategory("player.subtitle")
										.setAction("setLanguage")
										.setLabel(preferredLanguage != null ? preferredLanguage.name : newLanguage.name));

							// Notify user
							controlsView.presentMessageSnackbar(context.getString(R.string.subtitle_settings_dual_subtitles_on),
																0);
						}
					};
					controlsView.presentShouldEnableDualSubtitles(confirmationListener);
				}
			}

			// Runs for every choice without waiting for any dialog answer; an accepted dialog
			// calls updateSubtitles again with the changed settings.
			updateSubtitles();

			// The indicator stays enabled and shows captions as on unless the automatic option was
			// picked.
			controlsView.presentClosedCaptionIndicator(true, newLanguage.abbreviation != null);
			tracker.send(new HitBuilders.EventBuilder()
					.setCategory("player.subtitle")
					.setAction("setLanguage")
					.setLabel(newLanguage.name));
		}

		@Override
		public void onNewPlaybackSpeed(PlaybackSpeed playbackSpeed) {
			// The speed is applied, persisted and shown only when the player supports it;
			// otherwise only an error is logged and nothing changes.
			if (mediaPlayer.supportsVariablePlaybackSpeed()) {
				currentPlaybackSpeed = playbackSpeed;
				mediaPlayer.setPlaybackSpeed(playbackSpeed.getSpeed());
				userDataStore.setPlaybackSpeedSetting(playbackSpeed);
				controlsView.presentPlaybackSpeedIndicator(true, playbackSpeed);
			}
			else {
				Timber.e("Tried to set the playback speed of a player that does not support variable playback speed");
			}
		}

		@Override
		public void onNewPlaybackQuality(MediaPlayer.PlaybackQuality quality) {
			// A manual pick sets the session override of the data limit, stores the quality as
			// preferred and applies it; the indicator then shows what the player actually reports.
			if (mediaPlayer.supportsVariableQuality()) {
				//toggle and persist to userDataStore as sticky if data limit is on.
				userDataStore.setIgnoreLimitDataUsageForSession(true);
				userDataStore.setPreferredPlaybackQuality(quality);
				mediaPlayer.setPlaybackQuality(quality);
				controlsView.presentPlaybackQualityIndicator(true, mediaPlayer.getCurrentPlaybackQuality());
			}
			else {
				Timber.e("Tried to set the playback quality of a player that does not support variable stream quality");
			}
		}
	};

	/**
	 * Receives player callbacks; its fields remember the last raw progress seen and when the
	 * position was last saved.
	 */
	private final OnPlayerStateChangeListener onPlayerStateChangeListener = new OnPlayerStateChangeListener() {
		// Last raw duration and position, used to skip ticks where nothing moved; lastDuration
		// also sizes the progress bar in the seek preview.
		private long lastDuration;
		private long lastPosition;
		// Wall-clock time of the last saved position, which limits saves to about one per second.
		private long lastTimestampUpdate;

		@Override
		public void onProgressChange(long position, long duration, long buffered) {
			// Raw values drive change detection and completion, while the position and duration
			// arguments drive the UI, statistics and saved positions.
			long rawPosition = mediaPlayer.rawPosition();
			long rawDuration = mediaPlayer.rawDuration();
			Timber.v("onProgressChange: position=%d, duration=%d, buffered=%d", position, duration, buffered);

			// The UI is refreshed on every tick, before the early return for unchanged progress.
			switch (currentChromeState) {
				case NONE:
					controlsView.presentLoading(mediaPlayer.isLoading());
					controlsView.presentProgressControls(duration > 0 && !mediaPlayer.isPlayingAdvertisement());
					controlsView.presentProgress(position, duration, buffered, true);
					break;
				case UP_NEXT:
					controlsView.presentLoading(false);
					controlsView.presentProgressControls(false);
					controlsView.presentProgress(0, 0, 0, false);
					controlsView.presentSkipBackIndicator(false);
					controlsView.presentSkipForwardIndicator(false);
					break;
			}

			// Nothing more to do if the raw progress has not moved
			if (lastPosition == rawPosition && lastDuration == rawDuration) {
				return;
			}
			lastPosition = rawPosition;
			lastDuration = rawDuration;

			Media currentMedia = mediaPlayer.getCurrent();
			// A podcast counts as played once 95% of it has been reached
			if (currentMedia instanceof PodcastMedia && duration > 0 && position >= duration * 0.95f) {
				// E.g. a 600 000 ms episode is marked played from 570 000 ms on; later ticks set
				// the same flag again.
				userDataStore.setPodcastPlayed(((PodcastMedia)currentMedia).getPodcast(), true);
			}

			// Reaching the raw end hands control to exitPlayer, which advances the queue, starts
			// Up Next or closes the screen; the rest of this tick still runs.
			if (rawDuration > 0 && rawPosition >= rawDuration) {
				Timber.d("Video completed");
				exitPlayer();
			}

			if (currentChromeState == ChromeState.NONE) {
				// A skip button appears only when a full 15 s jump fits. Back needs more than 15
				// 000 ms played; forward needs more than 15 000 ms left, e.g. 44 000 of 60 000
				// hides it.
				controlsView.presentSkipBackIndicator(!mediaPlayer.isPlayingAdvertisement() && position > 15000);
				controlsView.presentSkipForwardIndicator(!mediaPlayer.isPlayingAdvertisement() && duration - position > 15000);
			}

			// With no media there is nothing to report, save or caption.
			if (currentMedia == null) {
				return;
			}

			// Progress statistics are reported for ads as well as content; the save and caption
			// steps below skip ads.
			progressChangeDelegate.onProgressChange(duration, position, currentMedia, mediaPlayer,
													ProgressChangeDelegate.Source.VIDEO_PLAYER);

			if (mediaPlayer.isPlayingAdvertisement()) {
				return;
			}

			// Persist the playback position at most once per second
			long now = System.currentTimeMillis();
			// Saves happen only while loaded content is actually playing, and each save also calls
			// storeHistory.ensureLatest for this media.
			if (now - lastTimestampUpdate > 1000 && mediaPlayer.isPlaying() && mediaPlayer.isLoaded()) {
				lastTimestampUpdate = now;
				UserDataStoreUtils.updateTimestamp(userDataStore, currentMedia, position, duration);
				storeHistory.ensureLatest(currentMedia);
			}

			// Legacy offline media renders its captions from the cached subtitle lists
			if (currentMedia.supportsSubtitles() && currentMedia.isLegacyOffline()) {
				// The captions come from the cache that updateSubtitles fills under the primary
				// and secondary keys for this talk.
				long talkId = ((TalkMedia)currentMedia).getTalkId();
				Pair<Pair<SubtitleContainer, Language>, List<Subtitle>> primarySubtitles = subtitlesCache.get("talk: " + talkId);
				Pair<Pair<SubtitleContainer, Language>, List<Subtitle>> secondarySubtitles = subtitlesCache.get("secondary-talk: " + talkId);
				if (primarySubtitles != null) {
					// The position is rounded to whole milliseconds as an int. Secondary text is
					// looked up only when dual subtitles are on and a secondary entry exists.
					String primaryText = getCurrentText(primarySubtitles.second, Math.round((float)position),
														primarySubtitles.first.first);
					String secondaryText = secondarySubtitles != null && userDataStore.isDualSubtitlesEnabled()
							? getCurrentText(secondarySubtitles.second, Math.round((float)position), secondarySubtitles.first.first)
							: null;
					// The text is worked out on every tick, but it is sent to the view only while
					// the player wants subtitles shown.
					if (mediaPlayer.shouldPresentSubtitles()) {
						controlsView.presentLegacySubtitleCaption(primaryText, secondaryText);
					}
				}
			}
		}

		// Returns the first caption whose inclusive start..end range covers the position after an
		// offset is taken off. The offset is the container's prerollOffset, or 15330 when there is
		// no container. E.g. position 20 000 with prerollOffset 5 000 tests 15 000 against each
		// caption. Returns null when nothing matches, when the list is null or when any exception
		// is thrown.
		private String getCurrentText(List<Subtitle> subtitles, int position, SubtitleContainer container) {
			try {
				int offsetPosition;
				if (container != null) {
					offsetPosition = position - container.prerollOffset;
				}
				else {
					offsetPosition = position - 15330;
				}
				if (subtitles != null) {
					for (Subtitle subtitle : subtitles) {
						if (subtitle.startTime <= offsetPosition && subtitle.endTime >= offsetPosition) {
							return subtitle.caption;
						}
					}
				}
			}
			catch (Exception e) {
			}
			return null;
		}

		@Override
		public void onSectionChange(Section section) {
			// The section is stored so present() can restore it after the view is attached again.
			currentSection = section;
			setSectionTitle(section);
			presentSection(section);
		}

		@Override
		public void onPrepared(boolean isNewPlaybackQueue) {
			prepareStart(isNewPlaybackQueue);
			Timber.d("onPrepared: mediaPlayer.position=" + mediaPlayer.position());
		}

		private void prepareStart(boolean isNewPlaybackQueue) {
			// Playback statistics start only for a known duration and an existing queue; a new
			// queue neither starts statistics nor autoplays here.
			if (mediaPlayer.duration() > 0 && !isNewPlaybackQueue) {
				playbackTracker.start(mediaPlayer.getCurrent(), "foreground",
									  progressChangeDelegate.getSourceContext(), mediaPlayer);
			}
			if (!isNewPlaybackQueue) {
				mediaPlayer.play();
			}
			updatePlayPauseButton();
			// Progress controls are hidden while an advertisement is prepared.
			controlsView.presentProgressControls(!mediaPlayer.isPlayingAdvertisement());
		}

		@Override
		public void onMediaChanged(Media media) {
			// Any media change redraws the whole display and re-resolves the subtitles through
			// updateMediaDisplay.
			updateMediaDisplay(media);
		}

		@Override
		public void onSeek(long position) {
			// Shows the seek target at once against the last known raw duration, with the buffered
			// amount reset to 0.
			controlsView.presentProgress(position, lastDuration, 0, true);
		}
	};

	/**
	 * Injected constructor; it reads resources from the context once and takes the starting speed
	 * from the stored setting, which is SPEED_100X when the stored name matches no speed.
	 */
	@Inject
	public VideoPresenter(final StoreHistory storeHistory,
						  final LeanplumHelper leanplumHelper,
						  final Tracker tracker,
						  final GetLanguages getLanguages,
						  final StoreLanguages storeLanguages,
						  final GetSubtitles getSubtitles,
						  final Picasso picasso,
						  final Context context,
						  final ProgressChangeDelegate progressChangeDelegate,
						  final PlaybackTracker playbackTracker,
						  final Handler handler,
						  final UserDataStore userDataStore,
						  final GetHistory getHistory,
						  final GetTalks getTalks,
						  final GetVideoPrerolls getVideoPrerolls,
						  final HeadsetManager headsetManager,
						  final DownloadTracker downloadTracker) {
		this.storeHistory = storeHistory;
		this.leanplumHelper = leanplumHelper;
		this.tracker = tracker;
		this.getLanguages = getLanguages;
		this.storeLanguages = storeLanguages;
		this.getSubtitles = getSubtitles;
		this.picasso = picasso;
		this.progressChangeDelegate = progressChangeDelegate;
		this.playbackTracker = playbackTracker;
		this.context = context;
		resources = context.getResources();
		this.handler = handler;
		this.userDataStore = userDataStore;
		this.getHistory = getHistory;
		this.getTalks = getTalks;
		this.getVideoPrerolls = getVideoPrerolls;
		this.headsetManager = headsetManager;

		currentPlaybackSpeed = PlaybackSpeed.get(userDataStore.getPlaybackSpeedSettingString());

		this.downloadTracker = downloadTracker;
	}

	/**
	 * Binds the attached view to the current player state, so call it after attachControls and
	 * attachPlayer. It restores chrome and section, starts playback when the player has a queue
	 * but nothing loaded, and otherwise redraws the current or pending Up Next media.
	 */
	public void present() {
		controlsView.registerOnEventListener(onEventListener);

		// Navigation and skip buttons start hidden; updateMediaDisplay and the progress ticks turn
		// them on when they apply.
		controlsView.presentPlayPreviousIndicator(false);
		controlsView.presentPlayNextIndicator(false);
		controlsView.presentSkipBackIndicator(false);
		controlsView.presentSkipForwardIndicator(false);

		updatePlayPauseButton();

		// Display Up Next chrome if required
		switch (currentChromeState) {
			case NONE:
				// Show or hide the progress controls appropriately
				controlsView.presentProgressControls(!mediaPlayer.isLoading() && !mediaPlayer.isPlayingAdvertisement());
				break;
			case UP_NEXT:
				// During Up Next, progress controls should not be shown for any reason
				controlsView.presentProgressControls(false);

				// Blank out the progress bar
				controlsView.presentProgress(0, 0, 0, false);

				break;
		}

		// Display section if required
		switch (currentSection) {
			case UP_NEXT:
				controlsView.presentUpNext();
				break;
			case RECENT:
				controlsView.presentHistory();
				break;
		}
		setSectionTitle(currentSection);

		// The stored speed is pushed only when playback starts here; a restored UI leaves the
		// player's current speed alone.
		if (!mediaPlayer.isLoaded() && mediaPlayer.getPlaybackQueueCount() > 0) {
			// If we have a playback queue, start playback
			mediaPlayer.play();
			if (mediaPlayer.supportsVariablePlaybackSpeed()) {
				mediaPlayer.setPlaybackSpeed(currentPlaybackSpeed.getSpeed());
			}
		}
		else {
			// Otherwise, just restore the UI from the previous state
			Media media = mediaPlayer.getCurrent();
			if (media != null) {
				updateMediaDisplay(media);
			}
			else if (pendingUpNextMedia != null) {
				updateMediaDisplay(pendingUpNextMedia);
			}
		}

		if (onPlaybackInitiateCallback != null) {
			showOnInitiateMessageIfApplicable(onPlaybackInitiateCallback);
		}
	}

	public void setOnPlaybackInitiateCallback(OnPlaybackInitiateCallback onPlaybackInitiateCallback) {
		this.onPlaybackInitiateCallback = onPlaybackInitiateCallback;
	}

	/**
	 * Picks at most one start-of-talk message for the current talk, in priority order: offer dual
	 * subtitles, then say fallback is on, then offer to enable fallback. It uses the same
	 * three-part SubtitleState as the caption dialog. The outer check skips the whole lookup
	 * unless subtitles are presented and one of the related flags or settings is on.
	 */
	private void showOnInitiateMessageIfApplicable(final OnPlaybackInitiateCallback onPlaybackInitiateCallback) {
		if (mediaPlayer.shouldPresentSubtitles()
				&& (userDataStore.getShouldShowEnableDualSubtitlesOnInitiateTalk()
				|| userDataStore.getShouldShowEnableFallbackSubtitlesOnInitiateTalk()
				|| userDataStore.isFallbackSubtitlesEnabled())
				&& mediaPlayer.getCurrent() instanceof TalkMedia) {
			final TalkMedia talkMedia = (TalkMedia)mediaPlayer.getCurrent();

			Observable.zip(getAvailableLanguages(context, talkMedia.getTalkId(), talkMedia.isLegacyOffline()),
							getSubtitleLanguageIfApplicable(talkMedia.getTalkId(),
															talkMedia.getTalk().nativeLanguage,
															talkMedia.isLegacyOffline()),
							getLanguages.getSubtitleLanguage().defaultIfEmpty(null),
							new Func3<List<Language>, Language, Language, SubtitleState>() {
								@Override
								public SubtitleState call(List<Language> subtitleLanguages,
														  Language currentLanguage,
														  Language preferredLanguage) {
									return new SubtitleState(subtitleLanguages, currentLanguage, preferredLanguage);
								}
							})
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Action1<SubtitleState>() {
						@Override
						public void call(SubtitleState subtitleState) {
							OnPlaybackInitiateMessage message = null;

							// Dual offer: the player supports dual subtitles and the preferred
							// language is not English and is among this talk's languages.
							if (mediaPlayer.supportsDualSubtitles()
									&& userDataStore.getShouldShowEnableDualSubtitlesOnInitiateTalk()
									&& subtitleState.preferredLanguage != null
									&& !LanguageUtil.isEnglish(subtitleState.preferredLanguage)
									&& subtitleState.subtitleLanguages.contains(subtitleState.preferredLanguage)) {

								message = OnPlaybackInitiateMessage.DUAL_SUBTITLES;
							}

							// Fallback-on notice: fallback is already enabled and the preferred
							// non-English language is missing from this talk.
							if (message == null
									&& mediaPlayer.shouldPresentSubtitles()
									&& userDataStore.isFallbackSubtitlesEnabled()
									&& subtitleState.preferredLanguage != null
									&& !LanguageUtil.isEnglish(subtitleState.preferredLanguage)
									&& !subtitleState.subtitleLanguages.contains(subtitleState.preferredLanguage)) {

								message = OnPlaybackInitiateMessage.FALLBACK_SUBTITLES_ON;
							}

							// Fallback offer: the same missing-language case, shown while the
							// enable-fallback flag is still set.
							if (message == null
									&& mediaPlayer.shouldPresentSubtitles()
									&& userDataStore.getShouldShowEnableFallbackSubtitlesOnInitiateTalk()
									&& subtitleState.preferredLanguage != null
									&& !LanguageUtil.isEnglish(subtitleState.preferredLanguage)
									&& !subtitleState.subtitleLanguages.contains(subtitleState.preferredLanguage)) {

								message = OnPlaybackInitiateMessage.FALLBACK_SUBTITLES_ENABLE;
							}

							if (message != null) {
								onPlaybackInitiateCallback.onShowMessage(message);
							}
						}
					});
		}
	}

	/**
	 * Clears the start-of-talk flag first so the offer is not repeated; dual subtitles are enabled
	 * and applied only if the user accepts.
	 */
	public void presentEnableDualSubtitlesMessage() {
		userDataStore.setShouldShowEnableDualSubtitlesOnInitiateTalk(false);

		controlsView.presentShouldEnableDualSubtitles(new VideoPresenter.OnChangeSubtitleSettingListener() {
			@Override
			public void onAcceptChange() {
				userDataStore.setDualSubtitlesEnabled(true);
				controlsView.presentMessageSnackbar(context.getString(R.string.subtitle_settings_dual_subtitles_on),
													0);
				updateSubtitles();
			}
		});
	}

	/**
	 * Clears the start-of-talk flag before the snackbar, so the fallback offer shows once.
	 */
	public void presentEnableFallbackSubtitlesMessage() {
		userDataStore.setShouldShowEnableFallbackSubtitlesOnInitiateTalk(false);

		controlsView.presentShouldEnableFallbackSubtitlesSnackbar();
	}

	public void presentFallbackSubtitlesOnMessage(String englishSubtitleLanguageText) {
		controlsView.presentFallbackSubtitlesOnSnackbar(englishSubtitleLanguageText);
	}

	/**
	 * Category and label are read from the player's current media at call time, not from a
	 * captured value.
	 */
	private String getEventCategory() {
		return ProgressChangeDelegate.getEventCategory(mediaPlayer.getCurrent(), downloadTracker);
	}

	private String getEventLabel() {
		return ProgressChangeDelegate.getEventLabel(mediaPlayer.getCurrent());
	}

	/**
	 * Applies one language as the new, current and preferred language at once, which runs the full
	 * selection logic, including any offer dialogs.
	 */
	public void setSubtitles(Language language) {
		onEventListener.onNewSubtitleLanguage(language, language, language);
	}

	public void setSource(Source source) {
		this.source = source;
	}

	/**
	 * Redraws titles, artwork and indicators for the given media under the current chrome state,
	 * then refreshes play/pause, next/previous, subtitles and the ad overlay. Ads get fixed ad
	 * titles with most controls disabled, and null media clears everything.
	 */
	public void updateMediaDisplay(final Media media) {
		switch (currentChromeState) {
			case NONE:
				controlsView.hideUpNextControls();
				// The ad branch breaks out of the switch, but the shared refresh after the switch
				// still runs.
				if (mediaPlayer.isPlayingAdvertisement()) {
					controlsView.setContentTitles(resources.getString(R.string.video_ad_action), resources.getString(R.string.video_ad_message));
					controlsView.presentImageOverlay(null, null);
					controlsView.presentPodcastImageOverlay(null);
					controlsView.presentClosedCaptionIndicator(false, false);
					controlsView.presentPlaybackSpeedIndicator(false, PlaybackSpeed.SPEED_100X);
					controlsView.presentPlaybackQualityIndicator(false, MediaPlayer.PlaybackQuality.AUTO_QUALITY);
					controlsView.presentSharingIndicator(false);
					controlsView.presentFullscreenIndicator(true);
					break;
				}
				if (media != null) {
					String title = media.getTitle();
					String subtitle = media.getSubtitle();
					controlsView.setContentTitles(title, subtitle);
					boolean isPodcast = media instanceof PodcastMedia;
					final CropTransformation.CropType cropType =
							isPodcast ? CropTransformation.CropType.CENTER : CropTransformation.CropType.TOP;

					if (isPodcast) {
						controlsView.presentPodcastImageOverlay(media.getImageUrl());
					}
					else {
						// Artwork is shown only for banner media or when the player shows a cast
						// overlay.
						String imageUrl = media.supportsBanner() || mediaPlayer.supportsChromecastOverly() ? media.getImageUrl() : null;
						controlsView.presentImageOverlay(imageUrl, cropType);
					}
					// Players that support the cast overlay are cast to ChromecastMediaPlayer for
					// the device name; all others pass null.
					String deviceName = mediaPlayer.supportsChromecastOverly() ? ((ChromecastMediaPlayer)mediaPlayer).getDeviceName() : null;
					controlsView.presentPlayingOnOverlay(deviceName);
					controlsView.presentSharingIndicator(true);
					controlsView.presentFullscreenIndicator(true);
					controlsView.presentPlaybackSpeedIndicator(mediaPlayer.supportsVariablePlaybackSpeed(), currentPlaybackSpeed);

					// Quality is reset to automatic each time media is displayed, so a manual pick
					// for one item does not carry over to the next.
					mediaPlayer.setPlaybackQuality(MediaPlayer.PlaybackQuality.AUTO_QUALITY);
					controlsView.presentPlaybackQualityIndicator(mediaPlayer.supportsVariableQuality(), mediaPlayer.getCurrentPlaybackQuality());

					if (media.supportsSubtitles()) {
						// The indicator starts disabled and is enabled once showingSubtitles
						// resolves whether a language applies.
						controlsView.presentClosedCaptionIndicator(false, false);
						showingSubtitles()
								.subscribeOn(Schedulers.io())
								.observeOn(AndroidSchedulers.mainThread())
								.subscribe(new Action1<Boolean>() {
									@Override
									public void call(Boolean showingSubtitles) {
										controlsView.presentClosedCaptionIndicator(true, showingSubtitles);
									}
								});
					}
					else {
						controlsView.presentClosedCaptionIndicator(false, false);
					}
					// Hidden talks can't be cast
					if (mediaPlayer instanceof VideoMediaPlayer
							&& media instanceof TalkMedia
							&& ((TalkMedia)media).getTalk().isHidden) {
						controlsView.hideCastMenu();
					}
				}
				else {
					controlsView.setContentTitles(null, null);
					controlsView.presentImageOverlay(null, null);
					controlsView.presentPodcastImageOverlay(null);
					controlsView.presentClosedCaptionIndicator(false, false);
					controlsView.presentSharingIndicator(false);
					controlsView.presentFullscreenIndicator(false);
					controlsView.presentPlaybackSpeedIndicator(false, PlaybackSpeed.SPEED_100X);
					controlsView.presentPlaybackQualityIndicator(false, MediaPlayer.PlaybackQuality.AUTO_QUALITY);
				}
				break;
			case UP_NEXT:
				// Up Next shows the next item's title and subtitle in the countdown controls; the
				// last argument is true when no pending media exists.
				controlsView.setContentTitles(null, null);
				controlsView.showUpNextControls(media != null ? media.getTitle() : null,
												media != null ? media.getSubtitle() : null,
												pendingUpNextContinueAutoEnd,
												pendingUpNextMedia == null);

				if (media instanceof PodcastMedia) {
					controlsView.presentPodcastImageOverlay(media.getImageUrl());
				}
				else {
					String imageUrl = media != null ? media.getImageUrl() : null;
					controlsView.presentImageOverlay(imageUrl, CropTransformation.CropType.TOP);
				}

				// Caption, share, fullscreen, speed and quality indicators are all disabled during
				// the countdown.
				controlsView.presentClosedCaptionIndicator(false, false);
				controlsView.presentSharingIndicator(false);
				controlsView.presentFullscreenIndicator(false);
				controlsView.presentPlaybackSpeedIndicator(false, PlaybackSpeed.SPEED_100X);
				controlsView.presentPlaybackQualityIndicator(false, MediaPlayer.PlaybackQuality.AUTO_QUALITY);
				break;
		}

		updatePlayPauseButton();
		updateNextPreviousButtons();

		// updateSubtitles does nothing unless a non-banner talk plays in NONE chrome without an
		// ad.
		updateSubtitles();

		controlsView.presentAdOverlay();
	}

	/**
	 * Emits exactly one list of the talk's subtitle languages. When online, or for media not
	 * stored the legacy offline way, every language of the talk is kept. Offline legacy media keep
	 * only the languages whose stored subtitle list is non-empty.
	 */
	private Observable<List<Language>> getAvailableLanguages(final Context context, final long talkId, final boolean isOfflineLegacy) {
		return getLanguages.getLanguagesByTalkId(talkId)
				.compose(new Observable.Transformer<Language, Language>() {
					@Override
					public Observable<Language> call(Observable<Language> languageObservable) {
						if (Connectivity.isOnline(context) || !isOfflineLegacy) {
							return languageObservable;
						}
						else {
							// Offline legacy media: only keep languages whose subtitles are stored locally
							return languageObservable
									.flatMap(new Func1<Language, Observable<Pair<Language, Pair<SubtitleContainer, List<Subtitle>>>>>() {
										@Override
										public Observable<Pair<Language, Pair<SubtitleContainer, List<Subtitle>>>> call(final Language language) {
											// Each language's subtitles are fetched and paired
											// with it, so the filter can drop empty lists and the
											// map can recover the language.
											return getSubtitles.getSubtitlesByTalkAndLanguage(talkId, language)
													.zipWith(Observable.just(language),
															 new Func2<Pair<SubtitleContainer, List<Subtitle>>, Language, Pair<Language, Pair<SubtitleContainer, List<Subtitle>>>>() {
																 @Override
																 public Pair<Language, Pair<SubtitleContainer, List<Subtitle>>> call(Pair<SubtitleContainer, List<Subtitle>> subtitleContainerListPair, Language language) {
																	 return new Pair<>(language, subtitleContainerListPair);
																 }
															 });
										}
									})
									.filter(new Func1<Pair<Language, Pair<SubtitleContainer, List<Subtitle>>>, Boolean>() {
										@Override
										public Boolean call(Pair<Language, Pair<SubtitleContainer, List<Subtitle>>> languagePair) {
											return !languagePair.second.second.isEmpty();
										}
									})
									.map(new Func1<Pair<Language, Pair<SubtitleContainer, List<Subtitle>>>, Language>() {
										@Override
										public Language call(Pair<Language, Pair<SubtitleContainer, List<Subtitle>>> languagePair) {
											return languagePair.first;
										}
									});
						}
					}
				})
				.toList();
	}

	/**
	 * Chooses the caption language for a talk. It is the talk's match for the stored preference,
	 * else English when fallback is on, else null if the auto override is set or the talk's native
	 * language is English, else the talk's English language. E.g. with preference "fr" not offered
	 * and fallback off, an "es" talk gets English and an "en" talk gets null; with no preference a
	 * non-English talk gets English.
	 */
	private Observable<Language> getSubtitleLanguageIfApplicable(final long talkId, final String talkPrimaryLanguageAbbreviation,
																 final boolean isOfflineLegacy) {
		return getAvailableLanguages(context, talkId, isOfflineLegacy)
				.flatMap(new Func1<List<Language>, Observable<Language>>() {
					@Override
					public Observable<Language> call(final List<Language> talkLanguages) {
						return getLanguages.getSubtitleLanguage()
								.defaultIfEmpty(null)
								.map(new Func1<Language, Language>() {
									@Override
									public Language call(Language userPreferredLanguage) {
										Language talkEnglishLanguage = null;
										Language typicalLanguage = null;
										// Locale.ENGLISH.getLanguage() is "en", which is compared
										// with each language's abbreviation.
										String englishLanguageAbbreviationConstant = Locale.ENGLISH.getLanguage();

										for (Language language : talkLanguages) {
											if (language != null && TextUtils.equals(englishLanguageAbbreviationConstant, language.abbreviation)) {
												talkEnglishLanguage = language;
												break;
											}
										}

										if (userPreferredLanguage != null) {
											for (Language language : talkLanguages) {
												if (language != null && TextUtils.equals(userPreferredLanguage.abbreviation, language.abbreviation)) {
													typicalLanguage = language;
													break;
												}
											}
										}

										boolean isFallbackSubtitlesEnabled = userDataStore.isFallbackSubtitlesEnabled();
										// The English fallback is used only when a preference
										// exists but this talk lacks it; it is null if the talk
										// has no English either.
										if (userPreferredLanguage != null && typicalLanguage == null && isFallbackSubtitlesEnabled) {
											typicalLanguage = talkEnglishLanguage;
										}

										if (typicalLanguage != null || autoSubtitleOverride
												|| TextUtils.equals(englishLanguageAbbreviationConstant, talkPrimaryLanguageAbbreviation)) {
											return typicalLanguage;
										}
										else {
											return talkEnglishLanguage;
										}
									}
								});
					}
				});
	}

	/**
	 * Resolves the subtitle languages for the current talk, hands them to the media player and caches the
	 * subtitle lists used for legacy caption rendering.
	 */
	private void updateSubtitles() {
		final Media media = mediaPlayer.getCurrent();
		// Only non-banner talk media outside ads and Up Next get subtitles; otherwise the player
		// and the cache are left untouched.
		if (media instanceof TalkMedia
				&& !media.supportsBanner()
				&& !mediaPlayer.isPlayingAdvertisement()
				&& currentChromeState == ChromeState.NONE) {
			final TalkMedia talkMedia = (TalkMedia)mediaPlayer.getCurrent();
			final long talkId = talkMedia.getTalkId();

			// The primary entry is dropped so legacy captions stop until the lists for the new
			// language arrive.
			subtitlesCache.remove("talk: " + talkId);

			// Builds a pair of (chosen language, talk's English language); if nothing is emitted,
			// defaultIfEmpty supplies null so the player is still told to clear its subtitles.
			final Observable<Pair<Language, Language>> zip = getSubtitleLanguageIfApplicable(talkId,
																							 talkMedia.getTalk().nativeLanguage,
																							 media.isLegacyOffline())
					.flatMap(new Func1<Language, Observable<Pair<Language, Language>>>() {
						@Override
						public Observable<Pair<Language, Language>> call(final Language typicalLanguage) {
							return getAvailableLanguages(context, talkId, media.isLegacyOffline())
									.map(new Func1<List<Language>, Pair<Language, Language>>() {
										@Override
										public Pair<Language, Language> call(List<Language> availableLanguages) {
											return new Pair<>(typicalLanguage, getEnglishLanguage(availableLanguages));
										}

										private Language getEnglishLanguage(final List<Language> languages) {
											Language englishLanguage = null;
											final String englishLanguageAbbreviationConstant = Locale.ENGLISH.getLanguage();

											for (Language language : languages) {
												if (language != null && TextUtils.equals(englishLanguageAbbreviationConstant, language.abbreviation)) {
													englishLanguage = language;
													break;
												}
											}

											return englishLanguage;
										}
									});
						}
					})
					.defaultIfEmpty(null)
					.doOnNext(new Action1<Pair<Language, Language>>() {
						@Override
						public void call(final Pair<Language, Language> subtitleInformation) {
							// This runs on the io scheduler, so the player update is posted
							// through the handler rather than made here.
							handler.post(new Runnable() {
								@Override
								public void run() {
									Language preferredLanguage = null;
									Language englishLanguage = null;

									if (subtitleInformation != null) {
										preferredLanguage = subtitleInformation.first;
										englishLanguage = subtitleInformation.second;
									}

									final boolean dualSubtitlesEnabled = userDataStore.isDualSubtitlesEnabled();
									// English is passed as the second language only with dual
									// subtitles on and when it differs from the chosen one. E.g.
									// chosen "fr" with English present gives (fr, en), while
									// chosen "en" gives (en, null).
									if ((preferredLanguage != null) && (englishLanguage != null) && dualSubtitlesEnabled) {
										if (!TextUtils.equals(englishLanguage.abbreviation, preferredLanguage.abbreviation)) {
											mediaPlayer.subtitleLanguageUpdated(preferredLanguage, englishLanguage);
										}
										else {
											mediaPlayer.subtitleLanguageUpdated(preferredLanguage, null);
										}
									}
									else {
										mediaPlayer.subtitleLanguageUpdated(preferredLanguage, null);
									}
									progressChangeDelegate.onSubtitleChanged(media, preferredLanguage);
								}
							});
						}
					});

			// The only subscription to zip is here, so it triggers both the player update in
			// doOnNext and the loading of subtitle lists for the cache.
			zip.flatMap(new Func1<Pair<Language, Language>, Observable<LegacySubtitleContainer>>() {
				@Override
				public Observable<LegacySubtitleContainer> call(Pair<Language, Language> languagePair) {
					// With no chosen language nothing is loaded, so the cache keeps no primary
					// entry for this talk.
					if (languagePair.first == null) {
						return Observable.empty();
					}
					else {
						final Language preferredLanguage = languagePair.first;
						final Language secondLanguage = languagePair.second;

						return Observable.zip(getSubtitles.getSubtitlesByTalkAndLanguage(talkId, preferredLanguage)
													  .map(new Func1<Pair<SubtitleContainer, List<Subtitle>>, Pair<Pair<SubtitleContainer, Language>, List<Subtitle>>>() {
														  @Override
														  public Pair<Pair<SubtitleContainer, Language>, List<Subtitle>> call(Pair<SubtitleContainer, List<Subtitle>> subtitleContainerListPair) {
															  return new Pair<>(new Pair<>(subtitleContainerListPair.first, preferredLanguage), subtitleContainerListPair.second);
														  }
													  }),
											  Observable.just(secondLanguage)
													  .flatMap(new Func1<Language, Observable<Pair<Pair<SubtitleContainer, Language>, List<Subtitle>>>>() {
														  @Override
														  public Observable<Pair<Pair<SubtitleContainer, Language>, List<Subtitle>>> call(Language language) {
															  if (language != null) {
																  return getSubtitles.getSubtitlesByTalkAndLanguage(talkId, secondLanguage)
																		  .map(new Func1<Pair<SubtitleContainer, List<Subtitle>>, Pair<Pair<SubtitleContainer, Language>, List<Subtitle>>>() {
																			  @Override
																			  public Pair<Pair<SubtitleContainer, Language>, List<Subtitle>> call(Pair<SubtitleContainer, List<Subtitle>> subtitleContainerListPair) {
																				  return new Pair<>(new Pair<>(subtitleContainerListPair.first, secondLanguage), subtitleContainerListPair.second);
																			  }
																		  });
															  }
															  else {
																  // No secondary language: emit null so the primary subtitles are still combined
																  return Observable.just(null);
															  }
														  }
													  }),
											  new Func2<Pair<Pair<SubtitleContainer, Language>, List<Subtitle>>, Pair<Pair<SubtitleContainer, Language>, List<Subtitle>>, LegacySubtitleContainer>() {
												  @Override
												  public LegacySubtitleContainer call(Pair<Pair<SubtitleContainer, Language>, List<Subtitle>> firstLanguageSubtitleSet,
																					 Pair<Pair<SubtitleContainer, Language>, List<Subtitle>> secondLanguageSubtitleSet) {
													  if (secondLanguageSubtitleSet == null) {
														  return new LegacySubtitleContainer(
																  firstLanguageSubtitleSet.first.second, firstLanguageSubtitleSet.first.first, firstLanguageSubtitleSet.second);
													  }
													  else {
														  return new LegacySubtitleContainer(
																  firstLanguageSubtitleSet.first.second, firstLanguageSubtitleSet.first.first, firstLanguageSubtitleSet.second,
																  secondLanguageSubtitleSet.first.second, secondLanguageSubtitleSet.first.first, secondLanguageSubtitleSet.second);
													  }
												  }
											  });
					}
				}
			})
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Action1<LegacySubtitleContainer>() {
						@Override
						public void call(LegacySubtitleContainer legacySubtitleContainer) {
							// Stored on the main thread, where onProgressChange reads the cache.
							subtitlesCache.put("talk: " + talkId, new Pair<>(
											   new Pair<>(legacySubtitleContainer.primarySubtitleContainer, legacySubtitleContainer.primaryLanguage),
											   legacySubtitleContainer.primaryLanguageSubtitles));

							// The secondary entry is written only when a second language was
							// loaded; the primary entry is always replaced.
							if (legacySubtitleContainer.hasSecondaryLanguage()) {
								subtitlesCache.put("secondary-talk: " + talkId, new Pair<>(
										new Pair<>(legacySubtitleContainer.secondarySubtitleContainer, legacySubtitleContainer.secondaryLanguage),
										legacySubtitleContainer.secondaryLanguageSubtitles));
							}
						}
					}, new Action1<Throwable>() {
						@Override
						public void call(Throwable throwable) {
							Timber.w(throwable, "Error updating subtitles");
						}
					});
		}
	}

	/**
	 * Sets the analytics screen name from the current media's slug and the section. A screen view
	 * carrying the talk id is sent only if the tracker's "&cd" value differs before and after.
	 * With no media yet, it retries every 333 ms while the same section is still showing and media
	 * has appeared.
	 */
	private void setSectionTitle(final Section section) {
		// When changing sections, set the section name
		Media currentMedia = mediaPlayer.getCurrent();
		if (currentMedia != null) {
			String cachedCd = tracker.get("&cd");
			boolean isTalkMedia = currentMedia instanceof TalkMedia;
			if (isTalkMedia) {
				trackingSlug = ((TalkMedia)currentMedia).getTalkSlug();
			}
			else if (currentMedia instanceof RadioSegmentMedia) {
				trackingSlug = ((RadioSegmentMedia)currentMedia).getSlug();
			}
			else if (currentMedia instanceof PodcastMedia) {
				trackingSlug = ((PodcastMedia)currentMedia).getSlug();
			}
			else {
				trackingSlug = "unknown";
			}
			switch (section) {
				case NOW_PLAYING:
					tracker.setScreenName("now playing/" + trackingSlug);
					break;
				case UP_NEXT:
					tracker.setScreenName("now playing/queue");
					break;
				case RECENT:
					tracker.setScreenName("now playing/history");
					break;
			}
			if (!TextUtils.equals(cachedCd, tracker.get("&cd"))) {
				tracker.send(new HitBuilders.ScreenViewBuilder()
						.setCustomDimension(12,
								isTalkMedia ? String.valueOf(((TalkMedia)currentMedia).getTalkId()) : null));
			}
		}
		else {
			// No media yet: retry shortly while this section is still showing
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (currentSection == section && mediaPlayer.getCurrent() != null) {
						setSectionTitle(section);
					}
				}
			}, 333);
		}
		// The view's section title is set even when the tracker update is deferred.
		switch (section) {
			case NOW_PLAYING:
				controlsView.setSectionTitle(R.string.now_playing);
				break;
			case UP_NEXT:
				controlsView.setSectionTitle(R.string.up_next_section_title);
				break;
			case RECENT:
				controlsView.setSectionTitle(R.string.history);
				break;
		}
	}

	/**
	 * Only UP_NEXT and RECENT open a panel; NOW_PLAYING leaves the view as it is, and resetViews
	 * handles that case.
	 */
	private void presentSection(Section section) {
		switch (section) {
			case UP_NEXT:
				controlsView.presentUpNext();
				break;
			case RECENT:
				controlsView.presentHistory();
		}
	}

	/**
	 * Routes the player's callbacks to this presenter and may start filling its related queue in
	 * the background.
	 */
	public void attachPlayer(MediaPlayer mediaPlayer) {
		Timber.v("attachPlayer");
		this.mediaPlayer = mediaPlayer;
		this.mediaPlayer.setOnPlayerStateChangeListener(onPlayerStateChangeListener);

		populateMediaPlayerWithRelatedContent(mediaPlayer);
	}

	/**
	 * The listener is removed before the swap, so the old player's callbacks stop reaching this
	 * presenter.
	 */
	public void detachPlayer() {
		Timber.v("detachPlayer");
		mediaPlayer.setOnPlayerStateChangeListener(null);
		mediaPlayer = NULL_MEDIA_PLAYER;
	}

	public void attachControls(VideoControlsView controlsView) {
		Timber.v("attachControls");
		this.controlsView = controlsView;
	}

	/**
	 * Unregisters and detaches the view, and drops the initiate callback so start-of-talk prompts
	 * stop being delivered.
	 */
	public void detachControls() {
		Timber.v("detachControls");
		controlsView.unregisterOnEventListener();
		controlsView.detach();
		controlsView = NULL_CONTROLS_VIEW;
		onPlaybackInitiateCallback = null;
	}

	public void detachAdOverlay() {
		controlsView.detachAdOverlay();
	}

	/**
	 * Discovers related talks and adds them to the related playback queue, when the playback queue holds a
	 * single talk that is not downloaded.
	 */
	private void populateMediaPlayerWithRelatedContent(final MediaPlayer mediaPlayer) {
		// Only video and audio players get related content. It is skipped when a related queue or
		// related history already exists.
		if (!(mediaPlayer instanceof VideoMediaPlayer) && !(mediaPlayer instanceof AudioMediaPlayer)) {
			return;
		}
		else if (mediaPlayer.hasRelatedPlaybackQueue() || !mediaPlayer.exportRelatedHistory().isEmpty()) {
			return;
		}

		final List<Media> existingPlaybackQueue = mediaPlayer.exportPlaybackQueue();
		// Requires exactly one queued item, which must be a talk; talks downloaded by flag or by
		// the download tracker get no related content.
		if ((existingPlaybackQueue.size() != 1) || (!(existingPlaybackQueue.get(0) instanceof TalkMedia))) {
			return;
		}
		else if (((TalkMedia)existingPlaybackQueue.get(0)).isDownloaded()
				|| downloadTracker.isDownloaded(((TalkMedia)existingPlaybackQueue.get(0)).getTalk())) {
			return;
		}

		final TalkMedia originTalkMedia = (TalkMedia)existingPlaybackQueue.get(0);

		// Each talk is paired with a null playlist for the preroll function, which attaches
		// prerolls. The whole list is added on the main thread, and then the next and previous
		// buttons are refreshed.
		generateRelatedTalks(originTalkMedia.getTalkId(), MAX_CONTINUOUS_VIDEOS)
				.map(new Func1<Talk, Pair<Talk, Playlist>>() {
					@Override
					public Pair<Talk, Playlist> call(Talk talk) {
						return new Pair<>(talk, null);
					}
				})
				.flatMap(new VideoActivity.TalkVideoPrerollFunc(getVideoPrerolls))
				.toList()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<List<VideoActivity.TalkVideoPrerollWrapper>>() {
					@Override
					public void call(List<VideoActivity.TalkVideoPrerollWrapper> talkVideoPrerollWrappers) {
						for (VideoActivity.TalkVideoPrerollWrapper talkVideoPrerollWrapper : talkVideoPrerollWrappers) {
							// Each new item copies the origin talk's section and listen-only flag.
							mediaPlayer.addToRelatedPlaybackQueue(new TalkMedia(
									talkVideoPrerollWrapper.talk, talkVideoPrerollWrapper.playlist,
									talkVideoPrerollWrapper.videoPreroll, originTalkMedia.getSection(),
									originTalkMedia.isListenOnly(), LeanplumVariables.chineseSimplifiedLanguageEnglishSpeakerNames));
						}
						updateNextPreviousButtons();
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						Timber.w(throwable);
					}
				});
	}

	/**
	 * Walks related talks breadth-first from talkId, skipping talks already in watch history. When
	 * the walk runs out it tops up with random unwatched talks, and it stops at maxItems results
	 * or when no random talk is left. It blocks on each lookup;
	 * populateMediaPlayerWithRelatedContent subscribes it on the io scheduler.
	 */
	private Observable<Talk> generateRelatedTalks(final long talkId, final int maxItems) {
		return getHistory.getEntities()
				.toList()
				.flatMap(new Func1<List<HistoryEntity>, Observable<Talk>>() {
					// Only history entries whose type is "talk" count as watched.
					private List<Long> getWatchedTalkIds(List<HistoryEntity> watchedItems) {
						List<Long> watchedTalkIds = new ArrayList<>();
						for (HistoryEntity watchedItem : watchedItems) {
							if (TextUtils.equals("talk", watchedItem.entityType)) {
								watchedTalkIds.add(watchedItem.entityId);
							}
						}
						return watchedTalkIds;
					}

					// Takes the first of up to maxItems random talks that is neither watched nor
					// already inspected, and emits null when none qualifies.
					private Observable<Talk> getRandomUnwatchedTalk(final List<Long> watchedTalkIds, final List<Long> inspectedTalkIds) {
						return getTalks.getRandomTalks(maxItems)
								.filter(new Func1<Talk, Boolean>() {
									@Override
									public Boolean call(Talk talk) {
										return !watchedTalkIds.contains(talk.id) && !inspectedTalkIds.contains(talk.id);
									}
								})
								.firstOrDefault(null);
					}

					@Override
					public Observable<Talk> call(List<HistoryEntity> watchedTalks) {
						List<Long> watchedTalkIds = getWatchedTalkIds(watchedTalks);
						List<Long> inspectedTalkIds = new ArrayList<>();
						List<Long> relatedTalkIds = new ArrayList<>();

						inspectedTalkIds.add(talkId);
						// inspectedTalkIds doubles as the walk's queue. Index i moves along it,
						// related talks not seen before are appended, and the unwatched ones also
						// become results.
						for (int i = 0; ; i++) {
							List<Talk> relatedTalks = getTalks.getRelatedForId(inspectedTalkIds.get(i)).toList().toBlocking().single();
							for (Talk relatedTalk : relatedTalks) {
								if (!inspectedTalkIds.contains(relatedTalk.id)) {
									inspectedTalkIds.add(relatedTalk.id);
									if (!watchedTalkIds.contains(relatedTalk.id)) {
										relatedTalkIds.add(relatedTalk.id);
									}
								}
							}

							// When i reaches the last inspected id the queue is used up, so one
							// random unwatched talk is appended to both lists. E.g. starting at 7
							// with related 8 (watched) and 9 gives inspected [7, 8, 9] and results
							// [9]; if 8 and 9 add nothing, at i = 2 a random talk is appended.
							if (i >= (inspectedTalkIds.size() - 1)) {
								// Get new random talk IDs if the source is running low on related talks, just to make sure we get some options
								Talk randomTalk = getRandomUnwatchedTalk(watchedTalkIds, inspectedTalkIds).toBlocking().single();
								if (randomTalk == null) {
									// Prevent endless loops from a source that cannot provide any unwatched talks
									break;
								}

								relatedTalkIds.add(randomTalk.id);
								inspectedTalkIds.add(randomTalk.id);
							}

							if (relatedTalkIds.size() >= maxItems) {
								// Once we have enough talks, break the loop
								break;
							}
						}
						Timber.d("Found %d related talks from %d watched talks", relatedTalkIds.size(), watchedTalkIds.size());

						// A single pass can add several talks after the check, e.g. five results
						// plus three new related talks make eight, so limit cuts the list to
						// maxItems.
						return Observable.from(relatedTalkIds)
								// Just to be extra-sure that we never give back too many
								.limit(maxItems)
								.flatMap(new Func1<Long, Observable<Talk>>() {
									@Override
									public Observable<Talk> call(Long id) {
										return getTalks.getForIds(id);
									}
								});
					}
				});
	}

	/**
	 * Emits true when some caption language applies to the current talk; media that are not talks
	 * emit false.
	 */
	private Observable<Boolean> showingSubtitles() {
		if (mediaPlayer.getCurrent() instanceof TalkMedia) {
			final TalkMedia talkMedia = (TalkMedia)mediaPlayer.getCurrent();
			return getSubtitleLanguageIfApplicable(talkMedia.getTalkId(),
												   talkMedia.getTalk().nativeLanguage,
												   talkMedia.isLegacyOffline())
					.map(new Func1<Language, Boolean>() {
						@Override
						public Boolean call(Language subtitleLanguage) {
							return subtitleLanguage != null;
						}
					})
					.single();
		}
		else {
			return Observable.just(false);
		}
	}

	/**
	 * Adds the player's dimensions and these fields to an analytics hit: 13 is "on"/"off" from the
	 * music-stream volume, 12 is the talk id for talks, 14 is headphones or speaker, 16 is always
	 * "foreground", 11 is the subtitle abbreviation, 15 is the source context, 17 is the current
	 * speed, and 18 is the quality name.
	 */
	private HitBuilders.EventBuilder wrapPlayerEventWithDimens(HitBuilders.EventBuilder builder, Media mediaItem) {
		AppCustomDimensionsStrategy.trackMediaPlayerDimensions(builder, userDataStore, mediaPlayer);

		// WARNING: this will not include the cast device volume/mute properly to the correct media player
		AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		if (audioManager != null) {
			boolean isAudible = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0;
			builder.setCustomDimension(13, isAudible ? "on" : "off");
		}

		if (mediaItem instanceof TalkMedia) {
			builder.setCustomDimension(12, String.valueOf(((TalkMedia)mediaItem).getTalkId()));
		}

		builder
				.setCustomDimension(14, headsetManager.isHeadsetConnected()
						? "headphones"
						: "speaker")
				.setCustomDimension(16, "foreground")
				.setCustomDimension(11, getLanguages.getSubtitleLanguageAbbreviation())
				.setCustomDimension(15, progressChangeDelegate.getSourceContext())
				.setCustomDimension(17, String.valueOf(mediaPlayer.getCurrentPlaybackSpeed()))
				.setCustomDimension(18, MediaPlayer.PlaybackQuality.getStringNoTranslate(mediaPlayer.getCurrentPlaybackQuality()));
		return builder;
	}

	/**
	 * Acts only when paused: it starts the player, shows the pause button and resumes playback
	 * statistics unless an ad plays.
	 */
	public void play() {
		if (!mediaPlayer.isPlaying()) {
			mediaPlayer.play();
			controlsView.presentPauseIndicator(true);
			if (!mediaPlayer.isPlayingAdvertisement()) {
				playbackTracker.resume(mediaPlayer.getCurrent());
			}
		}
	}

	/**
	 * Acts only while playing: it pauses, shows the play button and pauses statistics unless an ad
	 * plays.
	 */
	public void pause() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			controlsView.presentPlayIndicator(true);
			if (!mediaPlayer.isPlayingAdvertisement()) {
				playbackTracker.pause(mediaPlayer.getCurrent());
			}
		}
	}

	/**
	 * Duration rounded to a whole number and clamped at 0, so a negative duration gives 0.
	 */
	public int getDuration() {
		return Math.max(0, Math.round(mediaPlayer.duration()));
	}

	/**
	 * Decides what follows the end of playback. With no related queue it advances within the
	 * user's queue if it can; with a related queue it starts the Up Next countdown for the first
	 * related item; with neither it closes the screen.
	 */
	public void exitPlayer() {
		Timber.d("exitPlayer");
		if (mediaPlayer.canNext() && !mediaPlayer.hasRelatedPlaybackQueue()) {
			mediaPlayer.next();
			controlsView.presentPlayNextIndicator(false);
		}
		else if (mediaPlayer.hasRelatedPlaybackQueue()) {
			// Show the Up Next chrome for the next related item and continue to it after a delay
			Media nextMedia = mediaPlayer.exportRelatedPlaybackQueue().get(0);
			// The first related item leaves the related queue now, so a later exit takes the item
			// after it.
			mediaPlayer.removeFromRelatedPlaybackQueue(nextMedia);
			if (mediaPlayer.getCurrent() != null) {
				playbackTracker.stop(mediaPlayer.getCurrent(), !mediaPlayer.isPlayingAdvertisement());
			}
			Timber.d("Presenting up next display");
			mediaPlayer.clearPlaybackQueue();
			// The state and pending media are set before updateMediaDisplay, so it draws the
			// UP_NEXT chrome for the next item. E.g. ending at time T gives a countdown that ends
			// at T + 5000 ms.
			pendingUpNextContinueAutoEnd = System.currentTimeMillis() + UP_NEXT_CONTINUE_STEP;
			currentChromeState = ChromeState.UP_NEXT;
			pendingUpNextMedia = nextMedia;
			updateMediaDisplay(nextMedia);
			progressChangeDelegate.setSourceContext("upnext-player");
			// continueUpNextAction rechecks the state and the pending media, so the posted action
			// does nothing once that media has been consumed.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					continueUpNextAction();
				}
			}, UP_NEXT_CONTINUE_STEP);
		}
		else {
			controlsView.closeScreen();
		}
	}

	/**
	 * Queues and plays the pending media, returns the chrome to NONE before redrawing, and then
	 * clears the pending media. Start-of-talk prompts are shown if a callback is set.
	 */
	private void continueUpNextAction() {
		if (currentChromeState == ChromeState.UP_NEXT && pendingUpNextMedia != null) {
			Timber.d("Playing next item: %s", pendingUpNextMedia);
			mediaPlayer.addToPlaybackQueue(pendingUpNextMedia);
			mediaPlayer.play();
			if (onPlaybackInitiateCallback != null) {
				showOnInitiateMessageIfApplicable(onPlaybackInitiateCallback);
			}
			// Set before updateMediaDisplay, so the normal controls are drawn for the new item.
			currentChromeState = ChromeState.NONE;
			updateMediaDisplay(pendingUpNextMedia);
			pendingUpNextMedia = null;
		}
	}

	/**
	 * In normal chrome, next and previous follow canNext and canPrevious; they are hidden during
	 * ads and during Up Next.
	 */
	private void updateNextPreviousButtons() {
		switch (currentChromeState) {
			case NONE:
				if (mediaPlayer.isPlayingAdvertisement()) {
					controlsView.presentPlayNextIndicator(false);
					controlsView.presentPlayPreviousIndicator(false);
					break;
				}
				controlsView.presentPlayNextIndicator(mediaPlayer.canNext());
				controlsView.presentPlayPreviousIndicator(mediaPlayer.canPrevious());
				break;
			case UP_NEXT:
				controlsView.presentPlayNextIndicator(false);
				controlsView.presentPlayPreviousIndicator(false);
				break;
		}
	}

	/**
	 * Normal chrome shows pause while playing and play otherwise, with the loading state; Up Next
	 * hides both play and loading.
	 */
	private void updatePlayPauseButton() {
		switch (currentChromeState) {
			case NONE:
				if (mediaPlayer.isPlaying()) {
					controlsView.presentPauseIndicator(true);
				}
				else {
					controlsView.presentPlayIndicator(true);
				}
				controlsView.presentLoading(mediaPlayer.isLoading());
				break;
			case UP_NEXT:
				controlsView.presentPlayIndicator(false);
				controlsView.presentLoading(false);
				break;
		}
	}

	/**
	 * Keeps one quality per resolution (the current one, otherwise the highest bit rate, or the lowest when data
	 * usage is limited off Wi-Fi), sorted by descending bit rate and preceded by the automatic quality.
	 */
	private List<MediaPlayer.PlaybackQuality> getListPlaybackQualitiesToPresent(Set<MediaPlayer.PlaybackQuality> availableQualities) {
		MediaPlayer.PlaybackQuality currentPlaybackQuality = mediaPlayer.getCurrentPlaybackQuality();
		SparseArrayCompat<MediaPlayer.PlaybackQuality> qualitiesByResolution = new SparseArrayCompat<>();
		// Data use counts as limited only when the setting is on and the device is not on Wi-Fi.
		boolean limitDataUsage = userDataStore.getLimitDataUsage() && !Connectivity.isOnWifi(context);
		for (MediaPlayer.PlaybackQuality quality : availableQualities) {
			MediaPlayer.PlaybackQuality existingQuality = qualitiesByResolution.get(quality.resolution);
			// The current quality always keeps its resolution slot: a non-current entry never
			// replaces it, and the current one replaces whatever is there. Otherwise, e.g. 720p at
			// 1500 and 2500 bit rate keeps 2500, or 1500 when data is limited.
			if (existingQuality != null && !quality.equals(currentPlaybackQuality)) {
				if (!existingQuality.equals(currentPlaybackQuality)) {
					if (limitDataUsage) {
						if (existingQuality.bitRate > quality.bitRate) {
							qualitiesByResolution.put(quality.resolution, quality);
						}
					}
					else if (existingQuality.bitRate < quality.bitRate) {
						qualitiesByResolution.put(quality.resolution, quality);
					}
				}
				continue;
			}
			qualitiesByResolution.put(quality.resolution, quality);
		}
		List<MediaPlayer.PlaybackQuality> qualities = new ArrayList<>();
		// SparseArrayCompat iterates in ascending resolution order; the sort below then orders the
		// list by descending bit rate.
		for (int i = 0; i < qualitiesByResolution.size(); i++) {
			qualities.add(qualitiesByResolution.get(qualitiesByResolution.keyAt(i)));
		}
		Collections.sort(qualities, new Comparator<MediaPlayer.PlaybackQuality>() {
			@Override
			public int compare(MediaPlayer.PlaybackQuality first, MediaPlayer.PlaybackQuality second) {
				return second.bitRate - first.bitRate;
			}
		});
		// Automatic is always the first entry of the dialog list.
		qualities.add(0, MediaPlayer.PlaybackQuality.AUTO_QUALITY);
		return qualities;
	}

	public void resetViews() {
		controlsView.presentNowPlaying();
	}

	/**
	 * Joins the text of all cues and adjusts line breaks by language. For "zh-cn", "zh-tw" and
	 * "jp" the breaks are removed and for "ko" they become spaces, e.g. "ab\ncd" becomes "abcd" or
	 * "ab cd". Returns null for null or empty cues or a null language.
	 */
	public static String getSubtitleTextFromCues(List<Cue> cues, Language language) {
		if (cues != null && language != null && cues.size() > 0) {
			StringBuilder builder = new StringBuilder();
			for (Cue cue : cues) {
				builder.append(cue.text);
			}
			String abbreviation = language.abbreviation;
			// Chinese and Japanese lines are joined without a separator, Korean lines with a space
			if (TextUtils.equals(abbreviation, "zh-cn") || TextUtils.equals(abbreviation, "zh-tw")
					|| TextUtils.equals(abbreviation, "jp")) {
				return builder.toString().replace("\n", "");
			}
			if (TextUtils.equals(abbreviation, "ko")) {
				return builder.toString().replace("\n", " ");
			}
			return builder.toString();
		}
		return null;
	}

	/**
	 * Holds the primary and optional secondary subtitle data used for rendering legacy closed captions.
	 */
	private class LegacySubtitleContainer {

		public final Language primaryLanguage;
		public final SubtitleContainer primarySubtitleContainer;
		public final List<Subtitle> primaryLanguageSubtitles;

		public final Language secondaryLanguage;
		public final SubtitleContainer secondarySubtitleContainer;
		public final List<Subtitle> secondaryLanguageSubtitles;

		/**
		 * Primary-only form; the secondary fields stay null, so hasSecondaryLanguage returns
		 * false.
		 */
		private LegacySubtitleContainer(final Language primaryLanguage,
										final SubtitleContainer primarySubtitleContainer,
										final List<Subtitle> primaryLanguageSubtitles) {
			this(primaryLanguage, primarySubtitleContainer, primaryLanguageSubtitles, null, null, null);
		}

		private LegacySubtitleContainer(final Language primaryLanguage,
										final SubtitleContainer primarySubtitleContainer,
										final List<Subtitle> primaryLanguageSubtitles,
										final Language secondaryLanguage,
										final SubtitleContainer secondarySubtitleContainer,
										final List<Subtitle> secondaryLanguageSubtitles) {
			this.primaryLanguage = primaryLanguage;
			this.primarySubtitleContainer = primarySubtitleContainer;
			this.primaryLanguageSubtitles = primaryLanguageSubtitles;

			this.secondaryLanguage = secondaryLanguage;
			this.secondarySubtitleContainer = secondarySubtitleContainer;
			this.secondaryLanguageSubtitles = secondaryLanguageSubtitles;
		}

		/**
		 * A secondary set counts as present when its language alone is set.
		 */
		boolean hasSecondaryLanguage() {
			return secondaryLanguage != null;
		}
	}

	/**
	 * Snapshot built by the zips: the talk's languages, the language captions would use (null when
	 * none) and the stored preference (null when unset).
	 */
	private static final class SubtitleState {

		final List<Language> subtitleLanguages;
		final Language currentLanguage;
		final Language preferredLanguage;

		private SubtitleState(final List<Language> subtitleLanguages, final Language currentLanguage, final Language preferredLanguage) {
			this.subtitleLanguages = subtitleLanguages;
			this.currentLanguage = currentLanguage;
			this.preferredLanguage = preferredLanguage;
		}
	}

	// Each speed supplies its own multiplier and display name
	public enum PlaybackSpeed {
		SPEED_075X {
			@Override
			public float getSpeed() {
				return .75f;
			}

			@Override
			public String getName() {
				return "0.75x";
			}
		},
		SPEED_100X {
			@Override
			public float getSpeed() {
				return 1f;
			}

			@Override
			public String getName() {
				return "1x";
			}
		},
		SPEED_125X {
			@Override
			public float getSpeed() {
				return 1.25f;
			}

			@Override
			public String getName() {
				return "1.25x";
			}
		},
		SPEED_150X {
			@Override
			public float getSpeed() {
				return 1.5f;
			}

			@Override
			public String getName() {
				return "1.5x";
			}
		},
		SPEED_200X {
			@Override
			public float getSpeed() {
				return 2f;
			}

			@Override
			public String getName() {
				return "2x";
			}
		};

		/**
		 * Matches a stored display name, e.g. "1.5x" gives SPEED_150X; null or unknown strings
		 * give SPEED_100X.
		 */
		static PlaybackSpeed get(String string) {
			for (PlaybackSpeed speed : getSpeeds()) {
				if (TextUtils.equals(string, speed.getName())) {
					return speed;
				}
			}
			return SPEED_100X;
		}

		/**
		 * Returns a new list in ascending speed order, which is the order the speed dialog
		 * receives.
		 */
		private static List<PlaybackSpeed> getSpeeds() {
			List<PlaybackSpeed> list = new ArrayList<>();
			list.add(SPEED_075X);
			list.add(SPEED_100X);
			list.add(SPEED_125X);
			list.add(SPEED_150X);
			list.add(SPEED_200X);
			return list;
		}

		public abstract float getSpeed();

		public abstract String getName();

		/**
		 * The display name is used as the string form, e.g. "0.75x".
		 */
		@Override
		public String toString() {
			return getName();
		}
	}

	/**
	 * Button presses the view reports to onEventListener.onEvent; each constant has its own case
	 * there, so a new constant needs a new case.
	 */
	public enum Event {
		FULLSCREEN_BUTTON,
		SHARE_BUTTON,
		UP_NEXT_BUTTON,
		CLOSED_CAPTION_BUTTON,
		PLAYBACK_SPEED_BUTTON,
		PLAYBACK_QUALITY_BUTTON,
		PLAY_BUTTON,
		PAUSE_BUTTON,
		SKIP_FWD_BUTTON,
		SKIP_BACK_BUTTON,
		PLAY_PREVIOUS_BUTTON,
		PLAY_NEXT_BUTTON,
		NAVIGATION_BUTTON,
		LEARN_MORE_BUTTON,
		CANCEL_BUTTON,
	}

	/**
	 * Panels of the player screen; UP_NEXT and RECENT open the queue and history panels.
	 */
	public enum Section {
		NOW_PLAYING,
		UP_NEXT,
		RECENT
	}

	/**
	 * Start-of-talk prompts chosen by showOnInitiateMessageIfApplicable, in priority order
	 * DUAL_SUBTITLES, FALLBACK_SUBTITLES_ON, FALLBACK_SUBTITLES_ENABLE.
	 */
	public enum OnPlaybackInitiateMessage {
		DUAL_SUBTITLES,
		FALLBACK_SUBTITLES_ENABLE,
		FALLBACK_SUBTITLES_ON
	}

	/**
	 * Selects which chrome every display method draws; only exitPlayer sets UP_NEXT and only
	 * continueUpNextAction sets it back to NONE.
	 */
	public enum ChromeState {
		NONE,
		UP_NEXT
	}

	/**
	 * Callbacks that the attached MediaPlayer delivers to the listener registered in attachPlayer.
	 */
	public interface OnPlayerStateChangeListener {
		void onSectionChange(Section section);

		void onProgressChange(long position, long duration, long buffered);

		void onPrepared(boolean isNewPlaybackQueue);

		void onMediaChanged(Media media);

		void onSeek(long position);
	}

	/**
	 * Receives the one message chosen per lookup; it is never called when no message applies.
	 */
	public interface OnPlaybackInitiateCallback {
		void onShowMessage(OnPlaybackInitiateMessage message);
	}

	/**
	 * Called from an offer dialog when the user accepts; the presenter applies the setting only in
	 * this callback.
	 */
	public interface OnChangeSubtitleSettingListener {
		void onAcceptChange();
	}

	interface OnEventListener {
		void onEvent(Event type);

		void onSeek(long millis);

		/**
		 * Callback for when the user attempts to change the current subtitle language.
		 *
		 * @param newLanguage       The subtitle language the user selected.
		 * @param currentLanguage   This is the subtitle language currently being rendered in closed captions.
		 * @param preferredLanguage The language the user prefers for subtitles, if any.
		 */
		void onNewSubtitleLanguage(@NonNull Language newLanguage, @NonNull Language currentLanguage, Language preferredLanguage);

		/**
		 * Callback for when the user attempts to change the current playback speed.
		 *
		 * @param newPlaybackSpeed The playback speed the user selected.
		 */
		void onNewPlaybackSpeed(PlaybackSpeed newPlaybackSpeed);

		/**
		 * Callback for when the user attempts to change the current playback quality.
		 *
		 * @param quality The playback quality the user selected.
		 */
		void onNewPlaybackQuality(MediaPlayer.PlaybackQuality quality);
	}

	/**
	 * Screen operations the presenter calls. The boolean on each present method shows or enables a
	 * control, and registerOnEventListener connects user input back to the presenter.
	 */
	interface VideoControlsView {
		void closeScreen();

		void setSectionTitle(int titleId);

		void setContentTitles(String title, String subtitle);

		void presentNowPlaying();

		void presentAdOverlay();

		void presentImageOverlay(String imageUrl, CropTransformation.CropType cropType);

		void presentPodcastImageOverlay(String imageUrl);

		void presentPlaybackSpeedIndicator(boolean enabled, VideoPresenter.PlaybackSpeed playbackSpeed);

		void presentFullscreenIndicator(boolean enabled);

		void presentProgressControls(boolean enabled);

		void presentProgress(long millisCurrent, long millisMax, long millisBuffered, boolean screenReaderUpdate);

		void presentPlayingOnOverlay(String description);

		void presentSharingIndicator(boolean enabled);

		void presentClosedCaptionIndicator(boolean enabled, boolean showingSubtitles);

		void hideCastMenu();

		void presentLegacySubtitleCaption(String primarySubtitleCaptionText, String secondarySubtitleCaptionText);

		void presentPlaybackQualityIndicator(boolean available, MediaPlayer.PlaybackQuality quality);

		void presentPlayIndicator(boolean enabled);

		void presentPauseIndicator(boolean enabled);

		void presentLoading(boolean enabled);

		void presentSkipBackIndicator(boolean enabled);

		void presentSkipForwardIndicator(boolean enabled);

		void presentHistory();

		void presentUpNext();

		void presentSubtitleLanguageDialog(List<Language> languages, Language currentLanguage,
										   Language preferredLanguage, boolean dualSubtitles,
										   boolean autoPreference);

		void presentShouldEnableFallbackSubtitlesDialog(OnChangeSubtitleSettingListener listener);

		void presentFallbackSubtitlesOnSnackbar(String autoLanguageSubtitle);

		void presentShouldEnableFallbackSubtitlesSnackbar();

		void presentShouldEnableDualSubtitles(OnChangeSubtitleSettingListener listener);

		void presentSharingDialog(Media media);

		void presentPlaybackSpeedDialog(List<PlaybackSpeed> speeds, PlaybackSpeed currentSpeed);

		void presentPlaybackQualityDialog(List<MediaPlayer.PlaybackQuality> qualities, MediaPlayer.PlaybackQuality currentQuality);

		void registerOnEventListener(OnEventListener listener);

		void unregisterOnEventListener();

		/**
		 * autoEndTime is an absolute wall-clock time in milliseconds, e.g. now + 5 000 from
		 * exitPlayer.
		 */
		void showUpNextControls(String nextItemTitle, String nextItemSubtitle, long autoEndTime, boolean isMissingNextMedia);

		void hideUpNextControls();

		void presentPlayNextIndicator(boolean enabled);

		void presentPlayPreviousIndicator(boolean enabled);

		void detach();

		void detachAdOverlay();

		void presentToggleFullscreen();

		void showImageAdOverlay();

		void hideImageAdOverlay();

		void presentDefaultImageAdOverlay();

		void presentImageAdOverlay(String imageUrl);

		void openUrl(String url);

		void presentMessageSnackbar(CharSequence messageText, int duration);
	}
}
