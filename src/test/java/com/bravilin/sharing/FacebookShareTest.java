package com.bravilin.sharing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.bravilin.stubs.server.GraphServer;
import com.calrorix.android.AppHost;
import com.calrorix.android.ReferenceApplicationUnderTest;
import com.facebook.android.GraphBase;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The wall post through the old Facebook SDK, against a stand-in of the Graph API on this machine. */
@RunWith(AppHost.class)
@Config(application = ReferenceApplicationUnderTest.class)
public class FacebookShareTest {

    private Activity activity;
    private GraphServer graph;
    private String graphBase;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        graph = new GraphServer(0);
        graphBase = GraphBase.set(graph.base() + "/");
        graph.users.put("fb-token", "Ada");
    }

    @After
    public void tearDown() {
        GraphBase.set(graphBase);
        graph.stop();
    }

    private void signedInWith(String token) {
        activity.getSharedPreferences("facebook", 0).edit().putBoolean("facebook_loggedIn", true).putString("access_token", token).commit();
    }

    /** Opens the wall-post dialog, types the message, taps Publish and waits for the toast. */
    private String publish(CustomSharing2 sharing, String message) throws InterruptedException {
        ShadowToast.reset();
        FacebookUtils.share(sharing);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.facebook_wallpost_body)).setText(message);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (ShadowToast.getTextOfLatestToast() == null && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The wall post runs through the served SDK (3.23.1) to the Graph stand-in with its fields, but without the stored
     * token: the SDK's Facebook class keeps a token set by setAccessToken only with an expiry (FacebookUtils stores
     * none, and SDK 3 reads "no expiry" as expired), so the service refuses the post and the user is told it failed.
     */
    @Test
    public void theWallPostReachesTheGraphWithItsFieldsButNotTheStoredToken() throws Exception {
        signedInWith("fb-token");
        CustomSharing2 sharing = new CustomSharing2(activity).setFacebookName("A talk").setFacebookCaption("caption")
                .setLink("http://l.example/talk");
        String toast = publish(sharing, "Worth watching");
        assertEquals(1, graph.requests.size());
        Map<String, String> post = graph.requests.get(0);
        assertEquals("/me/feed", post.get("path"));
        assertEquals("Worth watching", post.get("message"));
        assertEquals("A talk", post.get("name"));
        assertEquals("caption", post.get("caption"));
        assertEquals("http://l.example/talk", post.get("link"));
        assertEquals("json", post.get("format"));
        assertNull(post.get("access_token"));
        assertTrue(graph.posts.isEmpty());
        // The refusal comes back as HTTP 400, which the SDK reports as an I/O failure here.
        assertEquals("An unknown error occured", toast);
        assertTrue(FacebookUtils.isLoggedIn(activity));
    }
}
