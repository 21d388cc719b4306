/*
 * Opens the browse lists and each settings screen in Robolectric and checks them through their
 * views and the values they store. open() is the shared entry point: it builds the activity from
 * an explicit intent and gives off-thread loading about 500 ms while idling the main looper. It
 * then asserts that the given view exists, that the activity is not finishing, and passes the
 * activity to ScreenPng.of under its simple name. Tests that need talks or languages call
 * contentUpdate first. Tests that change settings tap the real rows and then read
 * SettingsActivity's userData to see what was stored.
 */
package com.calrorix.android.view.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.calrorix.android.AppHost;
import com.calrorix.android.R;
import com.calrorix.android.ReferenceApplicationUnderTest;
import com.calrorix.android.view.ScreenPng;
import com.calrorix.android.view.search.events.EventsActivity;
import com.calrorix.android.view.search.languages.LanguagesActivity;
import com.calrorix.android.view.search.speakers.SpeakersActivity;
import com.calrorix.android.view.search.tags.TagsActivity;
import com.calrorix.android.view.settings.licenses.LicenseDetailActivity;
import com.calrorix.android.view.settings.licenses.LicensesActivity;
import com.calrorix.android.view.settings.subtitles.SubtitleSettingsActivity;
import com.calrorix.android.view.settings.translation.TranslationCreditsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The browse lists and each settings screen open from their intents inside the started app and show their views. */
@RunWith(AppHost.class)
@org.robolectric.annotation.Config(application = ReferenceApplicationUnderTest.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchSettingsScreensTest {

    /**
     * Each call builds a new activity instance, so a test that calls open twice gets two separate
     * screens.
     */
    private <T extends Activity> T open(Class<T> cls, int viewId) throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        T activity = Robolectric.buildActivity(cls, new Intent(app, cls)).setup().get();
        // 25 rounds of 20 ms sleep and main-looper idle, about 500 ms of real time, with no wait
        // on any condition.
        for (int i = 0; i < 25; i++) { // lists load off the main thread
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The class's simple name is the assertion message, so a failure names the screen that
        // lacked its view.
        assertNotNull(cls.getSimpleName(), activity.findViewById(viewId));
        // A screen that finishes itself during setup fails here even if its layout was inflated.
        assertFalse(cls.getSimpleName(), activity.isFinishing());
        ScreenPng.of(activity, cls.getSimpleName());
        return activity;
    }

    @Test public void browseScreensOpen() throws Exception {
        ReferenceApplicationUnderTest.contentUpdate();
        open(SpeakersActivity.class, R.id.recyclerParent);
        open(LanguagesActivity.class, R.id.recyclerParent);
        open(TagsActivity.class, R.id.recyclerParent);
        // Events has no recyclerParent and is recognised by its fast scroller instead.
        open(EventsActivity.class, R.id.fastScroller);
    }

    /** Languages puts the languages of the device's locale (English: en, es) first, as featured rows. */
    @Test public void languagesShowTheFeaturedRowsFirst() throws Exception {
        ReferenceApplicationUnderTest.contentUpdate();
        LanguagesActivity languages = open(LanguagesActivity.class, R.id.recyclerParent);
        com.calrorix.android.view.BaseFeaturedAdapter<?> adapter = (com.calrorix.android.view.BaseFeaturedAdapter<?>)
                ((androidx.recyclerview.widget.RecyclerView) languages.findViewById(R.id.recyclerView)).getAdapter();
        // The first adapter item must be a featured language row, so featured rows come before the
        // rest.
        assertTrue(((com.calrorix.android.view.search.languages.LanguagesListItem) adapter.getItem(0)).isFeatured());
    }

    /** Limit mobile data: each tap flips the stored setting; the stream quality row is usable only while it is on. */
    @Test public void dataLimitGatesTheQualityRow() throws Exception {
        SettingsActivity settings = open(SettingsActivity.class, R.id.mobileDataBtn);
        View quality = settings.findViewById(R.id.mobileQualityBtn);
        // The quality row's starting state is read, not assumed, so the test holds for either
        // stored default.
        boolean before = quality.isEnabled();
        settings.findViewById(R.id.mobileDataBtn).performClick();
        // Runs the click's posted work before the quality row is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(!before, quality.isEnabled());
        // A second tap must restore the starting state, so each tap flips the setting rather than
        // setting it.
        settings.findViewById(R.id.mobileDataBtn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(before, quality.isEnabled());
    }

    /** Clear search history: Undo on the snackbar keeps the history; letting the snackbar go clears it. */
    @Test public void clearSearchHistoryWaitsForUndo() throws Exception {
        SettingsActivity settings = open(SettingsActivity.class, R.id.searchHistoryBtn);
        // Puts exactly one entry into the history, so the counts below are 1 and then 0.
        settings.userData.addToSearchHistory("ideas");

        settings.findViewById(R.id.searchHistoryBtn).performClick();
        ShadowLooper.idleMainLooper();
        // The snackbar's action button is found by the Material library's id, anywhere in the
        // window.
        View undo = settings.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action);
        undo.performClick();
        // Advances the looper by 10 s so the snackbar's time runs out; after Undo the entry must
        // still be there.
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(1, settings.userData.getSearchHistory().size());

        // Cleared a second time with no Undo: once the snackbar's time has passed, the history
        // must be empty.
        settings.findViewById(R.id.searchHistoryBtn).performClick();
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(0, settings.userData.getSearchHistory().size());
    }

    /** Notification frequency: the dialog's rows are daily, trending, weekly, off; a tap stores that setting and closes it. */
    @Test public void notificationFrequencyIsStoredFromTheDialog() throws Exception {
        // Settings is opened only to host the dialog; the mobile data row merely proves the layout
        // is up.
        SettingsActivity settings = open(SettingsActivity.class, R.id.mobileDataBtn);
        // Shows the dialog directly, without going through a settings row.
        settings.buildNotificationDialog(SettingsPresenter.NotificationDialogConfiguration.ENGLISH, null);
        ShadowLooper.idleMainLooper();
        // The dialog fragment is found by the tag the activity uses, so it can be checked as
        // dismissed at 308.
        androidx.fragment.app.DialogFragment fragment = (androidx.fragment.app.DialogFragment)
                settings.getSupportFragmentManager().findFragmentByTag(SettingsActivity.NOTIFICATION_DIALOG_TAG);
        android.widget.ListView rows = ((androidx.appcompat.app.AlertDialog) fragment.getDialog()).getListView();
        assertEquals(4, rows.getAdapter().getCount());
        // Position 2 is weekly. getView builds a fresh row for it, and the click goes to that
        // row's root view.
        View weekly = rows.getAdapter().getView(2, null, rows);
        weekly.findViewById(R.id.root).performClick();
        ShadowLooper.idleMainLooper();
        // The tap must store WEEKLY and remove the dialog fragment.
        assertEquals(com.calrorix.android.userdata.UserDataStore.NotificationSetting.WEEKLY,
                settings.userData.getNotificationSetting());
        assertFalse(fragment.isAdded());
    }

    /** Another subtitle language with dual and fallback subtitles ticked: the boxes show it, and Settings' row names all three. */
    @Test public void subtitleSettings() throws Exception {
        ReferenceApplicationUnderTest.contentUpdate();
        SubtitleSettingsActivity subtitles = open(SubtitleSettingsActivity.class, R.id.subtitleLanguage);
        subtitles.findViewById(R.id.subtitleLanguage).performClick();
        // Gives the language list about 500 ms to load before the dialog is read.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        android.widget.ListView choices = ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        // -1 stays if nothing starts with "Fran". The loop keeps the last match, not the first.
        int french = -1;
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            if (String.valueOf(choices.getAdapter().getItem(i)).startsWith("Fran")) french = i;
        }
        choices.performItemClick(null, french, french);
        ShadowLooper.idleMainLooper();
        // Each box ticked where it isn't yet (fallback subtitles can be on already: the app's remote default),
        // one tap after the other (the rows' click handler takes one tap per frame).
        for (int row : new int[] {R.id.dualSubtitles, R.id.fallbackSubtitles}) {
            // Each settings row holds its own checkbox, found inside that row.
            android.widget.CheckBox box = subtitles.findViewById(row).findViewById(R.id.checkbox);
            if (!box.isChecked()) subtitles.findViewById(row).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(box.isChecked());
        }
        subtitles.getWindow().getDecorView().jumpDrawablesToCurrentState(); // the boxes' tick animations at their end
        ScreenPng.of(subtitles, "SubtitleSettingsActivity");

        // A new Settings screen reads the stored subtitle choices when it opens. Its row must name
        // the French language first and end with both options on.
        SettingsActivity settings = open(SettingsActivity.class, R.id.subtitleLanguageBtn);
        String summary = String.valueOf(((android.widget.TextView) settings.findViewById(R.id.subtitleLanguageBtn)
                .findViewById(R.id.secondaryText)).getText());
        assertTrue(summary, summary.startsWith("Fran") && summary.endsWith(", Dual subtitles on, Fallback subtitles on"));
    }

    /** The licences list; a tapped licence opens its detail screen with its text. */
    @Test public void licenseDetailFromTheList() throws Exception {
        LicensesActivity licenses = open(LicensesActivity.class, R.id.recyclerParent);
        // findViewById returns the first view with the id row, so the first licence in the list is
        // the one tapped.
        licenses.findViewById(R.id.row).performClick();
        Intent next = org.robolectric.Shadows.shadowOf(licenses).getNextStartedActivity();
        assertEquals(LicenseDetailActivity.class.getName(), next.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(LicenseDetailActivity.class, next).setup().get();
        // The detail screen opened from that intent must show non-empty licence text.
        assertFalse(((android.widget.TextView) detail.findViewById(R.id.info)).getText().toString().isEmpty());
        ScreenPng.of(detail, "LicenseDetailActivity");
    }

    /** The translation credits say who makes the subtitles; their link opens the help-translate page in the in-app browser. */
    @Test public void translationCredits() throws Exception {
        TranslationCreditsActivity credits = open(TranslationCreditsActivity.class, R.id.tedSubtitleTranslations);
        android.widget.TextView text = credits.findViewById(R.id.tedSubtitleTranslations);
        assertTrue(String.valueOf(text.getText()), text.getText().toString().contains("volunteers"));
        // The credits text must hold exactly one link. It is triggered by calling onClick
        // directly, not by a touch.
        android.text.style.ClickableSpan[] links = ((android.text.Spanned) text.getText())
                .getSpans(0, text.length(), android.text.style.ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(text);
        Intent next = org.robolectric.Shadows.shadowOf(credits).getNextStartedActivity();
        assertEquals(com.calrorix.android.view.BrowserActivity.class.getName(), next.getComponent().getClassName());
    }

    /** About: Settings' About row opens the about text screen with its sections. */
    @Test public void aboutFromSettings() throws Exception {
        // The About row must open the about text screen, whose content area must hold at least one
        // child after one idle of the looper.
        SettingsActivity settings = open(SettingsActivity.class, R.id.aboutTedBtn);
        settings.findViewById(R.id.aboutTedBtn).performClick();
        Intent next = org.robolectric.Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutTextActivity.class.getName(), next.getComponent().getClassName());
        Activity about = Robolectric.buildActivity(AboutTextActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        android.view.ViewGroup content = about.findViewById(R.id.content);
        assertFalse(content.getChildCount() == 0);
        ScreenPng.of(about, "AboutTextActivity");
    }
}
