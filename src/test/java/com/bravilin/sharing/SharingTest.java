/*
 * Drives CustomSharing2 and its Facebook and Twitter helpers against the Robolectric package
 * manager and a local TwitterServer. Share targets are registered as activities with ACTION_SEND
 * filters, and the menu dialog is read back as the labels of its ResolveInfo items. Host-app keys
 * come in through a Context whose getString answers by resource entry name. Sign-in state lives in
 * the shared preferences file "facebook", which tests write directly to skip the sign-in flows or
 * read back after one. Twitter shares finish asynchronously, so helpers idle the main looper until
 * a toast appears.
 */
package com.bravilin.sharing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.calrorix.android.PlainHostApplication;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.IntentFilter;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Looper;
import android.widget.ListAdapter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import twitter4j.Twitter;
import com.bravilin.stubs.server.TwitterServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = PlainHostApplication.class)
public class SharingTest {

    private Activity activity;
    /**
     * Holds the statuses posted to it in order; tweet reads them back and the duplicate test
     * counts them.
     */
    private TwitterServer twitter;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        twitter = new TwitterServer(0);
        // Applied before any test shares or signs in, so the Twitter requests made in these tests
        // reach this server.
        twitter.setTwitter4jProperties();
    }

    @After
    public void tearDown() {
        twitter.stop();
    }

    /**
     * Registers the activity with a label and one ACTION_SEND filter per MIME type; loadLabel
     * later reads nonLocalizedLabel, so the menu shows the given label.
     */
    private void installShareTarget(String packageName, String activityName, String label, String... types) throws Exception {
        ComponentName component = new ComponentName(packageName, activityName);
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        pm.addActivityIfNotPresent(component).nonLocalizedLabel = label;
        for (String type : types) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
            filter.addDataType(type);
            pm.addIntentFilterForActivity(component, filter);
        }
    }

    /**
     * Installs three targets, of which only Mail and Notes reach the menu; the Facebook app is
     * installed but filtered out, and Mail is the only one that also accepts message/rfc822.
     */
    private void installCommonTargets() throws Exception {
        installShareTarget("com.mail", "com.mail.Compose", "Mail", "text/plain", "message/rfc822");
        installShareTarget("com.notes", "com.notes.Share", "Notes", "text/plain");
        installShareTarget("com.facebook.katana", "com.facebook.katana.ShareLinkActivity", "Facebook app", "text/plain");
    }

    /** The host app's keys, as string resources of its package. */
    private static Context withKeys(Context base, String facebookId, String twitterToken, String twitterSecret) {
        final Map<String, String> values = new HashMap<String, String>();
        values.put("facebook_id", facebookId);
        values.put("twitter_consumer_token", twitterToken);
        values.put("twitter_consumer_token_secret", twitterSecret);
        final Resources real = base.getResources();
        final Resources resources = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
            // Only getString(int) is overridden: an id whose entry name is one of the three keys
            // answers with the given value, and any other id falls through to the real resources.
            @Override
            public String getString(int id) {
                String value = values.get(real.getResourceEntryName(id));
                return value != null ? value : super.getString(id);
            }
        };
        // Only getResources changes; the package manager, preferences and everything else still
        // come from the base context.
        return new ContextWrapper(base) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }

    /**
     * Depth-first search of the view tree, returning the first WebView in child order, or null
     * when there is none.
     */
    private static android.webkit.WebView findWebView(android.view.View view) {
        if (view instanceof android.webkit.WebView) return (android.webkit.WebView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.webkit.WebView found = findWebView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Reads the labels in the dialog's list order, so the assertions also check sorting; every
     * item, the extra entries included, is taken to be a ResolveInfo.
     */
    private static List<String> menu(AlertDialog dialog, PackageManager pm) {
        List<String> labels = new ArrayList<String>();
        ListAdapter adapter = dialog.getListView().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            labels.add(((ResolveInfo) adapter.getItem(i)).loadLabel(pm).toString());
        }
        return labels;
    }

    /** The library's example opens the share menu, listing the installed share targets. */
    @Test
    public void exampleShowsTheShareMenu() throws Exception {
        installCommonTargets();
        // create() alone is enough, because the example shows the menu while it is being created.
        Activity example = Robolectric.buildActivity(Example.class).create().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("Share via...", shadowOf(dialog).getTitle().toString());
        assertEquals(List.of("Mail", "Notes"), menu(dialog, example.getPackageManager()));
    }

    @Test
    public void shareTargetsAreFilteredSortedAndJoinedByTheStubs() throws Exception {
        installCommonTargets();
        PackageManager pm = activity.getPackageManager();

        // no keys: installed targets only, blocked ones dropped, sorted by label
        new CustomSharing2(activity).show();
        // Mail comes before Notes by label order, and the installed Facebook app never shows.
        assertEquals(List.of("Mail", "Notes"), menu(ShadowAlertDialog.getLatestAlertDialog(), pm));

        // with keys: the Facebook and Twitter stubs join, the save entry comes last
        CustomSharing2 keyed = new CustomSharing2(withKeys(activity, "1234", "key", "secret"));
        keyed.enableSaveOption(true);
        keyed.show();
        // The two keyed entries sort among the apps by label, while Save stays last whatever its
        // letter.
        assertEquals(List.of("Facebook", "Mail", "Notes", "Twitter", "Save"), menu(ShadowAlertDialog.getLatestAlertDialog(), pm));

        // a key that is missing, empty or "null" leaves its stub out
        new CustomSharing2(withKeys(activity, "null", "key", "")).show();
        // "null" as the Facebook id and an empty Twitter secret each drop their entry; the Twitter
        // token alone is not enough.
        assertEquals(List.of("Mail", "Notes"), menu(ShadowAlertDialog.getLatestAlertDialog(), pm));

        // keys given in code offer the Twitter stub too, and a second show lists each target once
        CustomSharing2 coded = new CustomSharing2(activity);
        coded.setTwitterKeys("key", "secret");
        coded.show();
        coded.show();
        assertEquals(List.of("Mail", "Notes", "Twitter"), menu(ShadowAlertDialog.getLatestAlertDialog(), pm));

        // an installed Twitter app takes the place of the Twitter stub
        installShareTarget("com.twitter.android", "com.twitter.android.Compose", "Tweet", "text/plain");
        // The empty Facebook id keeps Facebook out, and the installed Twitter app sorts under its
        // own label, "Tweet".
        new CustomSharing2(withKeys(activity, "", "key", "secret")).show();
        assertEquals(List.of("Mail", "Notes", "Tweet"), menu(ShadowAlertDialog.getLatestAlertDialog(), pm));
    }

    @Test
    public void emailClientsGetTheLongBodyOthersTheBodyWithItsLink() throws Exception {
        installCommonTargets();
        // Collects the share types in click order, checked at the end against EMAIL, OTHER, EMAIL.
        final List<CustomSharing2.Type> shared = new ArrayList<CustomSharing2.Type>();
        CustomSharing2.OnShareListener listener = new CustomSharing2.OnShareListener() {
            @Override public void onShare(CustomSharing2.Type type) { shared.add(type); }
        };

        CustomSharing2 sharing = new CustomSharing2(activity).setSubject("Subject").setBody("Body").setLink("http://l.example/1").setLongBody("Long body");
        sharing.setOnShareListener(listener);
        sharing.show();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Items are in label order, so 0 is Mail and 1 is Notes.
        shadowOf(dialog).clickOnItem(0); // Mail
        // getNextStartedActivity pops the intent this click sent, so each later check reads the
        // next share's intent.
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.mail.Compose", mail.getComponent().getClassName());
        // The mail target gets the long body in place of the body and link, plus the subject.
        assertEquals("Long body", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Subject", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // Picking a target closes the menu.
        assertFalse(dialog.isShowing());

        sharing = new CustomSharing2(activity).setBody("Body").setLink("http://l.example/1");
        sharing.setOnShareListener(listener);
        sharing.show();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Notes
        // Without a long body, the text is the body, then " : ", then the link.
        assertEquals("Body : http://l.example/1", shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        // a body that already holds the link keeps it once; mail without a long body gets the same text
        sharing = new CustomSharing2(activity).setBody("See http://l.example/1").setLink("http://l.example/1");
        sharing.setOnShareListener(listener);
        sharing.show();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("See http://l.example/1", shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        assertEquals(List.of(CustomSharing2.Type.EMAIL, CustomSharing2.Type.OTHER, CustomSharing2.Type.EMAIL), shared);
    }

    @Test
    public void theWallPostShowsItsTemplateOnlyWhenTheShareHasText() {
        // Writing the login flag and token straight into preferences makes share open the wall
        // post at once instead of the sign-in page.
        activity.getSharedPreferences("facebook", 0).edit().putBoolean("facebook_loggedIn", true).putString("access_token", "fb-token").commit();
        // Only the Facebook id matters here; the empty Twitter keys play no part.
        Context context = withKeys(activity, "1234", "", "");

        FacebookUtils.share(new CustomSharing2(context).setFacebookName("A talk").setFacebookCaption("caption"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With a name and a caption, the preview template is shown and its title is the share's
        // name.
        assertEquals("Post to Your Wall", shadowOf(dialog).getTitle().toString());
        assertEquals(android.view.View.VISIBLE, dialog.findViewById(R.id.template).getVisibility());
        assertEquals("A talk", ((android.widget.TextView) dialog.findViewById(R.id.facebook_title)).getText().toString());

        FacebookUtils.share(new CustomSharing2(context));
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A share with no text hides the template but keeps the message box visible.
        assertEquals(android.view.View.GONE, dialog.findViewById(R.id.template).getVisibility());
        assertTrue(dialog.findViewById(R.id.facebook_wallpost_body).isShown());
    }

    private void signedInToTwitter() {
        // Stores token and secret joined by "|" under the Twitter entries of the same preferences
        // file, which TwitterUtils then treats as signed in.
        activity.getSharedPreferences("facebook", 0).edit().putBoolean("twitter_loggedIn3", true).putString("access_token3", "token|secret").commit();
    }

    /**
     * Returns the first status posted after the call, or null when none was posted. The toast
     * marks the end of the attempt, success or error, and the wait is capped at ten seconds.
     */
    private String tweet(CustomSharing2 sharing) throws InterruptedException {
        int before = twitter.statuses.size();
        String toastBefore = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        TwitterUtils.share(sharing);
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (ShadowToast.getTextOfLatestToast() == null && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return twitter.statuses.size() > before ? twitter.statuses.get(before) : null;
    }

    private static String repeat(char c, int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(c);
        return b.toString();
    }

    @Test
    public void tweetsAreCutToFitTheLinkIn140Characters() throws Exception {
        signedInToTwitter();
        String https = "https://l.example/talk";
        CustomSharing2 sharing = new CustomSharing2(activity).setBody(repeat('a', 200)).setLink(https);
        sharing.setTwitterKeys("key", "secret");
        String text = tweet(sharing);
        // 140 - (23 + 3) = 114 for the text: 111 characters and "..."
        assertEquals(repeat('a', 111) + "... : " + https, text);
        assertEquals(activity.getString(R.string.updated_status), ShadowToast.getTextOfLatestToast());

        // the short body wins over the body; its own " : link" is not counted and is added once
        String http = "http://l.example/talk";
        // The short body's own trailing " : " and link are recognised, so the link is neither
        // counted against its 115 characters nor added a second time.
        sharing = new CustomSharing2(activity).setBody("unused").setShortBody(repeat('b', 115) + " : " + http).setLink(http);
        sharing.setTwitterKeys("key", "secret");
        // 140 - (22 + 3) = 115: fits as it is
        assertEquals(repeat('b', 115) + " : " + http, tweet(sharing));

        // without a link all 140 characters are text
        sharing = new CustomSharing2(activity).setBody(repeat('c', 141));
        sharing.setTwitterKeys("key", "secret");
        // 141 characters are over the limit of 140, leaving room for 137 and "..."; the
        // 140-character body below fits exactly and is not cut.
        assertEquals(repeat('c', 137) + "...", tweet(sharing));
        sharing = new CustomSharing2(activity).setBody(repeat('d', 140));
        sharing.setTwitterKeys("key", "secret");
        assertEquals(repeat('d', 140), tweet(sharing));

        // when the API configuration can't be had, the link's own length is kept free
        twitter.configurationFails = true;
        String link = "https://l.example/" + repeat('x', 32); // 50 characters
        sharing = new CustomSharing2(activity).setBody(repeat('e', 100)).setLink(link);
        sharing.setTwitterKeys("key", "secret");
        // With the link's own 50 characters reserved, 140 − (50 + 3) = 87 is left: 84 characters
        // and "...".
        assertEquals(repeat('e', 84) + "... : " + link, tweet(sharing));
    }

    @Test
    public void aDuplicateTweetIsReported() throws Exception {
        signedInToTwitter();
        CustomSharing2 sharing = new CustomSharing2(activity).setBody("Same words");
        sharing.setTwitterKeys("key", "secret");
        assertEquals("Same words", tweet(sharing));
        // The server refuses the second identical status, so nothing new is posted and the toast
        // carries the duplicate error.
        assertEquals(null, tweet(sharing));
        assertEquals(activity.getString(R.string.twitter_error_duplicate), ShadowToast.getTextOfLatestToast());
        assertEquals(1, twitter.statuses.size());
    }

    @Test
    public void aTweetWithAPictureGivenByWebAddressIsSent() throws Exception {
        signedInToTwitter();
        // The picture is given through the Facebook setter yet is sent with the tweet; only the
        // text is compared.
        CustomSharing2 sharing = new CustomSharing2(activity).setBody("With its picture").setFacebookPicture("http://l.example/thumb.png");
        sharing.setTwitterKeys("key", "secret");
        assertEquals("With its picture", tweet(sharing));
    }

    @Test
    public void signingInThroughTheDialogStoresTheAccessToken() throws Exception {
        final AtomicReference<Twitter> signedIn = new AtomicReference<Twitter>();
        Context context = withKeys(activity, "", "key", "secret");
        // Reads the Twitter keys from the wrapped context; the callback gets the signed-in client
        // once the access token has been fetched.
        TwitterUtils.login(context, new CustomSharing.TwitterLoginCallback() {
            @Override public void loginComplete(Twitter client) { signedIn.set(client); }
        });
        TwitterDialog dialog = null;
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        // The dialog appears only after the request token arrives, so the loop idles the main
        // looper until a TwitterDialog is the latest dialog, for up to ten seconds.
        while (dialog == null && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest instanceof TwitterDialog) dialog = (TwitterDialog) latest;
            Thread.sleep(10);
        }
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        String url = shadowOf(findWebView(dialog.getWindow().getDecorView())).getLastLoadedUrl();
        assertTrue(url, url.startsWith(twitter.base() + "/oauth/authenticate?oauth_token="));
        String requestToken = android.net.Uri.parse(url).getQueryParameter("oauth_token");

        // the stand-in's sign-in page sends the browser back with the verifier
        assertFalse(dialog.handleRedirect(twitter.base() + "/oauth/authenticate?oauth_token=" + requestToken));
        // True for the callback URL means the dialog handled it itself and closed; signIn on the
        // server yields the verifier for that request token.
        assertTrue(dialog.handleRedirect("http://callback.example/done?oauth_token=" + requestToken + "&oauth_verifier=" + twitter.signIn(requestToken)));
        assertFalse(dialog.isShowing());

        end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        // The access token is fetched after the dialog closes, so the test waits again for the
        // callback.
        while (signedIn.get() == null && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(signedIn.get());
        assertTrue(TwitterUtils.isLoggedIn(activity));
        assertEquals("standin_user", TwitterUtils.getName(activity));
        // Stored as token and secret joined by "|"; decodeObject gives back the token as its first
        // part.
        String stored = activity.getSharedPreferences("facebook", 0).getString("access_token3", null);
        assertEquals(stored.split("\\|")[0], TwitterUtils.decodeObject(stored).getToken());
        assertTrue(stored.startsWith("acc"));

        // logout clears the signed-in state kept in the same preferences.
        TwitterUtils.logout(activity);
        assertFalse(TwitterUtils.isLoggedIn(activity));
    }

    @Test
    public void theTwitterDialogReportsADenialAsCancel() {
        final List<String> events = new ArrayList<String>();
        // Built directly, without login, so only the dialog's redirect handling is under test.
        TwitterDialog dialog = new TwitterDialog(activity, twitter.base() + "/oauth/authenticate?oauth_token=t", new TwitterDialog.DialogListener() {
            @Override public void onCancel() { events.add("cancel"); }
            @Override public void onComplete(String url, String verifier) { events.add("complete " + verifier); }
        });
        dialog.show();
        // A "denied" parameter counts as a cancel, and the dialog closes.
        assertTrue(dialog.handleRedirect("http://callback.example/done?denied=t"));
        assertFalse(dialog.isShowing());
        dialog.handleRedirect("http://callback.example/done?oauth_verifier=late"); // reported once only
        assertEquals(List.of("cancel"), events);
    }
}
