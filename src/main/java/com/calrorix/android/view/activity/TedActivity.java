/*
 * Sets up what every screen built on this activity shares: the app language, a portrait lock on
 * normal-size screens, a custom action bar whose title is a plain TextView, and the global menu.
 * Lifecycle callbacks come in pairs: onResume binds to the radio service and onPause unbinds with
 * the saved token, while onStart and onStop open and close an Appboy session. The radio menu item
 * toggles playback through RadioTask, which loads the radio talks off the main thread, closes or
 * prepares the radio service, and on success asks RemoteControlService to play. setTitle and
 * invertTitle only take effect after setContentView has created the title view.
 */
package com.calrorix.android.view.activity;

import android.annotation.TargetApi;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.core.view.MenuItemCompat;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.appboy.Appboy;
import com.google.sample.castcompanionlibrary.cast.VideoCastManager;
import com.calrorix.android.R;
import com.calrorix.android.core.analytics.AnalyticsHelper;
import com.calrorix.android.core.data.helper.TranslationHelper;
import com.calrorix.android.core.data.model.Audio;
import com.calrorix.android.core.utility.FontHelper;
import com.calrorix.android.core.utility.Logging;
import com.calrorix.android.data.helper.RadioHelper;
import com.calrorix.android.di.TedContainer;
import com.calrorix.android.service.RadioService;
import com.calrorix.android.service.RadioServiceBinder;
import com.calrorix.android.service.RemoteControlService;
import com.calrorix.android.utility.ConnectivityDialogHelper;
import com.draratro.nfx.largescreen.multidisplay.wrapper.MultiDisplayInfoWrapper;

import java.util.List;

public class TedActivity extends AppCompatActivity {

    /**
     * These field initializers read the TedContainer singleton when the activity object is
     * constructed, so the container must already be set up before any instance exists.
     */
    private final FontHelper fontHelper = TedContainer.getInstance().getFontHelper();
    private final TranslationHelper translationHelper = TedContainer.getInstance()
            .getTranslationHelper();
    private final VideoCastManager castManager = TedContainer.getInstance().getCastManager();

    /**
     * Token from the most recent bind in onResume; onPause hands it back so that exact binding is
     * released.
     */
    private RadioServiceBinder.ServiceToken serviceToken;

    private TextView titleView;
    /**
     * Records which of the two title colours invertTitle last applied; false means the colour set
     * in setContentView.
     */
    private boolean isTitleInverted;

    private static final Logging LOG = Logging.getInstance();
    private static final String TAG = TedActivity.class.getSimpleName();

    /**
     * Consulted first by onCreateView for every view this activity inflates.
     */
    private LayoutInflater.Factory customLayoutInflaterFactory = TedContainer.getInstance()
            .getLayoutInflatorFactory();
    private AnalyticsHelper analyticsHelper = TedContainer.getInstance().getAnalyticsHelper();

    /**
     * The most recent radio toggle task; tapping the radio item while it is unfinished cancels it
     * instead of starting another.
     */
    private AsyncTask<Void, Void, Boolean> radioTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translationHelper.setAppLanguage();

        // Makes the hardware volume keys change the music stream, rather than the ringer, while
        // this activity is focused.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        /**
         * Normal layouts are locked to portrait, except for the search screen.
         * Large layouts keep rotation.
         */
        if (getResources().getBoolean(R.bool.isNormal)
                && !getClass().getSimpleName().equals("SearchActivity")) {
            // The exemption compares the simple class name, so only a class named exactly
            // SearchActivity keeps rotation on normal screens; renaming that class would lock it
            // to portrait as well.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /** Height of the top display (display 0) of a device that spans more than one display. */
    public int getTopDisplayHeight() {
        return MultiDisplayInfoWrapper.getInstance(this).getHeight(0);
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);

        // custom actionbar
        ActionBar actionBar = getSupportActionBar();

        // Requires a theme that supplies a support action bar; getSupportActionBar returns null
        // otherwise and this call throws.
        actionBar.setIcon(R.drawable.ic_logo);
        // DISPLAY_SHOW_CUSTOM is needed for the title view set below to appear; the standard title
        // flag is left out, so titleView stands in for the platform title.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_USE_LOGO
                | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP
                | ActionBar.DISPLAY_SHOW_CUSTOM);

