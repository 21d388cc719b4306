/*
 * Downloads talk translations for one language from a paged JSON feed and writes them to the local
 * database on the IntentService worker thread. runService starts it with a language id.
 * onHandleIntent resolves that language, calls loadTranslations, and retries once if the first
 * pass failed without being stopped. It shows a toast only for a first-time download.
 * loadTranslations fetches pages of LOAD_INCR entries, inserts or updates each row inside a
 * per-page transaction, and sends local start, progress, refresh and completion broadcasts. The
 * static running flag is shared with callers: stopDownloading clears it, and the loops check it
 * between pages and entries.
 */
package com.calrorix.android.service;

import android.app.IntentService;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.widget.Toast;

import com.calrorix.android.R;
import com.calrorix.android.TedApplication;
import com.calrorix.android.config.Configuration;
import com.calrorix.android.core.data.helper.FeedHelper;
import com.calrorix.android.core.data.helper.TranslationHelper;
import com.calrorix.android.core.data.model.Language;
import com.calrorix.android.core.data.model.Translation;
import com.calrorix.android.core.utility.Logging;
import com.calrorix.android.di.TedContainer;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

public class TranslationService extends IntentService {
	
    private static final Logging LOG = Logging.getInstance();
    private static final String TAG = TranslationService.class.getSimpleName();
    private static final FeedHelper feedHelper = TedContainer.getInstance().getFeedHelper();
    private static final Configuration config = TedContainer.getInstance().getConfiguration();
    private static final TranslationHelper translationHelper = TedContainer.getInstance().getTranslationHelper();
	public static final String REFRESH_ACTION = "translation_refresh";
	public static final String PROGRESS_ACTION = "translation_download_progress_update";
	public static final String COMPLETE_ACTION = "translation_download_complete";
	public static final int LOAD_INCR = 200;
	/**
	 * Volatile because stopDownloading can clear it from another thread while the worker thread
	 * reads it; onHandleIntent sets it at the start and clears it at the end.
	 */
	private static volatile boolean running = false;
	/**
	 * Progress counters sent in broadcasts; they are reset per intent, not per loadTranslations
	 * call, so a retry keeps counting from where the first pass stopped.
	 */
	private int currentItem;
	private int queueCount;
	
	public TranslationService(){
		super(TAG);
	}
	

	@Override
	protected void onHandleIntent(Intent intent) {
		running = true;
		// Starting bound so that at least the first page is requested; the counts.total value from
		// a response replaces it.
		queueCount = 3000;
		currentItem = 0;
		boolean success = true, toast = true;
		Language language = null;
    	try {
    		long langId = intent.getLongExtra("language", 0);
    		language = TedContainer.getInstance().getLanguageHelper().getLanguageById(langId);
			if(language!=null){
				// For English nothing is downloaded; only the autocomplete data is reloaded.
				if(!language.getAbbreviation().equals("en")){
					// A stored update time means the language was loaded before, so this refresh
					// stays silent.
					if(language.getUpdateTime() != null){
						toast = false;
					}
    				success = loadTranslations(language);
    				// Retry once, but not when the failure came from stopDownloading clearing
    				// running.
    				if(!success && running){
    					success = loadTranslations(language);
    				}
    				if(toast){
        				if(success){
            				sendToast(getResources().getText(R.string.language_updated).toString());
        				} else if(running) {
            				sendToast(getResources().getText(R.string.language_update_failed).toString());
        				}
    				}
    			} else {
    				TedContainer.getInstance().getSearchHelper().loadAutoComplete();	
    			}
			}
    	} catch(Exception e){
    		LOG.d(TAG, "Failed to load translations:", e);
    		// Listeners still get the completion broadcast so they can leave their progress state.
    		if(language!=null && !language.getAbbreviation().equals("en")){
    			notifyComplete(language);
    			if(toast){
    				sendToast(getResources().getText(R.string.language_update_failed).toString());
    			}
    		}
    	}
		running = false;
	}
	
	public static boolean isRunning(){
		return running;
	}
	
	public static void stopDownloading(){
		running = false;
	}

	private void notifyProgress(){
		Intent intent = new Intent(PROGRESS_ACTION);
		intent.putExtra("queueCount", queueCount);
		intent.putExtra("currentItem", currentItem);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		LOG.d(TAG, "Send Broadcast: Progress: " + currentItem + " of " + queueCount);
	}
	
