/*
 * Tracks media downloads for talks in a local SQLite table named download and mirrors their state
 * into the talk table's download columns. Each tracked row links a download id to a talk id and a
 * media type. When a download finishes, fails or is removed, downloadComplete or the remove
 * methods update the talk's status and URL fields, delete files from the download directory and
 * drop the tracking row. refreshDownloadsInDb rebuilds status from files already on disk. It asks
 * isDownloadInDownloadManager first, which may itself resolve a finished download through
 * downloadComplete.
 */
package com.calrorix.android.data.helper;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;

import com.calrorix.android.TedApplication;
import com.calrorix.android.core.data.delegate.DownloadCursorDelegate;
import com.calrorix.android.core.data.delegate.TalkCursorDelegate;
import com.calrorix.android.core.data.helper.DbHelper;
import com.calrorix.android.core.data.model.Download;
import com.calrorix.android.core.data.model.Talk;
import com.calrorix.android.core.utility.Logging;
import com.calrorix.android.di.TedContainer;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;

/**
 * Every method gets the shared database from TedContainer on each call, and the class holds no
 * instance state, so its static and instance methods can be mixed freely.
 */
public class DownloadHelper implements com.calrorix.android.core.data.helper.DownloadHelper {

	private static final Logging LOG = Logging.getInstance();
	static final String TAG = DownloadHelper.class.getSimpleName();

	/**
	 * Media type codes: the same number is stored in download_type, written after the underscore
	 * in file names such as 42_2.mp4, and picks the multiplier in getDownloadId.
	 */
	public static final int TYPE_AUDIO = 1;
	public static final int TYPE_HIGH = 2;
	public static final int TYPE_LOW = 3; 
	
	/**
	 * Per-type status values written to the talk's downloaded_audio, downloaded_high and
	 * downloaded_low columns.
	 */
	public static final int STATUS_NOT_DOWNLOADED = 0;
	public static final int STATUS_DOWNLOADING = 1;
	public static final int STATUS_DOWNLOADED = 2;
	
	public List<Download> getDownloads(Context context){
		SQLiteDatabase sqLiteDatabase = TedContainer.getInstance().getSQLiteDatabase();
		String query = "SELECT * from download";
		DownloadCursorDelegate cursor = new DownloadCursorDelegate(sqLiteDatabase.rawQuery(query, null));
		List<Download> downloads = cursor.getObjectList();
		cursor.close();
		return downloads;
	}
	
	public Download getDownloadById(Context context, long downloadId){
		SQLiteDatabase sqLiteDatabase = TedContainer.getInstance().getSQLiteDatabase();
		// Matches the download_id column, which holds the id passed to addDownload or
		// insertDownload.
		String query = "SELECT * from download where download_id = " + downloadId;
		DownloadCursorDelegate cursor = new DownloadCursorDelegate(sqLiteDatabase.rawQuery(query, null));
		Download download = cursor.getSingle();
		cursor.close();
		return download;
	}
	
	public Download getDownloadByTalkIdAndType(Context context, long talkId, int type){
		SQLiteDatabase sqLiteDatabase = TedContainer.getInstance().getSQLiteDatabase();
		String query = "SELECT * from download where download_talk_id = " + talkId + " AND download_type = " + type;
		DownloadCursorDelegate cursor = new DownloadCursorDelegate(sqLiteDatabase.rawQuery(query, null));
		Download download = cursor.getSingle();
		cursor.close();
		return download;
	}
	
	/**
	 * True when any tracking row exists for the talk, whatever its media type.
	 */
	public static boolean isTalkInDownloadQueue(Context context, Talk talk){
		SQLiteDatabase sqLiteDatabase = TedContainer.getInstance().getSQLiteDatabase();
		String query = "SELECT * from download where download_talk_id = " + talk.getId();
		DownloadCursorDelegate cursor = new DownloadCursorDelegate(sqLiteDatabase.rawQuery(query, null));
		Download download = cursor.getSingle();
		cursor.close();
		return (download != null) ? true : false;
	}
	
	public void insertDownload(Context context, Download download){
		SQLiteDatabase sqLiteDatabase = TedContainer.getInstance().getSQLiteDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("download_id", download.getId());
		contentValues.put("download_talk_id", download.getTalkId());
		contentValues.put("download_type", download.getType());
		sqLiteDatabase.insert("download", null, contentValues);
	}
	
	/**
	 * Stores only the id, talk id and type; the talk's own status columns are not touched here.
	 */
	public void addDownload(Context context, long downloadId, long talkId, int downloadType){
		Download download = new Download();
		download.setId(downloadId);
		download.setTalkId(talkId);
		download.setType(downloadType);
		insertDownload(context, download);
	}
	
