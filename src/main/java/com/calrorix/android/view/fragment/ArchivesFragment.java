/*
 * Shows an archive browser. A bucket list holds playlist sections, alphabetised tags or languages,
 * chosen through a spinner or three selector labels. Layouts that also contain a talk list or a
 * playlist grid show the contents of the picked bucket beside it. Loading runs in three AsyncTasks
 * that hold the fragment weakly and read its shared fields archiveType, identifier, name and
 * isSelected when they run. A BucketTask fills the visible list and then clicks a remembered or
 * first real entry, which starts a TalkGalleryTask or a PlaylistGalleryTask. MainActivity calls
 * back on refresh and on tab selection, and isSelected gates the page-view analytics.
 */
package com.calrorix.android.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.calrorix.android.R;
import com.calrorix.android.TedApplication;
import com.calrorix.android.core.data.helper.TagHelper;
import com.calrorix.android.core.data.helper.TranslationHelper;
import com.calrorix.android.core.data.model.Bucket;
import com.calrorix.android.core.data.model.Language;
import com.calrorix.android.core.data.model.Playlist;
import com.calrorix.android.core.data.model.Tag;
import com.calrorix.android.core.data.model.Talk;
import com.calrorix.android.core.language.LanguageManager;
import com.calrorix.android.core.utility.FontHelper;
import com.calrorix.android.core.utility.Logging;
import com.calrorix.android.core.utility.Utilities;
import com.calrorix.android.data.helper.TalkHelper;
import com.calrorix.android.di.TedContainer;
import com.calrorix.android.utility.GoogleAnalyticsHelper;
import com.calrorix.android.view.activity.BucketListInfoActivity;
import com.calrorix.android.view.activity.MainActivity;
import com.calrorix.android.view.activity.PlaylistDetailActivity;
import com.calrorix.android.view.activity.TalkDetailActivity;
import com.calrorix.android.view.adapter.ArchiveTypeAdapter;
import com.calrorix.android.view.adapter.BucketAdapter;
import com.calrorix.android.view.adapter.PlaylistAdapter;
import com.calrorix.android.view.adapter.TalkAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ArchivesFragment extends Fragment implements MainActivity.OnRefreshListener, MainActivity.OnSelectedListener {
	
	private static final Logging Log = Logging.getInstance();
	private static final String TAG = ArchivesFragment.class.getSimpleName();
	
	private AsyncTask<Void, Void, List<Bucket>> bucketTask;
	private AsyncTask<Void, Void, List<Playlist>> playlistGalleryTask;
	/**
	 * Which bucket list is shown. It starts as TAGS and can be replaced by the "meta" argument in
	 * onCreate and by the saved "subcategory" in onCreateView.
	 */
	private MainActivity.SubSection archiveType = MainActivity.SubSection.TAGS;
	private View root;
	private View loading;
	private TextView selectorPlaylists;
	private TextView selectorTags;
	private TextView selectorLanguages;
	private Spinner spinnerTypeSelector;
	private AdapterView<TalkAdapter> talkAdapterView;
	private AdapterView playlistGrid;
	private GoogleAnalyticsHelper googleAnalyticsHelper = TedContainer.getInstance().getGoogleAnalyticsHelper();
	private static final TagHelper tagHelper = TedContainer.getInstance().getTagHelper();
	private FontHelper fontHelper = TedContainer.getInstance().getFontHelper();
	private final LanguageManager languageManager = TedContainer.getInstance().getLanguageManager();
	private final TranslationHelper translationHelper = TedContainer.getInstance().getTranslationHelper();
	/**
	 * Id of the bucket picked in the list, where 0 means none has been picked yet. For PLAYLISTS,
	 * the values 0, 1 and 2 are the section ids built in getPlaylistSections.
	 */
	private long identifier = 0L;
	/**
	 * Set by the refresh menu item and consumed once by onRefreshComplete, which reloads only when
	 * it is true.
	 */
	private boolean isUpdating = false;
	/**
	 * True between onSelected and onUnselected; every page-view tracking call in this class checks
	 * it first.
	 */
	private boolean isSelected = false;
	/**
	 * Name of the picked bucket, used by TalkGalleryTask only for analytics and logging.
	 */
	private String name = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The "meta" argument has the form "TYPE|id", for example "TAGS|42", which gives
		// archiveType TAGS and identifier 42. A TYPE that is not a SubSection constant name, a
		// non-numeric id or a missing "|" throws.
		Bundle extras = getArguments();
		if(extras != null) {
			String meta = extras.getString("meta");
			if(meta != null) {
				String[] splitMeta = meta.split("\\|");
				archiveType = MainActivity.SubSection.valueOf(splitMeta[0]);
				identifier = Long.valueOf(splitMeta[1]);
			}
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
        case R.id.menu_refresh:
        	isUpdating = true;
        	if(loading != null)
				loading.setVisibility(View.VISIBLE);
        	break;
        }
		
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Only the list type is saved. The identifier from the arguments is kept, because onCreate
	 * parses them again when the fragment is re-created.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("subcategory", archiveType.name());
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// A saved type overrides the one parsed from the "meta" argument in onCreate.
    	if(savedInstanceState != null) {
    		String flatType = savedInstanceState.getString("subcategory");
    		if(flatType != null) {
    			archiveType = MainActivity.SubSection.valueOf(flatType);
    		}
    	}
    	
    	root = inflater.inflate(R.layout.archives_main, null);
    	playlistGrid = (AdapterView)root.findViewById(R.id.playlistGrid);
    	
    	loading = root.findViewById(R.id.loading);
		// If a refresh was started before this view existed, the spinner is shown again until a
		// task calls hideLoading.
		if(loading != null && isUpdating)
			loading.setVisibility(View.VISIBLE);
    	
    	if(playlistGrid != null)
		{
    		playlistGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
    		{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{	
					//open the playlist
					Intent i = new Intent(getActivity(), PlaylistDetailActivity.class);
					
					// Passes the grid adapter's row id as the playlist id.
					i.putExtra("id", id);
					
					startActivity(i);
				}
			});
		}
    	
    	// This runs before talkAdapterView is looked up below. A BucketTask started here reads it
    	// in onPreExecute, which execute runs at once, and again in onPostExecute, which runs on
    	// the main thread after this method returns.
    	setupSwitch(root);
    	
    	talkAdapterView = (AdapterView)root.findViewById(R.id.talkList);
    	
    	if(talkAdapterView != null) {
    		talkAdapterView.setAdapter(new TalkAdapter(getActivity()));
    		talkAdapterView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Talk talk = (Talk) parent.getItemAtPosition(position);
					Activity activity = getActivity();
					if(activity != null && !activity.isFinishing()) {
						Intent intent = new Intent(activity, TalkDetailActivity.class);
						intent.putExtra("source", TalkDetailFragment.Source.ARCHIVES.name());
						intent.putExtra("id", talk.getId());
						// Uses the same "TYPE|id" form that onCreate parses from "meta", so the
						// detail screen can hand back the current list and bucket.
						intent.putExtra("meta_data", archiveType.name() + "|" + identifier);
						activity.startActivity(intent);
					}
				}
    		});
    	}
    
    	
    	return root;
    }
    
    /**
     * Empties the talk adapter and unbinds drawables before the view is dropped. It then cancels
     * the two tracked tasks so that their results are not applied to a discarded view.
     */
    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    	
    	if(talkAdapterView != null) {
    		TalkAdapter adapter = talkAdapterView.getAdapter();
    		if(adapter != null) {
    			adapter.clear();
    		}
    	}
    	
    	if(root != null) {
    		Utilities.unbindDrawables(root);
    		if(root instanceof ViewGroup) {
    			((ViewGroup)root).removeAllViews();
    		}
    	}
    	
    	// cancel(true) may interrupt a running doInBackground. Setting the field to null lets
    	// later code start a new task.
    	if(playlistGalleryTask != null) {
    		playlistGalleryTask.cancel(true);
    		playlistGalleryTask = null;
    	}
    	
    	if(bucketTask != null) {
    		bucketTask.cancel(true);
    		bucketTask = null;
    	}
    }
    
    /**
     * Wires the type selector and starts the first bucket load. Tablet-style layouts have a
     * spinner; otherwise the layout must contain all three selector labels, or setOnClickListener
     * throws.
     */
    private void setupSwitch(View root)
    {
		spinnerTypeSelector = (Spinner)root.findViewById(R.id.spinnerTypeSelector);
		
		if(spinnerTypeSelector != null) {
			spinnerTypeSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					MainActivity.SubSection tempArchiveType = (MainActivity.SubSection) parent.getItemAtPosition(position);
					// When the type changes, the old bucket id and name are cleared so that
					// BucketTask does not look for a bucket from the previous list in the new one.
					if (!archiveType.equals(tempArchiveType)) {
						archiveType = tempArchiveType;
						identifier = 0L;
						name = null;
					}

		    		switch(archiveType) {
		    		// For PLAYLISTS, the bucket list shows the three playlist sections. Clicking a
		    		// section later starts a PlaylistGalleryTask.
		    		case PLAYLISTS:
		    			if(playlistGalleryTask != null) {
		    				playlistGalleryTask.cancel(true);
		    				playlistGalleryTask = null;
		    			}
		    			
		    			bucketTask = new BucketTask(ArchivesFragment.this, fontHelper, translationHelper).execute();

		    			if(isSelected)
		    				googleAnalyticsHelper.trackArchivePlaylistPageView(false);
		    			
		    			break;
		    		case TAGS:
		    			if(bucketTask != null) {
		    				bucketTask.cancel(true);
		    				bucketTask = null;
		    			}
		    			
		    			bucketTask = new BucketTask(ArchivesFragment.this, fontHelper, translationHelper).execute();
		    			
		    			if(isSelected)
		    				googleAnalyticsHelper.trackArchiveTagsPageView();

		    			break;
		    		case LANGUAGES:
		    			if(bucketTask != null) {
		    				bucketTask.cancel(true);
		    				bucketTask = null;
		    			}

		    			bucketTask = new BucketTask(ArchivesFragment.this, fontHelper, translationHelper).execute();
		    			
		    			if(isSelected)
		    				googleAnalyticsHelper.trackArchiveLanguagesPageView();

		    			break;
		    		}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {}
			});

			// The adapter is set after the listener, so the spinner's first reported selection
			// also passes through the listener above, which starts the first load.
			spinnerTypeSelector.setAdapter(new ArchiveTypeAdapter(fontHelper));
		} else {
	    	selectorPlaylists = (TextView)root.findViewById(R.id.selectorPlaylists);
	    	selectorTags = (TextView)root.findViewById(R.id.selectorTags);
	    	selectorLanguages = (TextView)root.findViewById(R.id.selectorLanguages);
			
	    	// In these layouts, picking a type does not reset identifier or name.
	    	selectorPlaylists.setOnClickListener(new View.OnClickListener()
			{			
				@Override
				public void onClick(View v)
				{
					archiveType = MainActivity.SubSection.PLAYLISTS;
					
	    			if(bucketTask != null) {
	    				bucketTask.cancel(true);
	    				bucketTask = null;
	    			}
					
					bucketTask = new BucketTask(ArchivesFragment.this, fontHelper, translationHelper).execute();
				}
			});
			
	    	selectorTags.setOnClickListener(new View.OnClickListener()
			{			
				@Override
				public void onClick(View v)
				{
					archiveType = MainActivity.SubSection.TAGS;
					
	    			if(bucketTask != null) {
	    				bucketTask.cancel(true);
	    				bucketTask = null;
	    			}
					
					bucketTask = new BucketTask(ArchivesFragment.this, fontHelper, translationHelper).execute();
				}
			});
			
	    	selectorLanguages.setOnClickListener(new View.OnClickListener()
			{			
				@Override
				public void onClick(View v)
				{
					archiveType = MainActivity.SubSection.LANGUAGES;
					
	    			if(bucketTask != null) {
	    				bucketTask.cancel(true);
	    				bucketTask = null;
	    			}
					
					bucketTask = new BucketTask(ArchivesFragment.this, fontHelper, translationHelper).execute();
				}
			});

	    	// Loads the list for the current archiveType as soon as the selectors are wired.
	    	if(bucketTask != null) {
	    		bucketTask.cancel(true);
	    		bucketTask = null;
	    	}
	    	
	    	bucketTask = new BucketTask(ArchivesFragment.this, fontHelper, translationHelper).execute();
		}

    }

    /**
     * Called at the end of BucketTask and PlaylistGalleryTask onPostExecute to end the loading
     * state that a refresh shows.
     */
    private void hideLoading() {
    	if(this.loading != null)
    		this.loading.setVisibility(View.GONE);
    }

	@Override
	public void onRefreshComplete() {
		// Does nothing unless the refresh menu item set isUpdating, so each refresh reloads at
		// most once.
		if(isUpdating) {
			isUpdating = false;
			if(spinnerTypeSelector != null) {
		        // In spinner layouts, PLAYLISTS reloads the gallery for the current identifier
		        // directly, while tags and languages reload the bucket list. A reloaded bucket
		        // list auto-clicks its entry again.
		        switch(archiveType) {
			    case PLAYLISTS:
			    	if(playlistGalleryTask != null) {
			    		playlistGalleryTask.cancel(true);
			    		playlistGalleryTask = null;
			    	}
			    	
			    	playlistGalleryTask = new PlaylistGalleryTask(ArchivesFragment.this, fontHelper, languageManager).execute();
			    	
			    	break;
				case TAGS:
				case LANGUAGES:
					if(bucketTask != null) {
						bucketTask.cancel(true);
						bucketTask = null;
					}
					
					bucketTask = new BucketTask(ArchivesFragment.this, fontHelper, translationHelper).execute();
					
					break;
		        }
			} else {
				if(bucketTask != null) {
					bucketTask.cancel(true);
					bucketTask = null;
				}
				
				bucketTask = new BucketTask(ArchivesFragment.this, fontHelper, translationHelper).execute();
			}
		}
	}

	@Override
	public void onSelected(boolean isChangingOrientation, String currentOrientation) {
		isSelected = true;
		
		// An orientation change is reported as an orientation event instead of a page view for the
		// current list type.
		if(isChangingOrientation)
			googleAnalyticsHelper.trackMainOrientationEvent("archive", archiveType, currentOrientation);
		else if(isSelected){
			switch(archiveType) {
			case PLAYLISTS:
				googleAnalyticsHelper.trackArchivePlaylistPageView(false);
				
				break;
			case TAGS:
				googleAnalyticsHelper.trackArchiveTagsPageView();
				
				break;
			case LANGUAGES:
				googleAnalyticsHelper.trackArchiveLanguagesPageView();
				
				break;
			}
		}
		
	}

	@Override
	public void onUnselected() {
		isSelected = false;
	}
	
	/**
	 * Shows the ListView that matches archiveType, hides the other two, installs its click handler
	 * and returns it. All three lists must be in the layout, otherwise IllegalStateException is
	 * thrown.
	 */
	private ListView getCurrentBucketList()
	{
		ListView bucketList = null;
		
		ListView playlistsList = (ListView)root.findViewById(R.id.playlistsList);
		ListView tagsList = (ListView)root.findViewById(R.id.tagsList);
		ListView languagesList = (ListView)root.findViewById(R.id.languagesList);
		
		if(playlistsList == null||
		   tagsList == null ||
		   languagesList == null)
			throw new IllegalStateException();
		
		// Detaches every list's adapter before one is chosen, so the hidden lists hold no stale
		// rows.
		playlistsList.setAdapter(null);
		tagsList.setAdapter(null);
		languagesList.setAdapter(null);
		
		playlistsList.setVisibility(View.GONE);
		tagsList.setVisibility(View.GONE);
		languagesList.setVisibility(View.GONE);
		
		switch(archiveType)
		{
		case PLAYLISTS:
			bucketList = playlistsList;
			
			break;
		case TAGS:
			bucketList = tagsList;
			
			break;
		case LANGUAGES:
			bucketList = languagesList;
			
			break;
		}
		
		bucketList.setVisibility(View.VISIBLE);
		
		// A talk list in the layout means a two-pane layout. Clicks load the bucket's content
		// inside this fragment, and single choice mode lets BucketTask auto-click an entry.
		if(talkAdapterView != null) {
			bucketList.setItemsCanFocus(false);
			bucketList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	
			bucketList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					//ignore the top title
					if (id != -1L) {
						// BucketTask auto-clicks with id 0, which passes the check above. The
						// clicked bucket's id and name become the shared state that the gallery
						// tasks read.
						Bucket bucket = (Bucket) parent.getItemAtPosition(position);
						identifier = bucket.getId();
						name = bucket.getName();
						
						switch (archiveType) {
							case PLAYLISTS:
								playlistGalleryTask = new PlaylistGalleryTask(ArchivesFragment.this, fontHelper, languageManager).execute();
								break;
							case TAGS:
							case LANGUAGES:
								new TalkGalleryTask(ArchivesFragment.this).execute();
								break;
						}
					}
				}
			});
		} else {
			// Without a talk pane, choice mode is left unchanged, so BucketTask does not
			// auto-click. A user click opens a separate screen with the row id and list type.
			bucketList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (id != -1L) {
						switch (archiveType) {
							case PLAYLISTS:
							case TAGS:
							case LANGUAGES:
								Intent intent = new Intent(getActivity(), BucketListInfoActivity.class);
								intent.putExtra("id", id);
								intent.putExtra("type", archiveType.name());
								startActivity(intent);
								break;
						}
					}
				}
			});
		}
		
		return bucketList;
	}

	/**
	 * Builds the three playlist sections with ids 0, 1 and 2 and counts from getPlaylistCount with
	 * -1, 0 and 1. It runs on BucketTask's background thread and takes strings from the
	 * application's resources.
	 */
	public List<Section> getPlaylistSections()
	{
		List<Section> sections = new ArrayList<Section>();
		
		sections.add(new Section(0L, TedApplication.getInstance().getResources().getString(R.string.all), TedContainer.getInstance().getPlaylistHelper().getPlaylistCount(-1)));
		sections.add(new Section(1L, TedApplication.getInstance().getResources().getString(R.string.ted_playlists), TedContainer.getInstance().getPlaylistHelper().getPlaylistCount(0)));
		sections.add(new Section(2L, TedApplication.getInstance().getResources().getString(R.string.guest_playlists), TedContainer.getInstance().getPlaylistHelper().getPlaylistCount(1)));
		
		return sections;
	}
	
	/**
	 * Mutable Bucket with public fields, used as a playlist section entry. As an inner class, each
	 * instance refers to its ArchivesFragment.
	 */
	class Section implements Bucket {
		public long id;
		public String name;
		public int count;
		
		Section(long id, String name, int count) {
			this.id 	 = id;
			this.name 	 = name;
			this.count = count;
		}

		@Override
		public long getId() {
			return id;
		}

		@Override
		public void setId(long id) {
			this.id = id;
		}
		
		@Override
		public String getName()
		{
			return name;
		}
		
		@Override
		public void setName(String name)
		{
			this.name = name;
		}
		
		@Override
		public int getCount()
		{
			return count;
		}

		@Override
		public void setCount(int count) {
			this.count = count;
		} 
		
	}
    
	/**
	 * Loads the bucket list for the fragment's archiveType. The fragment is held through a
	 * WeakReference, and every phase checks get() for null and skips its work if the fragment is
	 * gone.
	 */
	private static class BucketTask extends AsyncTask<Void, Void, List<Bucket>> {
    	
		private WeakReference<ArchivesFragment> archivesFragment;
    	private FontHelper fontHelper;
		private final TranslationHelper translationHelper;

    	private BucketTask(ArchivesFragment archivesFragment, FontHelper fontHelper, TranslationHelper translationHelper) {
    		this.archivesFragment = new WeakReference<ArchivesFragment>(archivesFragment);
    		this.fontHelper = fontHelper;
			this.translationHelper = translationHelper;
    	}
    	
    	@Override
    	protected void onPreExecute() {
    		if(archivesFragment.get() != null) {
    			ArchivesFragment fragment = archivesFragment.get();
    			// The selector labels exist only in non-spinner layouts; the one matching
    			// archiveType is marked selected.
    			if(fragment.selectorPlaylists != null && fragment.selectorTags != null && fragment.selectorLanguages != null) {
		    		switch(fragment.archiveType) {
		    		case PLAYLISTS:
		    			fragment.selectorPlaylists.setSelected(true);
		    			fragment.selectorTags.setSelected(false);
		    			fragment.selectorLanguages.setSelected(false);
		    			if(fragment.isSelected)
		    				fragment.googleAnalyticsHelper.trackArchivePlaylistPageView(false);
		    			break;
		    		case TAGS:
		    			fragment.selectorPlaylists.setSelected(false);
		    			fragment.selectorTags.setSelected(true);
		    			fragment.selectorLanguages.setSelected(false);
		    			if(fragment.isSelected)
		    				fragment.googleAnalyticsHelper.trackArchiveTagsPageView();
		    			break;
		    		case LANGUAGES:
		    			fragment.selectorPlaylists.setSelected(false);	
		    			fragment.selectorTags.setSelected(false);
		    			fragment.selectorLanguages.setSelected(true);
		    			if(fragment.isSelected)
		    				fragment.googleAnalyticsHelper.trackArchiveLanguagesPageView();
		    			break;
		    		}
    			}

    			// Switches the detail pane to the talk list and detaches the playlist grid's
    			// adapter while buckets load.
    			if(fragment.talkAdapterView != null)
					fragment.talkAdapterView.setVisibility(View.VISIBLE);

    			if(fragment.playlistGrid != null) {
    				fragment.playlistGrid.setVisibility(View.GONE);
    				fragment.playlistGrid.setAdapter(null);
    			}
    		}
    	}
    	
    	@Override
    	protected List<Bucket> doInBackground(Void... params) {
    		List<Bucket> buckets = new ArrayList<Bucket>();
    		
    		if(archivesFragment.get() != null) {
    			ArchivesFragment fragment = archivesFragment.get();
    			
    			switch(fragment.archiveType) {
    			case PLAYLISTS:

    				buckets.addAll(fragment.getPlaylistSections());
    				break;
    			case TAGS:

					// Copies the tags into a Bucket list, then builds the list with letter headers
					// through sort.
					sort(convertTagList(tagHelper.getTags()), buckets);
    				break;
    			case LANGUAGES:

    				List<Language> languages = TedContainer.getInstance().getLanguageHelper().getLanguages();
					// Translates the language entries in place before they are added as buckets.
					translationHelper.translateLanguages(languages);
    				buckets.addAll(languages);
    				break;
    			}
    		}
    		
    		return buckets;
    	}

		/**
		 * Copies each Language into a new list typed as Bucket.
		 */
		private List<Bucket> convertLanguageList(List<Language> source) {
			List<Bucket> bucketList = new ArrayList<>();

			for (Bucket b : source) {
				bucketList.add(b);
			}

			return bucketList;
		}

		/**
		 * Copies each Tag into a new list typed as Bucket, so that sort can add headers alongside
		 * the tags.
		 */
		private List<Bucket> convertTagList(List<Tag> source) {
			List<Bucket> bucketList = new ArrayList<>();

			for (Bucket b : source) {
				bucketList.add(b);
			}

			return bucketList;
		}

		// Capitalizes each name and inserts a letter header before each new initial
		private void sort(List<Bucket> list, List<Bucket> dest) {
			// c holds the last header letter. A header is added when dest is empty or the new
			// initial is greater than c. For "art", "Apple", "bee": "Art" gives header A, "Apple"
			// adds none, "bee" becomes "Bee" and adds header B. Empty names are dropped.
			char c = 'A';
			for (Bucket bucket : list) {
				if (bucket.getName().length() > 0) {
					bucket.setName(Character.toUpperCase(bucket.getName().charAt(0)) + bucket.getName().substring(1).toLowerCase());
					char current = Character.toUpperCase(bucket.getName().charAt(0));
					if (dest.size() == 0 || current > c) {
						c = current;
						dest.add(new TalkDetailFragment.Section(Character.toString(c)));
					}

					dest.add(bucket);
				}
			}
			// Empties the copied input list after its entries have moved to dest.
			list.clear();
		}

    	@Override
    	protected void onPostExecute(List<Bucket> results) {
    		if(archivesFragment.get() != null) {
    			ArchivesFragment fragment = archivesFragment.get();
				Activity activity = fragment.getActivity();

				// Applies nothing when the activity is gone or finishing.
				if (activity == null || activity.isFinishing()) {
					return;
				}
				
    			// getCurrentBucketList also hides the other lists and installs the click handler
    			// that the auto-click below relies on.
    			ListView bucketList = fragment.getCurrentBucketList();
    			bucketList.setAdapter(null);

    			BucketAdapter<Bucket> adapter = new BucketAdapter<Bucket>(activity, results, fontHelper);
    			// Picks the row to auto-click. A bucket whose id equals identifier wins at once;
    			// otherwise the first entry whose id is not -1 is used. For example, with
    			// identifier 0 and no bucket with id 0, the first real entry is chosen.
    			int firstValidPosition = -1;

    			for(Bucket bucket : results) {
					if(bucket.getId() == fragment.identifier) {
						firstValidPosition = adapter.getPosition(bucket);
						break;
					} else if(firstValidPosition == -1 && bucket.getId() != -1) {
						firstValidPosition = adapter.getPosition(bucket);
					}
				}

				switch(fragment.archiveType) {
					case PLAYLISTS:
					case TAGS:
						// Fast scroll is enabled for playlist sections and the alphabetised tags,
						// and disabled for languages.
						bucketList.setFastScrollEnabled(true);
						break;
					case LANGUAGES:
						bucketList.setFastScrollEnabled(false);
						break;
				}
    			
    			bucketList.setAdapter(adapter);
    			// The click goes through the listener from getCurrentBucketList, which records the
    			// bucket and starts the matching gallery task. It happens only in two-pane
    			// layouts, which set CHOICE_MODE_SINGLE.
    			if(firstValidPosition != -1 && bucketList.getChoiceMode() == ListView.CHOICE_MODE_SINGLE) {
    				bucketList.performItemClick(null, firstValidPosition, 0L);

    				// When the pick is row 1, the list scrolls to row 0 so that the row above it
    				// stays visible. Otherwise it scrolls to the pick only when the adapter's id
    				// there equals identifier.
    				if(firstValidPosition == 1) {
	    				bucketList.setSelection(0);
	    			} else if(adapter.getItemId(firstValidPosition) == fragment.identifier) {
	    				bucketList.setSelection(firstValidPosition);
	    			}
    			}
    			fragment.hideLoading();
    		}
    	}
    }
	
	/**
	 * Loads the talks of the picked tag or language into the talk list, using the fragment's
	 * identifier and name when the background work runs.
	 */
	private static class TalkGalleryTask extends AsyncTask<Void, Void, List<Talk>>
	{		
		private WeakReference<ArchivesFragment> archivesFragment;

		private TalkGalleryTask(ArchivesFragment archivesFragment) {
			this.archivesFragment = new WeakReference<ArchivesFragment>(archivesFragment);
		}
		
		@Override
		protected void onPreExecute() {
			if(archivesFragment.get() != null) {
				ArchivesFragment fragment = archivesFragment.get();
    			
    			if(fragment.talkAdapterView != null)
    				fragment.talkAdapterView.setVisibility(View.VISIBLE);
    			
    			if(fragment.playlistGrid != null) {
    				fragment.playlistGrid.setVisibility(View.GONE);
    				fragment.playlistGrid.setAdapter(null);
    			}
			}
		}
		
		@Override
		protected List<Talk> doInBackground(Void...params) {
			// For PLAYLISTS, neither case matches and the result is an empty list.
			List<Talk> talks = new ArrayList<Talk>();
			
			if(archivesFragment.get() != null) {
				ArchivesFragment fragment = archivesFragment.get();
				
				switch(fragment.archiveType){
				case TAGS:
					
					talks.addAll(TalkHelper.getTalksByTag(fragment.identifier));
					
					// Page-view tracking for the picked bucket is done here, on the background
					// thread, before the talks are shown.
					if(fragment.isSelected)
						fragment.googleAnalyticsHelper.trackArchiveTagsPageView(fragment.name, false);
					
					break;
				case LANGUAGES:

					talks.addAll(TalkHelper.getTalksByLanguage(fragment.identifier));
					
					if(fragment.isSelected)
						fragment.googleAnalyticsHelper.trackArchiveLanguagesPageView(fragment.name, false);
					
					break;
				}
				
				Log.d(TAG, "The expected type is " + fragment.archiveType.toString() + ", the current Bucket is '" + fragment.name + "'. " +
						   "Its size is " + talks.size() + ".");
			}
			
			return talks;
		}
		
		@Override
		protected void onPostExecute(final List<Talk> results) {
			if(archivesFragment.get() != null) {
				ArchivesFragment fragment = archivesFragment.get();
				if(fragment.talkAdapterView != null) {
					// Reuses the existing TalkAdapter when there is one, otherwise creates and
					// installs a new one. The adapter must be a TalkAdapter, directly or inside a
					// wrapper, or the cast throws.
					ListAdapter temp = (ListAdapter) fragment.talkAdapterView.getAdapter();
					final TalkAdapter adapter;
					
					if(temp != null){
						// A ListView wraps its adapter, for example when it has header or footer
						// views, so the TalkAdapter is taken from the wrapper.
						if(temp instanceof WrapperListAdapter) {
							adapter = (TalkAdapter)((WrapperListAdapter)temp).getWrappedAdapter();
						} else {
							adapter = (TalkAdapter)temp;
						}						
					} else {
						adapter = new TalkAdapter(fragment.getActivity());
						fragment.talkAdapterView.setAdapter(adapter);
					}
					
					// Old talks are cleared now. The new ones are added in a Runnable posted to
					// the view's queue, so they appear on a later pass of the main thread.
					adapter.clear();

					final TalkAdapter finalAdapter = adapter;
					fragment.talkAdapterView.post(new Runnable() {
						@Override
						public void run() {
							for(Talk talk : results){
								finalAdapter.add(talk);
							}
						}
					});
				}
			}
		}
		
	}

	/**
	 * Loads playlists for the picked playlist section into the grid and hides the talk list. The
	 * layout must contain both talkAdapterView and playlistGrid, because this task uses them
	 * without null checks.
	 */
	private static class PlaylistGalleryTask extends AsyncTask<Void, Void, List<Playlist>>
	{
		private WeakReference<ArchivesFragment> archivesFragment;
		private FontHelper fontHelper;
		private LanguageManager languageManager;

		private PlaylistGalleryTask(ArchivesFragment archivesFragment, FontHelper fontHelper, LanguageManager languageManager) {
			this.archivesFragment = new WeakReference<ArchivesFragment>(archivesFragment);
			this.fontHelper = fontHelper;
			this.languageManager = languageManager;
		}

		@Override
		protected void onPreExecute() {
			if(archivesFragment.get() != null) {
				ArchivesFragment fragment = archivesFragment.get();
				fragment.talkAdapterView.setVisibility(View.GONE);
				fragment.talkAdapterView.setAdapter(null);
				fragment.playlistGrid.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected List<Playlist> doInBackground(Void... params) {
			if(archivesFragment.get() != null) {
				ArchivesFragment fragment = archivesFragment.get();

				if(fragment.identifier == 1L)
					return TedContainer.getInstance().getPlaylistHelper().getGuestPlaylists(0);
				if(fragment.identifier == 2L)
					return TedContainer.getInstance().getPlaylistHelper().getGuestPlaylists(1);
			}

			return TedContainer.getInstance().getPlaylistHelper().getPlaylists();
		}

		@Override
		protected void onPostExecute(List<Playlist> results) {
			if(archivesFragment.get() != null) {
				ArchivesFragment fragment = archivesFragment.get();

				Activity activity = fragment.getActivity();
				if (activity == null || activity.isFinishing()) {
					return;
				}

				// Creates a fresh adapter on every load, so it replaces whatever the grid showed
				// before, and then ends the loading state.
				fragment.playlistGrid.setAdapter(new PlaylistAdapter(activity, results, fontHelper, languageManager));
				
				fragment.hideLoading();
			}
			
		}
	}

}
