/*
 * Puts the cast button in an activity's options menu and shows a one-time showcase pointing at it
 * when cast devices are found. onCreate builds the cast consumer that onResume registers with the
 * VideoCastManager and onPause removes, so onCreate must run first. onCreateOptionsMenu stores the
 * media-route menu item and wraps its action view so that any touch dismisses the showcase. After
 * a one-second wait the showcase appears only if the item exists and is visible; once it has
 * finished hiding, CastHelper is told the intro was shown and the field is cleared.
 */
package com.calrorix.android.cast;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import androidx.core.view.ActionProvider;
import androidx.core.view.MenuItemCompat;
import androidx.mediarouter.media.MediaRouter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.sample.castcompanionlibrary.cast.VideoCastManager;
import com.google.sample.castcompanionlibrary.cast.callbacks.IVideoCastConsumer;
import com.google.sample.castcompanionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.calrorix.android.R;
import com.calrorix.android.cast.data.CastHelper;

/**
 * This class will do the following: 
 * 1) keeps track of when cast devices are detected on the network 
 * 2) shows the First Time Experience "showcase view" that points to the cast button 3) places the
 * cast button in the ActionBar menu
 */
public class MediaRouterActionButtonDelegate implements CastActivityDelegate {

    private static final String TAG = MediaRouterActionButtonDelegate.class.getSimpleName();

    /**
     * Evaluated once at class load; both showFtuIfApplicable and showFtu require API 11 or above.
     */
    private static final boolean IS_HC_OR_ABOVE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

    private final VideoCastManager castManager;
    private final Activity activity;

    /**
     * Null until onCreateOptionsMenu runs, which the delayed visibility check guards against.
     */
    private MenuItem mediaRouteMenuItem;
    /**
     * Non-null only from build until the showcase has fully hidden; it marks the showcase as
     * showing for back handling and blocks a second one.
     */
    private ShowcaseView showcaseView;
    private IVideoCastConsumer castConsumer;

    public MediaRouterActionButtonDelegate(VideoCastManager castManager, Activity activity) {
        this.castManager = castManager;
        this.activity = activity;
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed while the showcase is up, so the first press only dismisses it.
        if (showcaseView != null) {
            showcaseView.hide();
            return true;
        }
        return false;
    }

    @Override
    public void onCreate() {
        // Initialize variables and listeners
        castConsumer = new VideoCastConsumerImpl() {
            @Override
            public void onCastDeviceDetected(MediaRouter.RouteInfo info) {
                showFtuIfApplicable();
            }

            @Override
            public void onConnected() {
                // Connecting to a device makes the intro pointless, so it is dismissed.
                hideTheShowcaseViewIfApplicable();
            }
        };
    }

