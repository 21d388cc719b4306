package com.bravilin.sharing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.webkit.WebView;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.bravilin.stubs.server.GraphServer;
import com.calrorix.android.AppHost;
import com.calrorix.android.ReferenceApplicationUnderTest;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Facebook sign-in and the wall post through the old Facebook API's stand-in, against a stand-in of the Graph API on this machine. */
@RunWith(AppHost.class)
@Config(application = ReferenceApplicationUnderTest.class)
public class FacebookShareTest {

    private Activity activity;
    private GraphServer graph;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        graph = new GraphServer(0);
        System.setProperty("facebook.graph.url", graph.base() + "/");
        graph.users.put("fb-token", "Ada");
    }

    @After
    public void tearDown() {
        System.clearProperty("facebook.graph.url");
        graph.stop();
    }

    /** Types the message into the wall-post dialog, taps Publish and waits for the toast. */
    private String publish(String message) throws InterruptedException {
        ShadowToast.reset();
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
     * Not signed in, a share opens the sign-in page of the Graph host; its redirect brings the token, which the library
     * keeps with the user's name and then opens the wall post, which reaches the Graph host with the token and its text.
     */
    @Test
    public void signInOnTheGraphPageThenTheWallPostCarriesTheToken() throws Exception {
        CustomSharing2 sharing = new CustomSharing2(activity).setFacebookName("A talk").setFacebookCaption("caption")
                .setLink("http://l.example/talk");
        FacebookUtils.share(sharing);

        // the WebView's part: it loads the sign-in page, which redirects
        Dialog signIn = ShadowDialog.getLatestDialog();
        WebView web = findWebView(signIn.getWindow().getDecorView());
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page.getHeaderField("Location"));

        // signed in: the name is asked for and the wall post opens
        for (int i = 0; i < 1000 && !FacebookUtils.isLoggedIn(activity); i++) Thread.sleep(10);
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("Ada", FacebookUtils.getName(activity));
        assertEquals("Posted to wall", publish("Worth watching"));
        assertEquals(1, graph.posts.size());
        Map<String, String> post = graph.posts.get(0);
        assertEquals("fb-token", post.get("access_token"));
        assertEquals("Worth watching", post.get("message"));
        assertEquals("A talk", post.get("name"));
        assertEquals("caption", post.get("caption"));
        assertEquals("http://l.example/talk", post.get("link"));
        assertEquals("/me/feed", graph.requests.get(graph.requests.size() - 1).get("path"));

        // signed in, a share with a picture given by its web address posts it with the wall post
        FacebookUtils.share(sharing.setFacebookPicture("http://l.example/thumb.png"));
        assertEquals("Posted to wall", publish("With its picture"));
        assertEquals("http://l.example/thumb.png", graph.posts.get(1).get("picture"));
    }

    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
