package com.calrorix.android.cast;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.sample.castcompanionlibrary.cast.VideoCastManager;
import com.google.sample.castcompanionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.calrorix.android.R;
import com.calrorix.android.TedApplication;
import com.calrorix.android.cast.data.CastHelper;
import com.calrorix.android.core.utility.Logging;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Responsible for updating the talk position while casting
 */
public class TalkPositionUpdater extends VideoCastConsumerImpl {

	private static final Logging LOG = Logging.getInstance();
	private static final String TAG = TalkPositionUpdater.class.getSimpleName();

	// Thread on which the position updates are run
    private final Handler handler;

    private final VideoCastManager castManager;
    private final long frequency;

    // Timer that periodically saves the playback position
    // of the remote media player
    private Timer progressUpdateTimer;

	public TalkPositionUpdater(Handler handler, VideoCastManager castManager, long frequency) {
	    this.handler = handler;
        this.castManager = castManager;
        this.frequency = frequency;
	}

	@Override
	public void onRemoteMediaPlayerStatusUpdated() {
		// Only PLAYING starts the periodic saves. Every other state, including buffering, stops
		// them.
		switch (castManager.getRemoteMediaPlayer().getMediaStatus().getPlayerState()) {
			case MediaStatus.PLAYER_STATE_PLAYING:
				startProgressUpdates();
				break;
			case MediaStatus.PLAYER_STATE_BUFFERING:
			case MediaStatus.PLAYER_STATE_IDLE:
			case MediaStatus.PLAYER_STATE_PAUSED:
			case MediaStatus.PLAYER_STATE_UNKNOWN:
			default:
				stopProgressUpdates();
				break;
		}
		
	}
	
    // Periodically saves the position of the talk playing on the
    // cast device
    private void startProgressUpdates() {
		// Stop any pending updates
        stopProgressUpdates();

		// Define the interval for our updates
		progressUpdateTimer = new Timer();
        // The first run is immediate, then every `frequency` ms. The TimerTask runs on the Timer's
        // own thread, so the actual work is posted to the handler.
        progressUpdateTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				// Save the position on the handler's thread
				TalkPositionUpdater.this.handler.post(new Runnable() {
					@Override
                    public void run() {
						RemoteMediaPlayer mediaPlayer = castManager.getRemoteMediaPlayer();
						
						// Only update if the cast is connected
						// and media player is available
						if (mediaPlayer != null && castManager.isConnected()) {
							// Positions are in milliseconds and narrowed to int.
							int approxStreamPosition =
									(int) mediaPlayer.getApproximateStreamPosition();
							int streamDuration = (int) mediaPlayer.getStreamDuration();

							// These zeros are saved whenever the id is not positive or the talk is
							// nearly finished, which clears the resume point.
							long talkId = 0;
							int approxStreamPositionToSave = 0;
							 
							// If the talkId is parsed successfully (and
							// it is less than 95% complete), we'll store
							// the position of the media
							try{
								MediaStatus mediaStatus = mediaPlayer.getMediaStatus();
								if (mediaStatus != null) {
									long id = CastHelper.getTalkIdFromCustomData(mediaStatus.getCustomData());
									// E.g. 570000 of 600000 ms gives 0.95, which is not below the
									// limit, so zeros are saved. A zero duration yields Infinity
									// or NaN, which also fail the test.
									float percentComplete = (float) approxStreamPosition / streamDuration;
									if(id > 0 && percentComplete < 0.95f){
										talkId = id;
										approxStreamPositionToSave = approxStreamPosition;
									}
									
									// Saves the last position so it can be resumed
									Context tedCtx = TedApplication.getInstance();
									SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(tedCtx);
									
									SharedPreferences.Editor editor = prefs.edit();
									editor.putLong(TedApplication.getInstance().getResources().getString(R.string.recent_talk_id), talkId);
									editor.putInt(TedApplication.getInstance().getResources().getString(R.string.recent_talk_position), approxStreamPositionToSave);
									// apply() writes the preferences asynchronously without
									// blocking the handler's thread.
									editor.apply();	

									LOG.d(TAG, String.format("Updated talkId: %d to position: %d", talkId, approxStreamPositionToSave));
								}
							} catch(Exception e){
								LOG.e(TAG, "Failure when trying to update the talk position while casting", e);
							}
						}
					}
				});
			}
        }, 0, this.frequency);
	}

	// Stops any running position updates
	private void stopProgressUpdates() {
		if (progressUpdateTimer != null) {
			// Cancelling stops future timer runs. Runnables already posted to the handler still
			// execute.
			progressUpdateTimer.cancel();
		}
	}	

}
