/*
 * Runs the search screen: a text field whose typing feeds a debounced stream to SearchPresenter, a
 * voice or clear icon, a results list and an empty view. onCreate sets the layout, injects, binds
 * the views, then attaches and presents, so the presenter's callbacks find the views bound.
 * Intents started through shouldStartActivityWithIntent carry a search Source, and the detail
 * launches also send an analytics event. The flags shouldAutocompleteSearch and showingNoResults
 * are shared by the text stream, populateSearchField and the pre-draw check. Results from speech
 * input and past queries return through onActivityResult.
 */
package com.calrorix.android.view.search;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.calrorix.android.R;
import com.calrorix.android.ReferenceApplication;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.model.Event;
import com.calrorix.android.model.Language;
import com.calrorix.android.model.Speaker;
import com.calrorix.android.model.Tag;
import com.calrorix.android.model.source.Source;
import com.calrorix.android.utility.DeviceUtil;
import com.calrorix.android.utility.ToolbarHelper;
import com.calrorix.android.view.BaseActivity;
import com.calrorix.android.view.search.events.EventsActivity;
import com.calrorix.android.view.search.querys.SearchQueryActivity;
import com.calrorix.android.view.search.languages.LanguagesActivity;
import com.calrorix.android.view.search.speakers.SpeakersActivity;
import com.calrorix.android.view.search.tags.TagsActivity;
import com.calrorix.android.view.svg.ResourcesUtil;
import com.calrorix.android.view.svg.SvgCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

public class SearchActivity extends BaseActivity implements SearchPresenter.SearchView {

	@Inject SearchPresenter presenter;
	@Bind(R.id.search_recycler) RecyclerView recyclerView;
	@Bind(R.id.search_icon) ImageView searchIcon;
	@Bind(R.id.search_main_loading) View loading;
	@Bind(R.id.search_field) EditText searchField;
	@Bind(R.id.search_empty_layout) FrameLayout emptyView;
	@Bind(R.id.searchImage) ImageView emptyImg;
	@Inject ToolbarHelper toolbarHelper;
	@Inject SvgCache svgCache;
	@Bind(R.id.toolbar) Toolbar toolbar;
	@Inject Tracker tracker;

	/**
	 * Set by the presenter through setClickListener. The voice and clear icons call it, so it must
	 * be set before either is tapped.
	 */
	private SearchPresenter.SearchClickListener clickListener;

	/**
	 * Created on the first showSearchingView call and then given new data on later calls.
	 */
	private SearchAdapter adapter;

	/**
	 * Lets exactly one debounced value skip autocomplete: populateSearchField clears it, and the
	 * subscriber sets it back.
	 */
	private boolean shouldAutocompleteSearch;
	/**
	 * True from showNoResultsView until the next showSearchingView; showEmptyViewIfApplicable does
	 * nothing while it is false.
	 */
	private boolean showingNoResults;

	/**
	 * These two request codes tell apart the results handled in onActivityResult.
	 */
	private final int REQ_CODE_SPEECH_INPUT = 100;
	private final int REQ_CODE_SEARCH_QUERY = 101;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// Injection must come before attach, because the presenter field is injected.
		ReferenceApplication.component().inject(this);
		ButterKnife.bind(this);

		toolbar.setNavigationContentDescription(R.string.navigate_up);

