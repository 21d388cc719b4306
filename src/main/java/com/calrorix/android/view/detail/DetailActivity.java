/*
 * Shows a detail screen for a single item and hands its loading and logic to one presenter, chosen
 * in onCreate by which id extra the launching intent carries. The activity attaches itself to that
 * presenter as the view, and the presenter calls back into it to build the recycler list, toolbar
 * menu, floating button, download dialogs, snackbars and launches of other screens. Scroll offsets
 * reported by the parallax recycler drive the header parallax and the fade-in of the toolbar
 * colour, title and shadow. onResume and onPause register and remove the refresh, playback-state
 * and download-progress listeners as a pair.
 */
package com.calrorix.android.view.detail;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Callback;
import com.calrorix.android.R;
import com.calrorix.android.ReferenceApplication;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.cast.CastContextProvider;
import com.calrorix.android.interactor.GetAccount;
import com.calrorix.android.interactor.GetFavorites;
import com.calrorix.android.interactor.UpdateAccount;
import com.calrorix.android.model.Playlist;
import com.calrorix.android.model.Podcast;
import com.calrorix.android.model.RadioHourEpisode;
import com.calrorix.android.model.Talk;
import com.calrorix.android.model.section.Downloadable;
import com.calrorix.android.model.source.Source;
import com.calrorix.android.offline.DownloadTracker;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.utility.ActionUtil;
import com.calrorix.android.utility.CastHelper;
import com.calrorix.android.utility.Connectivity;
import com.calrorix.android.utility.ConnectivityDialogHelper;
import com.calrorix.android.utility.DeviceUtil;
import com.calrorix.android.utility.LoginUtils;
import com.calrorix.android.utility.NetworkManager;
import com.calrorix.android.utility.ShareUtil;
import com.calrorix.android.utility.ToolbarHelper;
import com.calrorix.android.utility.ViewUtil;
import com.calrorix.android.view.BaseActivity;
import com.calrorix.android.view.DownloadDialog;
import com.calrorix.android.view.KenBurnsView;
import com.calrorix.android.view.ParallaxHeaderRecyclerView;
import com.calrorix.android.view.Section;
import com.calrorix.android.view.feedback.FeedbackActivity;
import com.calrorix.android.view.rating.RateBottomSheetActivity;
import com.calrorix.android.view.settings.SettingsActivity;
import com.calrorix.android.view.svg.ResourcesUtil;
import com.calrorix.android.view.svg.SvgCache;
import com.calrorix.android.view.video.MediaPlayer;
import com.calrorix.android.view.widget.AspectRatioFrameLayout;
import com.calrorix.android.view.widget.RemoteImageView;

import dagger.Lazy;

import java.util.List;

import javax.inject.Inject;

