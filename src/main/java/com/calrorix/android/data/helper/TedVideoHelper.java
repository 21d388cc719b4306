/*
 * Chooses how a talk's video is played and checks its downloaded files. getVideo prefers a
 * downloaded file that still exists on disk, high quality before low. Otherwise it builds a
 * streamed Video from URLs picked by the screen size class, then copies the still image, id, title
 * and any preroll onto it. Every local-file check first needs the inherited isMediaAvailable(). A
 * download record whose file has vanished leads to a yes/no dialog that can remove that record.
 * getRedirectUrl resolves where a URL is finally served from, and getDefaultVideoQuality maps
 * Wi-Fi state and screen size to a bitrate label.
 */
package com.calrorix.android.data.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.calrorix.android.R;
import com.calrorix.android.TedApplication;
import com.calrorix.android.core.data.helper.VideoHelper;
import com.calrorix.android.core.data.model.Talk;
import com.calrorix.android.core.data.model.Video;
import com.calrorix.android.core.utility.Logging;
import com.calrorix.android.di.TedContainer;
import com.calrorix.android.utility.NotificationUtil;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

public class TedVideoHelper extends MediaHelper implements VideoHelper
{
    private static final Logging LOG = Logging.getInstance();
    private static final String TAG = TedVideoHelper.class.getSimpleName();

    public TedVideoHelper() {
        super();
    }

    @Override
    public Video getVideo(Context context, Talk talk)
    {

        Video video = null;
        // Prefer local videos
        if (isMediaAvailable()) {
            // A file counts only when its download state is 2, its path is non-null and the file
            // exists. The low-quality file is tried only if the high one fails any of these tests.
            if (talk.getDownloadedHigh() == 2 && talk.getDownloadedHighUrl() != null
                    && new File(talk.getDownloadedHighUrl()).exists()) {
                video = new Video(new File(talk.getDownloadedHighUrl()));
            } else if (talk.getDownloadedLow() == 2 && talk.getDownloadedLowUrl() != null
                    && new File(talk.getDownloadedLowUrl()).exists()) {
                video = new Video(new File(talk.getDownloadedLowUrl()));
            }
        }

        // This branch streams. It runs when no usable file was found, and also whenever media is
        // unavailable.
        if (video == null) {

            // The 450k URL alone is the sign that stream URLs are loaded. If the refresh fails,
            // the error is only logged, so the Video below may get null URLs.
            if (talk.getVideoStream450kUrl() == null) {
                LOG.d(TAG, "No Stream URLs");
                try {
                    TalkHelper.updateStreamUrls(talk);
                } catch (Exception e) {
                    LOG.d(TAG, "failed to load stram URLs");

                }
            }

            // The mask keeps only the size-class bits of screenLayout.
            int screenSize = context.getResources().getConfiguration().screenLayout
                    & Configuration.SCREENLAYOUT_SIZE_MASK;

            // The size constants rise from SMALL to XLARGE, so both LARGE and XLARGE count as
            // wide.
            boolean hasWideScreen = (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE);

            // Wide screens get the 450k and 950k streams and other screens the 64k and 450k
            // streams, in that argument order. A normal-size phone, for example, gets 64k and
            // 450k.
            video = hasWideScreen
                    ? new Video(talk.getVideoStream450kUrl(), talk.getVideoStream950kUrl())
                    : new Video(talk.getVideoStream64kUrl(), talk.getVideoStream450kUrl());
        }


        // This metadata is set on local and streamed videos alike.
        video.setVideoStill(talk.getLargeImageUrl());
        video.setId(talk.getId());
        video.setTitle(talk.getTitle());

        // A preroll id of 0 means none. Any other id is looked up through the container's preroll
        // helper.
        if (talk.getVideoPrerollId() != 0) {
            video.setVideoPreroll(TedContainer.getInstance().getVideoPrerollHelper().getVideoPrerollById(talk.getVideoPrerollId()));
        }

        return video;
    }