        // Reset because a fresh title view is built below with the normal colour, which keeps
        // invertTitle in step after each setContentView.
        isTitleInverted = false;

        // set up the title view within the custom view
        titleView = new TextView(this);

        titleView.setSingleLine(true);
        titleView.setTypeface(fontHelper.getDefaultTypeFace(Typeface.NORMAL));
        // The dimension is already read as whole pixels, so the unit must be PX to avoid scaling
        // it a second time.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.actionbarTextSize));
        titleView.setTextColor(0xFF333333);
        // setPadding takes pixels, so this left inset does not scale with screen density.
        titleView.setPadding(10, 0, 0, 0);
        titleView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        // add the title view to the actionbar
        actionBar.setCustomView(titleView);
    }

    /**
     * A new token is taken on every resume and released in onPause, so the radio service is bound
     * only while the activity is in the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Bind to service
        serviceToken = RadioServiceBinder.getInstance().bind(this);
    }

    /**
     * Uses the token stored by the latest onResume; the two callbacks must stay paired for
     * bindings to be released one for one.
     */
    @Override
    public void onPause() {
        super.onPause();

        // Unbind from the radio service
        RadioServiceBinder.getInstance().unbind(serviceToken);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with closeSession in onStop, so the session covers the time the activity is
        // visible.
        Appboy.getInstance(this).openSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Appboy.getInstance(this).closeSession(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.global, menu);
        final MenuItem menuSearch = menu.findItem(R.id.menu_search);
        // On other versions the item keeps its inflated form, and a tap reaches
        // onOptionsItemSelected, which calls onSearchRequested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            // Inline search view only on devices between API 11 and 14.
            VerifyWrapper.setupInlinedSearch(menuSearch, this);
        }
        // Returning true lets the inflated menu be displayed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Stays false for unknown ids, and for home while already on MainActivity, so the caller
        // sees those selections as not consumed.
        boolean result = false;
        switch (item.getItemId()) {

            case R.id.menu_search:
                onSearchRequested();
                result = true;
                break;

            case R.id.menu_radio:
                // Work starts only when a connection is available, but the tap is reported as
                // handled either way.
                if (ConnectivityDialogHelper.checkInternetForRadioListenAndNotify(this)) {

                    // Toggle example: the first tap starts a task; a second tap while that task is
                    // pending or running cancels it and clears the field without starting another;
                    // a third tap then starts a new one. A task that has finished counts as clean.
                    if (radioTask != null && radioTask.getStatus() != AsyncTask.Status.FINISHED) {
                        // cancel the task and reset the state to null
                        LOG.d(TAG, "Found unclean RadioTask, cancelling");
                        // Passing true interrupts the background thread if it is running; a
                        // cancelled AsyncTask never calls onPostExecute, so no play request is
                        // sent.
                        radioTask.cancel(true);
                        radioTask = null;
                    } else {
                        // task is clean, run new task
                        LOG.d(TAG, "Starting RadioTask");

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            // From API 11 the plain execute runs tasks one after another on a
                            // shared serial executor; the thread pool lets this task run alongside
                            // other queued tasks.
                            radioTask = AsyncTaskCompat.execute(new RadioTask());
                        } else {
                            radioTask = new RadioTask().execute();
                        }
                    }
                }
                result = true;
                break;

            case android.R.id.home:
                // When the app icon is hit, launch the MainActivity fresh
                // (unless this already is the MainActivity).
                if (getClass() != MainActivity.class) {
                    // The check compares the exact class, so a subclass of MainActivity would
                    // still start a new MainActivity here.
                    Intent intent = new Intent(this, MainActivity.class);
                    // CLEAR_TOP removes the activities above an existing MainActivity in the task,
                    // so home returns to it instead of stacking another copy on top.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    result = true;
                }
                break;
        }
        return result;
    }

    @Override
    public android.view.View onCreateView(String name, Context context, AttributeSet attrs) {
        // Give the custom layout inflater factory the first chance to create
        // the view; fall back to the default behaviour otherwise.

        android.view.View v = customLayoutInflaterFactory.onCreateView(name, context, attrs);
        if (v == null) {
            v = super.onCreateView(name, context, attrs);
        }
        return v;
    }

    /**
     * Replaces a menu item's view with an image built from actionbar_menuitem that shows drawable
     * id. A tap is routed through onOptionsItemSelected as if the item itself had been chosen, and
     * a long press shows the item title in a toast near the icon. The image view is returned so
     * the caller can adjust it further.
     */
    public ImageView setIcon(final MenuItem menuItem, final int id,
            LayoutInflater inflater) {
        // Inflated without a parent, so layout params on the layout root are dropped; the minimum
        // height set below sizes the view to the action bar instead.
        final ImageView imageView = (ImageView) inflater.inflate(
                R.layout.actionbar_menuitem, null);

        // The item title serves both as the accessibility description and as the long-press text.
        imageView.setContentDescription(menuItem.getTitle());

        // An item with an action view does not get the usual menu callback on tap, so the click is
        // forwarded by hand.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                onOptionsItemSelected(menuItem);
            }
        });

        imageView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(android.view.View view) {

                final String text = (String) view.getContentDescription();

                // No description, so there is nothing to show
                if (text == null || text.length() == 0) {
                    // Returning false leaves the long press unconsumed.
                    return false;
                }

                final int[] screenPos = new int[2]; // origin is device display
                final Rect displayFrame = new Rect(); // includes decorations (e.g.

                // status bar)
                view.getLocationOnScreen(screenPos);
                view.getWindowVisibleDisplayFrame(displayFrame);

                final Context context = view.getContext();
                final int width = view.getWidth();
                final int height = view.getHeight();
                // The vertical centre of the icon in screen coordinates, used to decide where the
                // toast goes.
                final int midy = screenPos[1] + height / 2;
                final int screenWidth = context.getResources()
                        .getDisplayMetrics().widthPixels;

                Toast cheatSheet = Toast.makeText(context, text,
                        Toast.LENGTH_SHORT);
                // An icon whose centre lies above the visible frame height is treated as being at
                // the top; the toast is then pinned TOP|RIGHT with an x offset measured from the
                // right edge. Example: screenWidth 1080, icon x 900 and width 100 give 1080 - 900
                // - 50 = 130, which puts the toast's right edge under the icon centre at x 950.
                // Otherwise the toast is centred at the bottom and raised by the icon height.
                if (midy < displayFrame.height()) {
                    // Show along the top; follow action buttons
                    cheatSheet.setGravity(Gravity.TOP | Gravity.RIGHT, screenWidth
                            - screenPos[0] - width / 2,
                            height);
                } else {
                    // Show along the bottom center
                    cheatSheet.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                            height);
                }
                cheatSheet.show();
                return true;
            }
        });

        imageView.setImageResource(id);
        // If the action bar has not been laid out yet, getHeight is 0 and no minimum height is
        // imposed.
        imageView.setMinimumHeight(getSupportActionBar().getHeight());
        MenuItemCompat.setActionView(menuItem, imageView);
        return imageView;
    }

    /**
     * This String overload is chosen only when the argument's static type is String; a
     * CharSequence or a resource id goes to the platform setTitle, which leaves titleView
     * untouched. Callers of this overload get the ifRoom behaviour.
     */
    public void setTitle(String title) {
        setTitle(title, true);
    }

    /**
     * Does nothing until setContentView has created titleView. With ifRoom, a title wider than the
     * view is dropped entirely rather than cut short: for example, a 300 px view and a title
     * measuring 340 px leave the text empty. The width is 0 before the first layout pass, so at
     * that point any non-empty title is cleared too, and a null title always clears the text.
     */
    public void setTitle(String title, boolean ifRoom) {
        if (titleView != null) {
            if (ifRoom) {
                boolean noRoom = title != null
                        && titleView.getWidth() < titleView.getPaint().measureText(title);

                if (noRoom) {
                    titleView.setText(null);
                } else {
                    titleView.setText(title);
                }
            }
            else {
                titleView.setText(title);
            }
        }
    }

    /**
     * Each call swaps between the two colours; the first call after setContentView moves away from
     * the colour set there.
     */
    public void invertTitle() {
        if (titleView != null) {
            if (isTitleInverted) {
                titleView.setTextColor(0xFF333333);
            }
            else {
                titleView.setTextColor(0xFFCECECE);
            }
            isTitleInverted = !isTitleInverted;
        }
    }

    /**
     * Loads the radio talks in the background and then starts or stops radio
     * playback depending on the state of the radio service.
     */
    private class RadioTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Read when the task is constructed on the main thread, so a service that binds after the
         * tap is not seen; the task then only logs and returns false.
         */
        private RadioService radioService = RadioServiceBinder.getInstance().getRadioService();

        public RadioTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the background work, ending any cast session before
            // the radio is toggled.
            castManager.disconnect();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            LOG.d(TAG, "RadioTask doInBackground started");

            long start = System.currentTimeMillis();
            // The talk list is loaded before the service state is checked, so it is fetched even
            // when the result is to close playback.
            List<Audio> audioList = RadioHelper.getRadioTalks(getApplication());
            LOG.d(TAG,
                    "RadioHelper.getRadioTalks took " +
                            (System.currentTimeMillis() - start) +
                            "ms");

            if (radioService != null) {
                LOG.d(TAG, "RadioService found, checking if playback is avaliable");

                // The same item starts and stops playback: a loaded or loading service is closed
                // and false is returned, so no play request follows; only an idle service is
                // prepared with the talks.
                if (radioService.isLoaded() || radioService.isLoading()) {
                    LOG.d(TAG, "RadioService is currently loaded or loading, stopping playback");
                    radioService.close();
                }
                else {
                    LOG.d(TAG, "RadioService is not loaded or loading, starting playback");
                    // prepare runs on the background thread; returning true makes onPostExecute
                    // send the play action.
                    radioService.prepare(audioList.toArray(new Audio[] {}));
                    return true;
                }

            }
            else {
                LOG.d(TAG, "RadioService not found, stopping");
            }
            return false;
        }

        @Override
        public void onPostExecute(Boolean results) {
            // Unboxing relies on a non-null result, which every return path of doInBackground
            // provides.
            if (results) {
                Intent intent = new Intent(TedActivity.this, RemoteControlService.class);
                intent.putExtra("action_type", "action_play");
                startService(intent);
            }
        }
    }

    /**
     * TargetApi suppresses the lint API-level check for the Honeycomb calls inside, so the version
     * check in onCreateOptionsMenu must stay around the only call.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static class VerifyWrapper {
        /**
         * Builds an action view that holds a search icon and a hidden SearchView, with only one
         * shown at a time: tapping the icon hides it and opens the search box, and closing the box
         * brings the icon back.
         */
        public static void setupInlinedSearch(MenuItem menuSearch, final FragmentActivity context) {
            final SearchManager searchManager = (SearchManager) context
                    .getSystemService(Context.SEARCH_SERVICE);
            final RelativeLayout relativeLayout = new RelativeLayout(context);
            relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            final ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(
                    R.layout.actionbar_menuitem, null);
            imageView.setId(R.id.search_icon);
            // Both children use plain layout params with no RelativeLayout rules, so they share
            // the top-left corner; the visibility swap keeps them from showing on top of each
            // other.
            relativeLayout.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            final SearchView searchView = new SearchView(context);
            searchView.setId(R.id.search_box);
            relativeLayout.addView(searchView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setImageResource(R.drawable.ic_search);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final android.view.View v) {
                    imageView.setVisibility(android.view.View.GONE);
                    searchView.setVisibility(android.view.View.VISIBLE);
                    searchView.setIconified(false);
                }
            });

            searchView.setVisibility(android.view.View.GONE);
            // Queries and suggestions use the searchable configuration registered for this
            // activity's component.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(context
                    .getComponentName()));
            searchView.setIconifiedByDefault(true);
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    imageView.setVisibility(android.view.View.VISIBLE);
                    searchView.setVisibility(android.view.View.GONE);
                    // Returning true overrides SearchView's default close handling, so the
                    // visibility swap above decides what is shown.
                    return true;
                }
            });
            menuSearch.setActionView(relativeLayout);
        }
    }

    /**
     * Runs an AsyncTask on the thread pool executor (API 11 and above).
     */
    public static class AsyncTaskCompat {

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public static AsyncTask<Void, Void, Boolean> execute(AsyncTask<Void, Void, Boolean> task) {
            // executeOnExecutor returns the task itself, so the caller can keep it to check its
            // status and cancel it.
            return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

}
