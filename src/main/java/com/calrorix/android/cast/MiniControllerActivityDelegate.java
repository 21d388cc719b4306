package com.calrorix.android.cast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.sample.castcompanionlibrary.cast.VideoCastManager;
import com.calrorix.android.cast.data.CastHelper;
import com.calrorix.android.core.utility.Logging;
import com.calrorix.android.view.activity.TalkDetailActivity;
import com.calrorix.android.view.fragment.TalkDetailFragment;
import com.calrorix.android.view.widget.CastMiniController;

/**
 * Attaches the cast mini controller to an activity and ties its updates to the activity lifecycle.
 */
public class MiniControllerActivityDelegate implements CastActivityDelegate {

    private static final Logging LOG = Logging.getInstance();
    private static final String TAG = MiniControllerActivityDelegate.class.getSimpleName();

    private final VideoCastManager castManager;
    private final CastMiniController miniController;

    // Handles the updating of the progress indicators within the
    // mini-controller
    private CastMiniController.ProgressUpdater miniPlayerProgressUpdater;

    public MiniControllerActivityDelegate(VideoCastManager castManager,
            CastMiniController miniController) {
    	
        this.castManager = castManager;
        this.miniController = miniController;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onCreate() {

        // Creates the utility that will handle the updating of the
        // mini-controller
        miniPlayerProgressUpdater = new CastMiniController.ProgressUpdater(miniController, castManager);

        // Add the mini-player feature to the UI
        castManager.addMiniController(miniController);

        // Set the behaviour for the mini-player when it is closed
        miniController.setOnExitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the mini player ends the whole cast session, not just the control.
                castManager.disconnect();
            }
        });
        
        // When the media is clicked, just open the TalkDetail screen
        miniController.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any failure while reading the session or media status is logged, and the click
				// then does nothing.
				try {
					Context c = v.getContext();
					RemoteMediaPlayer mediaPlayer = castManager.getRemoteMediaPlayer();
					// The click is ignored unless connected with a remote player available.
					if(castManager.isConnected() && mediaPlayer != null) {
						Bundle mediaInfo = com.google.sample.castcompanionlibrary.utils.Utils
	                            .fromMediaInfo(castManager.getRemoteMediaInformation());
						long talkId = CastHelper.getTalkIdFromCustomData(mediaPlayer.getMediaStatus().getCustomData());

						Intent i = new Intent(c, TalkDetailActivity.class);
						// The detail screen reads the extras "id", "source" and "media".
						i.putExtra("id", talkId);
						i.putExtra("source", TalkDetailFragment.Source.UNKNOWN.name());
						i.putExtra("media", mediaInfo);
						
						c.startActivity(i);
					}
				} catch(Exception e) {
					LOG.e(TAG, "Failed to get the ID, can't open the detail screen", e);
				}
			}
        });
    }

    @Override
    public void onResume() {
        // When the activity resumes, we need to let the cast
        // manager know so it can update the mini controller
        castManager.addVideoCastConsumer(miniPlayerProgressUpdater);
        // The consumer is added before the updater resumes. onPause undoes both in reverse order.
        miniPlayerProgressUpdater.onResume();
        castManager.incrementUiCounter();
    }

    @Override
    public void onPause() {
        // When the activity pauses, we need to remove the
        // consumer for the mini-controller
        miniPlayerProgressUpdater.onPause();
        castManager.removeVideoCastConsumer(miniPlayerProgressUpdater);
        castManager.decrementUiCounter();
    }

    @Override
    public void onDestroy() {
        // Make sure the cast manager stops updating the
        // mini controller once we leave this activity
        castManager.removeMiniController(miniController);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu) {
    }

}
