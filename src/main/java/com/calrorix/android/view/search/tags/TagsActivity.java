/*
 * Shows every topic as a single alphabetical list with a fast scroller, under a toolbar with a
 * back button and an overflow menu, and shows a loading view until items arrive. onCreate inflates
 * the layout, injects dependencies, binds views, then attaches the presenter and asks it to
 * present. The TagsPresenter.EventsView methods implemented here are the callbacks through which
 * the attached presenter can update this screen. initRecycler creates the adapter that setEvents
 * and setFeaturedItems use, so it must run before either of them. onDestroy detaches the
 * presenter.
 */
package com.calrorix.android.view.search.tags;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.leanplum.Leanplum;
import com.calrorix.android.R;
import com.calrorix.android.ReferenceApplication;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.cast.CastContextProvider;
import com.calrorix.android.interactor.GetAccount;
import com.calrorix.android.model.FeaturedItem;
import com.calrorix.android.model.Tag;
import com.calrorix.android.model.section.Indexable;
import com.calrorix.android.utility.CastHelper;
import com.calrorix.android.utility.DeviceUtil;
import com.calrorix.android.utility.OverflowUtil;
import com.calrorix.android.utility.ToolbarHelper;
import com.calrorix.android.view.BaseActivity;
import com.calrorix.android.view.search.SimpleTalkListActivity;
import com.calrorix.android.view.svg.ResourcesUtil;
import com.calrorix.android.view.svg.SvgCache;
import com.calrorix.android.view.widget.RestorePositionRecyclerView;
import com.calrorix.android.view.widget.fastscroll.FastScrollerView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class TagsActivity extends BaseActivity implements TagsPresenter.EventsView {

    @Inject TagsPresenter presenter;
    @Inject SvgCache svgCache;
    @Inject Tracker tracker;
    @Inject ToolbarHelper toolbarHelper;
    @Inject OverflowUtil overflowUtil;
    @Inject GetAccount getAccount;
    @Inject CastContextProvider castContextProvider;

    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.fastScroller) FastScrollerView fastScrollerView;
    @Bind(R.id.recyclerView) RestorePositionRecyclerView recyclerView;
    @Bind(R.id.recyclerParent) FrameLayout parent;
    @Bind(R.id.loading) View loading;

    /**
     * Null until initRecycler runs. setEvents and setFeaturedItems dereference it without a check.
     */
    private TagsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before ButterKnife.bind, because binding looks up each id in
        // it. activity_base_recycler must contain every bound id, or binding fails.
        setContentView(R.layout.activity_base_recycler);
        // Injection has to come before the cast setup and the presenter calls below, because the
        // @Inject fields are null until then.
        ReferenceApplication.component().inject(this);
        ButterKnife.bind(this);
        toolbar.setNavigationContentDescription(R.string.navigate_up);
        CastHelper.initializeDarkToolbar(castContextProvider, this, toolbar,
                svgCache);

        // attach comes before present, so the presenter already holds this view when presenting
        // starts.
        presenter.attach(this);
        presenter.present();

        // The screen name is set before sending, so this screen-view hit carries it.
        tracker.setScreenName("discover/show all topics");
        tracker.send(new HitBuilders.ScreenViewBuilder());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After detaching, the presenter no longer holds this activity.
        presenter.detach();
    }

    @Override
    public void setUpToolbar() {
        // Chooses between the left-to-right and right-to-left back-arrow raw resources, then draws
        // the chosen one tinted white through svgCache.
        int drawable = ResourcesUtil.getDirectionalRaw(R.raw.ic_back_ltr, R.raw.ic_back_rtl);
        toolbar.setNavigationIcon(svgCache.getDrawableForId(drawable, R.color.white));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Up navigation is delegated to toolbarHelper, which receives this activity.
                toolbarHelper.onNavigationClicked(TagsActivity.this);
            }
        });

        toolbar.setTitle(R.string.topics);
        toolbar.setTitleTextAppearance(this, R.style.subpage_header);
    }

    @Override
    public void setEvents(List<Indexable> events) {
        // Items go into the adapter first so that restorePosition has rows to scroll to. Then the
        // list is shown and the loading view is hidden. An empty list still hides the loading
        // view.
        adapter.setItems(events);
        recyclerView.restorePosition();
        parent.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    @Override
    public void setFeaturedItems(List<FeaturedItem> events){
        // Passes the featured list to the adapter. The featured rows occupy the first positions of
        // the list, as onBindViewHolder shows.
        adapter.setFeaturedItems(events);
    }

    @Override
    public void initRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter gets svgCache and this activity as context, and passes them to each row view
        // it creates.
        adapter = new TagsAdapter(svgCache, this);

        recyclerView.setAdapter(adapter);

        // The ALPHA type lets the fast scroller index the list by the adapter's letters.
        fastScrollerView.setRecyclerView(recyclerView, adapter, FastScrollerView.Type.ALPHA);
    }

    @Override
    public void presentToolbarOverflow() {
        toolbar.inflateMenu(R.menu.toolbar_overflow);
        toolbar.setOverflowIcon(svgCache.getDrawableForId(R.raw.ic_overflow, R.color.white));
        // Exactly one of logout or login is switched visible, depending on whether an account
        // exists. The other item keeps the visibility that the menu resource gives it.
        if (getAccount.getAccount() != null) {
            Menu menu = toolbar.getMenu();
            menu.findItem(R.id.logout).setVisible(true);
        } else {
            Menu menu = toolbar.getMenu();
            menu.findItem(R.id.login).setVisible(true);
        }

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Each case runs the overflow action, then sends an analytics event with category
                // menu.topRight, action select and a per-item label. An id not listed here does
                // nothing and sends nothing.
                switch (item.getItemId()) {
                    case R.id.settings:
                        overflowUtil.onSettingsClicked();

                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("menu.topRight")
                                .setAction("select")
                                .setLabel("settings"));
                        break;
                    case R.id.login:
                        overflowUtil.onLoginClicked();

                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("menu.topRight")
                                .setAction("select")
                                .setLabel("login"));
                        break;
                    case R.id.logout:
                        overflowUtil.onLogoutClicked(TagsActivity.this);

                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("menu.topRight")
                                .setAction("select")
                                .setLabel("logout"));
                        break;
                    case R.id.feedback:
                        overflowUtil.onFeedbackClicked();

                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("menu.topRight")
                                .setAction("select")
                                .setLabel("feedback"));
                        break;
                    case R.id.privacy_policy:
                        overflowUtil.onPrivacyPolicyClicked();

                        tracker.send(new HitBuilders.EventBuilder()
                                .setCategory("menu.topRight")
                                .setAction("select")
                                .setLabel("privacy policy"));
                        break;
                }
                return false;
            }
        });
    }

    @Override
    public void launchTagDetail(Tag tag) {
        // Leanplum event logs
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("topic", tag.name);
        Leanplum.track("click topic", params);

        // Opens the talk list for this tag once the event has been tracked.
        startActivity(SimpleTalkListActivity.newInstanceForTag(this, tag));
    }

    @Override
    public void updateTabletLayout() {
        if (DeviceUtil.isSmallestWidth600dp(this)) {
            // This only runs when the smallest screen width is at least 600dp; otherwise the
            // layout is left as inflated. The padding is twice settings_padding, so a 24px
            // dimension gives 48px, which is applied to the recycler's parent.
            int padding = getResources().getDimensionPixelSize(R.dimen.settings_padding) * 2;
            DeviceUtil.updateLayoutForTablet(this, padding, parent);
        }
    }
}
