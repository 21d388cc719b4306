package com.calrorix.android.data.helper;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.view.View;

import com.calrorix.android.R;
import com.calrorix.android.utility.NotificationUtil;

public class MediaHelper {

	/**
	 * Only a read-write mount counts. A read-only card is treated as unavailable, because
	 * downloads need to write.
	 */
	public static boolean isMediaAvailable(){
		  boolean mExternalStorageAvailable = false;
		  String state = Environment.getExternalStorageState();

		  if (Environment.MEDIA_MOUNTED.equals(state)) {
		      // We can read and write the media
		      mExternalStorageAvailable = true;
		  } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
		      // We can only read the media
		      mExternalStorageAvailable = false;
		  } else {
		      // Something else is wrong. It may be one of many other states, but all we need to know 
		      // is we can neither read nor write
		      mExternalStorageAvailable = false;
		  }
		  
		  return mExternalStorageAvailable;
	}

	/**
	 * Shows a single-button dialog (divider and cancel hidden) and returns false when storage is
	 * unavailable. The caller should abort in that case.
	 */
	public static boolean checkMediaAndNotify(Context context, String titleText, String messageText){
		if(!isMediaAvailable()){
			Dialog noDialog = NotificationUtil.notifyInApp(context, titleText, messageText);
			noDialog.findViewById(R.id.divider).setVisibility(View.GONE);
			noDialog.findViewById(R.id.dialog_cancel).setVisibility(View.GONE);
			noDialog.show();
			return false;
		}
		return true;
	}
	
	public static boolean checkMediaToEditDownloadsAndNotify(Context context){
		return checkMediaAndNotify(context, context.getResources().getString(R.string.error_title_no_media), context.getResources().getString(R.string.error_no_media_edit_downloads));
	}
	
	public static boolean checkMediaToDownloadAndNotify(Context context){
		return checkMediaAndNotify(context, context.getResources().getString(R.string.error_title_no_media), context.getResources().getString(R.string.error_no_media_edit_downloads));
	}	

}