	public void removeDownload(Context context, Download download){
		SQLiteDatabase sqLiteDatabase = TedContainer.getInstance().getSQLiteDatabase();
		// Deletes by download_id alone, so the row's talk and type play no part.
		sqLiteDatabase.delete("download", "download_id = " + download.getId(), null);
	}
	
	/**
	 * Applies the outcome of one tracked download to its talk and returns the updated talk. It
	 * returns null when download is null or when any step throws, for example when no talk row
	 * matches the talk id. Only the status field of the download's type changes. With
	 * STATUS_NOT_DOWNLOADED the file is deleted and its URL cleared, while other statuses keep the
	 * URL. A type outside the three constants only clears the downloading flag.
	 */
	public Talk downloadComplete(Context context, Download download, int downloadStatus){
		try{
		 
			if(download != null){
				Talk talk = getDownloadTalkById(context, download.getTalkId());
				if(download.getType() == TYPE_AUDIO){
					talk.setDownloadedAudio(downloadStatus);
					if(downloadStatus == STATUS_NOT_DOWNLOADED){
						if(talk.getDownloadedAudioUrl() != null && talk.getDownloadedAudioUrl().length() > 0){
							removeFile(talk.getDownloadedAudioUrl());
						}
						talk.setDownloadedAudioUrl("");
					}
				}else if(download.getType() == TYPE_LOW){
					talk.setDownloadedLow(downloadStatus);
					if(downloadStatus == STATUS_NOT_DOWNLOADED){
						if(talk.getDownloadedLowUrl() != null && talk.getDownloadedLowUrl().length() > 0){
							removeFile(talk.getDownloadedLowUrl());
						}
						talk.setDownloadedLowUrl("");
					}
				}else if(download.getType() == TYPE_HIGH){
					talk.setDownloadedHigh(downloadStatus);
					if(downloadStatus == STATUS_NOT_DOWNLOADED){
						if(talk.getDownloadedHighUrl() != null && talk.getDownloadedHighUrl().length() > 0){
							removeFile(talk.getDownloadedHighUrl());
						}
						talk.setDownloadedHighUrl("");
					}
				}

				// The tracking row is removed before the talk is written, so later lookups by talk
				// and type return null for this download.
				talk.setDownloading(false);
				
				removeDownload(context, download);
				updateDownloadsInTalk(context, talk);
				LOG.d(TAG, "talk update completed");
				return talk;
			}
		}catch (Exception e){
			LOG.d(TAG, "this catch shouldn't need to be here, but I'm doing a hot fix with limited time for testing", e);
		}
		return null;
	}
	
	/**
	 * Writes only the download-related columns, keyed by talk_id as a bound argument; other talk
	 * fields held in the object are not saved.
	 */
	public void updateDownloadsInTalk(Context context, Talk talk){
		SQLiteDatabase sqLiteDatabase = TedContainer.getInstance().getSQLiteDatabase();
        ContentValues contentValues = new ContentValues();
		contentValues.put("downloading", DbHelper.getBoolean(talk.isDownloading()));
		contentValues.put("downloaded_audio", talk.getDownloadedAudio());
		contentValues.put("downloaded_high", talk.getDownloadedHigh());
		contentValues.put("downloaded_low", talk.getDownloadedLow());
		contentValues.put("downloaded_high_url", talk.getDownloadedHighUrl());
		contentValues.put("downloaded_low_url", talk.getDownloadedLowUrl());
		contentValues.put("downloaded_audio_url", talk.getDownloadedAudioUrl());
		
		String[] whereVars = new String[]{""+talk.getId()};
		String where = "talk_id = ?";
		sqLiteDatabase.update("talk", contentValues, where, whereVars);
	}

	
	public static Talk getDownloadTalkById(Context context, long talkId){
		SQLiteDatabase sqLiteDatabase = TedContainer.getInstance().getSQLiteDatabase();
		String[] whereVars = new String[]{""+talkId};
		String where = "talk_id = ?";
		String query = "SELECT * from talk where "+where;
		TalkCursorDelegate cursor = new TalkCursorDelegate(sqLiteDatabase.rawQuery(query,whereVars));
		Talk talk = cursor.getSingle();
		cursor.close();
		return talk;
	}
	
	/**
	 * Example: talk 42, TYPE_HIGH and a URL ending in video.mp4 give the download directory
	 * followed by 42_2.mp4.
	 */
	public static String getDownloadPathWithFile(final Talk talk, int type, String url) {
		return getDownloadPath() + getFileName(talk, type, url);
	}
	
