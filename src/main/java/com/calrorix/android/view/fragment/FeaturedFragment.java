/*
 * Shows a list of talks in one of three sub-sections: latest, popular, or talks translated into
 * the app language. It reloads the list when the section changes, a refresh completes or
 * translations finish. Each load runs a FeaturedTalkTask in three steps. onPreExecute marks the
 * active selector and shows the loading view. doInBackground fills that section's cached list from
 * the helpers when needed and returns a copy. onPostExecute puts the first talk into a list header
 * and gives the rest to the list adapter and the FeaturedView. The cached lists, currentType and
 * isUpdating are shared by the main-thread callbacks and the task, which reaches the fragment only
 * through a weak reference.
 */
package com.calrorix.android.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrorix.android.R;
import com.calrorix.android.TedApplication;
import com.calrorix.android.core.data.helper.TranslationHelper;
import com.calrorix.android.core.data.model.Talk;
import com.calrorix.android.core.language.LanguageManager;
import com.calrorix.android.core.utility.Logging;
import com.calrorix.android.core.utility.Utilities;
import com.calrorix.android.core.view.widget.RemoteImageView;
import com.calrorix.android.core.view.widget.TalkImageUrlBuilder;
import com.calrorix.android.data.helper.TalkHelper;
import com.calrorix.android.di.TedContainer;
import com.calrorix.android.utility.GoogleAnalyticsHelper;
import com.calrorix.android.view.activity.MainActivity;
import com.calrorix.android.view.activity.TalkDetailActivity;
import com.calrorix.android.view.adapter.TalkAdapter;
import com.calrorix.android.view.widget.FeaturedView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FeaturedFragment extends Fragment
        implements AdapterView.OnItemClickListener,
        MainActivity.OnRefreshListener,
        MainActivity.OnSelectedListener,
        MainActivity.OnTranslationListener
{
    private static final Logging LOG = Logging.getInstance();
    private static final String TAG = FeaturedFragment.class.getSimpleName();
    
    /**
     * The selected sub-section. Every task phase reads it. It is saved across recreation under
     * "subcategory" and sent as "meta_data" when a talk is opened. onCreate switches it from NEW
     * to NEW_LANG when the app language is not "en".
     */
    private MainActivity.SubSection      currentType = MainActivity.SubSection.NEW;

    private FeaturedView                 featuredView;
    private AdapterView<TalkAdapter>     adapterView;
    private View                         listHeader;
    private View                         loading;
    private ViewGroup                    root;
    private TextView                     selectorNew;
    private TextView                     selectorPopular;
    private TextView                     selectorLanguage;
    
    /**
     * Holds only the most recently started load; each new load overwrites it, and onDestroyView
     * cancels whatever it holds.
     */
    private AsyncTask<Void, Void, List<Talk>> featuredTalkTask;

    private final GoogleAnalyticsHelper  googleAnalyticsHelper = TedContainer.getInstance().getGoogleAnalyticsHelper();
    private final LanguageManager        languageManager = TedContainer.getInstance().getLanguageManager();
    private final TranslationHelper      translationHelper = TedContainer.getInstance().getTranslationHelper();
    
    /**
     * isUpdating is set by the refresh menu item and cleared in onRefreshComplete; it also makes a
     * recreated view show the loading indicator at once. isSelected is true while the tab is
     * shown, so a background load logs a page view only for the visible tab.
     */
    private boolean             isUpdating = false;
    private boolean             isSelected = false;
    
    /**
     * Per-section caches filled lazily by the task. An empty list means "not loaded yet", so
     * replacing these with new empty lists forces the next load to fetch again.
     */
    private List<Talk>                   newTalkList = new ArrayList<Talk>();
    private List<Talk>                   popularTalkList = new ArrayList<Talk>();
    private List<Talk>                   languageTalkList = new ArrayList<Talk>();
    
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Non-English apps open on the language section instead of latest.
        if(!languageManager.getAppLanguageAbbr().equals("en"))
        {
            currentType = MainActivity.SubSection.NEW_LANG;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.menu_refresh:
                // Only marks the refresh as pending and shows the indicator. The reload itself
                // happens in onRefreshComplete, once MainActivity reports the refresh as done.
                isUpdating = true;
                if (loading != null)
                {
                    loading.setVisibility(View.VISIBLE);
                }
                break;  
        }
        
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Stores the enum name so onCreateView can restore it with valueOf.
        outState.putString("subcategory", currentType.name() );
    }
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    { 
        
        if (savedInstanceState != null)
        {
            String flatType = savedInstanceState.getString("subcategory");
            if( flatType != null )
            {
                // valueOf throws IllegalArgumentException if the stored string does not match a
                // SubSection constant name.
                currentType = MainActivity.SubSection.valueOf(flatType);
                // The language section is shown only for non-English apps, so a saved NEW_LANG
                // restored under "en" falls back to NEW.
                if(languageManager.getAppLanguageAbbr().equals("en") && currentType.equals(MainActivity.SubSection.NEW_LANG))
                {
                    currentType = MainActivity.SubSection.NEW;
                }
            }
        }


        // Inflated with attachToRoot false; the fragment framework adds the returned view to the
        // container itself.
        root = (ViewGroup) inflater.inflate(R.layout.fragment_featured, container, false);
        featuredView = (FeaturedView) root.findViewById(R.id.featuredView);
        adapterView = (AdapterView<TalkAdapter>) root.findViewById(R.id.list);
        if (adapterView != null)
        {
            adapterView.setOnItemClickListener(this);
        }
        loading = root.findViewById(R.id.loading);
        // A refresh that was started while no view existed keeps its indicator visible on the new
        // view.
        if (loading != null && isUpdating)
        {
            loading.setVisibility(View.VISIBLE);
        }

        selectorNew = (TextView) root.findViewById(R.id.selectorLatest);
        selectorPopular = (TextView) root.findViewById(R.id.selectorPopular);
        selectorLanguage = (TextView) root.findViewById(R.id.selectorLanguage);
        // Non-English apps show the third selector. The language selector takes the left toggle
        // background and the latest selector moves to the center one.
        if(!languageManager.getAppLanguageAbbr().equals("en"))
        {
            selectorLanguage.setVisibility(View.VISIBLE);
            selectorLanguage.setBackgroundDrawable(TedApplication.getInstance().getResources().getDrawable(R.drawable.toggle_left));
            selectorNew.setBackgroundDrawable(TedApplication.getInstance().getResources().getDrawable(R.drawable.toggle_center));
        }

        if (selectorNew != null && selectorPopular != null)
        {
            selectorNew.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // Clicking the selector that is already active does nothing. Otherwise the
                    // section is changed before the task starts, because every task phase reads
                    // currentType.
                    if (currentType != MainActivity.SubSection.NEW)
                    {
                        currentType = MainActivity.SubSection.NEW;
                        featuredTalkTask = new FeaturedTalkTask(FeaturedFragment.this, languageManager, translationHelper).execute();
                    }
                }
            });
            selectorPopular.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    if (currentType != MainActivity.SubSection.POPULAR)
                    {
                        currentType = MainActivity.SubSection.POPULAR;
                        featuredTalkTask = new FeaturedTalkTask(FeaturedFragment.this, languageManager, translationHelper).execute();
                    }
                }
            });
            selectorLanguage.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    if (currentType != MainActivity.SubSection.NEW_LANG)
                    {
                        currentType = MainActivity.SubSection.NEW_LANG;
                        featuredTalkTask = new FeaturedTalkTask(FeaturedFragment.this, languageManager, translationHelper).execute();
                    }
                }
            });
        }

        // Every new view starts a load for the current section. After the first fetch, the cached
        // lists let this skip the helpers.
        featuredTalkTask = new FeaturedTalkTask(this, languageManager, translationHelper).execute();

        return root;
    }


    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // Releases the view's talks, the adapter contents and the drawables under root, then
        // cancels the pending task. With AsyncTask, cancel(true) may interrupt doInBackground, and
        // onPostExecute is then not called.
        if (featuredView != null)
        {
            featuredView.clear();
        }
        if (adapterView != null && adapterView.getAdapter() != null && adapterView.getAdapter() instanceof TalkAdapter)
        {
            adapterView.getAdapter().clear();
        }
        if (root != null)
        {
            Utilities.unbindDrawables(root);
        }
        if (featuredTalkTask != null)
        {
            featuredTalkTask.cancel(true);
            featuredTalkTask = null;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        // Clicking the list header gives a null item here, which the check skips. The header has
        // its own click listener, set in onPostExecute.
        Talk talk = (Talk) adapterView.getItemAtPosition(position);
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing() && talk != null)
        {
            Intent intent = new Intent(activity, TalkDetailActivity.class);
            // The extras carry "source" for the featured screen, "meta_data" for the active
            // section and "id" for the talk; the header click sends the same three.
            intent.putExtra("source", TalkDetailFragment.Source.FEATURED.name());
            intent.putExtra("meta_data", currentType.name() );
            intent.putExtra("id", talk.getId());
            activity.startActivity(intent);
        }
    }


    @Override
    public void onRefreshComplete()
    {
        // Only a refresh started from this fragment's menu item clears all three caches and
        // reloads. Refresh completions arriving without that flag are ignored.
        if (isUpdating)
        {
            newTalkList = new ArrayList<Talk>();
            popularTalkList = new ArrayList<Talk>();
            languageTalkList = new ArrayList<Talk>();
            
            isUpdating = false;
            featuredTalkTask = new FeaturedTalkTask(this, languageManager, translationHelper).execute();
        }
    }

    @Override
    public void onSelected(boolean isChangingOrientation, String currentOrientation)
    {
        isSelected = true;
        // On rotation, an orientation event is logged together with the section. Otherwise a page
        // view for the current section is logged.
        if (isChangingOrientation)
        {
            googleAnalyticsHelper.trackMainOrientationEvent("feature", currentType, currentOrientation);
        }
        else
        {
            switch (currentType)
            {
                case NEW:
                    googleAnalyticsHelper.trackFeaturedNewPageView();
                    break;
                case POPULAR:
                    googleAnalyticsHelper.trackFeaturedPopularPageView();
                    break;
                case NEW_LANG:
                    googleAnalyticsHelper.trackFeaturedLanguagePageView();
                    break;
            }
        }
    }
    
    @Override
    public void onUnselected(){
    	isSelected = false;
    }
        
        
    /**
     * Static, with only a weak reference to the fragment, so a running task does not keep a
     * destroyed fragment alive. Each phase checks get() and does nothing when the fragment is
     * gone.
     */
    private static class FeaturedTalkTask extends AsyncTask<Void, Void, List<Talk>>
    {
        private WeakReference<FeaturedFragment> featuredFragment;
        private final LanguageManager          languageManager;
        private final TranslationHelper        translationHelper;

        private FeaturedTalkTask(FeaturedFragment featured, LanguageManager languageManager, TranslationHelper translationHelper)
        {
            this.featuredFragment = new WeakReference<FeaturedFragment>(featured);
            this.languageManager = languageManager;
            this.translationHelper = translationHelper;
        }

        @Override
        public void onPreExecute()
        {
            if (featuredFragment.get() != null)
            {
                FeaturedFragment fragment = featuredFragment.get();
                // Exactly one selector ends up selected: the one for the active section.
                if (fragment.selectorNew != null && fragment.selectorPopular != null)
                {
                    switch (fragment.currentType)
                    {
                        case NEW:
                            fragment.selectorNew.setSelected(true);
                            fragment.selectorPopular.setSelected(false);
                            fragment.selectorLanguage.setSelected(false);
                            break;
                            
                        case POPULAR:
                            fragment.selectorNew.setSelected(false);
                            fragment.selectorPopular.setSelected(true);
                            fragment.selectorLanguage.setSelected(false);
                            break;
                        case NEW_LANG:
                            fragment.selectorNew.setSelected(false);
                            fragment.selectorPopular.setSelected(false);
                            fragment.selectorLanguage.setSelected(true);
                            break;
                    }
                }
                if (fragment.loading != null)
                {
                    fragment.loading.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        protected List<Talk> doInBackground(Void... params)
        {
            // Once the fragment has been collected, an empty list is returned. onPostExecute then
            // finds no fragment either and does nothing.
            if (featuredFragment.get() == null)
            {
                return new ArrayList<Talk>();
            }

            FeaturedFragment fragment = featuredFragment.get();

            switch (fragment.currentType)
            {
                case NEW:
                {
                    if(fragment.googleAnalyticsHelper != null && fragment.isSelected)
                    {
                        fragment.googleAnalyticsHelper.trackFeaturedNewPageView();
                    }
                    
                    // Fetched only when the cache is empty, so switching back to a section reuses
                    // its list until a refresh or translation clears it.
                    if (fragment.newTalkList.size() == 0)
                    {
                        fragment.newTalkList = TalkHelper.getTalksByLatest();
                    }
                    
                    // Returns a copy because onPostExecute removes the header talk from the list
                    // it gets; the cache keeps every talk.
                    return new ArrayList<Talk>(fragment.newTalkList);
                }
                case POPULAR:
                {
                    LOG.d(TAG, "googleAnalyticsHelper != null : " + (fragment.googleAnalyticsHelper != null) + " isSelected : " + fragment.isSelected);
                    
                    if(fragment.googleAnalyticsHelper != null && fragment.isSelected)
                    {
                        fragment.googleAnalyticsHelper.trackFeaturedPopularPageView();                        
                    }
                    
                    if (fragment.popularTalkList.size() == 0)
                    {
                        fragment.popularTalkList = TalkHelper.getTalksByPopular();
                    }
                    
                    return new ArrayList<Talk>(fragment.popularTalkList);
                }
                case NEW_LANG:
                    
                    if(fragment.googleAnalyticsHelper != null && fragment.isSelected)
                    {
                        fragment.googleAnalyticsHelper.trackFeaturedLanguagePageView();
                    }
                    
                    //Make sure there's enough talks
                    if(fragment.languageTalkList.size() < 50)
                    {
                        // Below 50 cached talks, the translated list is fetched again on every
                        // load, not just when the cache is empty. For example, a cache of 30 talks
                        // is replaced on each visit.
                        fragment.languageTalkList = translationHelper.getOnlyTranslatedTalks(languageManager.getAppLanguageAbbr());
                    }
                    
                    return new ArrayList<Talk>(fragment.languageTalkList);
                    
                    
                default:
                    return new ArrayList<Talk>();
            }
        }


        @Override
        public void onPostExecute(final List<Talk> talks)
        {
            if (featuredFragment.get() != null)
            {
                final FeaturedFragment fragment = featuredFragment.get();
                // The header applies only when the list view is a ListView. Other AdapterView
                // types get the adapter and no header.
                if (fragment.adapterView != null && (View) fragment.adapterView instanceof ListView)
                {
                    ListView listView = (ListView) (View) fragment.adapterView;
                    // The header is added once per ListView. The adapter is cleared first because
                    // older Android versions accept addHeaderView only before an adapter is set.
                    if (listView.getHeaderViewsCount() <= 0)
                    {
                        Activity activity = fragment.getActivity();
                        if (activity != null && !activity.isFinishing())
                        {
                            listView.setAdapter(null);
                            fragment.listHeader = LayoutInflater.from(activity).inflate(R.layout.featured_list_header, null);
                            listView.addHeaderView(fragment.listHeader);
                        }
                    }

                    if (fragment.listHeader != null)
                    {
                        Activity activity = fragment.getActivity();
                        if (activity != null && !activity.isFinishing())
                        {
                            TextView talkTitle = (TextView) fragment.listHeader.findViewById(R.id.talkTitle);
                            RemoteImageView talkThumbnail = (RemoteImageView) fragment.listHeader.findViewById(R.id.talkThumbnail);
                            
                            // The first talk becomes the header and is removed from talks. For
                            // example, 10 talks give one header and 9 list rows.
                            if (talks.size() > 0)
                            {
                                fragment.listHeader.setVisibility(View.VISIBLE);
                                
                                final Talk headerTalk = talks.remove(0);
                                
                                fragment.listHeader.setOnClickListener(new View.OnClickListener()
                                {
                                    public void onClick(View view)
                                    {
                                        Activity activity = fragment.getActivity();
                                        if (activity != null && !activity.isFinishing())
                                        {
                                            Intent intent = new Intent(activity, TalkDetailActivity.class);
                                            intent.putExtra("source", TalkDetailFragment.Source.FEATURED.name());
                                            intent.putExtra("meta_data", fragment.currentType.name() );
                                            intent.putExtra("id", headerTalk.getId());
                                            activity.startActivity(intent);
                                        }
                                    }
                                });
    
                                talkTitle.setText(headerTalk.getTitle());
                                talkThumbnail.setImageResource(R.drawable.placeholder_detail);
                                talkThumbnail.load(new TalkImageUrlBuilder(headerTalk.getLargeImageUrl(), headerTalk.getThumbnailImageUrl()));
                            }
                            else
                            {
                                // With no talks, the header is hidden and its click listener
                                // replaced, so a talk left from an earlier section can no longer
                                // be opened from it.
                                fragment.listHeader.setVisibility(View.GONE);
                                
                                fragment.listHeader.setOnClickListener(new View.OnClickListener()
                                {
                                    public void onClick(View view)
                                    {
                                        //no-op
                                    }
                                });
    
                                talkTitle.setText(null);
                                talkThumbnail.setImageResource(R.drawable.placeholder_detail);
                            }
                        }
                    }
                }

                // The old adapter is removed at once, and the new one is attached in a later
                // message posted to the view. The list shows nothing until that message runs.
                if (fragment.adapterView != null)
                {
                    fragment.adapterView.setAdapter(null);
                    final TalkAdapter adapter = new TalkAdapter(fragment.adapterView.getContext(), talks);
                    fragment.adapterView.post(new Runnable()
                    {
                        public void run()
                        {
                            fragment.adapterView.setAdapter(adapter);
                        }
                    });
                }

                // Column and featured-item counts come from integer resources, so they can differ
                // by screen configuration.
                if (fragment.featuredView != null)
                {
                    Activity activity = fragment.getActivity();
                    if (activity != null && !activity.isFinishing())
                    {
                        Resources resources = TedApplication.getInstance().getResources();
                        fragment.featuredView.setNumColumns(resources.getInteger(R.integer.featuredNumColumns));
                        fragment.featuredView.setNumFeatured(resources.getInteger(R.integer.featuredNumItems));
                        fragment.featuredView.setLazyLoadMax(60);
                        fragment.featuredView.setFeatureType(fragment.currentType);
                        fragment.featuredView.setTalks(talks);
                    }
                }

                // talks no longer holds the header talk at this point. The indicator is hidden
                // even when nothing is left.
                if (fragment.loading != null)
                {
                    fragment.loading.setVisibility(View.GONE);
                }
            }
        }

    }

    @Override
    public void onTranslationComplete(){
        // Translations changed, so all three caches are cleared. Only the language section reloads
        // now; the others refetch when they are next shown. The lists were just emptied, so the
        // size check passes whenever NEW_LANG is active.
        newTalkList = new ArrayList<Talk>();
        popularTalkList = new ArrayList<Talk>();
        languageTalkList = new ArrayList<Talk>();
        
        //Reload language tab if it's the current tab
        if(currentType == MainActivity.SubSection.NEW_LANG && languageTalkList.size() < 50)
        {
            featuredTalkTask = new FeaturedTalkTask(FeaturedFragment.this, languageManager, translationHelper).execute();
        }
    }
}
