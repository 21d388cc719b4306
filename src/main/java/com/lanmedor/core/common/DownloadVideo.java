/*
 * Saves a video into the device gallery. saveDownloadedLoopVideoToGallery looks for a local file
 * by name, first in the cache directory and then in the "merge_video" external files directory. If
 * neither exists, it downloads the file with PRDownloader into the cache directory. Each found or
 * downloaded path goes to copyToGallery, which writes the file through MediaStore, logs an event
 * and tells both listeners the outcome. After each reported success or failure the listeners are
 * set to null, so they must be set again before the next save. The static copyFile helper is not
 * used by the other methods.
 */
package com.lanmedor.core.common;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.lanmedor.lanmedor.GenuInApplication;
import com.lanmedor.core.core.interfaces.OnVideoDownload;
import com.lanmedor.core.data.model.EPIdentityModel;
import com.lanmedor.core.data.remote.webservices.BaseAPIService;
import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.UUID;

public class DownloadVideo {

    public final Activity activity;
    public OnVideoDownload listener;
    /**
     * Zero means no download is running; otherwise it holds the PRDownloader id, and both download
     * callbacks reset it to 0.
     */
    public int downloadId = 0;

    /**
     * Used for the event's duration and set only after a successful gallery copy, so duration
     * counts whole seconds since the previous save; for example 10000 then 25500 ms gives 15500 /
     * 1000 = 15.
     */
    public long downloadTimestamp;

    /** The embed/placement whose params go with the download's event; null when there is none. */
    public final EPIdentityModel identityModel;

    /**
     * A listener told when a download (or the copy to the gallery) starts, when the video is in the gallery and when
     * it failed. Kept until the outcome, like OnVideoDownload.
     */
    public interface DownloadCompleteListener {
        void onDownloadStart();
        void onDownloadComplete();
        void onDownloadFail();
        void onPermissionDenied();
    }

    public DownloadCompleteListener completeListener;

    public DownloadVideo(Activity activity) {
        this(activity, null);
    }

    public DownloadVideo(Activity activity, EPIdentityModel identityModel) {
        this.activity = activity;
        this.identityModel = identityModel;
    }

    public void setDownloadListener(OnVideoDownload listener) {
        this.listener = listener;
    }

    public void setDownloadListener(DownloadCompleteListener listener) {
        this.completeListener = listener;
    }

    /** Tells both listeners that the save failed and drops them. */
    private void notifyFailure(int code) {
        if (listener != null) listener.onDownloadVideoFailure(code);
        listener = null;
        if (completeListener != null) completeListener.onDownloadFail();
        completeListener = null;
    }

    /**
     * Creates missing parent directories and the target, then copies srcChannel.size() bytes
     * starting at position 0; any exception is logged and the progress dialog dismissed rather
     * than propagated.
     */
    public static void copyFile(File                           src,
                                File                           dst) throws IOException
    {
        try {
            if (!dst.getParentFile().exists()) {
                dst.getParentFile().mkdirs();
            }

            if (!dst.exists()) {
                dst.createNewFile();
            }

            // Create channel on the source
            try (FileChannel srcChannel = new FileInputStream(src).getChannel(); FileChannel dstChannel = new FileOutputStream(dst).getChannel()) {

                // Copy file contents from source to destination
                dstChannel.transferFrom(srcChannel, 0, srcChannel.size());
            }
        } catch (Exception e) {
            Utility.showLogException(e);
            BaseAPIService.dismissProgressDialog();
            return;
        }
    }

    public final void copyToGallery(String filePath) {
        try {
            File source = new File(filePath);

            // The display name is the current millisecond count plus ".mp4", so no source name is
            // kept.
            long currentTime = System.currentTimeMillis();
            String destinationFileName = currentTime + ".mp4";


            // Get the ContentResolver
            ContentResolver resolver = activity.getContentResolver();

            // Create content values for the file
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DISPLAY_NAME, destinationFileName);
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Genuin");
            values.put(MediaStore.Video.Media.IS_PENDING, 1);

            // Define a collection URI
            Uri collection = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);

            // Insert a row in the content provider
            Uri fileUri = resolver.insert(collection, values);