    /**
     * The dialog's OK button is relabelled yes. Clicking it removes the talk's download record,
     * then dismisses the dialog. talkId is final because the anonymous listener captures it.
     */
    @Override
    public void notifyDownloadNotFound(Context context, final long talkId) {
        String title = TedApplication.getInstance().getResources().getString(R.string.file_not_found);
        String body = TedApplication.getInstance().getResources().getString(R.string.not_found_remove_from_downloads);
        final Dialog replaceDialog = NotificationUtil.notifyInApp(context, title, body);

        TextView btn = (TextView) replaceDialog.findViewById(R.id.dialog_ok);
        btn.setText(TedApplication.getInstance().getResources().getString(R.string.yes));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TalkHelper.removeTalkVideoDownload(talkId);
                replaceDialog.dismiss();
            }
        });

        TextView cancelBtn = (TextView) replaceDialog.findViewById(R.id.dialog_cancel);
        cancelBtn.setText(TedApplication.getInstance().getResources().getString(R.string.no));

        replaceDialog.show();
    }

    /**
     * Follows the same high-then-low order as getVideo but tests only the first record whose state
     * is 2 with a path. If the high file is missing, the low record is never examined. Nothing
     * happens when media is unavailable.
     */
    @Override
    public void checkDownloadNotFound(Context context, Talk talk)
    {
        if (isMediaAvailable()) {
            if (talk.getDownloadedHigh() == 2 && talk.getDownloadedHighUrl() != null) {
                File vidFile = new File(talk.getDownloadedHighUrl());
                if (!vidFile.exists()) {
                    notifyDownloadNotFound(context, talk.getId());
                }
            } else if (talk.getDownloadedLow() == 2 && talk.getDownloadedLowUrl() != null) {
                File vidFile = new File(talk.getDownloadedLowUrl());
                if (!vidFile.exists()) {
                    notifyDownloadNotFound(context, talk.getId());
                }
            }
        }
    }

    /**
     * Follow a URL and get the URL it was finally served from
     *
     * @param originalUrl original URL
     * @return redirect URL or orig URL if no redirect
     * @throws java.io.IOException if an HTTP error occurred
     */
    @Override
    public String getRedirectUrl(String originalUrl) throws IOException
    {
        LOG.d(TAG, "get redirect URL for: " + originalUrl);

        HttpContext httpContext = null;

        HttpClient client = new DefaultHttpClient();
        HttpGet httpget = new HttpGet(originalUrl);

        httpContext = new BasicHttpContext();
        // The client follows redirects itself. Afterwards the context holds the last request sent
        // and its target host.
        // Any final status other than 200 throws, with the status line as the message.
        HttpResponse response;
        try {
            response = client.execute(httpget, httpContext);

            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                throw new IOException(response.getStatusLine().toString());
            }
        } finally {
            // The connection manager is shut down whether execute throws, the status check throws
            // or the call succeeds.
            client.getConnectionManager().shutdown();
        }

        // The context still holds the final request and host after shutdown, so the attributes can
        // be read here.
        HttpUriRequest currentReq = (HttpUriRequest) httpContext.getAttribute(ExecutionContext.HTTP_REQUEST);
        HttpHost currentHost = (HttpHost) httpContext.getAttribute(ExecutionContext.HTTP_TARGET_HOST);


        String currentUrl;
        // A relative request URI gets the host's scheme and authority put in front of it. For
        // example, a path such as /v.mp4 joined to the host URI gives the full URL.
        if (currentReq.getURI().isAbsolute()) {
            currentUrl = currentReq.getURI().toString();
        } else {
            currentUrl = (currentHost.toURI() + currentReq.getURI());
        }

        LOG.d(TAG, "redirect URL: " + currentUrl);
        return currentUrl;
    }

    @Override
    public void initInitialVideoUrl(boolean isWifiConnected, Video mVideo)
    {
        if (isWifiConnected) {
            @SuppressWarnings("unused")
            String highVideoUrl = mVideo.getHighVideoUrl();
        } else {
            @SuppressWarnings("unused")
            String normalVideoUrl = mVideo.getNormalVideoUrl();
        }
    }

    /**
     * Uses the same test as getVideo's local branch, and a null talk gives false.
     */
    @Override
    public boolean isVideoLocal(Talk talk)
    {
        boolean isLocal = false;

        if (isMediaAvailable() && talk != null) {
            if (talk.getDownloadedHigh() == 2 && talk.getDownloadedHighUrl() != null
                    && new File(talk.getDownloadedHighUrl()).exists()) {
                isLocal = true;
            } else if (talk.getDownloadedLow() == 2 && talk.getDownloadedLowUrl() != null
                    && new File(talk.getDownloadedLowUrl()).exists()) {
                isLocal = true;
            }
        }

        return isLocal;
    }

    /**
     * Wide with Wi-Fi gives 950k, wide without gives 450k, other screens with Wi-Fi give 450k, and
     * the rest give 64k. The label is the higher stream of getVideo's pair on Wi-Fi and the lower
     * one otherwise.
     */
    @Override
    public String getDefaultVideoQuality(){

        ConnectivityManager cm = (ConnectivityManager) TedApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Only Wi-Fi is checked, so mobile data counts as not connected here.
        boolean isWifiConnected = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();

        int screenSize = TedApplication.getInstance().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;

        boolean hasWideScreen = (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE);

        if (hasWideScreen) {
            if (isWifiConnected) {
                return "950k";
            } else {
                return "450k";
            }
        } else {
            if (isWifiConnected) {
                return "450k";
            } else {
                return "64k";
            }
        }
    }
}
