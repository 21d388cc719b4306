/*
 * Drives the home screen's four tabs: it keeps which tab and which Talks subsection are current,
 * tells the attached HomeView which toolbar to show, and sends screen and event hits to the
 * analytics Tracker and to Leanplum. A screen calls attach, then present with its launch Intent,
 * then sectionSelected as tabs change. For the Talks tab, sectionSelected loads subsections on an
 * IO thread and finishes on the main thread, choosing a subsection by name, by deep link or by
 * falling back to the first. Chosen subsections and announcements are cached in fields and
 * replayed to listeners that register later, so the Talks page can hook in before or after data
 * arrives. Per-tab SelectedListeners are kept in a map keyed by Section and fired after each
 * selection.
 */
package com.calrorix.android.view.home;

import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.analytics.HitBuilders;
import com.leanplum.Leanplum;
import com.leanplum.callbacks.VariablesChangedCallback;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.utility.LeanplumHelper;
import com.calrorix.android.utility.NullObject;
import com.calrorix.android.view.home.talks.Announcement;
import com.calrorix.android.view.home.talks.HomeTalksPresenter;
import com.calrorix.android.view.home.talks.HomeTalksSubsectionProvider;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class HomePresenter {

    /**
     * Intent extra keys read by present: the first carries a HomePresenter.Section as a
     * Serializable, the second the name of a com.calrorix.android.view.Section constant as a
     * String.
     */
    public static final String EXTRA_SECTION = "extra:section";
    public static final String EXTRA_SUBSECTION = "extra:subsection";

    /**
     * Placeholder view from NullObject.create, assigned in the constructor and on detach, so view
     * calls made outside an attach/detach pair go to it instead of a null reference.
     */
    private static final HomeView NULL_VIEW = NullObject.create(HomeView.class);

    /**
     * Cached copy of Section.values(); an index into it is the tab position used by
     * sectionSelected, reloadToolbar and lastKnownPosition, so TALKS is 0 and MY_TED is 3.
     */
    private final Section[] sections;
    private final HomeTalksSubsectionProvider subsectionProvider;
    private final Tracker tracker;
    private final UserDataStore userDataStore;

    private HomeView view;

    /**
     * Index of the last tab passed to sectionSelected, or -1 before any; the Talks callback
     * compares it with its own position to drop results for a tab the user has already left.
     */
    private int lastKnownPosition;

    /**
     * True until the first screen view is sent from any tab; it lets the first selection be
     * tracked once without trackScreenEvent, unless that selection came with a forward intent.
     */
    private boolean firstTrackEvent;

    /**
     * Latest announcement, kept so a listener that registers later still receives it; null after
     * setAnnouncement(null).
     */
    private Announcement announcement;

    /**
     * Last selected Talks subsection and its index, together with the last full list below; all
     * are replayed to a newly registered OnSubsectionChangedListener.
     */
    private HomeTalksPresenter.TalksSubsection lastKnownTalksSubsection;
    private int lastKnownTalksSubsectionIndex;
    private List<HomeTalksPresenter.TalksSubsection> lastKnownTalksSubsections;

    private HomeTalksPresenter.OnSubsectionChangedListener onSubsectionChangelistener;
    private HomeTalksPresenter.OnAnnouncementReceivedListener announcementReceivedListener;

    /**
     * Names of the last loaded subsections joined by ':'; reloadTalksSectionIfApplicable only
     * checks that it is non-null, meaning the Talks list has loaded at least once.
     */
    private String lastKnownSubsectionsHash;
    /**
     * Holds the name of a com.calrorix.android.view.Section constant, applied only while no Talks
     * subsection has been chosen.
     */
    private String deepLinkSection;

    /**
     * LinkedList of current tips; addTip pushes the whole list to the view, removeTip only edits
     * it, and getTips hands back this same list rather than a copy.
     */
    private List<Tip> tips;

    /**
     * Holds at most one listener per Section, because put replaces an earlier listener for the
     * same key.
     */
    private Map<Section, SelectedListener> onSelectedListeners;

    /**
     * Starts with no tab selected (-1) and the placeholder view, and calls setCustomUserAttributes
     * on the LeanplumHelper once per presenter.
     */
    @Inject
    public HomePresenter(HomeTalksSubsectionProvider subsectionProvider, LeanplumHelper helper,
            Tracker tracker, UserDataStore userDataStore) {
        sections = Section.values();
        view = NULL_VIEW;
        lastKnownPosition = -1;
        firstTrackEvent = true;
        this.subsectionProvider = subsectionProvider;
        this.tracker = tracker;
        this.userDataStore = userDataStore;
        helper.setCustomUserAttributes();
        tips = new LinkedList<>();
        onSelectedListeners = new HashMap<>();
    }

    /**
     * Expects attach to have run first, otherwise every view call lands on the placeholder.
     * Sections are loaded before goToPage so the requested page exists. EXTRA_SUBSECTION is only
     * stored here; it takes effect later, in the Talks callback of sectionSelected.
     */
    public void present(Intent intent) {

        view.loadSections(sections);
        view.presentToolbarOverflow();

        // Each overflow click maps to the matching launch method of whichever view the field holds
        // at click time, since the anonymous class reads the presenter's view field rather than a
        // captured copy.
        view.setOverflowClickListener(new HomeOverflowClickListener() {

            @Override
            public void onSettingsClicked() {
                view.launchSettings();
            }

            @Override
            public void onPrivacyPolicyClicked() {
                view.launchPrivacyPolicy();
            }

            @Override
            public void onFeedbackClicked() {
                view.launchFeedback();
            }

            @Override
            public void onLoginClicked() {
                view.launchLogin();
            }

            @Override
            public void onLogoutClicked() {
                view.launchLogout();
            }
        });

        // The extra is cast straight to Section, so it must have been put as a
        // HomePresenter.Section value.
        if (intent.hasExtra(EXTRA_SECTION)) {
            Section section = (Section) intent.getSerializableExtra(EXTRA_SECTION);
            view.goToPage(section);
        }

        if (intent.hasExtra(EXTRA_SUBSECTION)) {
            deepLinkSection = intent.getStringExtra(EXTRA_SUBSECTION);
        }
    }

    /**
     * The listener is told even when announcement is null, but the display event is sent only for
     * a non-null one, labelled with its title.
     */
    public void setAnnouncement(Announcement announcement) {
        this.announcement = announcement;
        if (announcementReceivedListener != null) {
            announcementReceivedListener.onAnnouncementReceived(announcement);
        }
        if (announcement != null) {
            tracker.send(new HitBuilders.EventBuilder().setCategory("home.inappmessage")
                    .setAction("display").setLabel(announcement.getTitle()));
        }
    }

    public void addTip(Tip tip) {
        tips.add(tip);
        view.updateTips(tips);
    }

    /**
     * Does nothing until a tab has been selected (lastKnownPosition still -1); otherwise redraws
     * that tab's toolbar without the reset, animation, tracking or listener call that
     * sectionSelected does.
     */
    public void reloadToolbar(){
        if (lastKnownPosition > -1 && lastKnownPosition < sections.length) {
            switch (sections[lastKnownPosition]) {
                case TALKS:
                    view.presentTalkToolbar();
                    break;
                case DISCOVER:
                    view.presentDiscoverToolbar();
                    break;
                case PODCASTS:
                    view.presentPodcastsToolbar();
                    break;
                case MY_TED:
                    view.presentMyTedToolbar();
                    break;
            }
        }
    }

    public void removeTip(Tip tip) {
        tips.remove(tip);
    }

    public List<Tip> getTips() {
        return tips;
    }

    /**
     * Each call registers a Leanplum variables-changed handler that re-runs sectionSelected for
     * the current tab, or tab 0 if none yet, with tracking off, so the toolbar and Talks
     * subsections are rebuilt when Leanplum variables change.
     */
    public void attach(HomeView view) {
        this.view = view;
        Leanplum.addVariablesChangedHandler(new VariablesChangedCallback() {
            @Override
            public void variablesChanged() {
                sectionSelected(lastKnownPosition >= 0 ? lastKnownPosition : 0, false, false);
            }
        });
    }

    public void detach() {
        this.view = NULL_VIEW;
    }

    public void registerOnSelectedListener(SelectedListener listener, Section section) {
        onSelectedListeners.put(section, listener);
    }

    public void unregisterOnSelectedListener(Section section) {
        onSelectedListeners.remove(section);
    }

    /**
     * A listener registered after data arrived gets the stored list first and then the stored
     * selection, so it can resolve the index against that list; nothing is replayed until both are
     * known.
     */
    public void registerOnTalkSubsectionChangedListener(
            HomeTalksPresenter.OnSubsectionChangedListener onSubsectionChangelistener) {
        this.onSubsectionChangelistener = onSubsectionChangelistener;
        if (lastKnownTalksSubsection != null && lastKnownTalksSubsections != null) {
            this.onSubsectionChangelistener.onSubsectionsUpdated(lastKnownTalksSubsections);
            this.onSubsectionChangelistener
                    .onSubsectionChanged(lastKnownTalksSubsection, lastKnownTalksSubsectionIndex);
        }
    }

    public void unregisterOnTalkSubsectionChangedListener() {
        this.onSubsectionChangelistener = null;
    }

    /**
     * Replays the stored announcement at once if one exists.
     */
    public void registerTalkSubsectionAnnouncementReceivedListener(
            HomeTalksPresenter.OnAnnouncementReceivedListener announcementReceivedListener) {
        this.announcementReceivedListener = announcementReceivedListener;
        if (this.announcement != null) {
            this.announcementReceivedListener.onAnnouncementReceived(this.announcement);
        }
    }

    public void unregisterTalkSubsectionAnnouncementReceivedListener() {
        this.announcementReceivedListener = null;
    }

    /**
     * Stores the selection even with no listener registered, but sends the filter change event and
     * screen view only when a listener exists, this is not the first selection, and the name
     * differs from the previous one. Example: previous A, new B sends both hits; previous A, new A
     * sends none. TextUtils.equals treats two nulls as equal too.
     */
    public void homeTalksSubsectionSelected(HomeTalksPresenter.TalksSubsection subsection,
            int subsectionIndex) {

        boolean firstSubsectionSelection = lastKnownTalksSubsection == null;

        String lastSubsectionName =
                lastKnownTalksSubsection != null ? lastKnownTalksSubsection.getName() : null;

        String newSubsectionName = subsection != null ? subsection.getName() : null;
        boolean sameSubsectionSelectedTwice = TextUtils.equals(lastSubsectionName, newSubsectionName);

        lastKnownTalksSubsection = subsection;
        lastKnownTalksSubsectionIndex = subsectionIndex;

        if (onSubsectionChangelistener != null) {
            onSubsectionChangelistener.onSubsectionChanged(subsection, subsectionIndex);

            if (!firstSubsectionSelection && !sameSubsectionSelectedTwice) {
                tracker.send(
                        new HitBuilders.EventBuilder().setCategory("filter.Talks").setAction("change")
                                .setLabel(lastKnownTalksSubsection.getGaLabel()));

                tracker.setScreenName(lastKnownTalksSubsection.getGaScreenName());
                tracker.send(new HitBuilders.ScreenViewBuilder());
            }
        }
    }

    /**
     * Stores the list whether or not a listener is registered, so
     * registerOnTalkSubsectionChangedListener can replay it later.
     */
    public void homeTalksSubsectionsUpdated(List<HomeTalksPresenter.TalksSubsection> subsections) {
        lastKnownTalksSubsections = subsections;
        if (onSubsectionChangelistener != null) {
            onSubsectionChangelistener.onSubsectionsUpdated(lastKnownTalksSubsections);
        }
    }

    /**
     * position must lie in 0..sections.length - 1, or the array access throws. Screen views go out
     * when trackScreenEvent is true, or for the first tracked selection overall when
     * hasForwardIntent is false; the menu.Nav change event and the Leanplum track call need
     * trackScreenEvent.
     */
    public void sectionSelected(final int position, boolean trackScreenEvent,
            boolean hasForwardIntent) {
        view.animateToolbarDown();
        view.resetToolbar();
        switch (sections[position]) {
            case TALKS:

                view.presentTalkToolbar();

                // Subsections are gathered into one list on an IO thread and handled on the main
                // thread, so this callback runs after lastKnownPosition has been set further down.
                subsectionProvider.getSubsections()
                        .toList()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<List<HomeTalksPresenter.TalksSubsection>>() {
                            @Override
                            public void call(List<HomeTalksPresenter.TalksSubsection> subsections) {
                                // Reads the method parameter, because the local position declared
                                // below is not yet in scope; a result for a tab the user has since
                                // left is dropped.
                                if (lastKnownPosition != position) {
                                    return;
                                }

                                HomeTalksPresenter.TalksSubsection subsection =
                                        lastKnownTalksSubsection;

                                // Example: extra TED_INDIA with no prior selection picks the entry
                                // that is a HomeActivity.TedInIndia; with several such entries the
                                // loop keeps the last one. Other constants leave subsection null.
                                if (deepLinkSection != null && subsection == null) {
                                    com.calrorix.android.view.Section deepLinkEnum =
                                            com.calrorix.android.view.Section.valueOf(deepLinkSection);

                                    switch (deepLinkEnum) {
                                        case TED_INDIA:
                                            for (HomeTalksPresenter.TalksSubsection talksSubsection : subsections) {
                                                if (talksSubsection instanceof HomeActivity.TedInIndia) {
                                                    subsection = talksSubsection;
                                                }
                                            }
                                            break;
                                    }
                                }

                                // Matches the chosen subsection to the fresh list by name, not by
                                // reference; if the name is gone, or nothing was chosen, the first
                                // entry at index 0 is used.
                                int position = 0;
                                if (subsection != null) {
                                    boolean foundMatch = false;
                                    for (int i = 0; i < subsections.size(); i++) {
                                        if (subsection.getName()
                                                .equals(subsections.get(i).getName())) {
                                            foundMatch = true;
                                            position = i;
                                            break;
                                        }
                                    }
                                    if (!foundMatch) {
                                        subsection = subsections.get(0);
                                    }
                                } else {
                                    subsection = subsections.get(0);
                                }

                                // The list is published before the selection so a listener can map
                                // the index onto it.
                                lastKnownSubsectionsHash = createSubsectionsHash(subsections);

                                homeTalksSubsectionsUpdated(subsections);

                                homeTalksSubsectionSelected(subsection, position);

                                // note that if the section has a custom tracking code, do not track
                                if (lastKnownTalksSubsection.usingDefaultTracking()) {
                                    // Same first-view rule as the other tabs; this screen view
                                    // also carries custom dimension 22 set to the user's
                                    // notification setting attribute name.
                                    if ((firstTrackEvent && !hasForwardIntent) || trackScreenEvent) {
                                        firstTrackEvent = false;
                                        Leanplum.track("view Home Screen");
                                        tracker.setScreenName(
                                                lastKnownTalksSubsection.getGaScreenName());
                                        tracker.send(new HitBuilders.ScreenViewBuilder()
                                                .setCustomDimension(22,
                                                        userDataStore.getNotificationSetting().leanplumAttributeName));
                                    }
                                    if (trackScreenEvent) {
                                        tracker.send(
                                                new HitBuilders.EventBuilder().setCategory("menu.Nav")
                                                        .setAction("change").setLabel("talks"));
                                    }
                                }
                            }
                        }, new Action1<Throwable>() {
                            // Load failures are only logged; the Talks toolbar is already shown
                            // and lastKnownPosition is still updated.
                            @Override
                            public void call(Throwable throwable) {
                                Timber.e(throwable, "Failed to load Talks subsections");
                            }
                        });
                break;
            // The other three tabs track at once with fixed screen names; their event labels
            // (playlists, radio, my talks) differ from the enum names.
            case DISCOVER:
                view.presentDiscoverToolbar();
                if ((firstTrackEvent && !hasForwardIntent) || trackScreenEvent) {
                    firstTrackEvent = false;
                    tracker.setScreenName("discover");
                    tracker.send(new HitBuilders.ScreenViewBuilder());
                }
                if (trackScreenEvent) {
                    tracker.send(new HitBuilders.EventBuilder().setCategory("menu.Nav")
                            .setAction("change").setLabel("playlists"));
                    Leanplum.track("view Playlists");
                }
                break;
            case PODCASTS:
                view.presentPodcastsToolbar();
                if ((firstTrackEvent && !hasForwardIntent) || trackScreenEvent) {
                    firstTrackEvent = false;
                    tracker.setScreenName("podcasts");
                    tracker.send(new HitBuilders.ScreenViewBuilder());
                }
                if (trackScreenEvent) {
                    tracker.send(new HitBuilders.EventBuilder().setCategory("menu.Nav")
                            .setAction("change").setLabel("radio"));
                    Leanplum.track("view Podcasts");
                }
                break;
            case MY_TED:
                view.presentMyTedToolbar();
                if ((firstTrackEvent && !hasForwardIntent) || trackScreenEvent) {
                    firstTrackEvent = false;
                    tracker.setScreenName("my_talks");
                    tracker.send(new HitBuilders.ScreenViewBuilder());
                }
                if (trackScreenEvent) {
                    tracker.send(new HitBuilders.EventBuilder().setCategory("menu.Nav")
                            .setAction("change").setLabel("my talks"));
                    Leanplum.track("view My Talks");
                }
                break;
        }

        // Set after the switch, so the later Talks callback sees the new value, and before the
        // listener runs, so it sees the current tab.
        lastKnownPosition = position;

        SelectedListener listener = onSelectedListeners.get(sections[position]);
        if (listener != null) {
            listener.onSelected();
        }
    }

    /**
     * Example: subsections named A and B give "A:B:".
     */
    private String createSubsectionsHash(List<HomeTalksPresenter.TalksSubsection> subsections) {
        StringBuilder builder = new StringBuilder();

        for (HomeTalksPresenter.TalksSubsection subsection : subsections) {
            builder.append(subsection.getName()).append(":");
        }

        return builder.toString();
    }

    /**
     * Re-runs the Talks selection without tracking, only when Talks is current and its subsections
     * have loaded at least once; the stored subsection is kept if its name is still in the list.
     */
    public void reloadTalksSectionIfApplicable() {
        if (lastKnownPosition == Section.TALKS.ordinal() && lastKnownSubsectionsHash != null) {
            Timber.d("HACK: Calling setSelection again for Talks section to reset it if applicable");
            sectionSelected(Section.TALKS.ordinal(), false, false);
        }
    }

    /**
     * Re-fires the MY_TED listener only while that tab is current and a listener is registered.
     */
    public void reloadMyTalksSectionCountsIfApplicable() {
        SelectedListener myListListener = onSelectedListeners.get(Section.MY_TED);
        if (lastKnownPosition == Section.MY_TED.ordinal() && myListListener != null) {
            myListListener.onSelected();
        }
    }

    public void notifyScrollUp() {
    }

    public void notifyScrollDown() {
    }

    /**
     * Everything the presenter asks of the home screen; it extends TipView so tips go through the
     * same reference.
     */
    interface HomeView extends HomePresenter.TipView {

        void setOverflowClickListener(HomeOverflowClickListener listener);

        void presentToolbarOverflow();

        void launchSettings();

        void launchPrivacyPolicy();

        void launchFeedback();

        void launchLogin();

        void launchLogout();

        void animateToolbarDown();

        void resetToolbar();

        void loadSections(Section[] sections);

        void presentTalkToolbar();

        void presentDiscoverToolbar();

        void presentPodcastsToolbar();

        void presentSurpriseMeToolbar();

        void presentMyTedToolbar();

        void goToPage(Section section);
    }

    interface HomeOverflowClickListener {
        void onSettingsClicked();

        void onPrivacyPolicyClicked();

        void onFeedbackClicked();

        void onLoginClicked();

        void onLogoutClicked();
    }

    /**
     * Tab order on the home screen; each constant's ordinal equals the position index used
     * throughout the presenter.
     */
    public enum Section {
        TALKS,
        DISCOVER,
        PODCASTS,
        MY_TED;

        /**
         * Returns the constant's index, which equals its ordinal, or 0 if not found, which only a
         * null argument can cause.
         */
        public static int getSectionPosition(Section sectionToFind) {
            Section[] sections = values();
            for (int i = 0; i < sections.length; i++) {
                if (sections[i] == sectionToFind) {
                    return i;
                }
            }
            return 0;
        }
    }

    public interface TipView {
        void updateTips(List<Tip> tips);

        boolean isShowingTip();

        void sendRequestForTipsUpdate();
    }

    public interface TipSubsectionView {
        Tip.Subsection tipSubsection();
    }

    /**
     * Fired by sectionSelected after its tab is chosen, and by
     * reloadMyTalksSectionCountsIfApplicable for MY_TED.
     */
    public interface SelectedListener {
        void onSelected();
    }

    public interface SelectableSection {
        void registerSelectedListener(SelectedListener listener, Section section);

        void unregisterSelectedListener(Section section);
    }

    public interface HomeSubviewEventListener {
        void resetScrollPosition();
    }

    public interface OnTipDisplayChangedListener {
        void onTipDisplayChanged();
    }
}