    private void showFtuIfApplicable() {
        // Devices may be detected repeatedly; the stored flag and the null check stop repeats, and
        // showFtu checks the field again in case two delayed runs overlap.
        if (!CastHelper.isFtuShown(activity) && IS_HC_OR_ABOVE && showcaseView == null) {
            // Only evaluate the visibility of the cast menu item after a short wait
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked only after the delay because the item may not exist or be visible
                    // yet when a device is first detected.
                    if (mediaRouteMenuItem != null && mediaRouteMenuItem.isVisible()) {
                        Log.d(TAG, "Cast Icon is visible");
                        showFtu();
                    } else {
                        Log.d(TAG, "mediaRouteMenuItem is null or invisible");
                    }
                }
            }, 1000);
        }
    }

    private void hideTheShowcaseViewIfApplicable() {
    	Log.d(TAG, "hideTheShowcaseViewIfApplicable");
        if (showcaseView != null) {
            showcaseView.hide();
        }
    }

    @Override
    public void onResume() {
        castManager.addVideoCastConsumer(castConsumer);
        // Paired with the decrement in onPause so the cast manager's count of visible UI stays
        // balanced.
        castManager.incrementUiCounter();
    }

    @Override
    public void onPause() {
        castManager.removeVideoCastConsumer(castConsumer);
        castManager.decrementUiCounter();
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu) {
        mediaRouteMenuItem = castManager.addMediaRouterButton(menu, R.id.media_route_menu_item);
        // The library's own provider is wrapped rather than replaced; DelegatingActionProvider
        // throws if it is null.
        ActionProvider actionProvider = MenuItemCompat.getActionProvider(mediaRouteMenuItem);
        MenuItemCompat.setActionProvider(mediaRouteMenuItem,
                new DelegatingActionProvider(activity, actionProvider) {
                    @Override
                    public View onCreateActionView(final MenuItem forItem) {
                        // The real cast button comes from the wrapped provider and is nested
                        // inside the layout below.
                        final View actionView = super.onCreateActionView(forItem);
                        RelativeLayout relativeLayout = new RelativeLayout(activity) {
                            @Override
                            public boolean onInterceptTouchEvent(MotionEvent ev) {
                                // this will ensure that the cast intro will be hidden even when the
                                // overlay is showing
                                hideTheShowcaseViewIfApplicable();
                                // Interception is only observed, not claimed, so the touch still
                                // reaches the cast button.
                                return super.onInterceptTouchEvent(ev);
                            }
                        };
                        relativeLayout.addView(actionView);
                        return relativeLayout;
                    }
                });
        // Convenience method to trigger cast intro.
        showFtuIfApplicable();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showFtu() {
        if (showcaseView == null) {
            if (!IS_HC_OR_ABOVE) {
                Log.w(TAG, "Tried to show the Media Router coachmark on a version below 3.0");
            } else {
                // Only reached from the delayed check, which has already confirmed the item is
                // non-null and visible.
                ViewTarget target = new ViewTarget(mediaRouteMenuItem.getActionView());
                showcaseView = new ShowcaseView.Builder(activity).setTarget(target)
                        .setContentTitle(R.string.touch_to_cast)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Hiding leads to onShowcaseViewDidHide, where the intro is
                                // recorded as shown.
                                showcaseView.hide();
                            }
                        }).setShowcaseEventListener(new OnShowcaseEventListener() {

                            @Override
                            public void onShowcaseViewShow(ShowcaseView showcaseView) {

                            }

                            @Override
                            public void onShowcaseViewHide(ShowcaseView showcaseView) {

                            }

                            @Override
                            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                                // Recorded here, so every way of dismissing the showcase (click,
                                // back, touch on the button, connection) marks the intro as shown.
                                CastHelper.setFtuShown(activity);
                                // Clearing the field lets onBackPressed return false again and
                                // allows showFtu to build a new showcase.
                                MediaRouterActionButtonDelegate.this.showcaseView = null;
                            }
                        })
                        .build();
            }
        }
    }

    // Forwards every call to the wrapped ActionProvider
    private static class DelegatingActionProvider extends ActionProvider {
        private final ActionProvider delegate;

        public DelegatingActionProvider(Context context, ActionProvider delegate) {
            super(context);
            // Failing fast here is clearer than a NullPointerException on the first forwarded
            // call.
            if (delegate == null)
                throw new NullPointerException();

            this.delegate = delegate;
        }

        @Override
        public View onCreateActionView() {
            return this.delegate.onCreateActionView();
        }

        @Override
        public View onCreateActionView(MenuItem forItem) {
            // The anonymous subclass calls super here to obtain the library's button before
            // wrapping it.
            return this.delegate.onCreateActionView(forItem);
        }

        @Override
        public boolean overridesItemVisibility() {
            return this.delegate.overridesItemVisibility();
        }

        @Override
        public boolean isVisible() {
            return this.delegate.isVisible();
        }

        @Override
        public void refreshVisibility() {
            this.delegate.refreshVisibility();
        }

        @Override
        public boolean onPerformDefaultAction() {
            return this.delegate.onPerformDefaultAction();
        }

        @Override
        public boolean hasSubMenu() {
            return this.delegate.hasSubMenu();
        }

        @Override
        public void onPrepareSubMenu(SubMenu subMenu) {
            this.delegate.onPrepareSubMenu(subMenu);
        }

        @Override
        public void setVisibilityListener(ActionProvider.VisibilityListener listener) {
            // The listener goes to the wrapped provider, so its own visibility changes reach the
            // menu directly.
            this.delegate.setVisibilityListener(listener);
        }

    }
}
