/*
 * Robolectric tests for the feedback screen that build the activity by hand instead of running its
 * lifecycle. They set the theme and layout, inject the members, attach a presenter built on
 * SystemInfoHelper, and can register a mail handler. Each test then works the toolbar's Send item
 * and reads the resulting intent from the shadow activity. Whether a mail handler was registered
 * decides if Send can start anything.
 */
package com.calrorix.android.view.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.calrorix.android.AppHost;
import com.calrorix.android.R;
import com.calrorix.android.interactor.GetAccount;
import com.calrorix.android.userdata.SharedPrefsUserDataStore;
import com.calrorix.android.utility.SystemInfoHelper;
import com.calrorix.android.utility.ToolbarHelper;
import com.calrorix.android.view.svg.SvgCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import butterknife.ButterKnife;

/**
 * Feedback: the typed text, and the system info when its box is ticked, go out as a mailto
 * intent once Send is tapped. The screen is put together as onCreate does, with its own presenter.
 */
@RunWith(AppHost.class)
public class FeedbackActivityTest {

    /**
     * The activity is built without setup(), so onCreate never runs and the steps below stand in
     * for it. Their order matters: the theme goes on before the content view, and injection and
     * view binding come before the presenter is attached and told to present.
     */
    private FeedbackActivity open(boolean emailApp) {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).get();
        activity.setTheme(R.style.AppTheme);
        activity.setContentView(R.layout.activity_feedback);
        FeedbackActivity_MembersInjector.injectSvgCache(activity, new SvgCache(activity));
        FeedbackActivity_MembersInjector.injectToolbarHelper(activity, new ToolbarHelper());
        FeedbackActivity_MembersInjector.injectPresenter(activity, new FeedbackPresenter(new SystemInfoHelper(activity,
                PreferenceManager.getDefaultSharedPreferences(activity), new SharedPrefsUserDataStore(activity), new GetAccount(activity))));
        // Fills the activity's bound view fields, which the presenter works through once it is
        // attached.
        ButterKnife.bind(activity);
        activity.presenter.attach(activity);
        activity.presenter.present();
        if (emailApp) {
            ResolveInfo mail = new ResolveInfo();
            mail.activityInfo = new android.content.pm.ActivityInfo();
            mail.activityInfo.packageName = "mail.app";
            mail.activityInfo.name = "Compose";
            // Matches only an ACTION_SENDTO intent with exactly this mailto data. When emailApp is
            // false nothing resolves, and noMailAppKeepsTheScreen depends on that.
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_SENDTO, android.net.Uri.parse("mailto:feedback%40example.com")), mail);
        }
        return activity;
    }

    private static MenuItem send(FeedbackActivity activity) {
        // Looked up fresh on each call, so the enabled state it returns reflects the field's text
        // at that moment.
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.sendFeedback);
    }

    @Test
    public void sendMailsTheTextWithTheSystemInfo() {
        FeedbackActivity activity = open(true);
        ((EditText) activity.findViewById(R.id.feedbackField)).setText("The player stops.");
        ((CheckBox) activity.findViewById(R.id.logsCheckBox)).setChecked(true);
        // Send is enabled here because the field is not empty.
        assertTrue(send(activity).isEnabled());
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.sendFeedback, 0);

        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback%40example.com", mail.getDataString());
        assertEquals(activity.getString(R.string.feedback_email_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body is the typed text, a blank line, then the system info, opening with the app's
        // package name.
        assertTrue(body, body.startsWith("The player stops.\n\nPackage name: com.calrorix.android\n"));
        assertTrue(body, body.contains("Version name: "));
        // A started mail intent also finishes the screen.
        assertTrue(activity.isFinishing());
    }

    /** Without the box ticked only the text goes. */
    @Test
    public void systemInfoOnlyWhenTicked() {
        FeedbackActivity activity = open(true);
        ((EditText) activity.findViewById(R.id.feedbackField)).setText("Hi");
        ((CheckBox) activity.findViewById(R.id.logsCheckBox)).setChecked(false);
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.sendFeedback, 0);
        // With the box unticked the extra is exactly the typed text, with nothing appended.
        assertEquals("Hi", shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    /** With no mail app the screen stays open and keeps the text. */
    @Test
    public void noMailAppKeepsTheScreen() {
        FeedbackActivity noMail = open(false);
        ((EditText) noMail.findViewById(R.id.feedbackField)).setText("Hi");
        ((Toolbar) noMail.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.sendFeedback, 0);
        // With no handler registered no activity starts, the screen is not finished and the typed
        // text survives.
        assertNull(shadowOf(noMail).getNextStartedActivity());
        assertFalse(noMail.isFinishing());
        assertEquals("Hi", ((EditText) noMail.findViewById(R.id.feedbackField)).getText().toString());
    }

    /** Send stays disabled while the field is empty. */
    @Test
    public void sendIsEnabledOnlyWithText() {
        FeedbackActivity activity = open(true);
        // A fresh screen has an empty field, so Send starts disabled and turns disabled again once
        // the text is cleared.
        assertFalse(send(activity).isEnabled());
        EditText field = activity.findViewById(R.id.feedbackField);
        field.setText("x");
        assertTrue(send(activity).isEnabled());
        field.setText("");
        assertFalse(send(activity).isEnabled());
    }
}
