/*
 * Shows one theme and its talks: ThemeLoaderTask loads the theme and its talk list off the main
 * thread, and setupViews then builds the screen. setupViews picks one of three arrangements by
 * which views the inflated layout holds: a list whose header carries the theme info and two
 * section tabs, a list beside separate info views shown or hidden by the tabs, or a plain adapter
 * view with no sections. currentSection is shared by the tab handlers, rotation restore and
 * home-button tracking. A tap on a talk opens TalkDetailActivity with the talk id, a THEME source
 * and the theme id as text.
 */
package com.calrorix.android.view.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import android.view.Menu;
import android.view.MenuItem;
import com.bravilin.utils.widgets.RemoteImageView;
import com.calrorix.android.R;
import com.calrorix.android.TedApplication;
import com.calrorix.android.data.helper.TalkHelper;
import com.calrorix.android.data.helper.ThemeHelper;
import com.calrorix.android.core.data.model.Talk;
import com.calrorix.android.data.model.Theme;
import com.calrorix.android.di.TedContainer;
import com.calrorix.android.utility.CropUtils;
import com.calrorix.android.utility.GoogleAnalyticsHelper;
import com.calrorix.android.view.adapter.TalkAdapter;
import com.calrorix.android.view.fragment.TalkDetailFragment;

import java.util.ArrayList;
import java.util.List;

public class ThemeDetailActivity extends TedActivity {

	/**
	 * Set in onCreate before the loader starts, so the tab handlers and home tracking can use it.
	 */
	private GoogleAnalyticsHelper googleAnalyticsHelper;

	public static enum Section {
		ABOUT, TALKS
	}

	public static final String EXTRA_ID = "id";

	/**
	 * Null until ThemeLoaderTask finishes; onOptionsItemSelected checks for that, while setupViews
	 * runs only after loading.
	 */
	private Theme currentTheme;
	/**
	 * The same list instance is given to every TalkAdapter and refilled in place by the loader.
	 */
	private List<Talk> themeTalks = new ArrayList<Talk>();

	private Section currentSection = Section.TALKS;

	/**
	 * Kept so a later setupViews call can remove it from the list before adding it again.
	 */
	private View header;

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// Saved as the enum name across rotation and turned back with valueOf in onCreate.
		return currentSection.name();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// handle screen rotation - restore selected section
		Object configurationInstance = getLastCustomNonConfigurationInstance();
		if (configurationInstance != null) {
			currentSection = Section.valueOf(configurationInstance.toString());
		}

		// The layout chosen here decides which branch of setupViews runs, because that method
		// tests which views exist.
		if (TedApplication.isMultiDisplayDevice()) {
			setContentView(R.layout.theme_detail_dual);
		} else {
			setContentView(R.layout.theme_detail);
		}

		getSupportActionBar().setTitle(getResources().getString(R.string.themes));

		googleAnalyticsHelper = TedContainer.getInstance().getGoogleAnalyticsHelper();

