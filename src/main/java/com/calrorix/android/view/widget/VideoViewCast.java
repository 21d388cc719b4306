/*
 * Shows playback controls for a talk that is playing on a Google Cast receiver and keeps them in
 * step with the remote player. A Handler polls the receiver every SCRUBBER_FREQUENCY_MS, and
 * updateScrubberFromRemoteCast turns the player state and the talk id in the receiver's custom
 * data into the seekbar, loader, play/pause icon and overlay. Dragging the seekbar pauses polling,
 * and releasing it sends a seek to the receiver. Subtitle language travels both ways over a custom
 * Cast message channel: the view asks the receiver for its language, the reply callback loads
 * matching subtitles, and choices made in the subtitle dialog are sent back. Subtitle text is
 * fetched on an executor with timed retries and handed to the UI thread; onDestroy stops the
 * polling, that executor and the channel callback.
 */
package com.calrorix.android.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.sample.castcompanionlibrary.cast.VideoCastManager;
import com.google.sample.castcompanionlibrary.utils.Utils;
import com.calrorix.android.R;
import com.calrorix.android.TedApplication;
import com.calrorix.android.cast.data.CastHelper;
import com.calrorix.android.config.Configuration;
import com.calrorix.android.core.data.helper.TranslationHelper;
import com.calrorix.android.core.data.model.Language;
import com.calrorix.android.core.data.model.Subtitle;
import com.calrorix.android.utility.Connectivity;
import com.calrorix.android.core.utility.Logging;
import com.calrorix.android.core.view.widget.RemoteImageView;
import com.calrorix.android.di.TedContainer;
import com.calrorix.android.utility.GoogleAnalyticsHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoViewCast extends RelativeLayout {
    private static final String TAG = VideoViewCast.class.getSimpleName();
    private static final Logging LOG = Logging.getInstance();
    /**
     * Language whose subtitles are held in videoSubtitles, or null when subtitles are off.
     * Background loads compare against it by identity so they can discard stale results.
     */
    private Language currentLanguage;
    /**
     * Number of empty subtitle fetches already retried for the current load; each loadSubtitles
     * call resets it to 0.
     */
    private int currentRetryCount = 0;
    /**
     * True from the start of a seekbar drag until its release. While it is set, polling leaves the
     * seekbar alone and progress changes only redraw the labels.
     */
    private boolean isUserSeeking = false;
    private boolean isRemoteSeeking = false;
    /**
     * Runs subtitle fetches off the UI thread. It is shut down in onDestroy, and retries stop
     * after that.
     */
    private ExecutorService executorService = Executors.newCachedThreadPool();
    private List<Subtitle> videoSubtitles = new ArrayList<Subtitle>();
    /**
     * Keeps the subtitle load failure toast to once per language switch. It is cleared when the
     * receiver reports a language that differs from the local one.
     */
    private Boolean languageLoadErrorShown = false;
    /**
     * Set by the first poll that sees this talk playing, so the receiver is asked for its subtitle
     * language only once at that point.
     */
    private Boolean checkedInitialSubtitleState = false;


    private final Configuration config = TedContainer.getInstance().getConfiguration();
    private final VideoCastManager castManager = TedContainer.getInstance().getCastManager();
    private final TranslationHelper translationHelper = TedContainer.getInstance()
            .getTranslationHelper();
    /**
     * Id of the talk shown by this view, and -1 until setTalkIdLocal is called. Polling compares
     * it with the id in the receiver's custom data to tell whether the receiver is playing this
     * talk.
     */
    private long talkIdLocal = -1;

    /**
     * Custom Cast namespace for subtitle messages in both directions. The same string registers
     * the reply callback and unregisters it in onDestroy.
     */
    private static final String CAST_SUBTITLES_NS = "urn:x-cast:com.calrorix.cast.subtitles";

    /**
     * Bound to the looper of the thread that builds the view, so polling ticks and the view
     * updates they make run on that thread.
     */
    private final Handler seekbarUpdateHandler = new Handler();

    public static final int SCRUBBER_FREQUENCY_MS = 500;

    /**
     * Current polling runnable; null while polling is stopped, for example during a drag.
     */
    private SeekbarUpdater seekbarUpdater;
    /**
     * Set by setupTransitionStateViewCast while a load is pending on the receiver. Polling then
     * shows the loader instead of the idle or other-talk looks, and clears the flag once the
     * receiver reports this talk.
     */
    private boolean isLoadRequested = false;

    /**
     * Handles receiver replies on the subtitle namespace, which are expected as JSON with
     * currentLanguage, selectedLanguage, languageLoadError and availableLanguages. Only
     * currentLanguage and languageLoadError are acted on.
     */
    private Cast.MessageReceivedCallback castSubtitleMessageReceivedCallback = new Cast.MessageReceivedCallback() {
        @Override
        public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
            LOG.d(TAG, "Subtitle request result: '" + message + "'");
            String currentLanguageRemote = "null";
            String selectedLanguageRemote;
            Boolean languageLoadErrorRemote = false;
            List<String> availableLanguages;
            if (message != null) {
                try {
                    JSONObject jsonMessage = new JSONObject(message);
                    currentLanguageRemote = jsonMessage.getString("currentLanguage");
                    selectedLanguageRemote = jsonMessage.getString("selectedLanguage");
                    languageLoadErrorRemote = jsonMessage.getBoolean("languageLoadError");
                    JSONArray availableLanguagesJSONArray = jsonMessage.getJSONArray("availableLanguages");
                    availableLanguages = new ArrayList<String>();
                    for (int i = 0; i < availableLanguagesJSONArray.length(); i++) {
                        availableLanguages.add(availableLanguagesJSONArray.getString(i));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Failed to parse subtitle message:" + e.toString());
                }
            }
            // A null message, a parse failure before currentLanguage is read, or a literal "null"
            // value all leave currentLanguageRemote as null, which is handled as subtitles off on
            // the receiver.
            if (currentLanguageRemote.equals("null"))
                currentLanguageRemote = null;

            if (languageLoadErrorRemote == true && languageLoadErrorShown == false) {
                languageLoadErrorShown = true;
                Toast.makeText(getContext(), getResources().getString(R.string.subtitle_load_failure_message), Toast.LENGTH_SHORT)
                        .show();
            }

            // Brings local state in line with the receiver. For example, local en with remote fr
            // loads fr through the string overload. Local en with remote null finds no match and
            // turns subtitles off. Matching codes, or null on both sides, change nothing.
            if (currentLanguage != null && !currentLanguage.getAbbreviation().equals(currentLanguageRemote)) {
                languageLoadErrorShown = false;
                loadSubtitles(currentLanguageRemote);
            } else if (currentLanguage == null && currentLanguageRemote != null) {
                loadSubtitles(currentLanguageRemote);
            }
        }
    };

    private View videoSubtitleToggle;
    private TextView videoTotalDuration;
    private TextView videoCurrentPosition;
    private ImageView playPauseButton;
    private View bottomControlsWrapper;
    private ProgressBar bufferingView;
    private RemoteImageView videoStill;

    private GoogleAnalyticsHelper googleAnalyticsHelper = TedContainer.getInstance().getGoogleAnalyticsHelper();
    private TextView castStateText;
    private final View castOverlay;
    private SeekBar videoProgress;

    public VideoViewCast(Context context) {
        this(context, null);
    }

    public VideoViewCast(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoViewCast(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View videoRoot = LayoutInflater.from(context).inflate(R.layout.widget_videoview, this);
        View volumeControlsContainer = videoRoot.findViewById(R.id.volumeControlsContainer);
        // Hides the on-screen volume buttons when the device has a hardware volume-up key.
        if (volumeControlsContainer != null && KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_VOLUME_UP)) {
            volumeControlsContainer.setVisibility(GONE);
        }
        videoSubtitleToggle = videoRoot.findViewById(R.id.videoSubtitleToggle);

        videoTotalDuration = (TextView) videoRoot.findViewById(R.id.videoTotalDuration);
        videoCurrentPosition = (TextView) videoRoot.findViewById(R.id.videoCurrentPosition);
        playPauseButton = (ImageView) videoRoot.findViewById(R.id.videoPlayPause);
        bottomControlsWrapper = videoRoot.findViewById(R.id.bottomControlsWrapper);
        bufferingView = (ProgressBar) videoRoot.findViewById(R.id.videoLoadingBar);
        videoStill = (RemoteImageView) videoRoot.findViewById(R.id.videoStill);
        castStateText = (TextView) videoRoot.findViewById(R.id.castStateText);
        castOverlay = VideoViewCast.this.findViewById(R.id.castOverlay);
        videoProgress = (SeekBar) videoRoot.findViewById(R.id.videoLoadingProgress);

        videoProgress.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                        // Updates made by polling arrive with fromUser false and are ignored here.
                        // Only a user change outside a drag seeks the receiver, and that includes
                        // the call that onStopTrackingTouch makes on release.
                        if (!isUserSeeking) {
                            if (config.canCast() && castManager.isConnected() && fromUser) {
                                try {
                                    castManager.seek(videoProgress.getProgress());
                                    // Redraws the labels at once from the value just sent, before
                                    // the receiver confirms it.
                                    updateScrubber(
                                            videoProgress.getMax(),
                                            videoProgress.getProgress());

                                    // Show video buffering
                                    bufferingView.setVisibility(VISIBLE);

                                    // Update play/pause image so it clears on load before video state is received
                                    hidePlayPauseButton();

                                    isRemoteSeeking = true;

                                    // Holds the next poll back two seconds, so a position read
                                    // before the receiver has acted on the seek does not pull the
                                    // thumb back.
                                    restartSeekbarUpdates(2000);
                                } catch (Exception e) {
                                    LOG.e(TAG, "Failure during seekbar progress change", e);
                                }
                            }
                        } else {
                            // During a drag only the labels follow the thumb; nothing is sent
                            // until release.
                            updateScrubber(videoProgress.getMax(), videoProgress.getProgress());
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        isUserSeeking = true;
                        // Stops polling during the drag so remote positions do not fight the
                        // user's thumb. Polling resumes when the drag ends.
                        stopSeekbarUpdates();
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        isUserSeeking = false;
                        // Replays the final position as a user change now that isUserSeeking is
                        // false, which sends the seek. When cast is connected, that path has
                        // already restarted polling with a delay. Otherwise seekbarUpdater is
                        // still null from the drag start, and polling restarts at once here.
                        onProgressChanged(videoProgress, videoProgress.getProgress(), true);
                        if (seekbarUpdater == null)
                            restartSeekbarUpdates();
                    }
                }
        );

        videoSubtitleToggle.setVisibility(VISIBLE);
        // Opens a single-choice dialog of subtitle languages. Position 0 is always an off entry
        // with abbreviation "fake", followed by the talk's languages when talkIdLocal is greater
        // than 0.
        videoSubtitleToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Request subtitle language from the cast receiver (this will update current language if needed)
                requestSubtitleLanguageFromCast();

                final Context context = v.getContext();
                final Dialog dialog = new Dialog(context, R.style.DialogStyle);
                View dialogView = LayoutInflater.from(context).inflate(R.layout.video_subtitle_dialog, null);
                dialog.setContentView(dialogView);

                // Set title.
                final TextView title = (TextView) dialogView.findViewById(R.id.title);
                title.setText(context.getResources().getString(R.string.subtitle_language));

                // Fill in listview.
                final ListView options = (ListView) dialogView.findViewById(R.id.options);
                final ArrayAdapter<Language> optionsAdapter = new ArrayAdapter<Language>(context, 0) {
                    @Override
                    public View getView(final int position, View convertView, ViewGroup parent) {
                        ViewHolder holder;
                        if (convertView == null) {
                            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_subtitle_item, null);

                            holder = new ViewHolder();
                            holder.text = (CheckedTextView) convertView.findViewById(android.R.id.text1);
                            convertView.setTag(holder);
                        } else {
                            holder = (ViewHolder) convertView.getTag();
                        }
                        holder.text.setText(getItem(position).getName().trim());

                        return convertView;
                    }

                    class ViewHolder {
                        CheckedTextView text;
                    }
                };

                options.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Language language = (Language) parent.getItemAtPosition(position);

                        // The off entry clears local subtitles, and any other entry starts loading
                        // that language. In both cases the receiver is told the choice after the
                        // dialog closes.
                        if (!language.getAbbreviation().equals("fake")) {
                            loadSubtitles(language);
                        } else {
                            loadSubtitles((Language)null);
                        }
                        dialog.dismiss();

                        // sendSubtitleLanguageToCast maps the "fake" off entry to a null code, so
                        // the receiver is told useSubtitles false.
                        sendSubtitleLanguageToCast(language);
                    }
                });

                Language turnOfStub = new Language();
                turnOfStub.setName(TedApplication.getInstance().getResources().getString(R.string.subtitles_off));
                turnOfStub.setAbbreviation("fake");
                optionsAdapter.add(turnOfStub);

                // Fill up with available languages.
                if (talkIdLocal > 0) {
                    List<Language> languages;
                    if (Connectivity.isOnline(getContext()))
                        languages = TedContainer.getInstance().getLanguageHelper().getLanguagesByTalkId(talkIdLocal);
                    else
                        languages = TedContainer.getInstance().getLanguageHelper().getOfflineLanguagesByTalkId(talkIdLocal);

                    translationHelper.translateLanguages(languages);
                    for (Language language : languages) {
                        optionsAdapter.add(language);
                    }
                }

                options.setItemsCanFocus(false);
                options.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                options.setAdapter(optionsAdapter);
                // Checks the row whose id matches currentLanguage; if no row matches, none is
                // checked. With subtitles off, the off entry at 0 is checked. The adapter is set
                // first so that these positions exist.
                if (currentLanguage != null) { // First set !!! don't change order
                    for (int i = 0; i < optionsAdapter.getCount(); i++) {
                        if (optionsAdapter.getItem(i).getId() == currentLanguage.getId()) {
                            options.setSelection(i);
                            options.setItemChecked(i, true);
                            break;
                        }
                    }
                } else {
                    options.setSelection(0);
                    options.setItemChecked(0, true);
                }
                dialog.show();
            }
        });

        // Starts in the disconnected look, then polls at once so that a connected receiver updates
        // the view on the first tick. The subtitle request is ignored when nothing is connected.
        setupInitialCastView();
        restartSeekbarUpdates();

        requestSubtitleLanguageFromCast();
    }

    private void hidePlayPauseButton() {
        playPauseButton.setVisibility(INVISIBLE);
    }

    public void sendSubtitleLanguageToCast(Language language) {
        LOG.d(TAG, "sending subtitle language to cast: " + (language == null ? null : language.getName() + "-" + language.getAbbreviation()));

        // For example, a Language with abbreviation "en" gives "en", while the off stub or null
        // gives null, which sendSubtitleCastMessage turns into useSubtitles false.
        String langCode = (language == null) ? null : language.getAbbreviation();
        if ("fake".equals(langCode)) {
            langCode = null;
        }

        GoogleApiClient apiClient = castManager.getApiClient();
        if (apiClient == null || !castManager.isConnected()) {
            LOG.i(TAG, "sendSubtitleLanguageToCast() - cast is not connected. Message ignored");
            return;
        }
        sendSubtitleCastMessage(apiClient, false, langCode);
    }

    /**
     * Builds the subtitle JSON. A request is {isSubtitleRequest:true}. A choice adds useSubtitles
     * and, when a code is given, language, as in
     * {isSubtitleRequest:false,useSubtitles:true,language:"fr"}. The send result is only logged.
     */
    private void sendSubtitleCastMessage(GoogleApiClient apiClient, boolean isSubtitleRequest, String langCode) {
        JSONObject msgJson = new JSONObject();
        try {
            msgJson.put("isSubtitleRequest", isSubtitleRequest);
            if (!isSubtitleRequest) {
                boolean useSubtitles = (langCode != null);
                if (useSubtitles) {
                    msgJson.put("useSubtitles", true);
                    msgJson.put("language", langCode);
                } else {
                    msgJson.put("useSubtitles", false);
                }
            }
        } catch (JSONException e) {
            // Won't happen -- crash directly
            throw new AssertionError(e);
        }

        Cast.CastApi.sendMessage(apiClient, CAST_SUBTITLES_NS, msgJson.toString()).setResultCallback(
            new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {
                    LOG.d(TAG, "sendSubtitleCastMessage.onResult(" + status + ")");
                }
            }
        );
    }

    public void requestSubtitleLanguageFromCast() {
        Configuration config = TedContainer.getInstance().getConfiguration();
        if (config.canCast() && castManager.isConnected()) {
            GoogleApiClient apiClient = castManager.getApiClient();
            if (apiClient == null) {
                LOG.i(TAG, "requestSubtitleLanguageFromCast() - GoogleApiClient not ready. Request ignored");
            } else {
                try {
                    // The reply callback is registered before the request is sent, so the
                    // receiver's answer has a handler. If registration fails, the failure is
                    // logged and the request is still sent.
                    Cast.CastApi.setMessageReceivedCallbacks(
                            apiClient,
                            CAST_SUBTITLES_NS,
                            castSubtitleMessageReceivedCallback);
                } catch (IOException e) {
                    LOG.e(TAG, "Failed to create a channel for subtitle request callback", e);
                }

                sendSubtitleCastMessage(apiClient, true, null);
            }
        } else {
            LOG.i(TAG, "requestSubtitleLanguageFromCast() - can't cast or cast is not connected. Request ignored");
        }
    }

    /**
     * Volume buttons are looked up by id on each call and may be null. Show and hide skip nulls
     * and leave playPauseButton's visibility to the polling logic; hide only resets its icon.
     */
    public View[] getVideoControls() {
        return new View[] { playPauseButton, bottomControlsWrapper, findViewById(R.id.volumeUp),
                findViewById(R.id.volumeDown) };
    }

    public boolean showControlsCast() {
        AlphaAnimation fadeInAnimation = new AlphaAnimation(0, 1);
        fadeInAnimation.setDuration(300);

        // Only views that are not yet visible are faded in, so calling this on every 500 ms poll
        // does not restart the animation on controls already shown.
        for (View view : getVideoControls()) {
            if (view != null && view.getVisibility() != VISIBLE && view != playPauseButton) {
                view.startAnimation(fadeInAnimation);
                view.setVisibility(VISIBLE);
            }
        }

        return true;
    }

    private void stopSeekbarUpdates() {
        // Removes any pending tick of the current updater and drops it. onStopTrackingTouch uses
        // the resulting null to know that polling is off.
        seekbarUpdateHandler.removeCallbacks(seekbarUpdater);
        seekbarUpdater = null;
    }

    public void restartSeekbarUpdates() {
        restartSeekbarUpdates(0);
    }

    /**
     * A fresh updater replaces the old one after the old one's pending ticks are removed, so
     * repeated restarts do not stack pending ticks.
     */
    public void restartSeekbarUpdates(int startDelayMS) {
        stopSeekbarUpdates();
        seekbarUpdater = new SeekbarUpdater(seekbarUpdateHandler, SCRUBBER_FREQUENCY_MS);
        seekbarUpdateHandler.postDelayed(seekbarUpdater, startDelayMS);
    }

    /**
     * Polls the remote player, then reposts itself on the same handler every updateFrequency ms
     * until its callbacks are removed.
     */
    private class SeekbarUpdater implements Runnable {

        private final Handler handler;
        private final long updateFrequency;

        public SeekbarUpdater(final Handler handler, final long updateFrequency) {
            this.handler = handler;
            this.updateFrequency = updateFrequency;
        }

        @Override
        public void run() {
            updateScrubberFromRemoteCast();
            // Removing this before reposting leaves one pending copy, even if the runnable had
            // been posted twice.
            handler.removeCallbacks(this);
            handler.postDelayed(this, updateFrequency);
        }
    }

    public void onDestroy() {
        stopSeekbarUpdates();
        // shutdownNow interrupts a subtitle retry that is sleeping. The isShutdown check in that
        // retry then keeps it from resubmitting to the closed executor.
        executorService.shutdownNow();
        GoogleApiClient apiClient = castManager.getApiClient();
        if (apiClient != null) {
            try {
                Cast.CastApi.removeMessageReceivedCallbacks(apiClient, CAST_SUBTITLES_NS);
            } catch (IOException e) {
                LOG.e(TAG, "Error trying to remove a listener from cast client", e);
            }
        }
    }

    public void updateScrubber(int durationMS, int positionMS) {
        // Max is set before progress because SeekBar clamps progress to the current max. After a
        // reset to 0, setting a 30000 ms position first would be clamped to 0.
        videoProgress.setMax(durationMS);
        videoProgress.setProgress(positionMS);
        videoCurrentPosition.setText(Utils.formatMillis(positionMS));
        videoTotalDuration.setText(Utils.formatMillis(durationMS));
    }

    public void updateScrubberFromRemoteCast() {
        // Skip remote updates while the user is dragging the seekbar.
        if (videoProgress.isPressed() || isUserSeeking) {
            return;
        }

        RemoteMediaPlayer remoteMediaPlayer = castManager.getRemoteMediaPlayer();
        if (castManager.isConnected() && remoteMediaPlayer != null) {

            // Stays -2 when the status or its custom data cannot be read. That differs from the
            // unset -1, so a tick like this is never taken as this talk.
            long talkIdRemote = -2; // for idle video (loader from idle state)
            try {
                talkIdRemote = CastHelper.getTalkIdFromCustomData(remoteMediaPlayer.
                        getMediaStatus().getCustomData());
            } catch (Exception ignored) {}

            // Branches are tested in order, and each pairs the receiver's player state with
            // whether the receiver holds this talk. When this talk is playing, the view shows the
            // position, the pause icon, the controls and the overlay, and ends any pending load.
            if (castManager.getPlaybackStatus() == MediaStatus.PLAYER_STATE_PLAYING && talkIdRemote == talkIdLocal) {
                if (checkedInitialSubtitleState == false) {
                    requestSubtitleLanguageFromCast();
                    checkedInitialSubtitleState = true;
                }

                updateScrubber((int) remoteMediaPlayer.getStreamDuration(),
                        (int) remoteMediaPlayer.getApproximateStreamPosition());

                // Update loader
                bufferingView.setVisibility(GONE);

                // Update play / pause image
                playPauseButton.setImageResource(R.drawable.ic_video_pause);
                playPauseButton.setVisibility(VISIBLE);

                showControlsCast();
                showCastStateOverlay();

                isLoadRequested = false;
                isRemoteSeeking = false;
            } else if (castManager.getPlaybackStatus() == MediaStatus.PLAYER_STATE_PLAYING && talkIdRemote != talkIdLocal && isLoadRequested==false) {
                // Update loader
                bufferingView.setVisibility(GONE);

                // Update play / pause image
                playPauseButton.setImageResource(R.drawable.ic_video_play);
                // Another talk is playing and no local load is pending: offer play and hide the
                // overlay, and leave the scrubber and controls as they are.
                playPauseButton.setVisibility(VISIBLE);

                hideCastStateOverlay();
            } else if (castManager.getPlaybackStatus() == MediaStatus.PLAYER_STATE_PAUSED && talkIdRemote == talkIdLocal) {
                // Paused on this talk: same as playing, except the icon offers play.
                updateScrubber((int) remoteMediaPlayer.getStreamDuration(),
                        (int) remoteMediaPlayer.getApproximateStreamPosition());

                // Update loader
                bufferingView.setVisibility(GONE);

                // Update play / pause image
                playPauseButton.setImageResource(R.drawable.ic_video_play);
                playPauseButton.setVisibility(VISIBLE);

                showControlsCast();
                showCastStateOverlay();

                isLoadRequested = false;
            } else if (castManager.getPlaybackStatus() == MediaStatus.PLAYER_STATE_PAUSED && talkIdRemote != talkIdLocal && isLoadRequested==false) {
                // Update loader
                bufferingView.setVisibility(GONE);

                // Update play / pause image
                playPauseButton.setImageResource(R.drawable.ic_video_play);
                // Paused on another talk with no load pending: the controls are hidden as well as
                // the overlay.
                playPauseButton.setVisibility(VISIBLE);

                hideControlsCast(true);

                hideCastStateOverlay();

                isLoadRequested = false;
            } else if (castManager.getPlaybackStatus() == MediaStatus.PLAYER_STATE_BUFFERING && talkIdRemote == talkIdLocal) {
                // Update loader
                bufferingView.setVisibility(VISIBLE);

                // Update play / pause image - hiding this until cast receiver moves into playing state
                hidePlayPauseButton();

                // Buffering this talk keeps the controls and overlay visible but hides play/pause
                // until a playing state arrives.
                showControlsCast();
                showCastStateOverlay();

                isLoadRequested = false;
            } else if (!isLoadRequested && castManager.getPlaybackStatus() == MediaStatus.PLAYER_STATE_IDLE) {
                // Update loader
                bufferingView.setVisibility(GONE);

                // Update play / pause image
                playPauseButton.setImageResource(R.drawable.ic_video_play);
                // Idle with no load pending resets the page to a play button only, whatever talk
                // id the status holds.
                playPauseButton.setVisibility(VISIBLE);

                hideControlsCast(true);
                hideCastStateOverlay();
            } else if (castManager.getPlaybackStatus() == MediaStatus.PLAYER_STATE_IDLE && talkIdRemote < 0 && isLoadRequested==true) {
                // Load requested, waiting for the receiver

                // Update loader
                bufferingView.setVisibility(VISIBLE);

                // Update play / pause image
                hidePlayPauseButton();

                // Idle with a load pending and no readable talk yet: show the spinner only, and
                // wait for the receiver to report the new talk.
                hideControlsCast(true);
                hideCastStateOverlay();
            } else if (castManager.getPlaybackStatus() == MediaStatus.PLAYER_STATE_IDLE && talkIdRemote < 0) {
                // Reset player page

                // Update loader
                bufferingView.setVisibility(GONE);

                // Update play / pause image
                playPauseButton.setImageResource(R.drawable.ic_video_play);
                playPauseButton.setVisibility(VISIBLE);

                hideControlsCast(true);
                hideCastStateOverlay();
            } else if (castManager.getPlaybackStatus() == MediaStatus.PLAYER_STATE_UNKNOWN) {
                // Update loader
                bufferingView.setVisibility(GONE);

                // Update play / pause image
                playPauseButton.setImageResource(R.drawable.ic_video_play);
                // An unknown player state falls back to the idle look.
                playPauseButton.setVisibility(VISIBLE);

                hideControlsCast(true);
                hideCastStateOverlay();
            } else {
                // Covers every remaining case, such as buffering another talk, or the receiver
                // still playing the previous talk after isLoadRequested was set. It shows the
                // spinner and the receiver's current position. Example: local 12, receiver playing
                // 7, load requested; the second branch is skipped and this one runs.
                updateScrubber((int) remoteMediaPlayer.getStreamDuration(),
                        (int) remoteMediaPlayer.getApproximateStreamPosition());

                // Update loader
                bufferingView.setVisibility(VISIBLE);

                // Update play / pause image
                hidePlayPauseButton();

                hideControlsCast(true);
                hideCastStateOverlay();
            }
        } else {
            // Without a connected receiver and player, every tick applies the initial view again.
            setupInitialCastView();
        }
    }

    public void showCastStateOverlay(){
        if(castStateText != null) {
            // The text is the overlay string, a space, then the receiver's device name.
            castStateText.setText(getResources().getString(R.string.cast_playing_overlay) + " " + castManager.getDeviceName());
            castStateText.setVisibility(VISIBLE);
            castOverlay.setVisibility(VISIBLE);
        }
    }

    public void hideCastStateOverlay(){
        if(castStateText != null) {
            castStateText.setVisibility(GONE);
            castOverlay.setVisibility(GONE);
        }
    }

    /**
     * Called once a load has been sent. It blanks the scrubber, shows only the spinner and sets
     * isLoadRequested, so later polls keep the spinner until the receiver reports this talk.
     */
    public void setupTransitionStateViewCast() {
        // Update scrubber
        updateScrubber(0, 0);

        // Force hide controls
        hideControlsCast(true);

        // Update loader
        bufferingView.setVisibility(VISIBLE);

        // Update play/pause button
        hidePlayPauseButton();

        isLoadRequested = true;
    }

    /**
     * Disconnected look: no overlay, controls hidden, play icon shown and scrubber at zero.
     */
    public void setupInitialCastView() {
        hideCastStateOverlay();

        // Force hide controls
        hideControlsCast(true);

        // Update loader
        bufferingView.setVisibility(GONE);

        // Default play button icon to play
        playPauseButton.setImageResource(R.drawable.ic_video_play);
        playPauseButton.setVisibility(VISIBLE);

        // Reset scrubber
        updateScrubber(0, 0);
    }

    public void setTalkIdLocal(long talkIdLocal) {
        this.talkIdLocal = talkIdLocal;
    }

    /**
     * Hides every control except playPauseButton, which keeps its visibility but always gets the
     * play icon. The result is always true, and passing true skips the fade.
     */
    public boolean hideControlsCast(boolean disableAnimations) {
        AlphaAnimation fadeOutAnimation = new AlphaAnimation(1, 0);
        fadeOutAnimation.setDuration(300);

        for (View view : getVideoControls()) {
            if (view != null && view != playPauseButton) {
                if (!disableAnimations)
                    view.startAnimation(fadeOutAnimation);
                view.setVisibility(GONE);
            }
        }

        playPauseButton.setImageResource(R.drawable.ic_video_play);

        return true;
    }

    /**
     * Picks the online or offline language list for talkIdLocal by current connectivity, and
     * passes it through translateLanguages before returning it.
     */
    private List<Language> getLanguages() {
        List<Language> languages;
        if (Connectivity.isOnline(getContext()))
            languages = TedContainer.getInstance().getLanguageHelper().getLanguagesByTalkId(talkIdLocal);
        else
            languages = TedContainer.getInstance().getLanguageHelper().getOfflineLanguagesByTalkId(talkIdLocal);

        translationHelper.translateLanguages(languages);
        return languages;
    }

    /**
     * Maps a receiver language code to one of the talk's languages; a null or unmatched code turns
     * subtitles off. Example: "fr" with languages en and fr loads fr.
     */
    private void loadSubtitles(String langCode) {
        LOG.d(TAG, "loadSubtitles(" + langCode + ")");
        List<Language> languages = getLanguages();
        for (Language lang : languages) {
            if (lang.getAbbreviation().equals(langCode)) {
                loadSubtitles(lang);
                return;
            }
        }
        loadSubtitles((Language)null);
    }

    public void loadSubtitles(final Language language) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The choice is stored in default preferences only when no receiver is connected. It is
        // saved as a language id under the subtitle language key, or the key is removed for off.
        // Choices made while casting are not stored.
        if(!castManager.isConnected()){
            if (language != null)
                sharedPref.edit().putLong(TedApplication.getInstance().getResources().getString(R.string.subtitle_language_key), language.getId()).commit();
            else
                sharedPref.edit().remove(TedApplication.getInstance().getResources().getString(R.string.subtitle_language_key)).commit();
        }

        // Assigning currentLanguage first makes any running load for an earlier language discard
        // its result, since each load checks identity before using it.
        currentLanguage = language;
        videoSubtitles.clear();
        currentRetryCount = 0;
        if (language != null) {
            videoSubtitleToggle.setSelected(true);
        }
        else{
            videoSubtitleToggle.setSelected(false);
            return;
        }
        // Captures the talk id now, so a later setTalkIdLocal does not change which talk this load
        // fetches.
        final long talkId = talkIdLocal;
        executorService.execute(new Runnable() {
            public void run() {
                // Each attempt, retries included, does nothing once another language has been
                // selected.
                if (currentLanguage == language) {
                    final List<Subtitle> subtitles = TedContainer.getInstance().getSubtitleHelper()
                            .getSubtitlesByTalkAndLanguage(talkId, language.getAbbreviation());
                    if (subtitles.size() <= 0) {
                        // An empty result is retried after 15 s while the count is at most 5.
                        // Counts 0 through 5 each resubmit, so one load makes at most seven
                        // fetches. The counter is shared, so a new load resets it.
                        if (currentRetryCount <= 5) {
                            currentRetryCount++;
                            try {
                                Thread.sleep(15 * 1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if (!executorService.isShutdown())
                                executorService.execute(this);
                        }
                    } else {
                        // Results are applied on the UI thread, and the selection is checked again
                        // there because it may have changed during the fetch.
                        post( new Runnable() {
                            public void run() {
                                if (currentLanguage != language)
                                    return;
                                synchronized (videoSubtitles) {
                                    videoSubtitles.addAll(subtitles);
                                    if (language != null) {
                                        googleAnalyticsHelper.trackSubtitleEvent(language.getAbbreviation());
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Sets a drawable on the still image if the layout provides one.
     */
    public void setDefaultStillImage(int id) {
        if (videoStill != null) {
            videoStill.setImageResource(id);
        }
    }
}
