/*
 * Builds the playable Video for a talk and handles the related download and quality checks.
 * getVideo and isVideoLocal use the same rule: a download counts only when its status is 2, its
 * path is set and the file exists, and high quality is checked before low. If there is no usable
 * download, getVideo streams, with URLs chosen by screen size. checkDownloadNotFound offers to
 * remove a download whose file has gone. getRedirectUrl resolves the final URL of a redirect
 * chain, and getDefaultVideoQuality maps screen size and Wi-Fi state to a bitrate label.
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
import com.calrorix.android.core.data.model.Talk;
import com.calrorix.android.data.model.Video;
import com.calrorix.android.core.utility.Logging;
import com.calrorix.android.utility.NotificationUtil;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

public class VideoHelper extends MediaHelper{

	private static final Logging LOG = Logging.getInstance(2);
	private static final String TAG = VideoHelper.class.getSimpleName();
	
	/**
	 * Downloads are used only when isMediaAvailable() is true; otherwise the talk always streams.
	 * When the regular stream URL is missing, it first tries to refresh the URLs, and a failure
	 * there is only logged. Large and xlarge screens get the regular and high streams, and smaller
	 * screens get the low and regular streams. The preroll is attached only for a non-zero preroll
	 * id.
	 */
	public static Video getVideo(Context context, Talk talk){
		Video video = null;
		
		if (isMediaAvailable()){
			
			if (talk.getDownloadedHigh() == 2 && talk.getDownloadedHighUrl() != null && new File(talk.getDownloadedHighUrl()).exists()){
				video = new Video(new File(talk.getDownloadedHighUrl()));
			}else if  (talk.getDownloadedLow() == 2 && talk.getDownloadedLowUrl() != null && new File(talk.getDownloadedLowUrl()).exists()){
				video = new Video(new File(talk.getDownloadedLowUrl()));
			}
		}

		if (video == null){
			
			if (talk.getVideoStreamRegularUrl() == null) {
				LOG.d(TAG,"No Stream URLs");
				try {
					TalkHelper.updateStreamUrls(talk);
				} catch (Exception e) {
					LOG.d(TAG,"failed to load stram URLs");
				}
			}
			
			if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
				video = new Video(talk.getVideoStreamRegularUrl(), talk.getVideoStreamHighUrl());
			}else{
				video = new Video(talk.getVideoStreamLowUrl(), talk.getVideoStreamRegularUrl());
			}
		}
		
		
		video.setVideoStill(talk.getLargeImageUrl());
		video.setId(talk.getId());
		video.setTitle(talk.getTitle());
		
			//set preroll
			if (talk.getVideoPrerollId() != 0) {
				video.setVideoPreroll(VideoPrerollHelper.getVideoPrerollById(talk.getVideoPrerollId()));
			}

		
		return video;
	}


	 /**
	  * Shows an in-app dialog asking whether to remove the missing download. "Yes" removes the
	  * talk's video download and closes the dialog. No listener is set on "No" here.
	  */
	 public static void notifyDownloadNotFound(final Context context, final long talkId) {

		 	final Dialog replaceDialog = NotificationUtil.notifyInApp(context, TedApplication.getInstance().getResources().getString(R.string.file_not_found), TedApplication.getInstance().getResources().getString(R.string.not_found_remove_from_downloads));
		 
		 	TextView okButton = (TextView) replaceDialog.findViewById(R.id.dialog_ok);
		 	okButton.setText(TedApplication.getInstance().getResources().getString(R.string.yes));
		 	okButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					TalkHelper.removeTalkVideoDownload(talkId);
					replaceDialog.dismiss();
				}
			});
		 
		 	TextView cancelButton = (TextView) replaceDialog.findViewById(R.id.dialog_cancel);
		 	cancelButton.setText(TedApplication.getInstance().getResources().getString(R.string.no));
			replaceDialog.show();

	
		}

	 /**
	  * Checks only one download: the high one when it is marked 2 with a path, otherwise the low
	  * one. A missing high file triggers the dialog even if a low file exists.
	  */
	 public static void checkDownloadNotFound(Context context, Talk talk){
		 
		 	if (isMediaAvailable()){

		 		if (talk.getDownloadedHigh() == 2 && talk.getDownloadedHighUrl() != null){
				 	if (!new File(talk.getDownloadedHighUrl()).exists()){
				 		notifyDownloadNotFound(context, talk.getId());
			 		} 
		 		} else if (talk.getDownloadedLow() == 2 && talk.getDownloadedLowUrl() != null){
		 			if (!new File(talk.getDownloadedLowUrl()).exists()){
		 				notifyDownloadNotFound(context, talk.getId());
		 			} 
		 		}
		 	} 
	 }
	
	 
	public static String getRedirectUrl(String url) throws IOException {

		LOG.d(TAG,"get redirect URL for: " + url);
		
		HttpClient httpClient = new DefaultHttpClient();
		try {
		HttpGet httpget = new HttpGet(url);
		HttpContext context = new BasicHttpContext();
		HttpResponse response = httpClient.execute(httpget, context);

		if (response.getStatusLine().getStatusCode() != 200)
			throw new IOException(response.getStatusLine().toString());

		HttpUriRequest currentReq = (HttpUriRequest) context
				.getAttribute(ExecutionContext.HTTP_REQUEST);
		HttpHost currentHost = (HttpHost) context
				.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
		String currentUrl = (currentReq.getURI().isAbsolute()) ? currentReq
				.getURI().toString() : (currentHost.toURI() + currentReq
				.getURI());

		LOG.d(TAG,"redirect URL: " + currentUrl);

		return currentUrl;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

	}
	
	public static void initInitialVideoUrl( boolean isWifiConnected , Video video ){
		if( isWifiConnected ){
			video.getHighVideoUrl();
		}else{
			video.getNormalVideoUrl();
		}
	}
	
	/**
	 * Uses the same download rule as getVideo but only reports the result; it is false when talk
	 * is null or media is unavailable.
	 */
	public static boolean isVideoLocal(Talk talk){
		boolean isVideoLocal = false;
		if (isMediaAvailable() && talk != null){
			

	 		if (talk.getDownloadedHigh() == 2 && talk.getDownloadedHighUrl() != null && new File(talk.getDownloadedHighUrl()).exists()){
			 	isVideoLocal = true;
	 		} else if (talk.getDownloadedLow() == 2 && talk.getDownloadedLowUrl() != null && new File(talk.getDownloadedLowUrl()).exists()){
	 			isVideoLocal = true;
	 		}
	 			
	 	} 
		return isVideoLocal;
	}
	
	/**
	 * Large screens get "950k" on Wi-Fi and "450k" off it. Smaller screens get "450k" on Wi-Fi and
	 * "64k" off it. This label is also sent and signed by VastHelper.reportSomething.
	 */
	public static String getDefaultVideoQuality() {
		
		boolean isWifiConnected = ((ConnectivityManager) TedApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(
						ConnectivityManager.TYPE_WIFI).isConnected();
		
		boolean isTabletSize = (TedApplication.getInstance().getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
		
		String videoQuality = "64k";

		if (isTabletSize) {
			videoQuality = "950k";
			if (!isWifiConnected)
				videoQuality = "450k";
		} else {

			if (isWifiConnected)
				videoQuality = "450k";
		}
		
						
		return videoQuality;

	}
}