	public static String getFileName(Talk talk, int type, String url) {
		return talk.getId() + "_" + type + "." + getExtension(url);
	}
	
	/**
	 * Strips any query string, takes the part after the last slash and returns the text after its
	 * last dot. Example: a URL ending in talk.mp3?a=1 gives mp3, while a last segment without a
	 * dot gives an empty string. The length check covers a split that yields no elements; a null
	 * url throws.
	 */
	public static String getExtension(String url) {
		String[] clearQuery = url.split("\\?");
		if (clearQuery.length > 0) {
			String[] fileParts = clearQuery[0].substring(clearQuery[0].lastIndexOf('/') + 1).split("\\.");
			if (fileParts.length - 1 > 0) {
				return fileParts[fileParts.length - 1];
			}
		}
		
		return "";
	}
	
	/**
	 * Example for talk 7: audio gives 7, low gives 700 and high gives 70000; any other type gives
	 * 0. Used to find a tracking row on the path that does not use DownloadManager.
	 */
	public static long getDownloadId(long talkId, int type){
		long downloadId = 0;
		
		switch (type) {
		case TYPE_AUDIO:
			downloadId = talkId;
		break;
		case TYPE_HIGH:
			downloadId = talkId * 10000;
		break;
		case TYPE_LOW: 
			downloadId = talkId * 100;
		break;
		}		
		
		return downloadId;
	}
	
	/**
	 * Read once when the class loads, so a later change of the external storage root is not seen.
	 */
	public static final String SD_PATH = Environment.getExternalStorageDirectory().getPath();
	
	public static String getDownloadPath() {	  
		return SD_PATH+"/Android/data/com.calrorix.android/files/";
	}
	
	/**
	 * Screens of normal size or smaller get the regular-quality URL; large and extra-large layouts
	 * get the high-quality one.
	 */
	public static String getHighVideoUrl(Context context, Talk talk){
		if((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) <= Configuration.SCREENLAYOUT_SIZE_NORMAL){
			return talk.getVideoRegularUrl();
		}else{
			return talk.getVideoHighUrl();
		}
	}
	
	/**
	 * Deletes the audio file when a URL longer than one character is stored, then always resets
	 * the audio status and URL and saves the whole talk through TalkHelper. Returns whether
	 * removeDownloadedFile reported success, and false when no URL was stored.
	 */
	public boolean removeAudioDownload(Context context, Talk talk){
		
		LOG.d(TAG, "removeAudioDownload audio state: " + talk.getDownloadedAudio() + talk.getDownloadedAudioUrl());
		
		boolean removed = false;
		
		if(talk.getDownloadedAudioUrl() != null && talk.getDownloadedAudioUrl().length() > 1){
			removed = removeDownloadedFile(context, talk.getDownloadedAudio(), TYPE_AUDIO, talk.getId(), talk.getDownloadedAudioUrl());
		}
		
		talk.setDownloadedAudio(STATUS_NOT_DOWNLOADED);
		talk.setDownloadedAudioUrl("");
        
		TalkHelper.updateTalk(talk);
		
		LOG.d(TAG, "removeAudioDownload success?:" + removed);

		return removed;
	}

	/**
	 * Handles low and high video together. Each stored file is removed, then both statuses and
	 * URLs are reset and the downloading flag is cleared. When both files exist, the returned flag
	 * is the high-quality result, because the second assignment overwrites the first.
	 */
	public boolean removeVideoDownload(Context context, Talk talk){
		boolean removed = false;
        
		LOG.d(TAG, "talk.getDownloadedLowUrl(): " + talk.getDownloadedLowUrl());
		
		LOG.d(TAG, "talk.getDownloadedHighUrl(): " + talk.getDownloadedHighUrl());
		
		if(talk.getDownloadedLowUrl() != null && talk.getDownloadedLowUrl().length() > 1){
			removed = removeDownloadedFile(context, talk.getDownloadedLow(), TYPE_LOW, talk.getId(), talk.getDownloadedLowUrl());
		}
		
		if(talk.getDownloadedHighUrl() != null && talk.getDownloadedHighUrl().length() > 1){
			removed = removeDownloadedFile(context, talk.getDownloadedHigh(), TYPE_HIGH, talk.getId(), talk.getDownloadedHighUrl());
		}
		
		talk.setDownloadedLow(STATUS_NOT_DOWNLOADED);
		talk.setDownloadedHigh(STATUS_NOT_DOWNLOADED);
		talk.setDownloadedLowUrl("");
		talk.setDownloadedHighUrl("");
		talk.setDownloading(false);
		updateDownloadsInTalk(context, talk);

		return removed;
	}  
	