            if (fileUri != null) {
                // Open a file descriptor for the content provider
                try (ParcelFileDescriptor pfd = resolver.openFileDescriptor(fileUri, "w", null);
                     FileOutputStream fos = new FileOutputStream(pfd.getFileDescriptor());
                     FileInputStream fis = new FileInputStream(source)) {
                    // Copy data from the source file to the content provider
                    byte[] buffer = new byte[8192];
                    int read;
                    // Copies in 8192-byte chunks until read returns -1 at end of file.
                    while ((read = fis.read(buffer)) > 0) {
                        fos.write(buffer, 0, read);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Removes the half-written pending row so the gallery keeps no broken entry,
                    // then reports failure code -101.
                    resolver.delete(fileUri, null, null);
                    notifyFailure(-101);
                    BaseAPIService.dismissProgressDialog();
                    return;
                }
            }

            // Clear the IS_PENDING flag
            values.clear();
            values.put(MediaStore.Video.Media.IS_PENDING, 0);

            // Update the file's metadata
            if (fileUri != null) {
                resolver.update(fileUri, values, null, null);
            }

            final String deviceId = Utility.getDeviceId(activity);
            // The double-brace initializer builds the map as an anonymous HashMap subclass;
            // duration is 0 when no earlier save set downloadTimestamp.
            HashMap<String, Object> eventLog = new HashMap<String, Object>() {{
                put("user_id", Utility.getLoggedInUserId(activity));
                put("device_id", deviceId);
                put("event_id", UUID.randomUUID().toString());
                put("title", "Record Preview Download Status");
                put("duration", downloadTimestamp != 0 ? (Object) ((System.currentTimeMillis() - downloadTimestamp) / 1000) : (Object) 0);
                put("status", "success");
            }};
            // Adds the embed/placement params to the same map before it is sent.
            if (identityModel != null) identityModel.addGenericParamsForEvent(eventLog, null);
            GenuInApplication.Companion.getInstance().sendEventLogs("Record Preview Download Status", eventLog);

            // Marks this save's time as the starting point for the next event's duration.
            downloadTimestamp = System.currentTimeMillis();
            if (listener != null) {
                listener.onSuccessfullyDownloadVideo();
            }
            listener = null;
            if (completeListener != null) completeListener.onDownloadComplete();
            completeListener = null;
            // Dismisses the dialog in every branch, including local-file paths where no dialog was
            // shown here.
            BaseAPIService.dismissProgressDialog();

        } catch (Exception e) {
            e.printStackTrace();
            notifyFailure(-101);
            BaseAPIService.dismissProgressDialog();
        }
    }

    /**
     * Always returns true; no runtime permission is checked in this class.
     */
    public boolean isPermissionGranted() {
        return true;
    }

    public void saveDownloadedLoopVideoToGallery(String mediaUrl) {
        // The name is everything after the last '/', e.g. "a/b/clip.mp4" gives "clip.mp4"; with no
        // slash, lastIndexOf gives -1 and the whole string is kept.
        String fileName = mediaUrl.substring(mediaUrl.lastIndexOf('/') + 1);

        File destDir = activity.getCacheDir();
        String videoPath = "";
        // getExternalFilesDir returns null when shared storage is unavailable, leaving videoPath
        // empty.
        File mergedPath = activity.getExternalFilesDir("merge_video");
        if(mergedPath!=null)
            videoPath = mergedPath.getAbsolutePath() + File.separator + fileName;

        String cachePath = destDir.getAbsolutePath() + File.separator + fileName;
        File videoFile = new File(cachePath);
        File videoFile1 = new File(videoPath);
        // Fires before any branch, so onDownloadStart precedes even the offline failure below.
        if (completeListener != null) completeListener.onDownloadStart();
        // A cached copy takes priority over one in merge_video.
        if(videoFile.exists()) {
            copyToGallery(videoFile.getAbsolutePath());
        }
        else if(videoFile1.exists()) {
            copyToGallery(videoFile1.getAbsolutePath());
        }
        else{
            // Offline with no local copy fails at once with -101, before any dialog is shown.
            if(!Utility.isNetworkAvailable(activity)) {
                notifyFailure(-101);
                return;
            }

            if(!BaseAPIService.isShowingProgressDialog()) {
                BaseAPIService.showProgressDialog(activity);
            }

            // While a download is running, a second call only dismisses the dialog it just showed
            // and returns without notifying; the listeners stay set and receive the running
            // download's result.
            if(downloadId != 0) {
                BaseAPIService.dismissProgressDialog();
                return;
            }

            // Saving into the cache directory under the same file name lets a later call find it
            // at the first check instead of downloading again.
            downloadId = PRDownloader.download(mediaUrl, destDir.toString(), File.separator + fileName).build()
                    .setOnStartOrResumeListener(() -> {
                        // here you can add download start event
                    })
                    .setOnPauseListener(() -> Utility.showLog("VideoA FeedViewPause", "paused"))
                    .setOnProgressListener(progress -> {

                    })
                    .setOnCancelListener(() -> Utility.showLog("VideoA FeedViewCancel", "Cancelled")).start(new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            // Reset before copying so a new download can start even if the copy
                            // fails.
                            downloadId = 0;
                            copyToGallery(destDir.toString() + File.separator + fileName);
                        }

                        @Override
                        public void onError(Error error) {
                            // The partial file's removal is left to PRDownloader; only the
                            // listeners and dialog are handled here.
                            downloadId = 0;
                            notifyFailure(-101);
                            BaseAPIService.dismissProgressDialog();
                        }
                    });
        }
    }
}