	private void notifyStart(){
		Intent intent = new Intent(PROGRESS_ACTION);
		intent.putExtra("queueCount", queueCount);
		intent.putExtra("currentItem", currentItem);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	private void notifyRefresh(Language language){
		Intent intent = new Intent(REFRESH_ACTION);
		intent.putExtra("language", language.getAbbreviation());
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	private void notifyComplete(Language language){
		Intent intent = new Intent(COMPLETE_ACTION);
		intent.putExtra("language", language.getAbbreviation());
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		LOG.d(TAG, "COMPLETED translation download");
	}

	public boolean loadTranslations(Language lang) throws IOException {
		InputStream is;
		Translation translation;
		boolean insert, success = true;

    	notifyStart();
    	
    	load:
    	for(int i = 0; ((i < queueCount) && running); i += LOAD_INCR){
        	String url = "/talk_translations/android_v1.json?api-key="+config.getTedApiKey()
        			+ "&limit=" + LOAD_INCR + "&language=" + lang.getAbbreviation() 
        			+ "&offset=" + i + "&externals=false&only_subtitled=true&sort=newest";
        	
        	// Incremental refresh: only entries updated after the stored time are requested, with
        	// ">" URL-encoded as %3E.
        	if(lang.getUpdateTime()!=null){
        		url += "&filter=updated_at:%3E" + URLEncoder.encode(lang.getUpdateTime(), "UTF-8");
        	}

        	is = feedHelper.getTEDApiInputStream(url);

        	ObjectMapper mapper = new ObjectMapper();
			try {
				// Checked after the network call, so a stop during the request skips parsing.
				if(!running){
	        		is.close();
	        		success = false;
					break;
				}
		    	JsonNode root = mapper.readValue(is, JsonNode.class);
		    	JsonNode feed = root.get("talk_translations");
		    	if(feed!=null){
		    		JsonNode error = feed.get("error-message");
		    		// The IOException is not caught here, because only EOFException is, so it
		    		// leaves loadTranslations after the finally closes the stream and is handled
		    		// by the catch in onHandleIntent.
		    		if(error!=null){
		    			throw new IOException();
		    		}
		    		JsonNode counts = root.get("counts");
		    		if(counts!=null){
		    			// The server's total replaces the starting estimate and bounds the outer
		    			// loop.
		    			queueCount = counts.get("total").asInt();
		    		}
                	Iterator<JsonNode> entries = feed.getElements();
		           	int cnt = 0;
	                SQLiteDatabase db = TedContainer.getInstance().getSQLiteDatabase();
	                // All entries of one page are written in a single transaction.
	                db.beginTransaction();
		        	try {
	                	while(entries.hasNext()){
		                	if(!running){
				        		// Marked successful so rows already written on this page are kept;
				        		// success stays false, so the language's update time is not
				        		// advanced.
				        		db.setTransactionSuccessful();
				        		is.close();
				        		success = false;
				        		// the finally block ends the transaction
				        		break load;
				        	}
		                	
		                	cnt++;
	                		JsonNode entry = entries.next();
	                		JsonNode name = entry.get("name");
	                		// Entries without a name are skipped and do not count toward progress.
	                		if(name!=null){
	                			LOG.d(TAG, "TRANSLATION: " +  entry.get("id").getLongValue() + " " + entry.get("name").getTextValue());
	                			// The lookup by talk id and language abbreviation decides between
	                			// insert and update, so refetched entries overwrite their existing
	                			// row.
	                			translation = translationHelper.getTranslationByTalkIdLanguageAbbr(entry.get("id").getLongValue(), lang.getAbbreviation());
	                			if(translation==null){
			                		translation = new Translation();
			                		translation.setTalkId(entry.get("id").getLongValue());
			                		insert = true;
	                			} else {
			                		insert = false;
	                			}

		        				translation.setTitle(entry.get("name").getTextValue());
		        				translation.setDescription(entry.get("description").getTextValue());
		        				translation.setTranslator(entry.get("translator").getTextValue());
		        				translation.setReviewer(entry.get("reviewer").getTextValue());
		        				translation.setLanguageId(lang.getId());
		        				translation.setLanguageAbbr(lang.getAbbreviation());

		        				if(insert){
		        					translationHelper.insertTranslation(translation);
		        				} else {
		        					translationHelper.updateTranslation(translation);
		        				}
			                	currentItem++;
					        	notifyProgress();	
						        // Lets other threads waiting on the database get in during a long
						        // page.
						        db.yieldIfContendedSafely();
	                		}
	                	}
		        		db.setTransactionSuccessful();
		        		is.close();
	                }finally {
		                db.endTransaction();
		        	}
	    		} else {
	    			success = false;
	    			
	    			LOG.d(TAG, "Translation feed failed");
	    		}
			} catch (EOFException e) {
    			success = false;
    			LOG.d(TAG, "No Data in feed");
			} finally {
				// Runs on every path out of the try, including after the earlier close calls.
				is.close();
			}
        	
        	// A failed or stopped page ends the download without requesting the remaining offsets.
        	if(!success){
        		break;
        	}
    	}
    	
    	if(success) {
    		// The time is truncated to the hour in the default time zone, so 14:37 becomes
    		// 14:00:00. It is stored as the update time and used in the next filter.
    		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:00:00", Locale.US);
    		String date = df.format(new Date());
    		LOG.d(TAG, "Successfully update translations at " + date);
    		lang.setUpdateTime(date);
    		TedContainer.getInstance().getLanguageHelper().updateLanguage(lang);

        	notifyRefresh(lang);
        	TedContainer.getInstance().getSearchHelper().loadAutoComplete();
    	}
		
		// Sent on both success and failure so that listeners can stop showing progress.
		notifyComplete(lang);
		return success;
	}
	
	private void sendToast(final String text){
		// need to post on main looper
	    new Handler(Looper.getMainLooper()).post(new Runnable() {
	        @Override
	        public void run() {
	            Toast toast = Toast.makeText(TedApplication.getInstance(), text, Toast.LENGTH_SHORT);
	            toast.show();
	        }
	    });
	}

	/**
	 * English never starts the service. Other abbreviations are looked up, and the id is passed as
	 * the "language" extra that onHandleIntent reads.
	 */
	public static void runService(String language){
		if(!language.equals("en")){
    		Language newLang = TedContainer.getInstance().getLanguageHelper().getLanguageByAbbr(language);
			Intent intent = new Intent(TedApplication.getInstance(), TranslationService.class);
			intent.putExtra("language", newLang.getId());
			TedApplication.getInstance().startService(intent);
		}
	}

}