		// getLong gives 0 when the extras hold no EXTRA_ID key.
		new ThemeLoaderTask().execute(getIntent().getExtras().getLong(EXTRA_ID));
	}

	private void setupViews() {

		LinearLayout themeInfoWrapper = (LinearLayout) findViewById(R.id.themeInfoWrapper);

		// size the theme info wrapper when the layout has one
		if (themeInfoWrapper != null) {
			themeInfoWrapper.getLayoutParams().height = getTopDisplayHeight();
		}

		// HTML is stripped to plain text once, then shared by the about adapter and the themeInfo
		// view.
		final String themeInfoText = Html.fromHtml(currentTheme.getDescription()).toString();

		RemoteImageView themeThumbnail = (RemoteImageView) findViewById(R.id.themeThumbnail);
		TextView themeTitle = (TextView) findViewById(R.id.themeTitle);
		TextView themeInfo = (TextView) findViewById(R.id.themeInfo);
		View talksView = findViewById(R.id.themeTalksView);

		// - view could be a list with the theme info in its header
		// - or a list / other adapter view next to separate theme info views
		if (talksView instanceof ListView && themeThumbnail == null) {

			final TextView themeTalksSectionTag;
			final TextView themeAboutSectionTag;

			// need to remove the header view to reset it, otherwise there'll be duplicates
			final ListView listView = (ListView) talksView;
			// On a repeat call the header and its listeners are reused; only the tab views are
			// looked up again, because these locals are new each call.
			if (header != null) {
				listView.removeHeaderView(header);
				themeTalksSectionTag = (TextView) header.findViewById(R.id.themeTalksSectionTag);
				themeAboutSectionTag = (TextView) header.findViewById(R.id.themeAboutSectionTag);
			} else {
				// theme header
				header = LayoutInflater.from(getBaseContext()).inflate(R.layout.theme_detail_header, null);
				// Pointing these locals at the header's views lets the shared code at the end of
				// setupViews fill the header.
				themeThumbnail = (RemoteImageView) header.findViewById(R.id.themeThumbnail);
				themeTitle = (TextView) header.findViewById(R.id.themeTitle);
				themeInfo = (TextView) header.findViewById(R.id.themeInfo);

				themeTalksSectionTag = (TextView) header.findViewById(R.id.themeTalksSectionTag);
				themeAboutSectionTag = (TextView) header.findViewById(R.id.themeAboutSectionTag);

				themeTalksSectionTag.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						currentSection = Section.TALKS;

						themeTalksSectionTag.setSelected(true);
						themeAboutSectionTag.setSelected(false);

						listView.setAdapter(new TalkAdapter(ThemeDetailActivity.this, themeTalks));
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
								Intent intent = new Intent(ThemeDetailActivity.this, TalkDetailActivity.class);
								// arg3 is the adapter's row id, so the header shifting positions
								// does not change which talk opens.
								intent.putExtra("id", arg3);
								intent.putExtra("source", TalkDetailFragment.Source.THEME.name());
								intent.putExtra("meta_data", "" + currentTheme.getId());
								startActivity(intent);
							}
						});
						googleAnalyticsHelper.trackArchiveThemesPageView(currentTheme.getName(), "/talks");
					}
				});

				themeAboutSectionTag.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						currentSection = Section.ABOUT;

						themeTalksSectionTag.setSelected(false);
						themeAboutSectionTag.setSelected(true);

						// A single-row adapter puts the about text below the header in place of
						// the talk rows.
						listView.setAdapter(new FakeAboutAdapter(themeInfoText));
						listView.setOnItemClickListener(null);
						googleAnalyticsHelper.trackArchiveThemesPageView(currentTheme.getName(), "/about");
					}
				});
			}

			// The header is added before performClick below sets an adapter, which older Android
			// versions require; false keeps it from being selectable as a row.
			listView.addHeaderView(header, null, false);

			// performClick runs the tab listener, restoring the adapter and selection and also
			// sending the page view.
			switch (currentSection) {
			case TALKS:
				themeTalksSectionTag.performClick();
				break;

			case ABOUT:
				themeAboutSectionTag.performClick();
				break;
			}

		} else if (talksView instanceof ListView) {

			final View themeTalksSectionTag = findViewById(R.id.themeTalksSectionTag);
			final View themeAboutSectionTag = findViewById(R.id.themeAboutSectionTag);

			// themeInfo is reassigned in the header branch, so a final copy is needed for the
			// listeners to capture it.
			final View themeInfoFinal = themeInfo;

			final ListView themeTalksView = (ListView) talksView;
			themeTalksView.setAdapter(new TalkAdapter(this, themeTalks, R.layout.talk_item_port));
			themeTalksView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					Intent intent = new Intent(ThemeDetailActivity.this, TalkDetailActivity.class);
					intent.putExtra("id", arg3);
					intent.putExtra("source", TalkDetailFragment.Source.THEME.name());
					intent.putExtra("meta_data", "" + currentTheme.getId());
					startActivity(intent);
				}
			});

			themeTalksSectionTag.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					currentSection = Section.TALKS;

					themeTalksSectionTag.setSelected(true);
					themeAboutSectionTag.setSelected(false);

					// Here both views stay filled and the tabs only toggle which one is visible.
					themeTalksView.setVisibility(View.VISIBLE);
					themeInfoFinal.setVisibility(View.GONE);
					googleAnalyticsHelper.trackArchiveThemesPageView(currentTheme.getName(), "/talks");
				}
			});

			themeAboutSectionTag.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					currentSection = Section.ABOUT;

					themeTalksSectionTag.setSelected(false);
					themeAboutSectionTag.setSelected(true);

					themeTalksView.setVisibility(View.GONE);
					themeInfoFinal.setVisibility(View.VISIBLE);
					googleAnalyticsHelper.trackArchiveThemesPageView(currentTheme.getName(), "/about");
				}
			});

			switch (currentSection) {
			case TALKS:
				themeTalksSectionTag.performClick();
				break;

			case ABOUT:
				themeAboutSectionTag.performClick();
				break;
			}

		} else {
			@SuppressWarnings("unchecked")
			final AdapterView<TalkAdapter> themeTalksView = (AdapterView<TalkAdapter>) talksView;
			themeTalksView.setAdapter(new TalkAdapter(this, themeTalks));
			themeTalksView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					Intent intent = new Intent(ThemeDetailActivity.this, TalkDetailActivity.class);
					intent.putExtra("id", arg3);
					intent.putExtra("source", TalkDetailFragment.Source.THEME.name());
					intent.putExtra("meta_data", "" + currentTheme.getId());
					startActivity(intent);
				}
			});
			// Tracked without a "/talks" or "/about" suffix, since this arrangement has no
			// sections.
			googleAnalyticsHelper.trackArchiveThemesPageView(currentTheme.getName());
		}

		// In the header branch these refer to the header's views, so the header gets the image and
		// title.
		if (themeThumbnail != null && themeTitle != null) {

			themeThumbnail.setRemoteImageCallback(CropUtils.getTopCenterCrop());
			// Clearing the bitmap first keeps an old image from showing while the new URL loads.
			themeThumbnail.setImageBitmap(null);
			themeThumbnail.setImageURL(currentTheme.getImageUrl(), TedApplication.getInstance().getImageManager());

			SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
			String themeName = currentTheme.getName();
			spannableStringBuilder.append(themeName);
			// For a theme named "Design" with 12 talks, the title reads "Design (12)".
			String talksSize = " (" + themeTalks.size() + ")";
			spannableStringBuilder.append(talksSize);

			themeTitle.setText(spannableStringBuilder);
		}

		if (themeInfo != null) {
			themeInfo.setText(themeInfoText);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false means no options menu is shown.
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home button is tracked; the label follows the section, e.g.
		// "archives/themes/Design/about" on the about tab, and every item still reaches super.
		switch (item.getItemId()) {
		case android.R.id.home:
			// if the theme is loaded
			if (currentTheme != null) {
				// if currentSection is available
				if (currentSection != null) {
					switch (currentSection) {
					case TALKS:
						googleAnalyticsHelper.trackHomeButtonEvent("archives/themes/" + currentTheme.getName() + "/talks");
						// Returning here keeps the plainer label at the end of this block from
						// also being sent.
						return super.onOptionsItemSelected(item);
					case ABOUT:
						googleAnalyticsHelper.trackHomeButtonEvent("archives/themes/" + currentTheme.getName() + "/about");
						return super.onOptionsItemSelected(item);
					}

				}

				googleAnalyticsHelper.trackHomeButtonEvent("archives/themes/" + currentTheme.getName());
			} else {
				googleAnalyticsHelper.trackHomeButtonEvent("archives/themes");
			}

		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Lets the about text sit in the same ListView under the header as a single row.
	 */
	private static class FakeAboutAdapter extends BaseAdapter {

		private String text;

		FakeAboutAdapter(String text) {
			this.text = text;
		}

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public Object getItem(int position) {
			// The one row carries no data item and always reports id 0.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on each call and convertView is ignored.
			View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.theme_detail_about, null);
			TextView themeInfo = (TextView) root.findViewById(R.id.themeInfo);
			themeInfo.setText(text);
			return root;
		}

	}

	private class ThemeLoaderTask extends AsyncTask<Long, Void, Void> {

		@Override
		protected Void doInBackground(Long... params) {
			// Runs on a worker thread and writes fields that setupViews reads after onPostExecute.
			currentTheme = ThemeHelper.getThemeById(params[0]);
			// Clearing before addAll keeps a repeat load from doubling the list.
			themeTalks.clear();
			themeTalks.addAll(TalkHelper.getTalksByTheme(currentTheme.getId()));
			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			// onPostExecute runs on the main thread, so views can be built here once both fields
			// are filled.
			setupViews();
		}

	}
}