	/**
	 * Chooses how to stop and delete based on the stored status. A download still in progress is
	 * cancelled through DownloadManager on API 9 and above, falling back to a plain file delete
	 * when no tracking row exists. Below API 9 the tracking row found through getDownloadId is
	 * dropped and a STOP_DOWNLOAD broadcast carrying talkId and type is sent before the file is
	 * deleted. Any other status deletes the file directly.
	 */
	public boolean removeDownloadedFile(Context context, int talkDownloadStatus, int downloadType, long talkId, String filePath){
		LOG.d(TAG, "removeDownloadedFile status: " + talkDownloadStatus);
		boolean deleted = false;

		if(talkDownloadStatus == STATUS_DOWNLOADING) {
			if(Build.VERSION.SDK_INT >= 9){
				LOG.d(TAG, "Build.VERSION.SDK_INT is greater than 9 : " + Build.VERSION.SDK_INT);
				deleted = removeDownloadFromDownloadManager(context, talkId, downloadType);

				if(!deleted){
					deleted = removeFile(filePath);
				}

			}else{

				Download download = getDownloadById(context, getDownloadId(talkId, downloadType));

				if(download != null){
					removeDownload(context, download);
				}
				LOG.d(TAG, "Build.VERSION.SDK_INT is less than 9 : " + Build.VERSION.SDK_INT);

				Intent i = new Intent();

				i.putExtra("talkId", talkId);
				i.putExtra("type", downloadType);
				i.setAction("com.calrorix.android.service.STOP_DOWNLOAD");

				context.sendBroadcast(i);

				deleted = removeFile(filePath);
			}
		}else{
			LOG.d(TAG, "file is already downloaded");
			deleted = removeFile(filePath);
		}


		LOG.d(TAG, "doesFileExist(filePath) = " + doesFileExist(filePath));

		// A failed delete still counts as success when the file is absent, so a missing file never
		// blocks clearing the talk's fields.
		if(!deleted){
			if(!doesFileExist(filePath)){
				LOG.d(TAG, "success is false and the file doesn't exist.. set success to true");
				deleted = true; //not removed because file is not there
			}
		}

		return deleted;
	}

	@TargetApi(9)
	public boolean removeDownloadFromDownloadManager(Context context, long talkId, int type){
		DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		boolean removed = false;
		Download download = getDownloadByTalkIdAndType(context, talkId, type);

		if(download != null){
			int downloadsRemoved = dm.remove(download.getId());
			LOG.d(TAG, "removeDownloadFromDownloadManager downloadsRemoved: " + downloadsRemoved);
			removed = true;
			removeDownload(context, download);
		}

		return removed;
	}

	/**
	 * Unknown type ids read as not downloaded.
	 */
	private static int getDownloadStatus(Talk talk, int typeId){
		if(typeId == TYPE_AUDIO) return talk.getDownloadedAudio();
		if(typeId == TYPE_LOW) return talk.getDownloadedLow();
		if(typeId == TYPE_HIGH) return talk.getDownloadedHigh();
		return STATUS_NOT_DOWNLOADED;
	}

	/**
	 * Returns false both when the file is absent and when it cannot be deleted; callers pair it
	 * with doesFileExist to tell the two apart.
	 */
	public static boolean removeFile(String filePath) {
		File file = new File(filePath);
		return file.delete();
	}
	
	public static boolean doesFileExist(String filePath){
		File file = new File(filePath);
		return file.exists();
	}
	
