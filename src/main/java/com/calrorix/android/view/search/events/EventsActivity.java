/*
 * Shows the searchable list of events as a passive view driven by EventsPresenter. onCreate
 * injects dependencies, binds views, attaches itself to the presenter and asks it to present. The
 * presenter then calls back into setUpToolbar, updateTabletLayout and initRecycler, and later into
 * setFeaturedItems and setEvents. The adapter created in initRecycler is shared by those later
 * callbacks, and onDestroy detaches so results arriving afterwards are not delivered here.
 */
package com.calrorix.android.view.search.events;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.calrorix.android.R;
import com.calrorix.android.ReferenceApplication;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.model.Event;
import com.calrorix.android.model.FeaturedItem;
import com.calrorix.android.model.section.Indexable;
import com.calrorix.android.utility.DeviceUtil;
import com.calrorix.android.utility.ToolbarHelper;
import com.calrorix.android.view.BaseActivity;
import com.calrorix.android.view.search.SimpleTalkListActivity;
import com.calrorix.android.view.svg.ResourcesUtil;
import com.calrorix.android.view.svg.SvgCache;
import com.calrorix.android.view.widget.RestorePositionRecyclerView;
import com.calrorix.android.view.widget.fastscroll.FastScrollerView;

import java.util.List;

import javax.inject.Inject;

public class EventsActivity extends BaseActivity implements EventsPresenter.EventsView {

    @Inject EventsPresenter presenter;
    @Inject Tracker tracker;
    @Inject SvgCache svgCache;
    @Inject ToolbarHelper toolbarHelper;

    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.recycler) RestorePositionRecyclerView recyclerView;
    @Bind(R.id.recyclerParent) FrameLayout parent;
    @Bind(R.id.fastScroller) FastScrollerView fastScrollerView;
    @Bind(R.id.loading) View loading;

    private EventsAdapter adapter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events);

        // Injection must come before any presenter use, since presenter, tracker, svgCache and
        // toolbarHelper are null until this call.
        ReferenceApplication.component().inject(this);

        // Views are bound before present(), because its first callback, setUpToolbar, uses
        // toolbar.
        ButterKnife.bind(this);
        toolbar.setNavigationContentDescription(R.string.navigate_up);

        presenter.attach(this);
        presenter.present();

        tracker.setScreenName("search/show all events");
        tracker.send(new HitBuilders.ScreenViewBuilder());
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Putting the presenter's view back to NULL_VIEW means a load finishing after destruction
        // is not delivered to this activity.
        presenter.detach();
    }

    @Override public void setUpToolbar() {
        toolbar.setNavigationIcon(svgCache.getDrawableForId(ResourcesUtil.getDirectionalRaw(R.raw.ic_back_ltr, R.raw.ic_back_rtl), R.color.white));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                toolbarHelper.onNavigationClicked(EventsActivity.this);
            }
        });
        toolbar.setTitle(R.string.search_events);
        toolbar.setTitleTextAppearance(this, R.style.subpage_header);
    }

    /**
     * Relies on initRecycler having created adapter; present() calls it before starting the load.
     * The list container becomes visible and the loading view goes away only once events arrive.
     */
    @Override public void setEvents(List<Indexable> items) {
        adapter.setItems(items);
        recyclerView.restorePosition();
        parent.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    @Override public void setFeaturedItems(List<FeaturedItem> items) {
        adapter.setFeaturedItems(items);
    }

    @Override public void initRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new EventsAdapter(svgCache, this);
        recyclerView.setAdapter(adapter);
        // The scroller receives the adapter assigned two lines above, so adapter must be set
        // before this call.
        fastScrollerView.setRecyclerView(recyclerView, adapter, FastScrollerView.Type.YEAR);
    }

    @Override public void launchEventDetail(Event event) {
        startActivity(SimpleTalkListActivity.newInstanceForEvent(this, event));
    }

    @Override public void updateTabletLayout() {
        // Applies only when the smallest width is at least 600dp. The size passed is twice
        // settings_padding, so a padding of 16px gives 32px.
        if (DeviceUtil.isSmallestWidth600dp(this)) {
            DeviceUtil.updateLayoutForTablet(this, 2 * getResources().getDimensionPixelSize(R.dimen.settings_padding), parent);
        }
    }
}
