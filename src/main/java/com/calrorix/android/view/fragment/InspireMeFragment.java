/*
 * Builds a start screen listing rating categories, where each row opens InspireMeActivity for its
 * rating id. The view is returned at once. A shared thread pool loads and translates the ratings,
 * then a main-looper handler adds one inflated row per rating to the options container, and on
 * large landscape screens to a second column as well. Selection callbacks from MainActivity log
 * analytics and ping a tracking URL.
 */
package com.calrorix.android.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrorix.android.R;
import com.calrorix.android.TedApplication;
import com.calrorix.android.core.analytics.AppBoyHelper;
import com.calrorix.android.core.data.helper.TranslationHelper;
import com.calrorix.android.core.data.model.Rating;
import com.calrorix.android.core.utility.Logging;
import com.calrorix.android.core.utility.Utilities;
import com.calrorix.android.data.helper.TrackingHelper;
import com.calrorix.android.di.TedContainer;
import com.calrorix.android.utility.GoogleAnalyticsHelper;
import com.calrorix.android.view.activity.InspireMeActivity;
import com.calrorix.android.view.activity.MainActivity;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class InspireMeFragment extends Fragment
        implements
        MainActivity.OnSelectedListener
{
    
    private static final Logging LOG = Logging.getInstance();
    private static final String TAG = InspireMeFragment.class.getSimpleName();
    
    /**
     * HANDLER posts work back to the main thread, where views may be changed. EXECUTOR is shared
     * by every instance and runs the background load.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    
    private View root;
    private LayoutInflater inflater;
    
    
    private final GoogleAnalyticsHelper  googleAnalyticsHelper = TedContainer.getInstance().getGoogleAnalyticsHelper();
    private  boolean                isSelected = false;
	
	private final TranslationHelper      translationHelper = TedContainer.getInstance().getTranslationHelper();

    private AppBoyHelper appBoyHelper = TedContainer.getInstance().getAppboyHelper();
    /**
     * Application context, passed to the helper call in onSelected, so the call holds no activity.
     */
    private Context context = TedContainer.getInstance().getApplication().getApplicationContext();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    
    
    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup container, Bundle savedInstanceState)
    {
        inflater = inf;
        
        // Inflated with no parent, so layout_ attributes on the XML root are not applied.
        root = inflater.inflate(R.layout.inspire_me_start, null);
        // Final copy for the inner runnables. The posted code fills this view even if root is
        // later reassigned by another onCreateView.
        final View rootView = root;
        
        EXECUTOR.submit(new Runnable() {
            public void run() {
            	// Runs off the main thread. The ratings are fetched and translated here before any
            	// view work is posted.
            	final List<Rating> ratings = TedContainer.getInstance().getRatingHelper().getRatings();
                translationHelper.translateRatings(ratings);
                HANDLER.post(new Runnable() {
                    public void run() {
                        final ViewGroup options = (ViewGroup)rootView.findViewById(R.id.options);
                        ViewGroup options2 = null;
                        
                        // Large landscape screens split the items over a second column
                        if (Utilities.getOrientation(TedApplication.getInstance().getResources()).equals("landscape") && (TedApplication.getInstance().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                            options2 = (ViewGroup)rootView.findViewById(R.id.options2);
                            if(options2 != null)
                            {
                                options2.setVisibility(View.VISIBLE);
                            }
                        }
                        
                        // x is the row index. Without the second column, every row goes to
                        // options. With it, rows 0-4 go to the first column and rows 5 onward to
                        // the second. For example, nine ratings give rows 0-4 in the first column
                        // and 5-8 in the second, with dividers hidden on rows 4 and 8.
                        int x = 0;
                        for (Rating r : ratings) {

                            ViewGroup option = (ViewGroup)inflater.inflate(R.layout.inspire_me_item, null);
                            final TextView name = (TextView)option.findViewById(R.id.name);
                            name.setText(r.getName());
                            name.setOnClickListener(new ItemClick(r.getId()));

                            if (options2 != null && x == 4) {
                                option.findViewById(R.id.divider).setVisibility(View.GONE);
                                options.addView(option);
                            } else if (options2 != null && x > 4) {
                                if (x == 8) {
                                    option.findViewById(R.id.divider).setVisibility(View.GONE);
                                }
                                options2.addView(option);
                            } else {
                                options.addView(option);
                            }
                            x++;
                        }
                    }
                });
            };
        });
        
        return root;
    }

    /**
     * Keeps one rating's id. A click starts InspireMeActivity with the intent built for that id.
     */
    private class ItemClick implements View.OnClickListener
    {
        long id;
        public ItemClick(long id) {
            this.id = id;
        }
        
        public void onClick(View v) {
            Intent i = InspireMeActivity.getInspireMeActivityIntent(id);
            startActivity(i);
        }
    }
    
    @Override
    public void onSelected(boolean isChangingOrientation, String currentOrientation)
    {
    	// Each selection logs a tap and a page view, then pings the tracking URL from string
    	// resources. getActivity and getResources need the fragment to be attached at that point.
    	isSelected = true;

        //Appboy Code
        appBoyHelper.surpriseMeTap(context);
        //Google Analytics
        googleAnalyticsHelper.trackInspireMeNewPageView();
        TrackingHelper.pingTracker(getActivity(), getResources().getString(
                R.string.rolex_url));
    }
        
    @Override
    public void onUnselected()
    {
    	isSelected = false;
    }

}