	/**
	 * Scans the download directory, skipping hidden entries, and for each name of the form
	 * talkId_type decides whether the file is finished, failed or still downloading. Names with
	 * another shape are ignored. Names whose parts do not parse, or whose talk cannot be loaded,
	 * are logged and skipped by the catch.
	 */
	@Override
	public void refreshDownloadsInDb(){
		//search through files
		File dir = new File(getDownloadPath());
		FilenameFilter filter = new FilenameFilter() {
		    @Override
		    public boolean accept(File dir, String name) {
		        return !name.startsWith(".");
		    }
		};
		String[] files = dir.list(filter);
		
		if(files != null){
  		for(String filePath : files){
				// file names are <talkId>_<type>.<extension>
				String name = filePath.split("\\.")[0];
				String[] parts = name.split("_");
				int length = parts.length;
				try{
					if(length == 2){
						LOG.d(TAG, "File parts: " + parts[0] + " " + parts[1] + " file path: " + filePath);
						long talkId = Long.parseLong(parts[0]);
						int typeId = Integer.parseInt(parts[1]);
						
						// Must be read before isDownloadInDownloadManager, which can delete the
						// tracking row through downloadComplete when the download has succeeded or
						// failed.
						boolean tracked = getDownloadByTalkIdAndType(TedApplication.getInstance(), talkId, typeId) != null;
						boolean inDownloadManager = isDownloadInDownloadManager(talkId, typeId);
						// A tracked download that was just resolved as not downloaded leaves no usable file.
						boolean failed = tracked && !inDownloadManager
								&& getDownloadByTalkIdAndType(TedApplication.getInstance(), talkId, typeId) == null
								&& getDownloadStatus(TalkHelper.getTalkById(talkId), typeId) != STATUS_DOWNLOADED;
						// Deletes the leftover file of a tracked download that was just resolved
						// without reaching STATUS_DOWNLOADED.
						if(failed){
							removeFile(getDownloadPath() + filePath);
						}
						
						if(!inDownloadManager && !failed){
							//it is not in download manager so set it to downloaded
							LOG.d(TAG, "Not in Download Manager");
							
							// Marks the type as downloaded and rebuilds its stored path from the
							// talk's remote URL, so the path matches the file on disk only when
							// that URL has the same extension.
							Talk talk = TalkHelper.getTalkById(talkId);
							
							if(typeId == DownloadHelper.TYPE_AUDIO){
								if(talk.getAudioUrl() != null){
									talk.setDownloadedAudio(DownloadHelper.STATUS_DOWNLOADED);
									talk.setDownloadedAudioUrl(DownloadHelper.getDownloadPathWithFile(talk, typeId, talk.getAudioUrl()));
								}
							}else if(typeId == DownloadHelper.TYPE_LOW){
								if(talk.getVideoLowUrl() != null){
									talk.setDownloadedLow(DownloadHelper.STATUS_DOWNLOADED);
									talk.setDownloadedLowUrl(DownloadHelper.getDownloadPathWithFile(talk, typeId, talk.getVideoLowUrl()));
								}
							}else if(typeId == DownloadHelper.TYPE_HIGH){
								if(talk.getVideoHighUrl() != null){
									talk.setDownloadedHigh(DownloadHelper.STATUS_DOWNLOADED);
									talk.setDownloadedHighUrl(DownloadHelper.getDownloadPathWithFile(talk, typeId, talk.getVideoHighUrl()));
								}
							}
							// Saves the whole talk, even when the matching remote URL was null and
							// nothing changed.
							TalkHelper.updateTalk(talk);
						}
					}
				}catch(Exception e){
					LOG.d(TAG, "File is not a media file download of TED: " + filePath);
				}
			}
		}
	}
	
	/**
	 * True only while DownloadManager still reports the tracked download in a state other than
	 * successful or failed. Successful and failed downloads are resolved on the spot through
	 * downloadComplete, which drops the tracking row, and the method then returns false. No
	 * tracking row, an API level below 9, or any exception, including reading an empty result
	 * cursor, also gives false.
	 */
	public boolean isDownloadInDownloadManager(long talkId, int typeId){
		boolean inDownloadManager = false;
		
		if(Build.VERSION.SDK_INT >= 9){
			
			int manuallyHandle = STATUS_DOWNLOADING;
			
			try{
				Download download = getDownloadByTalkIdAndType(TedApplication.getInstance(), talkId, typeId);
				if(download != null){
						DownloadManager manager = (DownloadManager) TedApplication.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
						DownloadManager.Query q = new DownloadManager.Query();
						q.setFilterById(download.getId());
						Cursor c = manager.query(q);
						if(c != null){
							try{
							c.moveToFirst();
							if(c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL){
								manuallyHandle = STATUS_DOWNLOADED;
								downloadComplete(TedApplication.getInstance(), download, manuallyHandle);
								LOG.d(TAG, "In Download Manager: " + "STATUS_SUCCESSFUL");
							}else if(c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED){
								manuallyHandle = STATUS_NOT_DOWNLOADED;
								downloadComplete(TedApplication.getInstance(), download, manuallyHandle);
								LOG.d(TAG, "In Download Manager: " + "STATUS_FAILED");
							}else{
								LOG.d(TAG, "In Download Manager: " + c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)));
								inDownloadManager = true;
							}
							}finally{
								c.close();
							}
							
						}
				}else{
					inDownloadManager = false;
				}
			}catch(Exception e){
				LOG.d(TAG, "Fail to fetch download status");
			}

		}
		
		return inDownloadManager;
	}

}