public class DetailActivity extends BaseActivity
    implements DetailPresenter.DetailView, ParallaxHeaderRecyclerView.ScrollCallback {

  /**
   * Request code for the rating sheet; onActivityResult compares against it before showing the
   * success snackbar.
   */
  private static final int REQUEST_RATE = 56;
  /**
   * Header height is the screen dimension times this ratio, for example a 1080 px wide phone gets
   * a 607 px header (1080 × 0.5625 = 607.5, truncated).
   */
  private static final double IMAGE_RATIO = 0.5625;

  /**
   * Holds the exact name of a Section constant; onCreate passes it to Section.valueOf, which
   * throws IllegalArgumentException for any name that matches no constant.
   */
  public static final String EXTRA_SECTION_PASSTHROUGH = "extra:section_passthrough";

  // region Bindings
  @Bind(R.id.toolbar) Toolbar toolbar;
  @Bind(R.id.toolbarWrapper) View toolbarWrapper;
  @Bind(R.id.toolbarShadow) View toolbarShadow;
  @Bind(R.id.recyclerView) ParallaxHeaderRecyclerView recyclerView;
  @Bind(R.id.aspectImageView) RemoteImageView backdropImage;
  /**
   * The layout may not contain this view, so adjustUiForTablet checks it for null, and it is
   * passed to the presenter's image loading as possibly null.
   */
  @Bind(R.id.activityDetailBackdropImageBlur) @Nullable RemoteImageView backdropImageBlur;
  @Bind(R.id.activityDetailFloatingActionButton) FloatingActionButton floatingActionButton;
  @Bind(R.id.rootRelativeLayout) RelativeLayout rootRelativeLayout;
  @Bind(R.id.activityDetailFloatingActionButtonWrapper) FrameLayout floatingActionButtonWrapper;
  @Bind(R.id.progressBar) View loading;
  @Bind(R.id.kenBurnsView) KenBurnsView kenBurnsView;
  @Bind(R.id.activityDetailBackdropImageAspectWrapper) AspectRatioFrameLayout backgroundWrapper;
  @Bind(R.id.toolbarGradientSkrim) View toolbarGradientSkrim;
  @Bind(R.id.dismissSnackView) View dismissSnackView;
  // endregion

  // region Injections
  @Inject DownloadTracker downloadTracker;
  @Inject GetAccount getAccount;
  @Inject GetFavorites getFavorites;
  @Inject UpdateAccount updateAccount;
  @Inject UserDataStore userDataStore;
  @Inject CastContextProvider castContextProvider;
  @Inject SvgCache svgCache;
  @Inject Tracker tracker;
  @Inject Lazy<TalkDetailPresenter> talkDetailPresenterLazy;
  @Inject Lazy<PlaylistDetailPresenter> playlistDetailPresenterLazy;
  @Inject Lazy<SurpriseMeDetailPresenter> surpriseMeDetailPresenterLazy;
  @Inject Lazy<RadioDetailPresenter> radioDetailPresenterLazy;
  @Inject Lazy<PodcastDetailPresenter> podcastDetailPresenterLazy;
  @Inject Lazy<IndiaEpisodeDetailPresenter> indiaEpisodeDetailPresenterLazy;
  @Inject NetworkManager networkManager;
  @Inject ToolbarHelper toolbarHelper;
  // endregion

  private DetailPresenter detailPresenter;
  private BaseDetailAdapter detailAdapter;
  /**
   * Null until the presenter calls attachProgressListener; the lifecycle methods add and remove it
   * only once it exists.
   */
  private DownloadTracker.ProgressListener progressListener;
  /**
   * Created only on the auto-quality download path, so dismissDownloadDialog checks it for null.
   */
  private DownloadDialog downloadDialog;
  /**
   * Supplied by the presenter and attached to every intent started through
   * shouldStartActivityWithIntent.
   */
  private Source source;

  /**
   * Passed to the presenter's image loading; once an image loads, the gradient behind the toolbar
   * is shown, while on error it stays in its layout state.
   */
  private final Callback skrimCallback = new Callback() {
    @Override public void onSuccess() {
      showToolbarGradientSkrim();
    }

    @Override public void onError() {
    }
  };

  /**
   * Registered in onResume and removed in onPause, so a refresh request reruns present only while
   * the screen is in the foreground.
   */
  private final RefreshableCallback refreshableCallback = new RefreshableCallback() {
    @Override public void onRefresh() {
      detailPresenter.present();
    }
  };

  /**
   * Forwards playback state changes to the presenter; it is registered only between onResume and
   * onPause.
   */
  private final CurrentlyPlayingStateChangeListener currentlyPlayingStateChangeListener =
      new CurrentlyPlayingStateChangeListener() {
        @Override
        public void onCurrentlyPlayingStateChanged(CurrentlyPlayingState currentlyPlayingState) {
          detailPresenter.setCurrentlyPlayingState(currentlyPlayingState);
        }
      };

  /**
   * Kept so that the dismiss overlay's click handler can check and dismiss the favorite snackbar
   * later.
   */
  private Snackbar snackBar;
  /**
   * Shared by the toolbar, title and shadow animations so all three follow the same curve.
   */
  private AccelerateInterpolator scrimInterpolator = new AccelerateInterpolator();
  /**
   * A value of -1 means no tablet width limit; adjustUiForTablet sets it to the device height, and
   * the item decoration reads it for each row.
   */
  private int adjustedWidthForTablet = -1;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout must be set before binding, and injection must come before CastHelper, which uses
    // the injected cast provider and SVG cache.
    setContentView(R.layout.activity_detail);
    ButterKnife.bind(this);
    ReferenceApplication.component().inject(this);
    CastHelper.initializeDarkToolbar(castContextProvider, this, toolbar, svgCache);
    // The shadow starts fully transparent, and animateShadow fades it in as the list scrolls.
    ViewCompat.setAlpha(toolbarShadow, 0f);

    // The first matching extra wins, so an intent carrying both a talk extra and a playlist extra
    // gets the talk presenter; each Lazy is resolved only for the branch taken.
    if (getIntent().hasExtra("extra:talk_id") || getIntent().hasExtra("extra:talk_slug")) {
      detailPresenter = talkDetailPresenterLazy.get();
    } else if (getIntent().hasExtra("extra:playlist_id") || getIntent().hasExtra("extra:playlist_slug")) {
      detailPresenter = playlistDetailPresenterLazy.get();
    } else if (getIntent().hasExtra("extra:radio_id")) {
      detailPresenter = radioDetailPresenterLazy.get();
    } else if (getIntent().hasExtra("extra:podcast_id")) {
      detailPresenter = podcastDetailPresenterLazy.get();
    } else if (getIntent().hasExtra("extra:surprise_me_id")) {
      detailPresenter = surpriseMeDetailPresenterLazy.get();
    } else if (getIntent().hasExtra("extra:india_episode_name")) {
      detailPresenter = indiaEpisodeDetailPresenterLazy.get();
    }

    // The section is handed over before attach and present so the presenter already knows it when
    // it first presents.
    if (getIntent().hasExtra(EXTRA_SECTION_PASSTHROUGH)) {
      String sectionPassthroughValue = getIntent().getStringExtra(EXTRA_SECTION_PASSTHROUGH);
      if (sectionPassthroughValue != null) {
        detailPresenter.setSection(Section.valueOf(sectionPassthroughValue));
      }
    }
    toolbar.setNavigationContentDescription(R.string.navigate_up);
    // The presenter must have its view attached before present runs, because present calls back
    // into this activity.
    detailPresenter.attach(this);
    detailPresenter.present();
  }

  @Override protected void onPause() {
    super.onPause();
    // Mirrors onResume, so listeners do not pile up across pause and resume cycles.
    removeRefreshableCallback(refreshableCallback);
    removeCurrentlyPlayingStateChangeListener(currentlyPlayingStateChangeListener);
    if (progressListener != null) {
      downloadTracker.removeListener(progressListener);
    }
  }

  @Override protected void onResume() {
    super.onResume();
    addRefreshableCallback(refreshableCallback);
    addCurrentlyPlayingStateChangeListener(currentlyPlayingStateChangeListener);
    detailPresenter.onResume();
    // The listener is restored only if one was created, for example after a download started
    // before the pause.
    if (progressListener != null) downloadTracker.addListener(progressListener);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // The recycler and the presenter are both detached here so neither keeps calling into a
    // destroyed screen.
    recyclerView.detach();
    detailPresenter.detach();
  }

  // region DetailPresenter.DetailView

  @Override public void setSource(Source source) {
    this.source = source;
  }

  @Override public void showCancelDownloadDialog(final DetailPresenter.ActionCallback actionCallback) {
    // When downloads are limited to Wi-Fi and the device is not on Wi-Fi, the download counts as
    // queued, so the dialog offers to remove it from the queue rather than cancel it.
    if (userDataStore.getDownloadWifiOnly() && !Connectivity.isOnWifi(this)) {
      new AlertDialog.Builder(this, R.style.AppCompatDialog)
              .setTitle(R.string.download_queued_no_wifi_remove_title)
              .setMessage(R.string.download_queued_no_wifi_remove_message)
              .setPositiveButton(R.string.alert_remove_button, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                  actionCallback.action();
                }
              })
              .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {

                }
              }).show();
    } else {
      new AlertDialog.Builder(this, R.style.AppCompatDialog)
              .setTitle(R.string.cancel_download)
              .setMessage(R.string.alert_remove_from_download_queue_description)
              .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                  actionCallback.action();
                }
              })
              .setNegativeButton(R.string.inspire_continue, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                }
              }).show();
    }
  }

  /**
   * Asks for confirmation before removing a finished download; only the positive button runs the
   * presenter's action.
   */
  @Override public void showRemoveDownloadDialog(final DetailPresenter.ActionCallback actionCallback) {
    new AlertDialog.Builder(this, R.style.AppCompatDialog)
            .setTitle(R.string.alert_remove_from_downloads_title)
            .setMessage(R.string.alert_remove_from_downloads_description)
            .setPositiveButton(R.string.alert_remove_button, new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialog, int which) {
                actionCallback.action();
              }
            })
            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialog, int which) {

              }
            }).show();
  }

  /**
   * Runs the action requested by the launching intent once and removes the extra, so that later
   * load completions on the same intent, such as after a refresh, do not repeat it.
   */
  @Override public void onLoadingComplete() {
    if (getIntent().hasExtra("extra:action")) {
      String action = getIntent().getStringExtra("extra:action");
      getIntent().removeExtra("extra:action");
      detailPresenter.handleAction(ActionUtil.Action.getValue(action));
    }
  }

  /**
   * Receives the recycler's scroll offset in pixels and fans it out to every scroll-linked
   * animation.
   */
  @Override public void offset(float offset) {
    animateHeaderImage(offset);
    animateToolbar(offset);
    animateToolbarText(offset);
    animateShadow(offset);
    animateFab(offset);
  }

  /**
   * On a landscape screen with a smallest width of at least 600 dp, the header column is limited
   * to a width equal to the device height and centred, for example 1200 px for a 1200 px tall
   * screen. The blur image then spans the full width at 75% of that height, 900 px here. On other
   * screens only the root background is set to white.
   */
  @Override public void adjustUiForTablet() {
    boolean is600dpTablet = DeviceUtil.isSmallestWidth600dp(this);
    boolean isLandscape = DeviceUtil.getOrientation(this) == Configuration.ORIENTATION_LANDSCAPE;
    if (is600dpTablet && isLandscape) {
      int deviceHeight = ViewUtil.getDeviceHeight(this);
      // Stored so the recycler's item decoration can give list rows the same width as the header.
      adjustedWidthForTablet = deviceHeight;
      RelativeLayout.LayoutParams backgroundWrapperLayoutParams =
          (RelativeLayout.LayoutParams) this.backgroundWrapper.getLayoutParams();
      backgroundWrapperLayoutParams.width = deviceHeight;
      backgroundWrapperLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

      if (backdropImageBlur != null) {
        RelativeLayout.LayoutParams backdropImageBlurLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
            (int) (deviceHeight * 0.75));
        backdropImageBlur.setLayoutParams(backdropImageBlurLayoutParams);
      }
    } else {
      rootRelativeLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
    }
  }

  @Override public void showLoading() {
    loading.setVisibility(View.VISIBLE);
  }

  @Override public void hideLoading() {
    loading.setVisibility(View.GONE);
  }

  @Override public void setDetailImage(String... image) {
    // The presenter chooses how to load the images into the Ken Burns view, the backdrop and the
    // optional blur view; skrimCallback reveals the toolbar gradient once loading succeeds.
    detailPresenter.loadDetailImage(kenBurnsView, backdropImage, backdropImageBlur, skrimCallback, image);
  }

  @Override public void dismissDownloadDialog() {
    if (downloadDialog != null) downloadDialog.dismiss();
  }

  /**
   * Returns early if there is no connection, relying on the helper to notify the user. If the
   * stored quality is auto the user picks a quality in a dialog; otherwise the download starts
   * straight away at the stored quality.
   */
  @Override public void createDownloadDialog(final Downloadable downloadable,
      List<MediaPlayer.PlaybackQuality> playbackQualities) {
    // Don't show the download dialog if there is no connection.
    if (!ConnectivityDialogHelper.checkInternetToDownloadAndNotify(DetailActivity.this)) {
      return;
    }
    MediaPlayer.PlaybackQuality playbackQuality = userDataStore.getVideoQuality();
    if (playbackQuality.isAuto()) {
      downloadDialog = new DownloadDialog(this, detailPresenter, downloadable, playbackQualities, userDataStore);
      downloadDialog.show();
    } else {
      detailPresenter.download(downloadable, playbackQuality);
    }
  }

  @Override public void attachProgressListener(final Downloadable downloadable) {
    // The old listener is removed first so that only one listener, for the latest downloadable,
    // updates the state.
    if (progressListener != null) downloadTracker.removeListener(progressListener);
    // Turns a 0–100 percentage into the presenter's item state: removal clears both flags, a value
    // of 0 or less counts as downloading at zero, a value below 100 is scaled, for example 42.5
    // becomes progress 0.425, and 100 or more marks the item downloaded.
    progressListener = new DownloadTracker.ProgressListener(downloadable ) {
      @Override public void onDownloadStateUpdated(float percentDownloaded, boolean removed) {
        // The presenter's state object is changed in place and then pushed back through
        // updateState so the action row is redrawn.
        ItemState state = detailPresenter.getState();
        if (removed) {
          state.setDownloading(false);
          state.setDownloaded(false);
        } else if (percentDownloaded <= 0f) {
          state.setDownloading(true);
          state.setDownloadProgress(0f);
          state.setDownloaded(false);
        } else if (percentDownloaded < 100f) {
          state.setDownloading(true);
          state.setDownloadProgress(percentDownloaded / 100f);
          state.setDownloaded(false);
        } else {
          state.setDownloading(false);
          state.setDownloaded(true);
        }
        detailPresenter.updateState(state);
      }
    };
    downloadTracker.addListener(progressListener);
  }

  @Override public void presentFloatingActionButton(View.OnClickListener onClickListener) {
    // Sets the play icon tinted white, the click handler, visibility and the spoken description.
    floatingActionButton.setImageDrawable(svgCache.getDrawableForId(R.raw.ic_player_play_pause_00, R.color.white));
    floatingActionButton.setOnClickListener(onClickListener);
    floatingActionButton.setVisibility(View.VISIBLE);
    floatingActionButton.setContentDescription(getResources().getString(R.string.play_button));
  }

  @Override public void presentToolbar(final DetailPresenter.DetailOverflowClickListener overflowClickListener) {
    toolbar.inflateMenu(R.menu.toolbar_overflow);
    // Picks the back arrow that matches the layout direction, so right-to-left languages get a
    // mirrored icon.
    int iconResId = ResourcesUtil.getDirectionalRaw(R.raw.ic_back_ltr, R.raw.ic_back_rtl);
    toolbar.setNavigationIcon(svgCache.getDrawableForId(iconResId, R.color.white));
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        toolbarHelper.onNavigationClicked(DetailActivity.this);
      }
    });

    // A null account means nobody is signed in, so login is made visible; otherwise logout is.
    // Logout recreates the activity, which runs this again with the new account.
    if (getAccount.getAccount() != null) {
      toolbar.getMenu().findItem(R.id.logout).setVisible(true);
    } else {
      toolbar.getMenu().findItem(R.id.login).setVisible(true);
    }

    toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
      @Override public boolean onMenuItemClick(MenuItem item) {
        // Each menu choice is passed to the presenter's listener and then recorded as a top-right
        // menu selection event with its own label.
        switch (item.getItemId()) {
          case R.id.feedback:
            overflowClickListener.onFeedbackClicked();
            tracker.send(new HitBuilders.EventBuilder()
                .setCategory("menu.topRight")
                .setAction("select")
                .setLabel("feedback"));
            break;
          case R.id.settings:
            overflowClickListener.onSettingsClicked();
            tracker.send(new HitBuilders.EventBuilder()
                .setCategory("menu.topRight")
                .setAction("select")
                .setLabel("settings"));
            break;
          case R.id.login:
            overflowClickListener.onLoginClicked();
            tracker.send(new HitBuilders.EventBuilder()
                .setCategory("menu.topRight")
                .setAction("select")
                .setLabel("login"));
            break;
          case R.id.logout:
            overflowClickListener.onLogoutClicked();
            tracker.send(new HitBuilders.EventBuilder()
                .setCategory("menu.topRight")
                .setAction("select")
                .setLabel("logout"));
            break;
          case R.id.privacy_policy:
            overflowClickListener.onPrivacyPolicyClicked();
            tracker.send(new HitBuilders.EventBuilder()
                .setCategory("menu.topRight")
                .setAction("select")
                .setLabel("privacy policy"));
            break;
        }
        // Every click, handled or not, is reported as not consumed.
        return false;
      }
    });
  }

  @Override public void presentRecycler(int itemHeaderImageOffset) {
    // The adapter must exist before load, because loading ends in setItems and other adapter
    // calls.
    initRecycler();
    detailAdapter.setItemHeaderImageOffset(itemHeaderImageOffset);
    detailPresenter.load(this.getIntent());
  }

  @Override public void setTitle(String title) {
    this.toolbar.setTitle(title);
    this.toolbar.setTitleTextAppearance(this, R.style.subpage_header);
  }

  @Override public void setItems(List<Object> items) {
    detailAdapter.setItems(recyclerView, items);
  }

  @Override public void updateItemOfType(int type, Object item) {
    this.detailAdapter.updateItemOfType(type, item);
  }

  @Override public void updateItemOfType(int type, Object item, int itemMatchField) {
    this.detailAdapter.updateItemOfType(type, item, itemMatchField);
  }

  @Override public void setOnClickListenListener(DetailTime.OnClickListenListener listener) {
    detailAdapter.setOnClickListenListener(listener);
  }

  @Override public void updateDetailActionRow(ItemState itemState) {
    detailAdapter.updateActionRow(itemState);
  }

  @Override public void showFab() {
    // The button is shown only once the progress view is gone, so it never appears while the
    // screen is still loading.
    if (loading.getVisibility() == View.GONE) {
      floatingActionButton.setVisibility(View.VISIBLE);
    } else {
      floatingActionButton.setVisibility(View.GONE);
    }
  }

  @Override public void hideFab() {
    floatingActionButton.setVisibility(View.GONE);
  }

  @Override public void favoriteSnackBar() {
    // The snackbar stays up until dismissed, so it is stored for the dismiss overlay to close.
    snackBar = Snackbar.make(rootRelativeLayout, R.string.snackbar_favorite, Snackbar.LENGTH_INDEFINITE);
    showSnack(snackBar);
  }

  private void showSnack(Snackbar snackbar) {
    // A full overlay view is made visible so that a tap on it can dismiss the snackbar.
    dismissSnackView.setVisibility(View.VISIBLE);
    initSnackDismissal();
    snackbar.show();
  }

  private void initSnackDismissal() {
    dismissSnackView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The overlay is hidden only when it dismisses a snackbar that is still shown.
        if (snackBar != null && snackBar.isShown()) {
          snackBar.dismiss();
          dismissSnackView.setVisibility(View.GONE);
        }
      }
    });
  }

  @Override public void shouldStartActivityWithIntent(Intent intent) {
    // The stored source is attached to every outgoing intent, or null if the presenter never
    // called setSource.
    intent.putExtra("extra:source", source);
    startActivity(intent);
  }

  @Override public void launchSettings() {
    startActivity(new Intent(this, SettingsActivity.class));
  }

  @Override public void launchFeedback() {
    startActivity(new Intent(this, FeedbackActivity.class));
  }

  @Override public void launchPrivacyPolicy() {
    // Opens the privacy policy page through ACTION_VIEW and then records an outbound link event
    // with the same address.
    startActivity(new Intent(Intent.ACTION_VIEW,
        Uri.parse("https://www.calrorix.com/about/our-organization/our-policies-terms/privacy-policy")));
    tracker.send(new HitBuilders.EventBuilder()
        .setCategory("link.outbound")
        .setAction("touch")
        .setLabel("https://www.calrorix.com/about/our-organization/our-policies-terms/privacy-policy"));
  }

  @Override public void launchLogout() {
    LoginUtils.logout(this, updateAccount, tracker, new LoginUtils.OnLogoutCompletedListener() {
      @Override public void onLogoutCompleted() {
        // Recreating the activity runs onCreate again, so the toolbar menu and content are rebuilt
        // for the signed-out state.
        recreate();
      }
    });
  }

  @Override public void launchLogin() {
    LoginUtils.login(this, tracker);
  }

  @Override public void launchRateBottomSheet(long id, String type, String title) {
    // The rating sheet is started for a result so that onActivityResult can confirm a successful
    // submission.
    startActivityForResult(RateBottomSheetActivity.createIntent(this, id, type, title), REQUEST_RATE);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only a successful result for the rating request shows the confirmation; cancelled ratings
    // and other request codes are ignored.
    if (requestCode == REQUEST_RATE && resultCode == RESULT_OK) {
      Snackbar.make(rootRelativeLayout, R.string.rating_submission_success, Snackbar.LENGTH_SHORT).show();
    }
  }

  @Override public void share(Talk talk) {
    ShareUtil.shareTask(this, talk);
  }

  @Override public void share(Playlist playlist) {
    ShareUtil.shareTask(this, playlist);
  }

  @Override public void share(Podcast podcast) {
    ShareUtil.shareTask(this, podcast);
  }

  @Override public void share(RadioHourEpisode radioHourEpisode) {
    ShareUtil.shareTask(this, radioHourEpisode);
  }
  // endregion


  private void initRecycler() {
    // The recycler reports scroll offsets back to this activity's offset method.
    recyclerView.setScrollCallback(this);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    // Children are returned to the view pool when the recycler is detached from the window.
    linearLayoutManager.setRecycleChildrenOnDetach(true);
    recyclerView.setLayoutManager(linearLayoutManager);
    detailAdapter = new BaseDetailAdapter(getLayoutInflater(), svgCache, this, networkManager, userDataStore);
    recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Applies only after adjustUiForTablet has set a width: each row gets that width and equal
        // side insets to centre it. For example a 1920 px list with 1200 px rows gets 360 px on
        // each side, and the inset never drops below zero when the list is narrower.
        if (adjustedWidthForTablet != -1) {
          ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
          layoutParams.width = adjustedWidthForTablet;
          view.setLayoutParams(layoutParams);
          int horizontalOffset = Math.max(0, (parent.getWidth() - adjustedWidthForTablet) / 2);
          outRect.set(horizontalOffset, 0, horizontalOffset, 0);
        }
      }
    });
    int headerHeightPixels;
    boolean is600dpTablet = DeviceUtil.isSmallestWidth600dp(this);
    boolean isLandscape = DeviceUtil.getOrientation(this) == Configuration.ORIENTATION_LANDSCAPE;
    // Landscape tablets base the header on screen height, since the header column is as wide as
    // that height; for example 1200 px gives a 675 px header. Other screens use the screen width.
    if (is600dpTablet && isLandscape) {
      int screenHeightPixels = ViewUtil.getDeviceHeight(this);
      headerHeightPixels = (int) (screenHeightPixels * IMAGE_RATIO);
    } else {
      int screenWidthPixels = ViewUtil.getDeviceWidth(this);
      headerHeightPixels = (int) (screenWidthPixels * IMAGE_RATIO);
    }
    detailAdapter.setHeaderHeight(headerHeightPixels);
    recyclerView.setAdapter(detailAdapter);
  }

  private void showToolbarGradientSkrim() {
    toolbarGradientSkrim.setVisibility(View.VISIBLE);
  }

  private void animateHeaderImage(float offset) {
    // Moves the header image up at half the scroll speed, for example an offset of 200 moves it up
    // by 100 px.
    backgroundWrapper.setTranslationY(-offset * .5f);
  }

  private void animateToolbarText(float offset) {
    float measuredHeight = backdropImage.getMeasuredHeight();
    // Scales progress so it reaches 1 once the scroll equals 62.5% of the image height, for
    // example 375 px on a 600 px image, and clamps it there. The accelerating curve keeps the fade
    // slow at first: an offset of 150 gives 0.4, which the curve turns into 0.16 at default
    // settings, an alpha of 41.
    float position = Math.min(1f, offset / measuredHeight * 1.6f);
    float value = scrimInterpolator.getInterpolation(position);
    toolbar.setTitleTextColor(getAlphaColor(value, Color.WHITE));
  }

  private void animateFab(float offset) {
    floatingActionButtonWrapper.setTranslationY(-offset);
  }

  /**
   * Maps an alpha from 0 to 1 onto 0 to 255 and keeps only the base colour's red, green and blue
   * channels, so any alpha the base colour had is replaced.
   */
  public int getAlphaColor(float alpha, int baseColor) {
    int a = Math.round(alpha * 255);
    int r = Color.red(baseColor);
    int g = Color.green(baseColor);
    int b = Color.blue(baseColor);
    return Color.argb(a, r, g, b);
  }

  private void animateToolbar(float offset) {
    float measuredHeight = backdropImage.getMeasuredHeight();
    float position = Math.min(1f, offset / measuredHeight * 1.6f);
    float value = scrimInterpolator.getInterpolation(position);
    // The toolbar background fades in with the same curve as the title, so both reach full opacity
    // together.
    toolbarWrapper.setBackgroundColor(getAlphaColor(value, ContextCompat.getColor(this, R.color.key_color)));
  }

  private void animateShadow(float offset) {
    float measuredHeight = backdropImage.getMeasuredHeight();
    float position = Math.min(1f, offset / measuredHeight * 1.6f);
    float value = scrimInterpolator.getInterpolation(position);
    // The toolbar shadow follows the same curve and is fully visible once the scroll reaches 62.5%
    // of the image height.
    ViewCompat.setAlpha(toolbarShadow, value);
  }
}
