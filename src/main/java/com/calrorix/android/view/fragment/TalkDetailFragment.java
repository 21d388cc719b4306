/*
 * Shows one talk's detail page. A background TalkTask loads the talk, its event, speakers, tags,
 * translation and related talks into fields. setupViews then fills the about, watch-next and
 * related tabs from those fields and wires the video still to either a Cast session or the host's
 * VideoFlowController. onCreate reads the talk id and the playlist and ad context from saved state
 * or arguments, then starts the load at once or after one second depending on EXTRA_PRIORITY. When
 * isSelected runs before the talk has loaded, the work it would do is recorded in pendingSelected
 * and replayed when the load finishes: bookmark state, page-view tracking and the VAST and banner
 * ads.
 */
package com.calrorix.android.view.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.sample.castcompanionlibrary.cast.VideoCastManager;
import com.calrorix.android.R;
import com.calrorix.android.TedApplication;
import com.calrorix.android.cast.data.CastHelper;
import com.calrorix.android.config.Configuration;
import com.calrorix.android.core.data.helper.TagHelper;
import com.calrorix.android.core.data.helper.TranslationHelper;
import com.calrorix.android.core.data.helper.VastHelper;
import com.calrorix.android.core.data.model.Audio;
import com.calrorix.android.core.data.model.Bucket;
import com.calrorix.android.core.data.model.Event;
import com.calrorix.android.core.data.model.Speaker;
import com.calrorix.android.core.data.model.Tag;
import com.calrorix.android.core.data.model.Talk;
import com.calrorix.android.core.data.model.TedVastAd;
import com.calrorix.android.core.data.model.Translation;
import com.calrorix.android.core.language.LanguageManager;
import com.calrorix.android.core.utility.CustomTypefaceSpan;
import com.calrorix.android.core.utility.FontHelper;
import com.calrorix.android.core.utility.Logging;
import com.calrorix.android.core.utility.Utilities;
import com.calrorix.android.core.view.widget.RemoteImageView;
import com.calrorix.android.core.view.widget.TalkImageUrlBuilder;
import com.calrorix.android.data.helper.AudioHelper;
import com.calrorix.android.data.helper.TalkHelper;
import com.calrorix.android.data.helper.TedTranslationHelper;
import com.calrorix.android.di.TedContainer;
import com.calrorix.android.service.RadioService;
import com.calrorix.android.service.RadioServiceBinder;
import com.calrorix.android.service.RemoteControlService;
import com.calrorix.android.utility.ConnectivityDialogHelper;
import com.calrorix.android.utility.GoogleAnalyticsHelper;
import com.calrorix.android.view.activity.BucketListInfoActivity;
import com.calrorix.android.view.activity.MainActivity;
import com.calrorix.android.view.activity.TalkDetailActivity;
import com.calrorix.android.view.activity.VideoFlowController;
import com.calrorix.android.view.adapter.BucketAdapter;
import com.calrorix.android.view.adapter.TalkAdapter;
import com.calrorix.android.view.widget.ExpandedListView;
import com.calrorix.android.view.widget.VideoViewCast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fragment containing the container for a Talk Detail Screen.
 *
 */
public class TalkDetailFragment extends Fragment
{

    private static final Logging LOG = Logging.getInstance();
    private static final String TAG = TalkDetailFragment.class.getSimpleName();
    /**
     * Collaborators are taken from the shared container when the fragment is constructed, before
     * any lifecycle callback runs.
     */
    private final Configuration config = TedContainer.getInstance().getConfiguration();
    private final VideoCastManager castManager = TedContainer.getInstance().getCastManager();
    private final FontHelper fontHelper = TedContainer.getInstance().getFontHelper();
    private final LanguageManager languageManager = TedContainer.getInstance().getLanguageManager();
    private final TranslationHelper translationHelper = TedContainer.getInstance().getTranslationHelper();
    private final VastHelper vastHelper = TedContainer.getInstance().getVastHelper();
    private final TagHelper tagHelper = TedContainer.getInstance().getTagHelper();
    /**
     * Assigned in onCreateView; onResume, onDestroyView and onDisconnectFromCast use it without a
     * null check, so they rely on the view having been created.
     */
    public VideoViewCast videoView;
    /**
     * Argument key read in onCreate: true loads the talk immediately, false or missing posts the
     * load to run 1000 ms later on the main thread.
     */
    public static final String EXTRA_PRIORITY = "extra:high_priority";
    /**
     * currentTalk through relatedTalks are written by TalkTask.doInBackground and read afterwards
     * by the view setup methods on the main thread.
     */
    private Talk currentTalk;
    private Event currentEvent;
    private Translation translation;
    private List<Speaker> currentSpeakers;
    private String podcastAudioUrl;
    private List<Tag> relatedTags;
    private List<Talk> relatedTalks;
    private View root;
    /**
     * The tab to show; setupTabbedSwitch replays it, so a reload of the talk reopens the same tab,
     * but it is not written to the saved instance state.
     */
    private SubCategory currentSubCategory = SubCategory.ABOUT;
    /**
     * -1 means no id has been read yet; getLastKnownTalkLoadedId then falls back to the "id"
     * argument.
     */
    private long lastKnownTalkLoadedId = -1;
    private boolean wasLaunchedFromDeepLink;
    /**
     * Set when isSelected arrives with no live activity or before currentTalk is loaded;
     * TalkTask.onPostExecute clears it and performs the deferred work.
     */
    private boolean pendingSelected = false;

    private GoogleAnalyticsHelper googleAnalyticsHelper = TedContainer.getInstance().getGoogleAnalyticsHelper();
    private PublisherAdView publisherAdView;
    /**
     * Static cached pool shared by every instance; loadVastAd uses it to fetch the ad off the main
     * thread.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Main-looper handler used for the delayed talk load and to hop back to the UI thread for the
     * banner ad request.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    /**
     * May arrive through the arguments or saved state; loadVastAd fetches a new one only while
     * this is null, and it is passed on to the video activity.
     */
    private TedVastAd vastAd;
    private boolean videoViewed;