		// Attaches before present, so presenting can already call back into this view.
		presenter.attach(this);
		presenter.present();
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		presenter.detach();
	}

	@Override
	public void onPause(){
		super.onPause();
		// Removed here and added in onResume, so the empty-view check runs only while the activity
		// is resumed.
		toolbar.getViewTreeObserver().removeOnPreDrawListener(onGlobalLayoutListener);
	}

	@Override
	public void onResume(){
		super.onResume();
		toolbar.getViewTreeObserver().addOnPreDrawListener(onGlobalLayoutListener);
	}

	@Override
	public void showToolbarStart(){
		toolbar.setNavigationIcon(svgCache.getDrawableForId(ResourcesUtil.getDirectionalRaw(R.raw.ic_back_ltr,
				R.raw.ic_back_rtl), R.color.white));
		toolbar.setNavigationOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// A non-empty query is cleared first; the screen is left only when the field is
				// already empty, the same as in onBackPressed.
				if(!TextUtils.isEmpty(searchField.getText())){
					clearSearch();
				} else {
					toolbarHelper.onNavigationClicked(SearchActivity.this);
				}
			}
		});

		// In this start state the icon offers voice search. showToolbarSearching replaces the same
		// icon's description, drawable and listener with a clear action.
		searchIcon.setContentDescription(getResources().getString(R.string.voice_search));
		searchIcon.setImageDrawable(svgCache.getDrawableForId(R.raw.ic_voice, R.color.white));
		searchIcon.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				clickListener.onClickVoiceSearch();
			}
		});
	}

	@Override
	public void showToolbarSearching(){
		searchIcon.setContentDescription(getResources().getString(R.string.clear));
		searchIcon.setImageDrawable(svgCache.getDrawableForId(R.raw.ic_close, R.color.white));
		searchIcon.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				clickListener.onClickClearSearch();
			}
		});
	}

	@Override
	public void itemSelected(){
		// Stores whatever text is in the field when a result is picked.
		presenter.storeQuery(searchField.getText().toString());
	}

	@Override
	public void shouldStartActivityWithIntent(Intent intent){
		// Every intent sent through here is tagged with the search source. launchAllRecentHistory
		// starts its activity directly, so its intent has no source.
		intent.putExtra("extra:source", new Source("search"));
		startActivity(intent);
	}

	@Override
	public void showLoading(){
		loading.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideLoading(){
		loading.setVisibility(View.GONE);
	}

	@Override
	public void launchSpeakerDetail(Speaker speaker){
		shouldStartActivityWithIntent(SimpleTalkListActivity.newInstanceForSpeaker(this, speaker));
		// Sent after starting the activity, labelled with the speaker's display name.
		tracker.send(new HitBuilders.EventBuilder().setCategory("search.speakers")
				.setAction("touch")
				.setLabel(speaker.getDisplayName()));
	}

	@Override
	public void launchAllSpeakers(){
		shouldStartActivityWithIntent(new Intent(this, SpeakersActivity.class));
	}

	@Override
	public void launchLanguageDetail(Language language){
		shouldStartActivityWithIntent(SimpleTalkListActivity.newInstanceForLanguage(this, language));
		tracker.send(new HitBuilders.EventBuilder().setCategory("search.languages")
				.setAction("touch")
				.setLabel(language.name));
	}

	@Override
	public void launchAllLanguages(){
		shouldStartActivityWithIntent(new Intent(this, LanguagesActivity.class));
	}

	@Override
	public void launchEventDetail(Event event){
		shouldStartActivityWithIntent(SimpleTalkListActivity.newInstanceForEvent(this, event));
		tracker.send(new HitBuilders.EventBuilder().setCategory("search.events")
				.setAction("touch")
				.setLabel(event.name));
	}

	@Override
	public void launchAllEvents(){
		shouldStartActivityWithIntent(new Intent(this, EventsActivity.class));
	}

	@Override
	public void launchTagDetail(Tag tag){
		shouldStartActivityWithIntent(SimpleTalkListActivity.newInstanceForTag(this, tag));
		tracker.send(new HitBuilders.EventBuilder().setCategory("search.topics")
				.setAction("touch")
				.setLabel(tag.name));
	}

	@Override
	public void launchAllTags(){
		shouldStartActivityWithIntent(new Intent(this, TagsActivity.class));
	}

	@Override
	public void showSearchingView(List<Object> data){
		showingNoResults = false;
		emptyView.setVisibility(View.GONE);
		recyclerView.setVisibility(View.VISIBLE);

		// The first call builds the adapter, layout manager, scroll listener and tablet
		// decoration. Later calls only swap the data, so none of these are added twice.
		if(adapter == null){
			adapter = new SearchAdapter(data, svgCache, this);
			recyclerView.setLayoutManager(new LinearLayoutManager(this));
			recyclerView.setAdapter(adapter);
			recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener(){
				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState){
					View currentFocus = getCurrentFocus();
					if(currentFocus != null){
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
					}
				}
			});

			// Added only when the smallest screen width is at least 600dp.
			if(DeviceUtil.isSmallestWidth600dp(this)){
				recyclerView.addItemDecoration(new SearchItemDecoration(this));
			}
		} else {
			adapter.updateData(data);
		}
	}

	/**
	 * Re-checks before each draw whether the empty view should be shown.
	 */
	private final ViewTreeObserver.OnPreDrawListener onGlobalLayoutListener = new ViewTreeObserver.OnPreDrawListener(){
		@Override
		public boolean onPreDraw(){
			showEmptyViewIfApplicable();
			return true;
		}
	};

	/**
	 * Does nothing unless the no-results state is active. The empty view shows only when the decor
	 * view's first child has zero bottom padding. Because this runs before every draw, it follows
	 * changes in that padding; the visibility is set only when it changes, since every change asks
	 * for another layout and so another draw.
	 */
	private void showEmptyViewIfApplicable(){
		if(!showingNoResults){
			return;
		}

		int visibility = View.GONE;

		View decorView = getWindow().getDecorView();
		// If there is no decor view or it has no child, the visibility stays GONE.
		View rootChild = decorView == null ? null : ((ViewGroup) decorView).getChildAt(0);
		if(rootChild != null && rootChild.getPaddingBottom() == 0){
			visibility = View.VISIBLE;
		}
		if(emptyView.getVisibility() != visibility){
			emptyView.setVisibility(visibility);
		}
	}

	@Override
	public void launchAllRecentHistory(){
		// Its result comes back with REQ_CODE_SEARCH_QUERY.
		startActivityForResult(new Intent(this, SearchQueryActivity.class), REQ_CODE_SEARCH_QUERY);
	}

	@Override
	public void showNoResultsView(){
		// Set before the check, because showEmptyViewIfApplicable returns at once while the flag
		// is false.
		showingNoResults = true;
		showEmptyViewIfApplicable();

		recyclerView.setVisibility(View.GONE);

		// The image is loaded only the first time no results are shown.
		if(emptyImg.getDrawable() == null){
			emptyImg.setImageDrawable(svgCache.getDrawableForId(R.raw.ic_empty_search, R.color.black_26));
		}
	}

	@Override
	public void updateTabletLayout(){
		if(DeviceUtil.isSmallestWidth600dp(this)){
			// Passes twice the settings_padding dimension together with the list.
			DeviceUtil.updateLayoutForTablet(this, getResources().getDimensionPixelSize(R.dimen.settings_padding) * 2,
					recyclerView);
		}
	}

	@Override
	public void setClickListener(SearchPresenter.SearchClickListener listener){
		this.clickListener = listener;
	}

	@Override
	public void clearSearch(){
		// Clearing fires afterTextChanged, so an empty value then goes down the debounced stream.
		searchField.getText().clear();
	}

	@Override
	public void onBackPressed(){
		if(!TextUtils.isEmpty(searchField.getText())){
			clearSearch();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void setUpSearchField(){
		// Starts true, so the first debounced value is acted on.
		shouldAutocompleteSearch = true;
		// Only a value followed by 1000 ms with no further change gets through. For example,
		// typing "cat" quickly gives a single "cat" one second after the last key. The subject
		// also first replays the field's current text, and values arrive on the main thread.
		observeSearchText().debounce(1000, TimeUnit.MILLISECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<String>(){
					@Override
					public void call(String s){
						// A non-empty value searches and an empty one reports an empty field. When
						// autocomplete is off, one value is skipped and the flag is reset, so
						// later typing autocompletes again.
						if(shouldAutocompleteSearch){
							if(s.length() > 0) presenter.presentSearching(s);
							else presenter.presentSearchFieldEmpty();
						} else shouldAutocompleteSearch = true;
					}
				});

		searchField.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event){
				// Reacts to either the IME search action or a hardware Enter key-down.
				if(actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getAction() == KeyEvent.ACTION_DOWN
						&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
					searchField.clearFocus();

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// Focus can be gone after clearFocus(), so the field's own window token is
					// used.
					imm.hideSoftInputFromWindow(searchField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

					// An empty query submits nothing, but the key is still consumed by returning
					// true.
					if(searchField.getText().toString().length() > 0){
						presenter.presentSearchSubmitted(searchField.getText().toString());
					}

					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void populateSearchField(String str){
		// Cleared before setText, because setText fires afterTextChanged. The debounced value that
		// follows is skipped rather than autocompleted.
		shouldAutocompleteSearch = false;
		searchField.setText(str);
	}

	private Observable<String> observeSearchText(){
		// Seeded with the current text, so a subscriber gets it at once.
		final BehaviorSubject<String> subject = BehaviorSubject.create(searchField.getText().toString());

		// Only afterTextChanged forwards the text; the other two callbacks are empty.
		searchField.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count){
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after){
			}

			@Override
			public void afterTextChanged(Editable s){
				subject.onNext(s.toString());
			}
		});

		return subject;
	}

	@Override
	public void promptSpeech(){
		// Asks for free-form recognition in the language tag of the default locale. The result
		// returns with REQ_CODE_SPEECH_INPUT.
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));
		try {
			startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
		} catch(ActivityNotFoundException a){
			Toast.makeText(getApplicationContext(), getString(R.string.speech_not_supported), Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);

		// A result that is not OK, or has no data, is ignored for both request codes.
		if(resultCode == RESULT_OK && null != data){
			switch(requestCode){
			case REQ_CODE_SPEECH_INPUT:
				ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				// Only the first recognized text is used. The flag is left set, so this text goes
				// through the normal debounced autocomplete.
				searchField.setText(result.get(0));
				break;
			case REQ_CODE_SEARCH_QUERY:
				// The chosen past query goes into the field, without an autocomplete search, and is searched.
				String query = data.getStringExtra(SearchQueryActivity.QUERY_EXTRA);
				populateSearchField(query);
				presenter.presentSearchSubmitted(query);
				break;
			}
		}
	}
}
