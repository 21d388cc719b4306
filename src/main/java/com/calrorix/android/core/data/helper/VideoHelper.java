/*
 * Declares operations for getting a talk's video and default quality, checking whether it is
 * stored locally, handling downloads that cannot be found, and resolving a redirect URL, which may
 * throw IOException.
 */
package com.calrorix.android.core.data.helper;

import android.content.Context;

import com.calrorix.android.core.data.model.Talk;
import com.calrorix.android.core.data.model.Video;

import java.io.IOException;

public interface VideoHelper {
	public String getDefaultVideoQuality();
	public Video getVideo(Context context, Talk talk);
	public boolean isVideoLocal(Talk talk);
	public void notifyDownloadNotFound(Context context, long downloadId);
	public void checkDownloadNotFound(Context context, Talk talk);	
	public String getRedirectUrl(String videoUrl) throws IOException;
	public void initInitialVideoUrl(boolean isVideoLocal, Video video);
}