    /**
     * The host activity cast in onAttach, so a host that does not implement VideoFlowController
     * fails there with a ClassCastException.
     */
    private VideoFlowController videoFlowController;

    /**
     * These four values are only inputs to vastHelper.getVastAd; they are restored in onCreate and
     * saved in onSaveInstanceState under the same keys.
     */
    String intentSource;
    String playlistSlug;
    int surpriseMeMinutes;
    String surpriseMeRatingWord;

    /**
     * Holds a single listener; addFragmentReadyListener replaces any earlier one.
     */
    private FragmentReadyListener fragmentReadyListener;

    /**
     * Resets the video view to its pre-cast state and, if the talk that was being cast is this
     * page's talk, continues it through the local video activity with the same viewed flag and ad.
     */
    public void onDisconnectFromCast(long talkIdWhenDisconnected) {
        videoView.setupInitialCastView();
        if (currentTalk.getId() == talkIdWhenDisconnected) {
            videoFlowController.startVideoActivity(currentTalk, videoViewed, vastAd);
        }
    }

    /**
     * Curator note and curator name shown in the about tab only when the comment is non-empty.
     */
    private String guestComment;
    private String curatorName;

    /**
     * When non-empty, tapping the still while connected to Cast queues every talk from
     * getTalksByIdList instead of only this one.
     */
    private String idList; //used to look up cast playlists

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Cast before registering the receiver, so a host that cannot be cast fails before
        // anything is registered.
        videoFlowController = (VideoFlowController) getActivity();
        // register a broadcast receiver for receiving download failure messages
        final IntentFilter filter = new IntentFilter();
        // Only broadcasts with this exact action reach onFailedDownloadReceiver.
        filter.addAction("com.calrorix.android.service.DOWNLOAD_FAILED");
        // Registration is skipped for a finishing activity; onDetach tolerates that by catching
        // the exception from unregistering.
        if (activity != null && !activity.isFinishing()) {
            activity.registerReceiver(onFailedDownloadReceiver, filter);
        }
    }

    @Override
    public void onDetach() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, which is the case when onAttach skipped registration.
        Activity activity = getActivity();
        if (activity != null) {
            try {
                activity.unregisterReceiver(onFailedDownloadReceiver);
            } catch (IllegalArgumentException e) {
                LOG.d(TAG, "An error occured while unregistering receiver!", e);
            }
        }
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.d(TAG, "Fragment ID:" + getId());
        // Saved state wins over the arguments, so values survive recreation; both sources use the
        // same keys as onSaveInstanceState.
        if (savedInstanceState != null) {
            lastKnownTalkLoadedId = savedInstanceState.getLong("id");
            guestComment = savedInstanceState.getString("playlist_comment");
            curatorName = savedInstanceState.getString("playlist_curator_name");
            idList = savedInstanceState.getString("ids");

            intentSource = savedInstanceState.getString("intent_source");
            playlistSlug = savedInstanceState.getString("playlist_slug");
            surpriseMeMinutes = savedInstanceState.getInt("surprise_me_minutes");
            surpriseMeRatingWord = savedInstanceState.getString("surprise_me_rating_word");
            vastAd = (TedVastAd) savedInstanceState.getSerializable("vastAd");
        } else {
            lastKnownTalkLoadedId = getArguments().getLong("id");
            guestComment = getArguments().getString("playlist_comment");
            curatorName = getArguments().getString("playlist_curator_name");
            idList = getArguments().getString("ids");

            intentSource = getArguments().getString("intent_source");
            playlistSlug = getArguments().getString("playlist_slug");
            surpriseMeMinutes = getArguments().getInt("surprise_me_minutes");
            surpriseMeRatingWord = getArguments().getString("surprise_me_rating_word");
            vastAd = (TedVastAd) getArguments().getSerializable("vastAd");
        }

        LOG.d(TAG, "(vastAd != null) = " + (vastAd != null));
        // The priority flag is always read from the arguments, even on recreation, so the
        // arguments must be present in both branches.
        if (getArguments().getBoolean(EXTRA_PRIORITY, false)) {
            runTalkTask();
        } else {
            // Delay the talk fetch when the fragment is not high priority
            HANDLER.postDelayed(new Runnable() {
                @Override
                public void run() {
                    runTalkTask();
                }
            }, 1000L);
        }
    }

    /**
     * From API 11 the plain execute() runs tasks one after another on a serial executor;
     * executeOnExecutor with the thread pool lets several pages load their talks concurrently.
     */
    private void runTalkTask() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            AsyncTaskCompat.execute(new TalkTask(lastKnownTalkLoadedId));
        } else {
            new TalkTask(lastKnownTalkLoadedId).execute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // publisherAdView is only set once showBannerAd has run, so pages without an ad skip this.
        if (publisherAdView != null) {
            LOG.d(TAG, "Resuming banner ad");
            publisherAdView.resume();
        }
        TalkDetailActivity activity = (TalkDetailActivity)getActivity();
        // Bookmark state is refreshed on every resume, since it may have changed on another
        // screen, but only once a talk has loaded, because setBookmarked reads
        // currentTalk.getId().
        if(activity != null && !activity.isFinishing() && currentTalk != null){
            setBookmarked();
        }
        LOG.d(TAG, "onResume() - Requesting current subtitle language from cast");
        videoView.requestSubtitleLanguageFromCast();
    }

    @Override
    public void onPause() {
        // Pauses the banner ad before super.onPause.
        if (publisherAdView != null) {
            LOG.d(TAG, "Pausing banner ad");
            publisherAdView.pause();
        }
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        // Inflated without a parent, and kept in root so that findViewById and getRoot can search
        // it.
        root = inflater.inflate(R.layout.talk_detail_wrapper, null);

        videoView = (VideoViewCast) findViewById(R.id.videoViewTalkDetails);
        // Tab headers, the about text and the related list start invisible and are shown by
        // setupBaseVideoInfo and setupTabbedSwitch once the talk has loaded.
        setInvisible(R.id.talkAboutSectionTag);
        setInvisible(R.id.talkWatchNextSectionTag);
        setInvisible(R.id.talkRelatedSectionTag);
        setInvisible(R.id.aboutThisTalk);
        setInvisible(R.id.talkRelatedSection);


        return root;
    }

    @Override
    public void onDestroy() {
        // Releases the banner ad view before the fragment goes away.
        if (publisherAdView != null) {
            LOG.d(TAG, "Destroying banner ad");
            publisherAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Unbind image drawables
        if (root != null) {
            Utilities.unbindDrawables(root);
            if (root instanceof ViewGroup) {
                ((ViewGroup) root).removeAllViews();
            }
        }
        videoView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Each key written here is read back in onCreate; a key renamed in only one of the two
        // methods silently restores its default value.
        outState.putLong("id", lastKnownTalkLoadedId);

        outState.putString("playlist_comment", guestComment);
        outState.putString("playlist_curator_name", curatorName);
        outState.putString("ids", idList);
        // TedVastAd is stored as a Serializable, so it must stay serializable for this to work.
        outState.putSerializable("vastAd", vastAd);

        outState.putString("intent_source", intentSource);
        outState.putString("playlist_slug", playlistSlug);
        outState.putInt("surprise_me_minutes", surpriseMeMinutes);
        outState.putString("surprise_me_rating_word", surpriseMeRatingWord);

        super.onSaveInstanceState(outState);
    }

    /**
     * Lazily falls back to the arguments: before onCreate the field is -1, so an argument id of 42
     * is read, cached and returned; a missing argument yields 0, which is then cached.
     */
    public long getLastKnownTalkLoadedId() {
        if (lastKnownTalkLoadedId == -1) {
            lastKnownTalkLoadedId = getArguments().getLong("id");
        }
        return lastKnownTalkLoadedId;
    }

    /**
     * Called when this page becomes the selected one; it stores the deep-link flag, which the
     * deferred path in TalkTask also uses for tracking.
     */
    public void isSelected(boolean wasLaunchedFromDeepLink) {
        this.wasLaunchedFromDeepLink = wasLaunchedFromDeepLink;
        final TalkDetailActivity activity = (TalkDetailActivity)getActivity();
        // If the activity is not available, mark the selection as pending.
        if(activity == null || activity.isFinishing()){
            pendingSelected = true;
            LOG.d(TAG, "Fragment ID: " + this.toString()
                + " Talk ID: " + "not ready"
                + " isSelected pending selected: " + pendingSelected);
            return;
        }
        // Talk already loaded: the bookmark state, the page-view tracking and the ad load all
        // happen now.
        if (currentTalk != null) {
            setBookmarked();
            googleAnalyticsHelper.trackTalkPageView(currentTalk.getTitle(), wasLaunchedFromDeepLink);
            loadVastAd();
            LOG.d(TAG, "Fragment ID: " + this.toString()
                    + " Talk ID: " + currentTalk.getId()
                    + " isSelected pending selected: " + pendingSelected);
        } else {
            // Talk not loaded yet: TalkTask.onPostExecute sees this flag and performs the same
            // three steps.
            pendingSelected = true;
            LOG.d(TAG, "Fragment ID: " + this.toString()
                    + " Talk ID: " + "not ready"
                    + " isSelected pending selected: " + pendingSelected);
        }
    }

    public Talk getCurrentTalk()
    {
        return currentTalk;
    }

    public Event getCurrentEvent()
    {
        return currentEvent;
    }

    public String getCurrentTalkAudio()
    {
        return podcastAudioUrl;
    }

    /**
     * Searches only inside root, so it is valid only after onCreateView and while the view exists.
     */
    private View findViewById(int id)
    {
        return root.findViewById(id);
    }

    private long lastLoadedSubtitleInfoId = -1;

    /**
     * Called from TalkTask.onPostExecute once currentTalk is set; the loading indicator is hidden
     * only after all three setup steps succeed.
     */
    private void setupViews()
    {
        setupBaseVideoInfo();
        setupTabbedSwitch();
        setupVideoPlayer();

        findViewById(R.id.fragmentLoading).setVisibility(View.GONE);
    }

    private void setupBaseVideoInfo()
    {
        setInfo();

        // Both the audio button and its divider are optional in the layout; the button is shown
        // only when the talk has an audio URL.
        View audioButton = findViewById(R.id.audioButton);
        View audioDivider = findViewById(R.id.audioDivider);
        if ((audioButton != null)) {
            if ((audioDivider != null)){
                audioDivider.setVisibility(View.VISIBLE);
            }
            if (currentTalk.getAudioUrl() != null) {
                audioButton.setVisibility(View.VISIBLE);
                audioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Audio audio = AudioHelper.getAudio(currentTalk);
                        // An http URL longer than one character needs a connectivity check first,
                        // which may notify the user and stop; any other audio is prepared straight
                        // away.
                        if (audio.getHttpUrl() != null && audio.getHttpUrl().length() > 1) {
                            // Audio with an http url needs a connection
                            if (ConnectivityDialogHelper.checkInternetForAudioListenAndNotify(getActivity())) {
                                new AudioTask().execute(new Audio[]{audio});
                            }
                        } else {
                            new AudioTask().execute(new Audio[]{audio});
                        }
                    }
                });
            } else {
                audioButton.setVisibility(View.GONE);
                if (audioDivider != null){
                    audioDivider.setVisibility(View.GONE);
                }
            }
        }

        ((TextView)findViewById(R.id.aboutThisTalk)).setVisibility(View.VISIBLE);

        // populate guest comments if present
        if (guestComment != null && guestComment.length() > 0) {
            ((TextView)findViewById(R.id.guestCommentsHeader)).setText(curatorName + "'s " + getResources().getString(R.string.playlist_guest_comments));
            ((TextView)findViewById(R.id.guestComments)).setText("\"" + guestComment + "\"");
            findViewById(R.id.guestCommentsContainer).setVisibility(View.VISIBLE);
        }

        // Splits at the first colon only, for example "Jane Doe: How cities grow" becomes "Jane
        // Doe" for the speaker line and "How cities grow" for the title line; with no colon the
        // whole title goes to the speaker line and the title-only view keeps its layout text.
        String[] splitTitle = currentTalk.getTitle().split(":", 2);

        TextView titleSpeakerView = (TextView)findViewById(R.id.talkTitleSpeaker);
        if (titleSpeakerView != null) {
            if(splitTitle.length > 0) titleSpeakerView.setText(
                    splitTitle[0].trim());
            else titleSpeakerView.setText(currentTalk.getTitle());
        }

        TextView titleOnlyView = (TextView)findViewById(R.id.talkTitleOnly);
        if(titleOnlyView != null && splitTitle.length > 1){
            titleOnlyView.setText(splitTitle[1].trim());
        }

        TextView descriptionView = (TextView) findViewById(R.id.talkDescription);
        if (currentTalk.getDescription() != null) {
            // HTML markup is removed by converting it through Html.fromHtml and then toString.
            descriptionView.setText(Html.fromHtml(currentTalk.getDescription()).toString());
            // For Arabic on devices before API 11 the line spacing multiplier is reduced to 0.9.
            if(languageManager.getAppLanguageAbbr().equals("ar") && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
                descriptionView.setLineSpacing(1.0f, 0.9f);
            }
        }

        // Only the first speaker is shown; with no speakers the speaker views keep their layout
        // content.
        if (currentSpeakers.size() > 0) {
            Speaker currentSpeaker = currentSpeakers.get(0);
            TextView speakerDescription = (TextView) findViewById(R.id.speakerDescription);

            if (currentSpeaker.getWhoTheyAre() != null) {
                speakerDescription.setText(Html.fromHtml(currentSpeaker.getWhoTheyAre()).toString());
            } else {
                speakerDescription.setText(null);
            }

            TextView speakerName = (TextView) findViewById(R.id.speakerName);
            speakerName.setText(currentSpeaker.getName());
        }

        // Translation credits appear only for a non-English app language. With a translator, the
        // text is "translated by X" on one line plus an optional "reviewed by Y" line. With a
        // translation that has no translator, text stays null and the section is hidden. With no
        // translation, the no-translation string is shown.
        if (!languageManager.getAppLanguageAbbr().equals("en")) {
            TextView translationDescription = (TextView) findViewById(R.id.subtitleDescription);

            String text = null;
            if (translation != null) {
                if (translationDescription != null && translation.getTranslator() != null) {
                    text = TedApplication.getInstance().getResources().getString(R.string.translated_by) + " " + translation.getTranslator().trim() + "\n";
                    if (translation.getReviewer() != null) {
                        text += TedApplication.getInstance().getResources().getString(R.string.reviewed_by) + " " + translation.getReviewer().trim();
                    }
                }
            } else {
                text = TedApplication.getInstance().getResources().getString(R.string.no_translation);
            }

            if (text != null) {
                translationDescription.setText(text);
                translationDescription.setVisibility(View.VISIBLE);
                findViewById(R.id.subtitleDescriptionDivider).setVisibility(View.VISIBLE);
            } else {
                translationDescription.setVisibility(View.GONE);
                findViewById(R.id.subtitleDescriptionDivider).setVisibility(View.GONE);
            }
        }
    }

    // Keeps View added in layout xml until this piece loads.
    private void setInvisible(int resId){
        // INVISIBLE keeps the view's space in the layout; ids missing from a layout variant are
        // ignored.
        View v = findViewById(resId);
        if(v != null){
            v.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs only when the layout has all three tab headers. It binds the related and watch-next
     * lists, wires the tabs so that each shows one section and hides the other two, and then
     * replays currentSubCategory.
     */
    private void setupTabbedSwitch()
    {
        final TextView talkAboutSectionTag = (TextView) findViewById(R.id.talkAboutSectionTag);
        final TextView talkWatchNextSectionTag = (TextView) findViewById(R.id.talkWatchNextSectionTag);
        final TextView talkRelatedSectionTag = (TextView) findViewById(R.id.talkRelatedSectionTag);

        if(talkAboutSectionTag != null && talkWatchNextSectionTag != null && talkRelatedSectionTag != null){
            talkAboutSectionTag.setVisibility(View.VISIBLE);
            talkWatchNextSectionTag.setVisibility(View.VISIBLE);
            talkRelatedSectionTag.setVisibility(View.VISIBLE);
            final View talkAboutSection = findViewById(R.id.talkAboutSection);
            final View talkWatchNextSection = findViewById(R.id.talkWatchNextSection);
            final View talkRelatedSection = findViewById(R.id.talkRelatedSection);

            // The related list may be an ExpandedListView or another AdapterView; both branches
            // install the same adapter and click handling.
            if (talkRelatedSection instanceof ExpandedListView) {
                ExpandedListView expandedListView = (ExpandedListView)talkRelatedSection;
                expandedListView.setAdapter(new BucketAdapter<Bucket>(getActivity(), getRelatedBuckets(), fontHelper, false));
                expandedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Rows with a non-positive id are skipped, such as the Section header if
                        // its getId of -1 is reported. Only Tag rows open the tag list screen,
                        // which receives the tag id and the TAGS type.
                        if (id > 0) {
                            Bucket bucket = (Bucket) parent.getItemAtPosition(position);
                            if(bucket instanceof Tag){
                                Intent intent = new Intent(getActivity(), BucketListInfoActivity.class);
                                intent.putExtra("id", id);
                                intent.putExtra("type", MainActivity.SubSection.TAGS.name());
                                startActivity(intent);

                                googleAnalyticsHelper.trackRelatedTagsEvent(bucket.getName());
                            }
                        }
                    }
                });
            } else {
                AdapterView<BucketAdapter<Bucket>> adapterView = (AdapterView<BucketAdapter<Bucket>>)talkRelatedSection;
                adapterView.setAdapter(new BucketAdapter<Bucket>(getActivity(), getRelatedBuckets(), fontHelper, false));
                adapterView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (id > 0) {
                            Bucket bucket = (Bucket) parent.getItemAtPosition(position);
                            if(bucket instanceof Tag){
                                Intent intent = new Intent(getActivity(), BucketListInfoActivity.class);
                                intent.putExtra("id", id);
                                intent.putExtra("type", MainActivity.SubSection.TAGS.name());
                                startActivity(intent);

                                googleAnalyticsHelper.trackRelatedTagsEvent(bucket.getName());
                            }
                        }
                    }
                });
            }

            // A null relatedTalks clears the adapter; a click opens a new detail activity for the
            // clicked talk's id with source UNKNOWN and tracks the talk's title.
            if (talkWatchNextSection instanceof ExpandedListView) {
                ExpandedListView expandedListView = (ExpandedListView)talkWatchNextSection;
                if (relatedTalks != null) {
                    expandedListView.setAdapter(new TalkAdapter(getActivity(), relatedTalks));
                    expandedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(getActivity(), TalkDetailActivity.class);
                            intent.putExtra("id", id);
                            intent.putExtra("source", Source.UNKNOWN.name());
                            startActivity(intent);

                            Talk talk = (Talk)parent.getItemAtPosition(position);
                            if(talk != null){
                                googleAnalyticsHelper.trackWatchNextEvent(talk.getTitle());
                            }
                        }
                    });
                } else {
                    expandedListView.setAdapter(null);
                }
            } else {
                AdapterView<TalkAdapter> adapterView = (AdapterView<TalkAdapter>)talkWatchNextSection;
                if (relatedTalks != null) {
                    adapterView.setAdapter(new TalkAdapter(getActivity(), relatedTalks));
                    adapterView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(getActivity(), TalkDetailActivity.class);
                            intent.putExtra("id", id);
                            intent.putExtra("source", Source.UNKNOWN.name());
                            startActivity(intent);

                            Talk talk = (Talk)parent.getItemAtPosition(position);
                            if(talk != null){
                                googleAnalyticsHelper.trackWatchNextEvent(talk.getTitle());
                            }
                        }
                    });
                } else {
                    adapterView.setAdapter(null);
                }
            }

            // Each tab listener records its tab in currentSubCategory, so a later
            // setupTabbedSwitch reopens the same tab.
            talkAboutSectionTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentSubCategory = SubCategory.ABOUT;
                    talkAboutSectionTag.setSelected(true);
                    talkWatchNextSectionTag.setSelected(false);
                    talkRelatedSectionTag.setSelected(false);

                    talkAboutSection.setVisibility(View.VISIBLE);
                    talkWatchNextSection.setVisibility(View.GONE);
                    talkRelatedSection.setVisibility(View.GONE);
                }
            });

            talkWatchNextSectionTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentSubCategory = SubCategory.NEXT;
                    talkAboutSectionTag.setSelected(false);
                    talkWatchNextSectionTag.setSelected(true);
                    talkRelatedSectionTag.setSelected(false);

                    talkAboutSection.setVisibility(View.GONE);
                    talkWatchNextSection.setVisibility(View.VISIBLE);
                    talkRelatedSection.setVisibility(View.GONE);
                }
            });

            talkRelatedSectionTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentSubCategory = SubCategory.RELATED;
                    talkAboutSectionTag.setSelected(false);
                    talkWatchNextSectionTag.setSelected(false);
                    talkRelatedSectionTag.setSelected(true);

                    talkAboutSection.setVisibility(View.GONE);
                    talkWatchNextSection.setVisibility(View.GONE);
                    talkRelatedSection.setVisibility(View.VISIBLE);
                }
            });

            // performClick runs the listener installed above, so the selection state and the
            // section visibility are restored together.
            switch (currentSubCategory) {
                case ABOUT:
                    talkAboutSectionTag.performClick();
                    break;
                case NEXT:
                    talkWatchNextSectionTag.performClick();
                    break;
                case RELATED:
                    talkRelatedSectionTag.performClick();
                    break;
                default:
                    // Nothing.
            }
        }
    }

    /**
     * Builds a heading Section followed by the tags, or an empty list when there are none.
     */
    private List<Bucket> getRelatedBuckets(){
        List<Bucket> buckets = new ArrayList<Bucket>();
        if(relatedTags != null && relatedTags.size() > 0){
            buckets.add(new Section(TedApplication.getInstance().getResources().getString(R.string.related_tags)));
            for(Tag tag : relatedTags){
                // Hide the count.
                tag.setCount(0);
                tag.setName(Character.toUpperCase(tag.getName().charAt(0)) + tag.getName().substring(1).toLowerCase());
                buckets.add(tag);
            }
        }
        return buckets;
    }

    public void updateScrubberFromRemoteCast() {
        if (videoView != null) {
            videoView.updateScrubberFromRemoteCast();
        }
    }

    /**
     * Plays the talk's audio through RadioService: any Cast session is disconnected first, and
     * RemoteControlService is only told to play once preparation happened.
     */
    private class AudioTask extends AsyncTask<Audio, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            castManager.disconnect();  // disconnect cast while audio is playing
        }

        @Override
        protected Boolean doInBackground(Audio... params) {
            Boolean prepared = false;
            RadioService radioService = RadioServiceBinder.getInstance().getRadioService();
            if (radioService != null) {
                // A service that is already loaded or loading is closed before preparing, so a
                // stream that is playing is replaced rather than layered; both paths report true.
                if (!radioService.isLoaded() && !radioService.isLoading()) {
                    radioService.prepare(params[0]);
                    prepared = true;
                } else {
                    radioService.close();
                    radioService.prepare(params[0]);
                    prepared = true;
                }
            }
            // Stays false when no RadioService is bound, in which case onPostExecute starts
            // nothing.
            return prepared;
        }

        @Override
        public void onPostExecute(Boolean results) {
            Activity activity = getActivity();
            // Starts RemoteControlService with action_play only when the activity is still alive
            // and the audio was prepared.
            if (activity != null && !activity.isFinishing() && results) {
                Intent intent = new Intent(activity, RemoteControlService.class);
                intent.putExtra("action_type", "action_play");
                activity.startService(intent);
            }
        }
    }

    private void setupVideoPlayer()
    {
        // The video view is told which talk is local, so it can compare it with what Cast is
        // playing.
        videoView.setTalkIdLocal(currentTalk.getId());

        RemoteImageView videoStill = (RemoteImageView) findViewById(R.id.videoStill);
        if (videoStill != null) {
	        // The old bitmap is cleared before loading, so a recycled view does not briefly show
	        // another talk's still; the URL builder is given both the large image and the
	        // thumbnail URL.
	        videoStill.setImageBitmap(null);
            videoStill.load(new TalkImageUrlBuilder(currentTalk.getLargeImageUrl(), currentTalk.getThumbnailImageUrl()));
            videoStill.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // -1 is a sentinel: if the remote id cannot be read, it never matches a talk
                    // id, so the code falls to the branch that loads this talk.
                    long talkIdRemote = -1;
                    if (config.canCast() && castManager.isConnected()) { // CAST flow
                        try {
                            if (castManager.isRemoteMediaLoaded()) {
                                RemoteMediaPlayer remoteMediaPlayer = castManager.getRemoteMediaPlayer();
                                if (castManager.isConnected() && remoteMediaPlayer != null) {
                                    talkIdRemote = CastHelper.getTalkIdFromCustomData(remoteMediaPlayer.getMediaStatus().getCustomData());
                                }
                            }
                        } catch (Exception e) {
                            LOG.e(TAG, "Failed to get the ID, assuming wrong video is playing", e);
                        }
                        // Same talk already on Cast: a paused player resumes and a playing one
                        // pauses; any other player state is left alone.
                        if (currentTalk.getId() == talkIdRemote) {
                            try {
                                if (castManager.getPlaybackStatus() == MediaStatus.PLAYER_STATE_PAUSED) {
                                    castManager.play();
                                } else if(castManager.getPlaybackStatus() == MediaStatus.PLAYER_STATE_PLAYING){
                                    castManager.pause();
                                }
                            } catch (Exception ex) {
                                LOG.e(TAG, "Failed playing a video", ex);
                                CastHelper.toastMediaLoadFailure(view.getContext());
                            }
                        } else { //different video is loaded
                            try {
                                videoView.setTalkIdLocal(currentTalk.getId());
                                videoView.setupTransitionStateViewCast();
                                // A non-empty idList casts the whole list with this talk;
                                // otherwise only this talk is cast. Failures show a media-load
                                // toast.
                                if (idList != null && idList.length() > 0) {
                                    videoFlowController.castTalks(currentTalk, TedContainer.getInstance().getTalkHelper().getTalksByIdList(idList));
                                } else {
                                    videoFlowController.castTalk(currentTalk);
                                }
                            } catch(Exception e) {
                                LOG.e(TAG, "Failed to create MediaInfo object", e);
                                CastHelper.toastMediaLoadFailure(view.getContext()); // let user know
                            }
                        }
                    } else { //launch video activity
                        // With casting disabled by the configuration or not connected, the talk
                        // plays in the local video activity.
                        videoFlowController.startVideoActivity(currentTalk, videoViewed, vastAd);
                    }
                }
            });
        }   // END: videoStill
    }

    /**
     * Builds the event and date line. Dates are parsed as "yyyy-MM-dd HH:mm:ss" in US locale and
     * shown as "MMM yyyy". Any exception, such as a date that does not parse, stops the method and
     * is only logged, leaving whatever was set so far.
     */
    private void setInfo() {
        try {
            SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            SimpleDateFormat outputDateFormat;
            String filmed = " " + TedApplication.getInstance().getResources().getString(R.string.filmed) + " ";
            String posted = TedApplication.getInstance().getResources().getString(R.string.posted) + " ";

            // Right-to-left languages show the event name alone, right-aligned in talkInfo, with
            // the dates in the separate rtlInfo view.
            if (TedTranslationHelper.reversedLanguages.contains(languageManager.getAppLanguageAbbr())) {
                // Before API 15 the month is formatted in US locale and the label is placed after
                // the date, for example "Mar 2014" then the filmed label; newer versions put the
                // label first and use the device locale.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
                    outputDateFormat = new SimpleDateFormat("MMM yyyy", Locale.US);
                } else {
                    outputDateFormat = new SimpleDateFormat("MMM yyyy", Locale.getDefault());
                }

                TextView videoInfo = (TextView) findViewById(R.id.talkInfo);
                if (currentEvent != null) {
                    videoInfo.setText(currentEvent.getName());
                } else {
                    videoInfo.setVisibility(View.GONE);
                }

                TextView rtlInfo = (TextView) findViewById(R.id.rtlInfo);
                String rtlString = "";

                if (currentTalk.getRecordedAt() != null) {
                    Date recordedDate = inputDateFormat.parse(currentTalk.getRecordedAt());
                    String recordedDateText = outputDateFormat.format(recordedDate);
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
                        rtlString = recordedDateText + " " + filmed;
                    } else {
                        rtlString = filmed + " " + recordedDateText;
                    }
                }

                if (currentTalk.getPublishedAt() != null) {
                    Date publishedDate = inputDateFormat.parse(currentTalk.getPublishedAt());
                    String publishedDateText = outputDateFormat.format(publishedDate);
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
                        rtlString = (rtlString + " " + publishedDateText + " " + posted);
                    } else {
                        rtlString = rtlString + " " + posted + " " + publishedDateText;
                    }
                }
                rtlInfo.setVisibility(View.VISIBLE);
                LOG.d(TAG, "rtlString: " + rtlString);
                rtlInfo.setText(rtlString);
                videoInfo.setGravity(Gravity.RIGHT);
            } else { //isLTR
                // Left-to-right output, for example event "Summit", recorded "2014-03-18 10:00:00"
                // and published "2014-05-01 00:00:00", gives "Summit, " + filmed label + "Mar
                // 2014, " + posted label + "May 2014".
                outputDateFormat = new SimpleDateFormat("MMM yyyy", Locale.getDefault());
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

                if (currentEvent != null) {
                    String eventName = currentEvent.getName();
                    spannableStringBuilder.append(eventName);
                    // The event name is set in bold Roboto; the ", " divider is added in regular
                    // Roboto only when at least one date follows.
                    spannableStringBuilder.setSpan(new CustomTypefaceSpan(fontHelper.getRobotoBold()), 0, eventName.length(), 0);
                    if (currentTalk.getRecordedAt() != null || currentTalk.getPublishedAt() != null) {
                        String divider = ", ";
                        int dividerStart = spannableStringBuilder.length();
                        spannableStringBuilder.append(divider);
                        spannableStringBuilder.setSpan(new CustomTypefaceSpan(fontHelper.getRoboto()), dividerStart, dividerStart + divider.length(), 0);
                    }
                }

                if (currentTalk.getRecordedAt() != null) {
                    Date recordedDate = inputDateFormat.parse(currentTalk.getRecordedAt());
                    int filmedStart = spannableStringBuilder.length();
                    spannableStringBuilder.append(filmed);
                    // Labels use the bold typeface and dates the normal one, both chosen for the
                    // app language; each span covers exactly the text just appended, starting from
                    // the length measured before the append.
                    spannableStringBuilder.setSpan(new CustomTypefaceSpan(fontHelper.getTypefaceByLanguageAndType(languageManager.getAppLanguageAbbr(), Typeface.BOLD)), filmedStart, filmedStart + filmed.length(), 0);


                    String recordedDateText = outputDateFormat.format(recordedDate);
                    // The recorded date gets a trailing ", " only when a published date will
                    // follow it.
                    if (currentTalk.getPublishedAt() != null) {
                        recordedDateText += ", ";
                    }
                    int recordedDateTextStart = spannableStringBuilder.length();
                    spannableStringBuilder.append(recordedDateText);
                    spannableStringBuilder.setSpan(new CustomTypefaceSpan(fontHelper.getTypefaceByLanguageAndType(languageManager.getAppLanguageAbbr(), Typeface.NORMAL)), recordedDateTextStart, recordedDateTextStart + recordedDateText.length(), 0);
                }

                if (currentTalk.getPublishedAt() != null) {
                    Date publishedDate = inputDateFormat.parse(currentTalk.getPublishedAt());

                    int postedStart = spannableStringBuilder.length();
                    spannableStringBuilder.append(posted);
                    spannableStringBuilder.setSpan(new CustomTypefaceSpan(fontHelper.getTypefaceByLanguageAndType(languageManager.getAppLanguageAbbr(), Typeface.BOLD)), postedStart, postedStart + posted.length(), 0);


                    String publishedDateText = outputDateFormat.format(publishedDate);
                    int publishedDateStart = spannableStringBuilder.length();
                    spannableStringBuilder.append(publishedDateText);
                    spannableStringBuilder.setSpan(new CustomTypefaceSpan(fontHelper.getTypefaceByLanguageAndType(languageManager.getAppLanguageAbbr(), Typeface.NORMAL)), publishedDateStart, publishedDateStart + publishedDateText.length(), 0);
                }
                ((TextView) findViewById(R.id.talkInfo)).setText(spannableStringBuilder);
            }
        } catch (Exception e) {
            LOG.d(TAG, "create Info failed", e);
        }
    }

    public boolean isPendingSelected() {
        return pendingSelected;
    }

    public void setPendingSelected(boolean pendingSelected) {
        this.pendingSelected = pendingSelected;
    }

    /**
     * Looks up the bookmark on the activity's BOOKMARK_EXECUTOR and applies the result on the main
     * thread, but only while activity.isCurrentPosition is true for this talk's id, so a page that
     * is no longer current does not overwrite the bookmark state.
     */
    private void setBookmarked(){
        LOG.d(TAG, "setBookmarked");
        final TalkDetailActivity activity = (TalkDetailActivity) getActivity();
        if (activity != null && !activity.isFinishing()) {
            TalkDetailActivity.BOOKMARK_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    final boolean isBookmarked = TalkHelper.isBookmarked(activity, currentTalk.getId());
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (activity.isCurrentPosition(currentTalk.getId())) {
                                activity.setBookmarked(isBookmarked);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Loads everything the page shows for one talk id, captured when the task is created.
     * onPostExecute then builds the views and replays a pending selection.
     */
    private class TalkTask extends AsyncTask<Void, Void, Void>{

        private long talkId;
        public TalkTask(long id){
            talkId = id;
        }

        protected Void doInBackground(Void... voids) {
            // The id is recorded before the query, so getLastKnownTalkLoadedId and the
            // download-failure receiver see it even if the load fails.
            lastKnownTalkLoadedId = talkId;
            LOG.d(TAG, "getTalkById " + talkId);
            currentTalk = TalkHelper.getTalkById(talkId);
            // A missing talk is only logged; onPostExecute then skips setup, so the loading
            // indicator stays visible.
            if(currentTalk == null){
                LOG.e(TAG, "Error loading talk: " + talkId);
            } else {
                Activity activity = getActivity();
                podcastAudioUrl = currentTalk.getAudioUrl();
                // The event, speakers, tags, translation and related talks are loaded only while
                // the activity is alive; otherwise they keep their earlier values.
                if(activity != null && !activity.isFinishing()){
                    currentEvent = TedContainer.getInstance().getEventHelper().getEventById(currentTalk.getEventId());
                    currentSpeakers = TedContainer.getInstance().getSpeakerHelper().getSpeakersByTalkId(talkId);

                    relatedTags = tagHelper.getTagsByTalkId(talkId);

                    translation = translationHelper.getTranslationByTalkIdLanguageAbbr(talkId, languageManager.getAppLanguageAbbr());
                    
                    // With no event, related talks become an empty list rather than null, so the
                    // watch-next tab gets an empty adapter instead of none.
                    if(currentEvent != null){
                        relatedTalks = TalkHelper.getRelatedTalksByTalkId(talkId);
                    } else {
                        relatedTalks = new ArrayList<Talk>();
                    }
                }
            }
            LOG.d(TAG, "talk detail done " + talkId);
            return null;
        }

        protected void onPostExecute(Void blah) {
            TalkDetailActivity activity = (TalkDetailActivity)getActivity();
            if (activity != null && !activity.isFinishing()){
                // Fragment setup.
                if(currentTalk != null){
                    setupViews();
                    LOG.d(TAG, "Fragment ID: " + TalkDetailFragment.this.toString()
                            + "Talk ID: " + currentTalk.getId()
                            + " TalkTask pending selected: " + isPendingSelected());
                    // The flag is cleared before the deferred work runs, so a second completion,
                    // for example after a reload, does not track the page view again.
                    if (isPendingSelected()) {
                        setPendingSelected(false);
                        setBookmarked();
                        googleAnalyticsHelper.trackTalkPageView(currentTalk.getTitle(), wasLaunchedFromDeepLink);
                        loadVastAd();
                    }
                }
            }
        }
    }

    /**
     * Reloads the talk when a download-failure broadcast names this page's talk; a missing extra
     * reads as 0. The reload runs setupViews again, which restores the current tab.
     */
    private BroadcastReceiver onFailedDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long stopTalkId = intent.getLongExtra("talkId", 0);
            if (lastKnownTalkLoadedId == stopTalkId) {
                new TalkTask(lastKnownTalkLoadedId).execute();
            }
        }
    };

    /**
     * executeOnExecutor exists only from API 11; callers must check the SDK level, as runTalkTask
     * does, before using this.
     */
    private static class AsyncTaskCompat {
        // This method can only be run on a device running HONEYCOMB or higher!
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public static AsyncTask<Void, Void, Void> execute(AsyncTask<Void, Void, Void> asyncTask) {
            return asyncTask.executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Header row for the related list. Its id is -1, its count is 0, and its setters do nothing,
     * so the tag edits in getRelatedBuckets cannot change it; toString returns the heading text.
     */
    static class Section implements Bucket{
        private String name;
        Section(String name){
            this.name = name;
        }

        @Override
        public long getId() {
            return -1;
        }

        @Override
        public void setId(long id) {
            // Nothing.
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public void setName(String name) {
            // Nothing
        }

        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public void setCount(int count) {
            // Nothing
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * The three tabs of the detail page, remembered in currentSubCategory.
     */
    public enum SubCategory {ABOUT, NEXT, RELATED}

    /**
     * Null before onCreateView runs.
     */
    public View getRoot() {
        return root;
    }

    /**
     * Setting an ad here makes loadVastAd skip fetching one.
     */
    public void setVastAd(TedVastAd vastAd) {
        this.vastAd = vastAd;
    }

    /**
     * Notifies the registered listener, if there is one.
     */
    private void fragmentReady() {
        if (fragmentReadyListener != null) {
            fragmentReadyListener.onReady(this);
        }
    }

    public void addFragmentReadyListener(FragmentReadyListener fragmentReadyListener) {
        this.fragmentReadyListener = fragmentReadyListener;
    }

    public void setVideoViewed(boolean videoViewed) {
        this.videoViewed = videoViewed;
    }

    public boolean isVideoViewed() {
        return videoViewed;
    }

    /**
     * On the shared executor, fetches a VAST ad only when none is set, then requests the banner
     * only while no banner view has been taken. The catch only covers submitting the task;
     * exceptions inside the runnable are not caught here.
     */
    public void loadVastAd() {
        try {
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    if (vastAd == null) {
                        vastAd = vastHelper.getVastAd(intentSource, currentTalk, playlistSlug, surpriseMeRatingWord, surpriseMeMinutes);
                    }

                    if (publisherAdView == null) {
                        showBannerAd();

                    }
                }
            });
        } catch (Exception e) {
            LOG.d(TAG, "Failed to load Vast ad:" + e);
        }
    }

    public void showBannerAd() {
        // Does nothing without an ad; the view lookup and ad request are posted to the main thread
        // and skipped if the activity is gone.
        if (vastAd != null) {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    Activity activity = getActivity();
                    if (activity != null && !activity.isFinishing()) {
                        // Assigning the view here lets the lifecycle methods pause, resume and
                        // destroy it, and makes later loadVastAd calls skip the banner.
                        publisherAdView = (PublisherAdView) findViewById(R.id.bannerAd);

                        // The banner is targeted with the "companion" key set to the VAST ad's
                        // target value.
                        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().
                                addCustomTargeting("companion", vastAd.getTarget()).build();

                        LOG.d(TAG, "Requesting banner ad load");
                        publisherAdView.loadAd(adRequest);
                    }
                }
            });
        }
    }

    /**
     * Callback that receives this fragment from fragmentReady; one listener is held at a time.
     */
    public interface FragmentReadyListener {
        void onReady(TalkDetailFragment fragment);
    }

    /**
     * Names passed as the "source" extra when opening a detail activity; the watch-next list uses
     * UNKNOWN.
     */
    public enum Source {SEARCH, PLAYLIST, MYTALKS, UNKNOWN, FEATURED, ARCHIVES, INSPIRE_ME, THEME}
}
