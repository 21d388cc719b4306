/*
 * Shows the recent search query history as a list and returns the tapped query to the caller as an
 * activity result. onCreate injects dependencies and binds views, then hands control to
 * SearchQueryPresenter, which calls back setupToolbar, initRecycler and, once loading finishes,
 * setItems. The nested adapter holds the rows and replaces them on each setItems call. A tap on a
 * row reaches finishWithResult through the presenter, which puts the query text under QUERY_EXTRA.
 */
package com.calrorix.android.view.search.querys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.calrorix.android.R;
import com.calrorix.android.ReferenceApplication;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.model.SearchQuery;
import com.calrorix.android.utility.ToolbarHelper;
import com.calrorix.android.view.BaseActivity;
import com.calrorix.android.view.svg.ResourcesUtil;
import com.calrorix.android.view.svg.SvgCache;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class SearchQueryActivity extends BaseActivity implements SearchQueryPresenter.SearchQueryView {

    /**
     * Key under which finishWithResult stores the chosen query text in the result Intent, for the
     * caller to read back.
     */
    public static final String QUERY_EXTRA = "query_extra";

    @Inject
    SearchQueryPresenter presenter;

    @Inject
    SvgCache svgCache;

    @Inject
    Tracker tracker;

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.recycler)
    RecyclerView recyclerView;

    @Bind(R.id.fastScroller)
    View fastScroller;

    @Bind(R.id.loading)
    View loading;

    @Bind(R.id.recyclerParent)
    FrameLayout parent;

    @Inject
    ToolbarHelper toolbarHelper;

    private SearchQueryAdapter searchQueryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_query);

        // Injection and binding must both happen before the presenter is attached, because
        // present() calls straight back into setupToolbar and initRecycler, which use svgCache,
        // toolbarHelper, toolbar, recyclerView and fastScroller.
        ReferenceApplication.component().inject(this);
        ButterKnife.bind(this);

        toolbar.setNavigationContentDescription(R.string.navigate_up);
        presenter.attach(this);
        presenter.present();

        tracker.setScreenName("search/show history");
        tracker.send(new HitBuilders.ScreenViewBuilder());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching swaps the presenter's view for a do-nothing object, so a load that completes
        // after destruction calls nothing on this instance.
        presenter.detach();
    }

    @Override
    public void setupToolbar() {
        toolbar.setTitle(R.string.search_recent_history);
        // The back arrow's raw asset is chosen by layout direction, ltr or rtl, and tinted white
        // through the SVG cache.
        toolbar.setNavigationIcon(svgCache.getDrawableForId(
                ResourcesUtil.getDirectionalRaw(R.raw.ic_back_ltr, R.raw.ic_back_rtl), R.color.white));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toolbarHelper.onNavigationClicked(SearchQueryActivity.this);
            }
        });
        toolbar.setTitleTextAppearance(this, R.style.subpage_header);
    }

    @Override
    public void initRecycler() {
        // setItems uses the adapter without a null check, so it must exist first. The presenter
        // keeps that order by calling initRecycler before loadItems.
        searchQueryAdapter = new SearchQueryAdapter(getLayoutInflater(), svgCache, this);
        recyclerView.setAdapter(searchQueryAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        fastScroller.setVisibility(View.GONE);
    }

    @Override
    public void setItems(List<SearchQueryListItem> items) {
        searchQueryAdapter.setItems(items);
        // The list is shown and the loading view hidden only here. If loading fails, the loading
        // view stays visible.
        parent.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    @Override
    public void finishWithResult(SearchQuery query) {
        Intent intent = new Intent();
        // Only the query text goes back, not the SearchQuery. RESULT_OK lets the caller tell a
        // pick apart from a back press.
        intent.putExtra(QUERY_EXTRA, query.queryText);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Keeps its own row list. setItems clears it and copies in the references from the given list,
     * so later changes to the caller's list do not reach the adapter.
     */
    class SearchQueryAdapter extends RecyclerView.Adapter<SearchQueryItemViewHolder> {

        private LayoutInflater layoutInflater;
        private SvgCache svgCache;
        private Context context;
        private List<SearchQueryListItem> searchQueryListItems;

        public SearchQueryAdapter(LayoutInflater layoutInflater, SvgCache svgCache, Context context) {
            this.layoutInflater = layoutInflater;
            this.svgCache = svgCache;
            this.context = context;
            this.searchQueryListItems = new ArrayList<SearchQueryListItem>();
        }

        @Override
        public SearchQueryItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row uses the same layout, so viewType is ignored. attachToRoot is false
            // because RecyclerView attaches the row itself.
            final View view = layoutInflater.inflate(R.layout.search_recommended_query, parent, false);
            SearchQueryListItemView itemView = new SearchQueryListItemView(view, svgCache, context);
            return new SearchQueryItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(SearchQueryItemViewHolder holder, int position) {
            holder.bind(searchQueryListItems.get(position));
        }

        @Override
        public int getItemCount() {
            return searchQueryListItems.size();
        }

        public void setItems(List<SearchQueryListItem> items) {
            searchQueryListItems.clear();
            searchQueryListItems.addAll(items);
            notifyDataSetChanged();
        }

    }

}
