/*
 * Plays videos and VAST ad videos on a SurfaceView, layered under a touch-catching view, a
 * subtitle overlay and inflated playback controls, and also acts as the IMA ad player. Content
 * goes setVideo, then videoInit, then InternalVideoView.prepare, which only sets the data source;
 * togglePlayback then calls prepareAsync, and the prepared callback reaches performTap, which
 * hides the still image and starts playback. While the view is attached, a 25 ms timer polls the
 * position off the UI thread to drive the seek bar, time labels, subtitles, ad overlay,
 * click-through copy and analytics progress. A Handler's delayed FADE_OUT message hides the
 * controls after inactivity, and most interactions re-arm it. Player state is a set of boolean
 * flags on InternalVideoView, which the outer class also reads and writes directly.
 */
package com.calrorix.android.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calrorix.android.R;
import com.calrorix.android.TedApplication;
import com.calrorix.android.core.analytics.VideoEventListener;
import com.calrorix.android.core.data.helper.TranslationHelper;
import com.calrorix.android.core.data.helper.VastHelper;
import com.calrorix.android.core.data.model.Language;
import com.calrorix.android.core.data.model.Subtitle;
import com.calrorix.android.core.data.model.SubtitleContainer;
import com.calrorix.android.core.data.model.TedVastAd;
import com.calrorix.android.core.data.model.Video;
import com.calrorix.android.core.data.model.VideoPreroll;
import com.calrorix.android.core.ima.IMAVideoPlayer;
import com.calrorix.android.utility.Connectivity;
import com.calrorix.android.core.utility.Logging;
import com.calrorix.android.core.utility.QuietMediaPlayer;
import com.calrorix.android.core.view.widget.RemoteImageView;
import com.calrorix.android.di.TedContainer;
import com.calrorix.android.service.RadioService;
import com.calrorix.android.service.RadioServiceBinder;
import com.calrorix.android.utility.GoogleAnalyticsHelper;
import com.calrorix.android.utility.SubtitleUtilities;
import com.calrorix.android.view.activity.VideoActivity;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Owns the player lifecycle and control visibility, and receives prepared, seek-complete and
 * completion events from the MediaPlayer through InternalVideoView.
 */
public class VideoView extends RelativeLayout implements MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, IMAVideoPlayer, MediaPlayer.OnCompletionListener {
	
    private final static Logging LOG = Logging.getInstance();
    private static final String TAG = VideoView.class.getSimpleName();
    
	/**
	 * Only MINIMAL has a case in initializeControls and onPrepared, so FULL leaves control
	 * visibility untouched there.
	 */
	public static enum ControlsType {
		FULL,
		MINIMAL
	};
	
	private final TranslationHelper translationHelper = TedContainer.getInstance().getTranslationHelper();
	private final VastHelper vastHelper = TedContainer.getInstance().getVastHelper();
	private final VideoEventListener videoEventListener = TedContainer.getInstance().getVideoEventListener();
	
	/**
	 * show and hide are called only when showControls or hideControls actually changes visibility;
	 * destroy is called from exitPlayer.
	 */
	public interface OnVideoControlsStateChangeListener {
		void show();
		void hide();
		void destroy();
	}
	
    /**
     * Milliseconds of inactivity before FADE_OUT hides the controls; taps, seek-bar drags and
     * volume changes re-arm it.
     */
    private final static int DEFAULT_TIMEOUT = 4000;
    /**
     * Shorter delay used when togglePlayback starts playback, so the controls fade one second
     * after play is pressed.
     */
    private static final int PLAY_TIMEOUT = 1000;

    /**
     * The only message code that messageHandler handles.
     */
    private final static int FADE_OUT = 1;
    
	private InternalVideoView internalVideoView;
	private ImageView playPauseButton;
	private TextView subtitleText;
	private View subtitleTextHolder;
	private View bottomControlsWrapper;
	private TextView videoTotalDuration;
	private TextView videoCurrentPosition;
	private View videoHighResToggle;
	private View videoSubtitleToggle;
	private SeekBar volumeControls;
	private SeekBar videoProgress;
	private ProgressBar bufferingView;
	private RemoteImageView videoStill;
	/**
	 * Set by startSeeking while playing and cleared by onSeekComplete; keeps the spinner up and
	 * makes performTap skip taps while a seek runs with the controls hidden.
	 */
	private boolean isSeeking;
	/**
	 * True while the user's finger is on the progress bar; the scrubber skips updates and the
	 * fade-out is postponed meanwhile.
	 */
	private boolean isUserSeeking;
	private RemoteImageView videoAdOverlay;
	private Timer videoProgressTimer;
	/**
	 * Passed to SubtitleUtilities on each lookup; written by the subtitle loader thread.
	 */
	private SubtitleContainer videoSubtitleContainer;
	/**
	 * True when the current video is itself a VAST ad: subtitles are skipped, only the play button
	 * is shown, and click-through copy replaces subtitles.
	 */
	boolean isVastVideo = false;
	boolean isVastClickThroughShown = false;
	/**
	 * Set once the overlay ad impression is reported, so later fade-ins of the overlay do not
	 * report it again.
	 */
	boolean prerollImpressionTracked = false;
	private TedVastAd vastAd;
	/**
	 * Hold the values returned by videoEventListener on the last tick; each is passed back on the
	 * next tick so the listener can compare against what it reported before.
	 */
	private int lastPercentageReported = 0;
	private int lastPositionReported = 0;
	
	/**
	 * Counts retries of an empty subtitle fetch; every loadSubtitles call resets it to 0.
	 */
	private int currentRetryCount = 0;
	
	private boolean isFullscreen = false;
	/**
	 * Picks the high or normal URL in InternalVideoView.prepare; starts as whether Wi-Fi was
	 * connected at construction.
	 */
	private boolean isHighVideo = false;
	/**
	 * True while the subtitle dialog is open. It postpones the fade-out and stops onSeekComplete
	 * from changing the spinner and play button.
	 */
	private boolean isDialogOpen = false;
	
