/*
 * Shows the talks picked for a rating and a number of minutes. A background task loads the rating
 * and the talk list, then posts back to the main thread to fill an image strip, the title and info
 * text, and the continue and download buttons. Continue does one of two things. With a cast
 * session connected, it opens the talk detail screen and loads the whole list as a cast playlist.
 * Otherwise it starts the local video screen. A cast load that fails for lack of connection is
 * kept in pendingVideoCastRunnable and run again by castConsumer when the cast application
 * connects. activeImage is the selected talk for the strip, saved state and both playback paths.
 */
package com.calrorix.android.view.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.sample.castcompanionlibrary.cast.VideoCastManager;
import com.google.sample.castcompanionlibrary.cast.callbacks.IVideoCastConsumer;
import com.google.sample.castcompanionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.sample.castcompanionlibrary.cast.exceptions.NoConnectionException;
import com.google.sample.castcompanionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.calrorix.android.R;
import com.calrorix.android.TedApplication;
import com.google.sample.castcompanionlibrary.utils.Utils;
import com.calrorix.android.cast.data.CastHelper;
import com.calrorix.android.cast.data.MediaInfoCustom;
import com.calrorix.android.core.data.helper.TranslationHelper;
import com.calrorix.android.core.data.model.Language;
import com.calrorix.android.core.data.model.Rating;
import com.calrorix.android.core.data.model.Talk;
import com.calrorix.android.core.language.LanguageManager;
import com.calrorix.android.core.utility.Logging;
import com.calrorix.android.data.helper.InspireMeHelper;
import com.calrorix.android.data.helper.MediaHelper;
import com.calrorix.android.data.helper.TalkHelper;
import com.calrorix.android.data.helper.TedTranslationHelper;
import com.calrorix.android.data.helper.TrackingHelper;
import com.calrorix.android.di.TedContainer;
import com.calrorix.android.service.DownloadService;
import com.calrorix.android.utility.ConnectivityDialogHelper;
import com.calrorix.android.utility.GoogleAnalyticsHelper;
import com.calrorix.android.view.activity.InspireMeActivity;
import com.calrorix.android.view.activity.TalkDetailActivity;
import com.calrorix.android.view.activity.VideoActivity;
import com.calrorix.android.view.widget.ImageWatchView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class InspireMeResultsFragment extends Fragment {

    private static final Logging LOG = Logging.getInstance();
    private static final String TAG = InspireMeWatchFragment.class.getSimpleName();

    private static final String EXTRA_ACTIVE_IMAGE = "active_item";

    public static final String META_EXTRA_TIME_IN_MINUTES = "timeInMinutes";
    public static final String META_EXTRA_RATING_NAME = "ratingName";

    public static final String SECTION_INSPIRE_ME = "Inspire Me";


    /**
     * Bound to the main looper so work from the executor thread can touch views, which is allowed
     * only on the main thread.
     */
    private static final Handler HANDLER;
    static {
        HANDLER = new Handler(Looper.getMainLooper());
    }
    /**
     * Shared by all instances; each onCreateView submits one loading task to it.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private View root;
    private long ratingId;
    private String time;
    /**
     * Stays null until getInspired succeeds; if it is already set when onCreateView runs again,
     * the query is skipped and the list is reused.
     */
    private List<Talk> talks;
    private Rating rating;
    private String ratingString;

    private final VideoCastManager castManager = TedContainer.getInstance().getCastManager();
    private final GoogleAnalyticsHelper googleAnalyticsHelper = TedContainer.getInstance().getGoogleAnalyticsHelper();
    private final LanguageManager languageManager = TedContainer.getInstance().getLanguageManager();
    private final TranslationHelper translationHelper = TedContainer.getInstance().getTranslationHelper();

    /**
     * Index into talks of the talk being shown; restored in onCreate from saved state and written
     * back in onSaveInstanceState.
     */
    private int activeImage = 0;
    /**
     * Milliseconds before the loading overlay is hidden: 1000 on a first load, set to 0 when the
     * list was reused.
     */
    private int postDelay = 1000;
    /**
     * Cast load to retry; set by the load runnable on a connection exception, then run or cleared
     * by the castConsumer callbacks.
     */
    private Runnable pendingVideoCastRunnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values come from the arguments put by newInstance; time stays a string and is
        // parsed to whole minutes where it is used.
        ratingId = getArguments().getLong("rating_id");
        time = getArguments().getString("time");

        if (savedInstanceState != null) {
            activeImage = savedInstanceState.getInt(EXTRA_ACTIVE_IMAGE);
        }
        // Paired with the removal in onDestroy, so cast callbacks reach this fragment for its
        // whole lifetime, even while it has no view.
        castManager.addVideoCastConsumer(castConsumer);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with no parent and returned at once; the content is filled in later by the
        // posted runnable, and the loading overlay covers it until then.
        root = inflater.inflate(R.layout.inspire_me_results, null);

        // The rating lookup, translation and talk query run off the main thread; every view change
        // below is posted back through HANDLER.
        EXECUTOR.submit(new Runnable() {

            @Override
            public void run() {

                // The rating is also needed later by createInspireMeMetaBundle and by the cast
                // playlist, both of which call getName on it.
                rating = TedContainer.getInstance().getRatingHelper().getRatingById(ratingId);
                // Format string whose placeholder is filled with the minutes, read as an integer,
                // when the text is set below.
                ratingString = translationHelper.getTranslationResourceString(
                        "inspire_min_of", rating.getName());
                if (ratingString != null) {
                    HANDLER.post(new Runnable() {

                        @Override
                        public void run() {
                        }
                    });
                }

                try {
                    // The parseInt of time is inside this try, so a non-numeric time is logged
                    // below instead of stopping the task.
                    if(talks == null) {
                        talks = new InspireMeHelper().getInspired(ratingId, Integer.parseInt(time));
                    } else {
                        postDelay = 0;/* If talks != null it means that rotation is occurred, data are not changed
                                         therefore no need to be delayed */
                    }
                } catch (Exception e) {
                    // On failure talks stays null, the strip gets an empty list, and the continue
                    // and download handlers return early.
                    LOG.e(TAG, "error getting talks", e);
                }

                HANDLER.post(new Runnable() {

                    @Override
                    public void run() {
                        if(ratingString != null) {
                            ((TextView) root.findViewById(R.id.min_of)).setText(
                                    String.format(ratingString, Integer.parseInt(time)));
                        }
                        LOG.d(TAG, "format = " + ratingString + " time " + time);

                        final ImageWatchView imageWatch = (ImageWatchView)root.findViewById(R.id.image_watch);
                        // A failed load still gives the view a non-null, empty list.
                        imageWatch.setFeatureItems(talks != null ? talks : new ArrayList<Talk>());
                        imageWatch.setImageChangeListener(new ImageWatchView.ImageChangeListener() {
                            @Override
                            public void onChange(int currentItem) {
                                // Indices past the end of talks are ignored; only valid ones
                                // update the text and activeImage.
                                if(currentItem < talks.size()){
                                    updateTalkText(currentItem);
                                    activeImage = currentItem;
                                }
                            }
                        });

                        root.findViewById(R.id.contiue_button).setOnClickListener(new View.OnClickListener() {
                            public void onClick(final View v) {
                                // Nothing to play when the load failed or returned no talks.
                                if(talks == null || talks.size() <= 0) {
                                    return;
                                }

                                InspireMeActivity a = (InspireMeActivity) getActivity();

                                // Returns before any intent or cast work if the activity is gone
                                // or the connectivity check fails.
                                if (a == null || a.isFinishing() || !ConnectivityDialogHelper.checkInternetForVideoPlayAndNotify(a)) {
                                    return;
                                }

                                // Serialised ids of the loaded talks; an empty string means the
                                // click does nothing.
                                final String idList = TalkHelper.getTalkIdList(talks);

                                if(idList.length() > 0){
                                    if(castManager.isConnected()) {

                                        // activeImage indexes the field list, not the reloaded
                                        // list built below.
                                        final Talk selectedTalk = talks.get(activeImage);
                                        // Start talk detail activity for the selected talk
                                        Intent intent = new Intent(v.getContext(), TalkDetailActivity.class);
                                        intent.putExtra("source", TalkDetailFragment.Source.INSPIRE_ME.name());
                                        intent.putExtra("id", selectedTalk.getId());
                                        // The same serialised id list is sent under both the
                                        // meta_data and ids extras.
                                        final String serializedTalksIds = TedContainer.getInstance().getTalkHelper().getBookmarkTalkIdList(talks);
                                        intent.putExtra("meta_data", serializedTalksIds);
                                        intent.putExtra("ids", serializedTalksIds);
                                        intent.putExtra("inspire_me_meta", createInspireMeMetaBundle(time, rating));
                                        startActivity(intent);

                                        // Create media and start cast media playback
                                        final List<Talk> talks = TedContainer.getInstance().getTalkHelper().getTalksByIdList(idList);

                                        final List<MediaInfoCustom> mediaList = new ArrayList<MediaInfoCustom>();
                                        // Stays 0 when no id matches, so playback then starts at
                                        // the first item.
                                        int s = 0;
                                        for (int i = 0; i < talks.size(); i++) {
                                            final Talk talk = talks.get(i);
                                            // One media entry per talk, in the order of the
                                            // reloaded list.
                                            MediaInfoCustom mi = CastHelper.buildMediaInfoTED(talk.getTitle(),
                                                    talk.getDescription(), Long.valueOf(talk.getId()),
                                                    talk.getThumbnailImageUrl(), talk.getLargeImageUrl());
                                            mediaList.add(mi);

                                            // Find the new correct index of this selectedTalk
                                            if (talk.getId() == selectedTalk.getId()) {
                                                s = i;
                                            }
                                        }
                                        // Copied to a final local so the anonymous runnable can
                                        // capture it.
                                        final int selectedIndex = s;

                                        // Load the playlist now; on failure it is retried once the cast application connects
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    // Loads the selected item and sends the whole list
                                                    // as JSON custom data: the items, the selected
                                                    // index, the tracker id, the key string resource,
                                                    // the minutes, the rating name, -1L and the app
                                                    // version.
                                                    castManager.loadMedia(mediaList.get(selectedIndex).getMediaInfo(),
                                                        true,
                                                        0,
                                                        CastHelper.createJSONPlaylist(mediaList.toArray(new MediaInfoCustom[mediaList.size()]),
                                                            selectedIndex,
                                                            googleAnalyticsHelper.getTrackerId(),
                                                            getString(R.string.videoMetricsCastAPIKey),
                                                            Integer.valueOf(time),
                                                            rating.getName(),
                                                            -1L,
                                                            Utils.getAppVersionName(getActivity())));
                                                    // Tracked only when loadMedia returned without
                                                    // throwing.
                                                    googleAnalyticsHelper.trackInspireMeCastEvent(time, rating.getName());

                                                } catch (TransientNetworkDisconnectionException e) {
                                                    LOG.w(TAG, "Failure loading media, will try again onApplicationConnected", e);
                                                    // Stores the runnable itself, so a retry reuses the
                                                    // captured mediaList and selectedIndex; the detail
                                                    // screen has already been started by then.
                                                    pendingVideoCastRunnable = this;
                                                } catch (NoConnectionException e) {
                                                    LOG.w(TAG, "Failure loading media, will try again onApplicationConnected", e);
                                                    pendingVideoCastRunnable = this;
                                                }
                                            }
                                        }.run();
                                    } else {
                                        // Without a cast session the talks play locally, starting
                                        // at activeImage.
                                        startVideoActivity(idList, activeImage);
                                    }
                                }
                            }
                        });

                        // The download button is wired only on Gingerbread or later and hidden on
                        // older releases.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                            root.findViewById(R.id.download_button).setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    //When user select the Download button, open download dialog

                                    /*
                                     * Download is not available for version < 2.3
                                     */
                                    if (talks == null || !ConnectivityDialogHelper.checkInternetToDownloadAndNotify(getActivity())) {
                                        return;
                                    }

                                    // A new dialog is built on every click.
                                    final Dialog dialog = new Dialog(getActivity(), R.style.DialogStyle);
                                    final LayoutInflater inflater = LayoutInflater.from(getActivity());
                                    // This local root, the dialog layout, hides the fragment's
                                    // root field inside this handler.
                                    final View root = inflater.inflate(R.layout.talk_detail_download_dialog, null);

                                    if (root != null) {
                                        dialog.setContentView(root);

                                        root.findViewById(R.id.high_video).setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                // The dialog is dismissed before downloadPlaylist
                                                // starts, so the toast and downloads are not shown
                                                // behind it.
                                                dialog.dismiss();
                                                //When user select High Video resolution, dismiss the dialog and start download
                                                downloadPlaylist(2);
                                            }
                                        });

                                        root.findViewById(R.id.low_video).setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                                //When user select Low Video resolution, dismiss the dialog and start download
                                                downloadPlaylist(3);
                                            }
                                        });

                                        // The audio option and its divider are hidden, leaving
                                        // only the two video choices.
                                        root.findViewById(R.id.audio).setVisibility(View.GONE);
                                        root.findViewById(R.id.audioDivider).setVisibility(View.GONE);

                                        dialog.show();
                                    }
                                }
                            });
                        } else {
                            root.findViewById(R.id.download_button).setVisibility(View.GONE);
                        }

                        // Set after setFeatureItems so the restored index applies to the loaded
                        // list; updateTalkText is called directly to fill the text for this first
                        // item.
                        imageWatch.setActiveImage(activeImage);
                        imageWatch.quickScrollToActiveImage();
                        updateTalkText(activeImage);
                        // Hides the overlay after postDelay milliseconds: 1000 after a new query,
                        // 0 when the list was reused.
                        HANDLER.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                root.findViewById(R.id.loading).setVisibility(View.GONE);
                            }
                        }, postDelay);
                    }
                });


            }
        });

        // Counted on each onCreateView, before the background load has finished.
        googleAnalyticsHelper.trackInspireMeResultsNewPageView();

        return root;
    }

    /**
     * download playlist with resolution 'res'
     *
     * @param res resolution (2 = high video, 3 = low video)
     */
    private void downloadPlaylist(int res) {
        // Nothing happens when the media check fails.
        if(MediaHelper.checkMediaToDownloadAndNotify(TedApplication.getInstance())) {

            Toast.makeText(TedApplication.getInstance(), TedApplication.getInstance().getResources().getString(R.string.download_video), Toast.LENGTH_SHORT).show();

            // Uses the field list; the download handler has already returned if it was null.
            for (Talk i : talks) {

                // Because && binds tighter than ||, a talk is skipped when res is 3 and its low
                // copy is marked, or whenever its high copy is marked, for either res.
                if (res == 3 && i.getDownloadedLow() > 0 ||
                        i.getDownloadedHigh() > 0)
                    continue;

                // The flag is set in memory before starting, so another tap on this screen skips
                // the talk.
                if ( res == 3)
                    i.setDownloadedLow(1);
                if ( res == 2)
                    i.setDownloadedHigh(1);

                final long talkId = i.getId();

                // One download is started per talk that was not skipped.
                DownloadService.runDownloader(talkId, res);

                // The app language is read on each pass; related subtitles are requested only when
                // a language is set.
                final Language lang = translationHelper.getAppLanguage();

                if(lang != null){
                    TedContainer.getInstance().getSubtitleHelper().getRelatedSubtitles(talkId, lang.getId());
                }

                // One download event is tracked per talk started.
                googleAnalyticsHelper.trackDownloadEvent(i.getTitle(), res);

            }
        }
    }

    private void updateTalkText(int currentItem) {
        // A negative or out-of-range index, or a null list, leaves the title and info unchanged.
        if(talks != null && talks.size() > currentItem && currentItem>-1)
        {
            final Talk talk = talks.get(currentItem);
            ((TextView)this.root.findViewById(R.id.talkTitle)).setText(talk.getTitle());
            setInfo(talk);
        }
    }

    /**
     * Builds the info line: duration, a bullet, the filmed text, a semicolon, then the posted
     * text. Stored dates are parsed with the fixed US pattern and shown as month and year.
     */
    private void setInfo(Talk talk) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            SimpleDateFormat format1 = new SimpleDateFormat("MMM yyyy", Locale.getDefault());
            final String filmed = TedApplication.getInstance().getResources().getString(R.string.filmed);
            final String posted = TedApplication.getInstance().getResources().getString(R.string.posted);

            Date date;
            String recorded = "";
            String published = "";

            TextView info = (TextView) root.findViewById(R.id.talkInfo);

            // For languages listed in reversedLanguages, releases before API 15 use US month names
            // and put the label after the date. Newer releases put the label first. In this branch
            // the duration is shown as raw seconds.
            if (TedTranslationHelper.reversedLanguages.contains(languageManager.getAppLanguageAbbr())) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    format1 = new SimpleDateFormat("MMM yyyy", Locale.US);
                }

                if (talk.getRecordedAt() != null) {
                    date = format.parse(talk.getRecordedAt());
                    final String recordedDate = format1.format(date);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        recorded = recordedDate + " " + filmed;
                    } else {
                        recorded = filmed + " " + recordedDate;
                    }
                }

                if (talk.getPublishedAt() != null) {
                    date = format.parse(talk.getPublishedAt());
                    final String publishedDate = format1.format(date);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        published = publishedDate + " " + posted;
                    } else {
                        published = posted + " " + publishedDate;
                    }
                }
                info.setText(talk.getDurationInSeconds() + " " + "\u2022" + " " + recorded + "; " + published);
            } else {
                if (talk.getRecordedAt() != null) {
                    date = format.parse(talk.getRecordedAt());
                    recorded = format1.format(date);
                    recorded = filmed + " " + recorded;
                }
                if (talk.getPublishedAt() != null) {
                    date = format.parse(talk.getPublishedAt());
                    published = format1.format(date);
                    published = posted + " " + published;
                }
                // Outside the reversed branch the duration is formatted through
                // getDurationInMinutesSeconds.
                info.setText(TalkHelper.getDurationInMinutesSeconds(talk.getDurationInSeconds()) + " " + "\u2022" + " " + recorded + "; " + published);
            }
        } catch (Exception e) {
            // A parse failure skips setText, so the info view keeps its previous text.
            LOG.d(TAG, "create Info failed", e);
        }
    }

    private void startVideoActivity(String idList, int activeImage) {
        // Checked again here, although the continue handler has already run the same check.
        if (!ConnectivityDialogHelper.checkInternetForVideoPlayAndNotify(getActivity())) {
            return;
        }

        //start VideoActivity
        Intent intent = new Intent(getActivity(), VideoActivity.class);
        intent.putExtra("ids", idList);
        intent.putExtra("activeId", activeImage);
        intent.putExtra("section", SECTION_INSPIRE_ME);
        // newInstance does not put currentLanguageId, so for fragments built there this value is
        // -1.
        intent.putExtra("language_id", getArguments().getLong("currentLanguageId", -1));

        intent.putExtra("inspire_me_meta", createInspireMeMetaBundle(time, rating));
        startActivityForResult(intent, 2);
    }

    /**
     * Packs the minutes, as a string, and the rating name; rating must already be loaded, which
     * holds because only handlers set up after the load call this.
     */
    private Bundle createInspireMeMetaBundle(final String time, final Rating rating) {
        final Bundle meta = new Bundle();

        meta.putString(InspireMeResultsFragment.META_EXTRA_TIME_IN_MINUTES, time);
        meta.putString(InspireMeResultsFragment.META_EXTRA_RATING_NAME, rating.getName());

        return meta;
    }

    /**
     * Puts the two arguments that onCreate reads back; time must parse as an integer where it is
     * used.
     */
    public static InspireMeResultsFragment newInstance(long ratingId, String time) {
        InspireMeResultsFragment fr = new InspireMeResultsFragment();

        Bundle arg = new Bundle();
        arg.putLong("rating_id", ratingId);
        arg.putString("time", time);

        fr.setArguments(arg);
        return fr;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so a rebuilt fragment reopens the strip on the same talk.
        outState.putInt(EXTRA_ACTIVE_IMAGE, activeImage);
    }

    // Defines callbacks for cast session
    private IVideoCastConsumer castConsumer = new VideoCastConsumerImpl() {
        /*
         * Override when the cast is connected to a device
         */
        @Override
        public void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId,
                boolean wasLaunched) {

            // An analytics message is sent on every application connection, whether or not a load
            // is pending.
            CastHelper.sendAnalyticsCastMessage(Utils.getAppVersionName(getActivity()));

            // If we have a pending media load action, then trigger it
            if (pendingVideoCastRunnable != null) {
                // The field is cleared before run, so a failure inside run can store a fresh
                // pending runnable without it being wiped afterwards.
                final Runnable r = pendingVideoCastRunnable;
                pendingVideoCastRunnable = null;
                r.run();
            }
        };

        @Override
        public void onApplicationDisconnected(int errorCode) {
            // The pending action is not valid, so discard it
            pendingVideoCastRunnable = null;
        }

        @Override
        public boolean onApplicationConnectionFailed(int errorCode) {
            // The pending action is not valid, so discard it
            pendingVideoCastRunnable = null;

            return true;
        };
    };

    @Override
    public void onResume() {
        TrackingHelper.pingTracker(this.getActivity(), getResources().getString(R.string.rolex_url));
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in onCreate.
        castManager.removeVideoCastConsumer(castConsumer);
        super.onDestroy();
    }
}