	private OnVideoControlsStateChangeListener onVideoControlsStateChangeListener;
	/**
	 * Runs subtitle fetches off the UI thread; a retry sleeps on its pool thread and then
	 * resubmits itself.
	 */
	private ExecutorService executorService = Executors.newCachedThreadPool();
	/**
	 * Read by the timer thread and filled on the UI thread; every access synchronizes on the list
	 * itself.
	 */
	private List<Subtitle> videoSubtitles = new ArrayList<Subtitle>();
	/**
	 * Never reassigned in this class, so the MINIMAL branches are the ones that run.
	 */
	private ControlsType controlsType = ControlsType.MINIMAL;
	private Video currentVideo;
	private Language currentLanguage;
	/**
	 * Created without a Looper argument, so it runs on the thread that builds the view, which lets
	 * the fade logic touch views directly.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Check to see that if Activity is running or Not before hiding the controls
			Activity activity = (Activity)getContext();
			if (!activity.isFinishing())
			{
				switch (msg.what) {
				case FADE_OUT:
					{
	                    // While the dialog is open or the user is dragging, the controls stay up
	                    // and the check simply runs again after another timeout.
	                    if (isDialogOpen || isUserSeeking) {
                            sendEmptyMessageDelayed(FADE_OUT, DEFAULT_TIMEOUT);
                            LOG.d(TAG, "Delaying fade out (1)");
                    		return;
	                    }
						// A ready but paused player keeps the play button visible so the user can
						// resume, and the check keeps repeating each timeout instead of hiding the
						// controls.
						if (null != internalVideoView && !internalVideoView.isPlaying() &&  internalVideoView.isReady)
						{
							playPauseButton.setImageResource(R.drawable.ic_video_play);
							playPauseButton.setVisibility(View.VISIBLE);
							bufferingView.setVisibility(View.GONE);
                            sendEmptyMessageDelayed(FADE_OUT, DEFAULT_TIMEOUT);
                            LOG.d(TAG, "Delaying fade out (2)");
						}
						else
						{
							//In case of SEEK Operation
							// Call the Seek complete here so that it will run in UI Thread
							// There is no possibility to receive the Call back for Seek in to seek when the Video is pause stage
							// We are forcing this
							onSeekComplete(null);

							// Check whether we have open playlist, then not perform hide action
							if (! ((VideoActivity) activity).isPlaylistShowing()){
								hideControls();
							}
							LOG.d(TAG, "Posting fade out");
						}
					}
					break;
				}
			}
		}
	};
	private GoogleAnalyticsHelper googleAnalyticsHelper = TedContainer.getInstance().getGoogleAnalyticsHelper();
	
	// Video Player Callback Handlers
	private final List<PlayerCallback> mVideoPlayerCallbacks = new ArrayList<IMAVideoPlayer.PlayerCallback>(1);
	
	public VideoView(final Context context) {
		this(context, null);
	}
	
	public VideoView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * Children are added in drawing order: the video surface, a full-size touch catcher, the
	 * subtitle overlay, and then the inflated controls, which draw above the touch layer and so
	 * still get their own taps.
	 */
	public VideoView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);

		ConnectivityManager connectivityManager = (ConnectivityManager) TedApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only the Wi-Fi network's connection state decides the initial quality.
		isHighVideo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();

		internalVideoView = new InternalVideoView(context);
		internalVideoView.setId(R.id.internal_video);
		// The outer onPrepared runs after InternalVideoView has done its own seek and flag
		// updates.
		internalVideoView.setOnPreparedListener(this);
		internalVideoView.setOnCompletionListener(this);
		
		RelativeLayout.LayoutParams internalVideoViewParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
			);
		internalVideoViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(internalVideoView, internalVideoViewParams);
		
		// Returning true for every event, ACTION_DOWN included, keeps the gesture delivered here,
		// so ACTION_UP arrives and a tap counts on release.
		View touchConsumerView = new View(context) {
			@Override
			public boolean onTouchEvent(MotionEvent event) {
				// The InternalVideoView is unable to respond to touch events so
				// we add this layer so that it can respond to touch events.
				
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					performTap();
					break;
				}
				
				return true;
			}
		};
		addView(touchConsumerView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT
			));

		LayoutInflater inflater = LayoutInflater.from(context);

        ReconfiguringFrameLayout subtitleRoot = (ReconfiguringFrameLayout) inflater.inflate(R.layout.subtitle_overlay, this, false);
        // Ties the overlay's layout to the video surface through the id set above.
        subtitleRoot.setBelowResId(internalVideoView.getId());
        subtitleText = (TextView) subtitleRoot.findViewById(R.id.subtitleText);
        subtitleTextHolder = subtitleRoot.findViewById(R.id.subtitleTextHolder);
        subtitleTextHolder.setVisibility(View.GONE);
		addView(subtitleRoot);

		// Inflating with this view as root attaches the controls directly and returns this view,
		// so the lookups below search the whole widget.
		View controlsRoot = inflater.inflate(R.layout.widget_videoview, this);


		// Hide the on-screen volume controls when the device has a hardware volume key
		View volumeControlsContainer = controlsRoot.findViewById(R.id.volumeControlsContainer);
		// Devices that report a hardware volume-up key get no on-screen volume slider.
		if (volumeControlsContainer != null && KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_VOLUME_UP)) {
			volumeControlsContainer.setVisibility(View.GONE);
		}

		
		videoSubtitleToggle = controlsRoot.findViewById(R.id.videoSubtitleToggle);
		videoTotalDuration = (TextView) controlsRoot.findViewById(R.id.videoTotalDuration);
		videoCurrentPosition = (TextView) controlsRoot.findViewById(R.id.videoCurrentPosition);
		playPauseButton = (ImageView) controlsRoot.findViewById(R.id.videoPlayPause);
		bottomControlsWrapper = controlsRoot.findViewById(R.id.bottomControlsWrapper);
		// Subtitles sit between the bottom of the video surface and the top of the bottom controls
		// bar.
		RelativeLayout.LayoutParams subtitleRootLayoutParams = (LayoutParams) subtitleRoot.getLayoutParams();
		subtitleRootLayoutParams.addRule(RelativeLayout.BELOW, internalVideoView.getId());
		subtitleRootLayoutParams.addRule(RelativeLayout.ABOVE, bottomControlsWrapper.getId());
		bufferingView = (ProgressBar) controlsRoot.findViewById(R.id.videoLoadingBar);
		videoStill = (RemoteImageView) controlsRoot.findViewById(R.id.videoStill);
		videoAdOverlay =  (RemoteImageView) controlsRoot.findViewById(R.id.videoAdOverlay);
		videoProgress = (SeekBar) controlsRoot.findViewById(R.id.videoLoadingProgress);

		videoProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
		    	isUserSeeking=false;
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
		    	isUserSeeking=true;
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only user drags seek, and only once prepared. The bar's max is 1000, so progress
				// is per mille: 250 on a 200000 ms video seeks to 250 times 200000 / 1000 = 50000
				// ms. Multiplying by the long duration keeps the product out of int range.
				if (fromUser && internalVideoView != null && internalVideoView.isPrepared) {
					long duration = internalVideoView.getDuration();
					long newposition = (progress * duration) / 1000L;
					internalVideoView.seekTo( (int) newposition);
					videoCurrentPosition.setText(stringForTime( (int) newposition));
					// Shows the spinner only if the video is playing; onSeekComplete hides it
					// again.
					startSeeking();
					messageHandler.removeMessages(FADE_OUT);
                    messageHandler.sendEmptyMessageDelayed(FADE_OUT, DEFAULT_TIMEOUT);
                    
				}
			}
		});
			
		
		videoHighResToggle = controlsRoot.findViewById(R.id.videoHighResToggle);
		videoHighResToggle.setVisibility(View.VISIBLE);
		videoHighResToggle.setSelected(isHighVideo);
		videoHighResToggle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Switching quality discards the current player's state and prepares the other URL
				// from the last known position.
				videoHighResToggle.setSelected(!videoHighResToggle.isSelected());
				isHighVideo = videoHighResToggle.isSelected();
                
				internalVideoView.isPrepared = false;
				internalVideoView.isRestarting = true;
				// prepare copies this start position back into mLastKnownPosition, and
				// isRestarting makes the next start seek there.
				currentVideo.setStartPosition(internalVideoView.mLastKnownPosition);
				// The playing state is read before stop(), so playback restarts only if it was
				// running.
				boolean isPlaying = internalVideoView.mMediaPlayer != null && internalVideoView.mMediaPlayer.isPlaying();
				if(internalVideoView.mMediaPlayer != null)
				{
					internalVideoView.mMediaPlayer.stop();
					internalVideoView.mMediaPlayer.reset();
				}
				
				videoInit(isPlaying);
			}
			
		});
		videoSubtitleToggle.setVisibility(View.VISIBLE);

		videoSubtitleToggle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Set before showControls so the fade handler keeps the controls up while the
				// dialog is open.
				isDialogOpen=true;

                showControls();

                if (internalVideoView.isPlaying()) {
					pause();
				}

				final Context context = arg0.getContext();
				
				final Dialog dialog = new Dialog(context, R.style.DialogStyle);
				
				final View root = LayoutInflater.from(context).inflate(R.layout.video_subtitle_dialog, null);
				
				dialog.setContentView(root);
				
				TextView title = (TextView) root.findViewById(R.id.title);
				title.setText(context.getResources().getString(R.string.subtitle_language));
				
				final ListView options = (ListView) root.findViewById(R.id.options);
				
				// getView is overridden and inflates its own row layout, so the resource id given
				// here is not used for rows.
				final ArrayAdapter<Language> optionsAdapter = new ArrayAdapter<Language>(context, 0) {
					
					class ViewHolder {
						CheckedTextView text;
					}
					
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						View view;
						ViewHolder holder;
						
						// Rows are inflated once and their CheckedTextView is cached in the view
						// tag for reuse.
						if (convertView == null) {
							view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_subtitle_item, null);
							
							holder = new ViewHolder();
							holder.text = (CheckedTextView) view.findViewById(android.R.id.text1);
							view.setTag(holder);
						} else {
							view = convertView;
							holder = (ViewHolder) view.getTag();
						}
						
						holder.text.setText(getItem(position).getName().trim());
						
						return view;
					}
				};
				
				options.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapter, View arg1, int position, long arg3) {
						Language language = (Language) adapter.getItemAtPosition(position);
						
						SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
						
						// The "fake" abbreviation marks the off entry added below: choosing it
						// clears subtitles and removes the saved preference, while any other
						// choice loads that language and saves its id.
						if(!language.getAbbreviation().equals("fake")){
							loadSubtitles(language);
							sharedPref.edit().putLong(TedApplication.getInstance().getResources().getString(R.string.subtitle_language_key), language.getId()).commit();
						}
						else{
							loadSubtitles(null);
							sharedPref.edit().remove(TedApplication.getInstance().getResources().getString(R.string.subtitle_language_key)).commit();
						}
						dialog.dismiss();
						isDialogOpen=false;
						
					}
				});
				
				// Back press or an outside tap cancels without changing language but still has to
				// clear isDialogOpen.
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						isDialogOpen=false;
						
					}
				});
				
				// Add option to turn the subtitles off
				Language turnOfStub = new Language();
				turnOfStub.setName(TedApplication.getInstance().getResources().getString(R.string.subtitles_off));
				turnOfStub.setAbbreviation("fake");
				optionsAdapter.add(turnOfStub);

				
				// Add available languages
				if (null != currentVideo) {
					// Languages come from the online source when connected and from the offline
					// store otherwise, both looked up by the current video's id.
					List<Language> languages= Connectivity.isOnline(getContext()) ? 
						 TedContainer.getInstance().getLanguageHelper().getLanguagesByTalkId(currentVideo.getId()) :
						 TedContainer.getInstance().getLanguageHelper().getOfflineLanguagesByTalkId(currentVideo.getId());
					
					translationHelper.translateLanguages(languages);
					
					for(Language language : languages) {
						optionsAdapter.add(language);
					}
				}
				
				options.setItemsCanFocus(false);
				options.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				options.setAdapter(optionsAdapter);
				
				// Pre-checks the row whose id matches the current language, or the off entry when
				// none is loaded; if the current language is no longer offered, no row is checked.
				if(currentLanguage != null){
					for(int i=0;i<optionsAdapter.getCount();i++) {
						if(optionsAdapter.getItem(i).getId() == currentLanguage.getId()) {
							options.setSelection(i);
							options.setItemChecked(i, true);
							break;
						}
					}
				}
				else{
					options.setSelection(0);
					options.setItemChecked(0, true);
				}
				
				
				dialog.show();
			}
		});
		
		volumeControls = (SeekBar) findViewById(R.id.volumeControls); 
		if (volumeControls != null) {
			final AudioManager audioManager = (AudioManager) getContext().getSystemService(Activity.AUDIO_SERVICE);

			// The slider uses the music stream's own 0..max volume steps, starting at the current
			// level.
			volumeControls.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			volumeControls.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
			
				volumeControls.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) { }
					
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) { }
					
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						if (fromUser) {
							// Flags 0 changes the volume without requesting the system volume UI;
							// the fade timer is then re-armed.
							audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
							messageHandler.removeMessages(FADE_OUT);
							messageHandler.sendEmptyMessageDelayed(FADE_OUT, DEFAULT_TIMEOUT);
						}
					}
				});
		}
		
		// With reset(false) there is no player and nothing to show until setVideo is called.
		initializeControls();			
		
		reset(false);
	}

	/**
	 * Stops and releases the MediaPlayer, sets it to null and clears InternalVideoView's
	 * preparation flags; surfaceCreated builds a new player when it finds none. With withVideo
	 * true, currentVideo is loaded again without autoplay.
	 */
	private void reset(final boolean withVideo) {
		Log.d(TAG, "reset");
		
		if (null != internalVideoView) {
			Log.d(TAG, "reset - internalVideoView is not null");
			
			// TODO: reset InteralVideoView flags gracefully
			internalVideoView.isPendingPrepare = false;
			internalVideoView.isPrepared = false;
			internalVideoView.isPreparing = false;
			internalVideoView.wasDestroyed = false;
			internalVideoView.pendingStart = false;
			
			if (null != internalVideoView.mMediaPlayer) {
				Log.d(TAG, "reset - mediaplayer is not null, releasing");
				internalVideoView.mMediaPlayer.stop();
				internalVideoView.mMediaPlayer.release();
				internalVideoView.mMediaPlayer = null;
			}
		}
		
		isSeeking = false;
		isUserSeeking = false;
		
		if (withVideo) {
			setVideo(currentVideo, false);
		}
	}
	
	/**
	 * Does nothing unless a prepared video is actually playing; unlike togglePlayback it notifies
	 * player callbacks rather than videoEventListener.
	 */
	public void pause() {
		if (null != internalVideoView && null != currentVideo && internalVideoView.isPrepared && internalVideoView.isPlaying()) {
			playPauseButton.setImageResource(R.drawable.ic_video_play);
			
			internalVideoView.pause();
			for (PlayerCallback playerCallback : mVideoPlayerCallbacks) {
				playerCallback.onPause();
			}

		}
	}
	
	public void endPlayback() {
		if (null != internalVideoView && null != currentVideo) {
			reset(false);
		}
	}
	/**
	 * First closes any radio stream that is loaded or loading. When prepared it flips between play
	 * and pause; when idle it shows the spinner and starts an async prepare, whose completion
	 * comes back through onPrepared and performTap to start playback.
	 */
	private void togglePlayback() {
		//stop any radio service still going on
		RadioService radioService = RadioServiceBinder.getInstance().getRadioService();
		if (radioService != null && (radioService.isLoaded() || radioService.isLoading()))
		{
			radioService.close();
		}
		if (null != internalVideoView && null != currentVideo) {
			if (internalVideoView.isPrepared) {
				if (videoStill.getVisibility() != View.GONE) {
					// Hide the video still -- Preventing duplicate call to setVisibility(GONE).
					videoStill.setVisibility(View.GONE);
				}
			
				if (internalVideoView.isPlaying()) {
					playPauseButton.setImageResource(R.drawable.ic_video_play);
					internalVideoView.pause();
					videoEventListener.onPlaybackPaused(currentVideo, vastAd, isVastVideo);
					
				} else {
					playPauseButton.setImageResource(R.drawable.ic_video_pause);
					internalVideoView.play();
					videoEventListener.onPlaybackStarted(currentVideo, vastAd, isVastVideo, getContext());
                    // Controls fade one second after playback starts.
                    messageHandler.sendEmptyMessageDelayed(FADE_OUT, PLAY_TIMEOUT);

				}
			} else if (!internalVideoView.isPreparing) {
				bufferingView.setVisibility(View.VISIBLE);
				playPauseButton.setVisibility(View.GONE);
				
				internalVideoView.prepareAsync(currentVideo);
			}
		}
	}
	
	/**
	 * Returns to the pre-playback look: still image and spinner visible, play button and bottom
	 * bar hidden.
	 */
	private void initializeControls() {
		switch (controlsType) {
		case MINIMAL:
			videoStill.setVisibility(View.VISIBLE);
			playPauseButton.setVisibility(View.GONE);
			playPauseButton.setImageResource(R.drawable.ic_video_play);
			bufferingView.setVisibility(View.VISIBLE);
			bottomControlsWrapper.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		// A new Timer is made on each attach and cancelled on detach; it ticks every 25 ms
		// starting now, on the Timer's own thread.
		videoProgressTimer = new Timer();
		videoProgressTimer.scheduleAtFixedRate(new TimerTask() {
			
			@Override
			public void run() {
				updateSubtitleScrubber();
			}
		}, new Date(), 25);
	}
	
	/**
	 * Runs on the timer thread. It skips while unprepared or while the progress bar is pressed or
	 * dragged, so the thumb does not jump under the finger.
	 */
	private void updateSubtitleScrubber() {
		if (internalVideoView != null && internalVideoView.isPrepared && !videoProgress.isPressed() && !isUserSeeking) {
			final int position = internalVideoView.getCurrentPosition();
			final int duration = internalVideoView.getDuration();

			// A duration above 1000000000 ms or a position below -10000 ms is treated as a broken
			// player.
			if (duration > 1000000000 || position < -10000 )
			{
                // in this case the video has fallen into a bad state and it will never recover without restarting
                // instead we will just restart if the UI is not happy by watching if the duration is insanely high

				internalVideoView.isPrepared = false;
                post(new Runnable(){

        			@Override
        			public void run() {
        				LOG.w(TAG, "The video has fallen into a bad state and must be restarted. position = " + position + " duration = " + duration);
        				// A negative or zero position resumes from 0.
        				if (position > 0) 
        				{
        					internalVideoView.mLastKnownPosition = position;
        				}
        				else
        				{
        					internalVideoView.mLastKnownPosition = 0;
        				}
        				VideoActivity activity = (VideoActivity)getContext();
        				if(activity != null && activity instanceof VideoActivity && !activity.isFinishing())
        					activity.restartFragment();
        			}
                });
			}
			else
			{
				
	            // Zero or negative values, as before the first frame, skip every update below.
	            if (position > 0 && duration > 0)
	            {
			
	            	internalVideoView.mLastKnownPosition = position;
				// Per mille of the duration, computed in long: 30000 ms of 120000 ms gives 1000
				// times 30000 / 120000 = 250.
				final int currentProgressPercentage = (int) ((1000L * position) / duration);
				
				if (null != subtitleText) {
					if (!isVastVideo) {
						// The lookup holds the same lock the loader takes when it adds subtitles.
						synchronized (videoSubtitles) {
							final CharSequence currentSubtitle = subtitleText.getText();
							final String newSubtitle = SubtitleUtilities.getCurrentText(videoSubtitles, position, videoSubtitleContainer);
							
							// Posts only when the text changes or either side is null; a null or
							// blank subtitle hides the holder.
							if (currentSubtitle == null || newSubtitle == null || !currentSubtitle.equals(newSubtitle) ) {
								subtitleText.post(new Runnable() {
									
									@Override
									public void run() {
										subtitleText.setText(newSubtitle);
										if(newSubtitle == null || newSubtitle.trim().length() == 0)
											subtitleTextHolder.setVisibility(View.GONE);
										else
											subtitleTextHolder.setVisibility(View.VISIBLE);
									}
								});
							}
						}
					}
					// For an ad video the copy and click handler are set up once; tapping opens
					// the overlay click-through URL with ACTION_VIEW when it is non-empty.
					if (isVastVideo && !isVastClickThroughShown) {
						// show the click through copy and URL
						subtitleText.post(new Runnable() {
							
							@Override
							public void run() {
								subtitleTextHolder.setVisibility(View.VISIBLE);
								subtitleText.setText(TedApplication.getInstance().getResources().getText(R.string.post_roll_overlay_copy));
								subtitleText.setOnClickListener(new OnClickListener() {									
									@Override
									public void onClick(View v) {
										String clickThrough = vastAd.getOverlayAdClickThrough();
										if (clickThrough != null && clickThrough.length() > 0)
										{
											LOG.d(TAG, "Ad Clicked: " + clickThrough);
											Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(clickThrough));
											v.getContext().startActivity(i);
										}
									}
								});
								isVastClickThroughShown = true;
							}
						});
					}
				}

				// apply the percent to the correct video
				lastPercentageReported = videoEventListener.onPlayPercentageUpdated(currentVideo, vastAd, isVastVideo, currentProgressPercentage, lastPercentageReported);
				lastPositionReported = videoEventListener.onPlayPositionUpdated(currentVideo, isVastVideo, position/1000, lastPositionReported);
				
				
				// Buffer percent 0..100 is scaled by 10 into the same 0..1000 range, so 40%
				// buffered shows at 400.
				videoProgress.setMax(1000);
				videoProgress.setProgress(currentProgressPercentage);
				videoProgress.setSecondaryProgress(internalVideoView.getBufferPercentage() * 10);
				
				// The time labels are set on the UI thread through post.
				videoTotalDuration.post(new Runnable() {
					
					@Override
					public void run() {
						videoTotalDuration.setText(stringForTime(duration));
						videoCurrentPosition.setText(stringForTime(position));
					}
				});
				
				// Preroll overlay timing applies only to streamed main content, not to downloaded
				// files or ad videos.
				if (!isVastVideo && !currentVideo.isFile()) {
					final VideoPreroll videoPreroll = currentVideo.getVideoPreroll();
					
					if (null != videoPreroll) {
						videoAdOverlay.post(new Runnable() {
							
							@Override
							public void run() {
								// The overlay shows strictly between the intro end and the intro
								// plus ad duration, in seconds: intro 5 and ad 10 show it for
								// positions between 5 s and 15 s. For preroll id 7 the start is
								// 0.7 s later.
								float showPreroll = videoPreroll.getIntroDuration();
								float hidePreroll = videoPreroll.getIntroDuration()+videoPreroll.getAdDuration();
								if(videoPreroll.getId() == 7)
									showPreroll+=0.7f;
								
								if (showPreroll < (position/1000f) && hidePreroll > (position/1000f)) {
									// The visibility checks make the fade animations and the
									// impression report happen only on transitions.
									if (videoAdOverlay.getVisibility() == View.INVISIBLE) {
										LOG.d(TAG, "showPreroll = "+showPreroll+" hidePreroll = "+hidePreroll+" currentProgressPercentage = "+currentProgressPercentage+" duration = "+duration+" (position/1000) = "+(position/1000f));
										videoAdOverlay.setVisibility(View.VISIBLE);
										videoAdOverlay.setAnimation(AnimationUtils.loadAnimation(videoAdOverlay.getContext(), R.anim.fade_in));
										if (!prerollImpressionTracked && vastAd != null) {
											vastHelper.reportCreativeImpression(vastAd.getOverlayAdTrackingEvents());
											prerollImpressionTracked = true;
										}
									}
								} else {
									if (videoAdOverlay.getVisibility() == View.VISIBLE) {
										LOG.d(TAG, "showPreroll = "+showPreroll+" hidePreroll = "+hidePreroll+" currentProgressPercentage = "+currentProgressPercentage+" duration = "+duration+" (position/1000) = "+(position/1000f));
										videoAdOverlay.setAnimation(AnimationUtils.loadAnimation(videoAdOverlay.getContext(), R.anim.fade_out));
										videoAdOverlay.setVisibility(View.INVISIBLE);
									}
								}
							}
						});
						
					}
				}
	            }
			}
		}
	}
	
	private StringBuilder formatBuilder = new StringBuilder();
	private Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
	
	/**
	 * Formats milliseconds as minutes and seconds, adding hours when there are any: 65000 gives
	 * 01:05, and 3725000 gives 3725 s, that is 1 h, 2 min and 5 s, shown as 1:02:05.
	 */
	private String stringForTime(int timeMs) {
		int totalSeconds = timeMs / 1000;
		
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		
		// The Formatter appends to this shared builder, so the builder is emptied before each use.
		formatBuilder.setLength(0);
		
		if (hours > 0) {
			return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
		} else {
			return formatter.format("%02d:%02d", minutes, seconds).toString();
		}
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		stopTimer();
	}
	
	/**
	 * A cancelled Timer cannot be reused; onAttachedToWindow creates a new one.
	 */
	public void stopTimer() {
		if (null != videoProgressTimer) {
			videoProgressTimer.cancel();
		}
	}
	
	/**
	 * Handles taps from the touch layer and is also called from onPrepared to start playback once
	 * ready.
	 */
	public void performTap() {
		LOG.d(TAG,"performTap");
		
		if (videoStill == null) {
			LOG.d(TAG, "performTap - videoStill == null");
			return;
		} 
		
		if (isSeeking)
		{
			if (internalVideoView.isPlaying())
			{
				// weird behavior, video said it was playing but the seek was not done yet
				isSeeking=false;
			}
			else
			{
				// the user may have moved their finger around in the seek bar but never released
				if (!isVideoControlsVisible())
				{
					LOG.d(TAG, "performTap - isSeeking == true && internalVideoView.isPlaying == false");
					return;
				}
				else
				{
					isSeeking=false;					
				}
			}	
		}
		
		// Taps are ignored while the spinner shows, which is why onPrepared hides the spinner
		// before calling here.
		if (bufferingView.getVisibility() == View.VISIBLE) {
			LOG.d(TAG,"performTap - trusting our UI and ignoring press");
		}
		else
		{   	
				LOG.d(TAG,"performTap - isSeeking="+isSeeking);
			// At start Of Video, Display Thumbnail
			// While the video still is visible the tap toggles playback,
			// otherwise the controls are shown or playback is toggled
			if (videoStill.getVisibility() != View.GONE) {
				togglePlayback();
			}
			else
			{
				// Remove message if it is already on queue
                messageHandler.removeMessages(FADE_OUT);
				     
				// The first tap shows the controls and arms the fade; a tap while they are visible
				// toggles playback.
				if (!isVideoControlsVisible()) {
					showControls();
	                messageHandler.sendEmptyMessageDelayed(FADE_OUT, DEFAULT_TIMEOUT);
				} else {
					togglePlayback();
				}
			}
		}
	}
	
	public boolean isVastVideo() {
		return isVastVideo;
	}
	
	public boolean isPrepared() {
		return internalVideoView != null ? internalVideoView.isPrepared : false;
	}
	
	/**
	 * The play button's visibility stands for the whole control set.
	 */
	private boolean isVideoControlsVisible() {
		return (playPauseButton.getVisibility() == View.VISIBLE);
	}
	
	@Override
	public void onSeekComplete(MediaPlayer mp) {
		LOG.d(TAG, "onSeekComplete");
		//Control will get highlighted only in case of Video is Pause otherwise, the video will play and make the buffering icon to appear after seek.
		  isSeeking = false;
			if (!isDialogOpen )
			{
				bufferingView.setVisibility(View.GONE);
				playPauseButton.setVisibility(View.VISIBLE);
			}
			
	}
	public boolean isPlaying() {
		return internalVideoView != null ? internalVideoView.isPlaying() : false;
	}
	/**
	 * Marks a seek in progress only while playing; a seek while paused leaves the play button as
	 * it is.
	 */
	public void startSeeking() {
			if (internalVideoView.isPlaying())
			{
				isSeeking = true;
				bufferingView.setVisibility(View.VISIBLE);
				playPauseButton.setVisibility(View.GONE);
			}
	}
	
	/**
	 * Views that show and hide together; the volume views may be missing from the layout, so
	 * callers skip nulls.
	 */
	public View[] getVideoControls() {
		return new View[] {
			playPauseButton, 
			bottomControlsWrapper,
			volumeControls,
			findViewById(R.id.volumeUp),
			findViewById(R.id.volumeDown)
		};
	}
	
	/**
	 * Acts only if the play button is hidden and returns whether anything changed. For an ad video
	 * only the play button is shown, and while the dialog is open with a seek running the play
	 * button is left alone; only views not already visible get the 300 ms fade-in.
	 */
	public boolean showControls() {
		boolean changed = false;

		if (!isVideoControlsVisible()) {
			if (null != onVideoControlsStateChangeListener) {
				onVideoControlsStateChangeListener.show();
			}
			
			changed = true;
			
			AlphaAnimation showAnimation = new AlphaAnimation(0.0f, 1.0f);
			showAnimation.setDuration(300);
			
			for (View view : getVideoControls()) {
				if (view != null
                        &&  !(isDialogOpen && (isUserSeeking || isSeeking) && view == playPauseButton)
                        &&  ((isVastVideo && view == playPauseButton) || !isVastVideo)
                ) {
					if (view.getVisibility() != View.VISIBLE) {
						view.startAnimation(showAnimation);
					}
					
					view.setVisibility(View.VISIBLE);
				}
			}
		}
		
		return changed;
	}
	
	/**
	 * Mirror of showControls: acts only if the play button is visible and fades out only views
	 * that are not already gone.
	 */
	public boolean hideControls() {
		boolean changed = false;
		
		if (isVideoControlsVisible()) {
			if (null != onVideoControlsStateChangeListener) {
				onVideoControlsStateChangeListener.hide();
			}
			
			changed = true;
			
			AlphaAnimation hideAnimation = new AlphaAnimation(1.0f, 0.0f);
			hideAnimation.setDuration(300);
			
			for (View view : getVideoControls()) {
				if (view != null && !(isDialogOpen && (isUserSeeking || isSeeking) && view == playPauseButton)) {
					if (view.getVisibility() != View.GONE) {
						view.startAnimation(hideAnimation);
					}
					
					view.setVisibility(View.GONE);
				}
			}
		}
		
		return changed;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		switch (controlsType) {
		case MINIMAL:
			bufferingView.setVisibility(View.GONE);
			playPauseButton.setVisibility(View.VISIBLE);
			if (!isVastVideo) {
				bottomControlsWrapper.setVisibility(View.VISIBLE);
			}
			break;
		}
		
		performTap();
	}
	
	/**
	 * The timer is stopped first so that it stops polling; after this, methods that null-check
	 * internalVideoView return defaults.
	 */
	public void release() {
		stopTimer();
		
		if (internalVideoView != null) {
			internalVideoView.release();
			internalVideoView = null;
		}
	}
	
	public void setVideo(Video video) {
		setVideo(video, true, null, false);
	}
	
	public void setVideo(Video video, boolean startPlayback) {
		setVideo(video, startPlayback, null, false);
	}
	
	/**
	 * The VAST flags are set before videoInit, which reports them to the listener when playback is
	 * initiated.
	 */
	public void setVideo(Video video, boolean startPlayback, TedVastAd vastAd, boolean isVastVideo) {
		Log.d(TAG, "video(high): " + video.getHighVideoUrl());
		this.isVastVideo = isVastVideo;
		this.vastAd = vastAd;

		if (videoHighResToggle != null) {
			if (video.isFile()) {
				videoHighResToggle.setVisibility(View.GONE);
			} else {
				videoHighResToggle.setVisibility(View.VISIBLE);
			}
		}
		
		if (!video.isFile()) {
			// The overlay image comes from the VAST ad only for main content that carries an
			// overlay URL; otherwise a bundled default image is used.
			if (!isVastVideo && vastAd != null && vastAd.getOverlayAdUrl() != null) {
				videoAdOverlay.load(new SimpleImageUrlBuilder(vastAd.getOverlayAdUrl()));
			} else {
				videoAdOverlay.setImageResource(R.drawable.default_preroll_ad);
			}
		} 
		
		currentVideo = video;
		videoInit(startPlayback);
	}
	
	/**
	 * Clears the loaded subtitles at once, then fetches the chosen language in the background; a
	 * null language or no current video turns subtitles off.
	 */
	public void loadSubtitles(final Language language) {
		this.currentLanguage = language;

		synchronized (videoSubtitles) {
			videoSubtitles.clear();
		}
		currentRetryCount = 0;
		
	    if (currentVideo != null && language!=null) {
			videoSubtitleToggle.setSelected(true);
			final long talkId = currentVideo.getId();
			
			executorService.execute(new Runnable() {
				@Override
				public void run() {
					// kind of a poor way of trying to prevent the race condition when over writing values quickly
					if(currentLanguage == language)
					{
						final List<Subtitle> subtitles = TedContainer.getInstance().getSubtitleHelper().getSubtitlesByTalkAndLanguage(talkId, language.getAbbreviation());
						videoSubtitleContainer = TedContainer.getInstance().getSubtitleHelper().getSubtitleContainerByTalkAndLanguage(talkId, language.getId());
						
						// An empty result is retried after 15 s while currentRetryCount is at most
						// 5, giving up to six retries and seven fetches; the same runnable is
						// resubmitted so each retry checks the selected language again.
						if (subtitles.size() > 0) {
							post(new Runnable() {
								@Override
								public void run() {
									// Only the subtitles of the language that is still selected are added
									synchronized(videoSubtitles) {
										if (currentLanguage == language) {
											videoSubtitles.addAll(subtitles);
										}

										//Send an event to Google Analytics to track that the user switched to a specific language
										if(language != null)
										{
											googleAnalyticsHelper.trackSubtitleEvent(language.getAbbreviation());
										}										
									}
								}
							});
						} else if (currentRetryCount <= 5){
							currentRetryCount++;
							
							try {
								Thread.sleep(15000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
	
							executorService.execute(this);
						}
					}
				}
			});
		} else {
			videoSubtitleToggle.setSelected(false);
		}
	}

	public void setDefaultStillImage(final int resId) {
		if (null != videoStill) {
			videoStill.setImageResource(resId);
		}
	}

	public void setIsHighVideo(boolean value) {
		isHighVideo = value;
		
		if (null != videoHighResToggle) {
			videoHighResToggle.setSelected(isHighVideo);
		}
	}

	/**
	 * Resets the UI to the still image and sets the data source without preparing; the async
	 * prepare starts only when startPlayback is true.
	 */
	private void videoInit(boolean startPlayback) {
		if (null != videoStill) {
			videoStill.setVisibility(View.VISIBLE);
		}

		initializeControls();
		
		if (internalVideoView != null) {
			internalVideoView.prepare(currentVideo);
			videoEventListener.onInitiatingPlayback(currentVideo, isVastVideo);
			
			if (startPlayback) {
				togglePlayback();
			}
		}
	}

	public void setOnVideoControlsStateChangeListener(OnVideoControlsStateChangeListener onVideoControlsStateChangeListener) {
		this.onVideoControlsStateChangeListener = onVideoControlsStateChangeListener;
	}
	
	/**
	 * Logs every InternalVideoView state flag.
	 */
	public void logStatus() {
		if (internalVideoView != null) {
			LOG.d(TAG, "isReady = " + internalVideoView.isReady);
			LOG.d(TAG, "isPendingPrepare = " + internalVideoView.isPendingPrepare);
			LOG.d(TAG, "isPrepared = " + internalVideoView.isPrepared);
			LOG.d(TAG, "isPreparing = " + internalVideoView.isPreparing);
			LOG.d(TAG, "pendingStart = " + internalVideoView.pendingStart);
			LOG.d(TAG, "wasDestroyed = " + internalVideoView.wasDestroyed);
			LOG.d(TAG, "isRestarting = " + internalVideoView.isRestarting);
		}
	}

	
	/**
	 * Loads the video with its ad data but does not start it.
	 */
	public void setVideo(Video video, TedVastAd vastAd) {
		setVideo(video, false, vastAd, false);
	}
	/**
	 * Toggles playback, so a call while the video is playing pauses it.
	 */
	@Override
	public void play() {
		Log.d(TAG, "play");
		togglePlayback();
	}
	@Override
	public void exitPlayer() {
		Log.d(TAG, "exitPlayer");
		// Requires a listener set through setOnVideoControlsStateChangeListener.
		onVideoControlsStateChangeListener.destroy();
	}
	@Override
	public void setVideo(Video video, boolean startPlayback, TedVastAd vastAd, boolean isVastVideo, int talkIndex) {
		Log.d(TAG, "setVideoPath: " + video.getHighVideoUrl());
		setVideo(video, startPlayback, vastAd, isVastVideo);
	}
	/**
	 * Leaves the player reset with isRestarting set, so the next prepare and start resume at
	 * mLastKnownPosition.
	 */
	@Override
	public void stopPlayback() {
		Log.d(TAG, "stopPlayback");
		// Mark the player for a restart from the last known position
		internalVideoView.isPrepared = false;
		internalVideoView.isRestarting = true;
		if (null != internalVideoView.mMediaPlayer) {
			internalVideoView.mMediaPlayer.stop();
			internalVideoView.mMediaPlayer.reset();
		}
	}
	/**
	 * Returns 0 after release.
	 */
	@Override
	public int getCurrentPosition() {
		int currentPosition = 0;
		if (null != internalVideoView) {
			currentPosition = internalVideoView.getCurrentPosition();
		}
		Log.v(TAG, "getCurrentPosition:" + currentPosition);
		return currentPosition;
	}
	@Override
	public int getDuration() {
		int duration = 0;
		if (null != internalVideoView) {
			duration = internalVideoView.getDuration();
		}
		Log.v(TAG, "getDuration:" + duration);
		return duration;
	}
	

	/**
	 * SurfaceView that owns the MediaPlayer. isReady means the surface is attached,
	 * isPendingPrepare that a data source is set, isPreparing that prepareAsync was issued and
	 * isPrepared that the video can be played; pendingStart queues a play, and isRestarting makes
	 * the next start seek to mLastKnownPosition.
	 */
	private class InternalVideoView extends SurfaceView implements MediaPlayer.OnPreparedListener, SurfaceHolder.Callback,	MediaController.MediaPlayerControl, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener {
		private MediaPlayer.OnCompletionListener onCompletionListener;
		private MediaPlayer.OnPreparedListener onPreparedListener;
		private QuietMediaPlayer mMediaPlayer;
		/**
		 * Id of the video whose source was last set, used by the duplicate-prepare check.
		 */
		private long mVideoId;

		private boolean
				isReady = false,
				isPendingPrepare = false,
				isPrepared = false,
				isPreparing = false,
				pendingStart = false,
				wasDestroyed = false,
				isRestarting = false;
		/**
		 * mLastKnownPosition is the resume point in ms; mBufferPercentage is 0..100 from buffering
		 * updates.
		 */
		private int
				mLastKnownPosition = 0,
				mBufferPercentage = 0;
		
		public InternalVideoView(Context context) {
			super(context);
			getHolder().addCallback(this);
		}
		
		/**
		 * Once the player is ready, fits the video in the container while keeping its aspect
		 * ratio: first scale to the container height, then shrink to the container width if too
		 * wide. A 1280x720 video in an 800x1200 container gives width 1200 times 1280 / 720 =
		 * 2133, which is too wide, so the height becomes 800 times 1200 / 2133 = 450 and the width
		 * 800.
		 */
		@Override
		public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			if (mMediaPlayer != null && isReady) {
				int videoWidth = mMediaPlayer.getVideoWidth();
				int videoHeight = mMediaPlayer.getVideoHeight();
				int containerWidth = MeasureSpec.getSize(widthMeasureSpec);
				int containerHeight = MeasureSpec.getSize(heightMeasureSpec);
				
				int width;
				int height;
				
				if (videoWidth == 0 || videoHeight == 0 || containerWidth == 0 || containerHeight == 0) {
					// The video is not loaded -- measure normally
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
					return;
				}
				
				if (videoHeight > containerHeight || videoHeight < containerHeight) {
					// Correct only height to match the container
					width = (containerHeight * videoWidth) / videoHeight;
					height = containerHeight;
				} else {
					// Use video width and height
					width = videoWidth;
					height = videoHeight;
				}
				
				if (width > containerWidth || width > containerWidth) {
					height = (containerWidth * height) / width;
					width = containerWidth;
				}

				// Fixes the surface buffer to the computed size as well as the view.
				getHolder().setFixedSize(width, height);
				setMeasuredDimension(width, height);
			} else {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		}
		
		/**
		 * Before preparation it only records the request, and onPrepared starts playback.
		 */
		public void play() {
			if (!isPrepared) {
				pendingStart = true;
			} else {
				if (isRestarting) {
					isRestarting = false;
					mMediaPlayer.seekTo(mLastKnownPosition);
				}
				
				mMediaPlayer.start();
			}
		}
		
		public void prepare(Video video) {
			// Skips a repeat prepare of the same video while a start is already queued.
			if (mVideoId == video.getId() && pendingStart) {
				LOG.d(TAG, "Ignoring duplicate call to prepare MediaPlayer");
				
				return;
			}
			
			try {
				// A prepared or preparing player is stopped and reset to idle so that a new data
				// source can be set.
				if (isPrepared || isPreparing) {
					LOG.d(TAG, "Found MediaPlayer in unexpected state, restarting (1)");
					mMediaPlayer.stop();
					mMediaPlayer.reset();
					isPreparing = false;
				} else if (isPendingPrepare) {
					LOG.d(TAG, "Found MediaPlayer in unexpected state, restarting (2)");
					mMediaPlayer.stop();
					mMediaPlayer.release();
					
					// Recreate stuff
					mMediaPlayer = new QuietMediaPlayer();
					mMediaPlayer.setOnSeekCompleteListener(VideoView.this);
					mMediaPlayer.setOnBufferingUpdateListener(this);
					mMediaPlayer.setOnCompletionListener(this);
					mMediaPlayer.setOnPreparedListener(this);
					if (isReady) {
						mMediaPlayer.setDisplay(getHolder());
					}
					mMediaPlayer.setScreenOnWhilePlaying(true);
					mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				}
				
				// Load the video
				if (isReady) {
					isPrepared = false;
					mVideoId = video.getId();
					// onPrepared seeks to this position, so playback begins at the video's start
					// position.
					mLastKnownPosition = video.getStartPosition();
					
					if (video.isFile()) {
						LOG.d(TAG, "file path: " + video.getFile().getAbsolutePath());
						// The stream is closed once setDataSource returns, whether it succeeded or
						// threw.
						FileInputStream fileStream = new FileInputStream(video.getFile());
						try {
							mMediaPlayer.setDataSource(fileStream.getFD());
						} finally {
							fileStream.close();
						}
					} else {
						final String url;
						
						if (isHighVideo) {
							url = video.getHighVideoUrl();
						} else {
							url = video.getNormalVideoUrl();
						}
						
						LOG.d(TAG, "http url: " + url);
						mMediaPlayer.setDataSource(url);
					}
					
					isPendingPrepare = true;
					
					LOG.d(TAG, "MediaPlayer source is set and ready to prepare");
				} else {
					isPendingPrepare = false;

					LOG.d(TAG, "MediaPlayer surface is not ready yet, waiting.");
				}
			} catch (Throwable t) {
				LOG.d(TAG, "Exception in media prep", t);
			}
		}

		/**
		 * Starts preparation only when a source is pending; otherwise, or if the player rejects
		 * prepareAsync, it runs prepare and this method again after 300 ms, repeating until
		 * preparation starts.
		 */
		public void prepareAsync(final Video video) {
			if (isPendingPrepare) {
				LOG.d(TAG, "MediaPlayer source is ready, starting prepare.");
				
				isPreparing = true;
				
				try {
					mMediaPlayer.prepareAsync();
					
					isPendingPrepare = false;
				} catch (IllegalStateException e) {
					e.printStackTrace();

					// Restart everything
					isPreparing = false;
					
					postDelayed(new Runnable() {
						@Override
						public void run() {
							prepare(video);
							prepareAsync(video);
						}
					}, 300);
				}
			} else {
				postDelayed(new Runnable() {
					@Override
					public void run() {
						prepare(video);
						prepareAsync(video);
					}
				}, 300);
			}
		}

		public void release() {
			if (null != mMediaPlayer) {
				mMediaPlayer.stop();
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
		}
		
		/**
		 * Creates a player if there is none, else resets the old one, which drops its data source.
		 * It then attaches the display and marks the view ready, and after a destroy it seeks back
		 * to the saved position.
		 */
		public void surfaceCreated(SurfaceHolder holder) {
			holder.addCallback(this);
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

			if (mMediaPlayer == null) {
				mMediaPlayer = new QuietMediaPlayer();
				mMediaPlayer.setScreenOnWhilePlaying(true);
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mMediaPlayer.setOnBufferingUpdateListener(this);
			} else {
				mMediaPlayer.stop();
				mMediaPlayer.reset();
			}
			
			mMediaPlayer.setOnCompletionListener(this);
			mMediaPlayer.setOnPreparedListener(this);
		
			try {
				mMediaPlayer.setDisplay(holder);
				isReady = true;
				
				if (wasDestroyed) {
					wasDestroyed = false;
					mMediaPlayer.seekTo(mLastKnownPosition);
				}
			} catch (IllegalStateException e) {
				LOG.d(TAG, "An unknown error occured while connecting to the surface", e);
			}
			
			LOG.d(TAG, "surfaceCreated()");
		}
		
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			LOG.d(TAG, "surfaceChanged()");
		}
		
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			LOG.d(TAG, "surfaceDestroyed()");
			mLastKnownPosition = getCurrentPosition();
			isReady = false;
			isPrepared = false;
			wasDestroyed = true;
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			// The first seek goes to the start or resume position set by prepare or
			// surfaceDestroyed.
			mMediaPlayer.seekTo(mLastKnownPosition);

			isPrepared = true;
			isPreparing = false;

			if (pendingStart) {
				pendingStart = false;
				
				if (isRestarting) {
					isRestarting = false;
					mMediaPlayer.seekTo(mLastKnownPosition);
				}
				
				mMediaPlayer.start();
			}
			
			// Triggers a new measure now that the video dimensions are known.
			requestLayout();
			
			if (onPreparedListener != null) {
				onPreparedListener.onPrepared(mp);
			}
		}
		
		public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
			this.onPreparedListener = onPreparedListener;
		}
		
		public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
			this.onCompletionListener = onCompletionListener;
		}

		/**
		 * These report no pause or seek support to any MediaController.MediaPlayerControl user.
		 */
		@Override
		public boolean canPause() {
			return false;
		}

		@Override
		public boolean canSeekBackward() {
			return false;
		}

		@Override
		public boolean canSeekForward() {
			return false;
		}

		@Override
		public int getAudioSessionId() {
			return 0;
		}

		@Override
		public int getBufferPercentage() {
			return mBufferPercentage;
		}

		/**
		 * Falls back to the saved position when the player cannot be queried.
		 */
		@Override
		public int getCurrentPosition() {
			return isValid() ? mMediaPlayer.getCurrentPosition() : mLastKnownPosition;
		}

		@Override
		public int getDuration() {
			return isValid() ? mMediaPlayer.getDuration() : 0;
		}

		@Override
		public boolean isPlaying() {
			return isValid() ? mMediaPlayer.isPlaying() : false;
		}

		@Override
		public void pause() {
			if (isValid()) {
				mMediaPlayer.pause();
			}
		}

		@Override
		public void seekTo(int pos) {
			if (isValid()) {
				mMediaPlayer.seekTo(pos);
			}
		}
		
		@Override
		public void start() {
			if (isValid()) {
				if (isRestarting) {
					isRestarting = false;
					mMediaPlayer.seekTo(mLastKnownPosition);
				}

				mMediaPlayer.start();
			}
		}
		
		/**
		 * Every player query and command in this class passes through this check: the player
		 * exists, the surface is attached and preparation is done.
		 */
		private boolean isValid() {
			return mMediaPlayer != null && isReady && isPrepared;
		}

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			mBufferPercentage = percent;
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			Log.d(TAG, "OnCompletion - InternalVideoView");
			if (null != onCompletionListener) {
				onCompletionListener.onCompletion(mp);
			}
		}
	}

	/**
	 * Forwarded from InternalVideoView; tells each registered player callback that playback
	 * finished.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		LOG.d(TAG, "onCompletion");
		
		for (PlayerCallback playerCallback : mVideoPlayerCallbacks) {
			playerCallback.onCompleted();
		}
	}

	@Override
	public void disablePlaybackControls() {
		Log.d(TAG,"disablePlaybackControls");
		hideControls();
	}
	/**
	 * Only logs.
	 */
	@Override
	public void enablePlaybackControls() {
		Log.d(TAG,"enablePlaybackControls");
	}
	/**
	 * The list allows duplicates; remove drops one occurrence.
	 */
	@Override
	public void addPlayerCallback(PlayerCallback playerCallback) {
		Log.d(TAG,"addPlayerCallback");
		mVideoPlayerCallbacks.add(playerCallback);
	}
	@Override
	public void removePlayerCallback(PlayerCallback playerCallback) {
		Log.d(TAG,"removePlayerCallback");
		mVideoPlayerCallbacks.remove(playerCallback);
	}
	/**
	 * Ignored unless the player passes isValid.
	 */
	@Override
	public void seekTo(int pos) {
		Log.d(TAG,"seekTo: "+pos);
		internalVideoView.seekTo(pos);
	}

	public void setVastAd(TedVastAd vastAd) {
		this.vastAd = vastAd;
	}

	/**
	 * Same result as getCurrentPosition, without its null check or logging.
	 */
	public int getPosition() {
		return internalVideoView.getCurrentPosition();
	}
	
	public int getLastPercentageReported() {
		return lastPercentageReported;
	}
}
