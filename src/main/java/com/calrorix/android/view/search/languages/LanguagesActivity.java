/*
 * Shows a list of languages with an ALPHA-type fast scroller and opens a talk list for the
 * language the user picks. onCreate inflates the layout, injects dependencies, binds views, then
 * attaches the presenter and asks it to present. The presenter drives the screen back through the
 * LanguagesView callbacks implemented here, such as setUpToolbar, initRecycler and setLanguages.
 * The adapter exists only after initRecycler has run, so the data callbacks depend on that call
 * coming first. The presenter is detached in onDestroy.
 */
package com.calrorix.android.view.search.languages;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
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
import com.calrorix.android.cast.CastContextProvider;
import com.calrorix.android.interactor.GetAccount;
import com.calrorix.android.model.FeaturedItem;
import com.calrorix.android.model.Language;
import com.calrorix.android.model.section.Indexable;
import com.calrorix.android.model.source.Source;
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

import java.util.List;

import javax.inject.Inject;

public class LanguagesActivity extends BaseActivity implements LanguagesPresenter.LanguagesView {

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.recyclerView)
    RestorePositionRecyclerView recyclerView;
    @Bind(R.id.recyclerParent)
    FrameLayout parent;
    @Bind(R.id.fastScroller)
    FastScrollerView fastScrollerView;
    @Bind(R.id.loading)
    View loading;

    @Inject CastContextProvider castContextProvider;
    @Inject GetAccount getAccount;
    @Inject OverflowUtil overflowUtil;
    @Inject LanguagesPresenter presenter;
    @Inject Tracker tracker;
    @Inject SvgCache svgCache;
    @Inject
    ToolbarHelper toolbarHelper;

    /**
     * Created in initRecycler; setFeaturedItems and setLanguages dereference it, so calling either
     * of them before initRecycler throws a NullPointerException.
     */
    private LanguagesAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_recycler);
        // Injection must come before anything below reads the injected fields, such as
        // castContextProvider, svgCache and presenter.
        ReferenceApplication.component().inject(this);
        // Binding comes after setContentView because views can only be looked up once the layout
        // has been inflated.
        ButterKnife.bind(this);
        toolbar.setNavigationContentDescription(R.string.navigate_up);
        CastHelper.initializeDarkToolbar(castContextProvider, this, toolbar, svgCache);
        // The view is attached before present() so the presenter has a target for its callbacks.
        presenter.attach(this);
        presenter.present();
        tracker.setScreenName("discover/show all languages");
        tracker.send(new HitBuilders.ScreenViewBuilder());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the attach call in onCreate.
        presenter.detach();
    }

    @Override
    public void setUpToolbar() {
        toolbar.setTitle(R.string.languages);
        // Chooses between the left-to-right and right-to-left back-arrow resources and draws the
        // chosen one through the SVG cache in the white color.
        toolbar.setNavigationIcon(svgCache.getDrawableForId(ResourcesUtil.getDirectionalRaw(R.raw.ic_back_ltr, R.raw.ic_back_rtl), R.color.white));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toolbarHelper.onNavigationClicked(LanguagesActivity.this);
            }
        });
        toolbar.setTitleTextAppearance(this, R.style.subpage_header);
    }

    @Override
    public void launchLanguageDetail(Language language) {
        Intent intent = SimpleTalkListActivity.newInstanceForLanguage(this, language);
        intent.putExtra("extra:source", new Source("search"));
        startActivity(intent);
    }

    @Override
    public void updateTabletLayout() {
        // Only devices whose smallest width is at least 600dp get the adjusted layout; narrower
        // screens keep the default.
        if (DeviceUtil.isSmallestWidth600dp(this)) {
            int paddingDP = getResources().getDimensionPixelSize(R.dimen.settings_padding);
            // Twice the settings padding is passed; for example, a dimension that resolves to 24
            // px yields 48.
            DeviceUtil.updateLayoutForTablet(this, paddingDP * 2, parent);
        }
    }

    @Override
    public void presentToolbarOverflow() {
        toolbar.inflateMenu(R.menu.toolbar_overflow);
        toolbar.setOverflowIcon(svgCache.getDrawableForId(R.raw.ic_overflow, R.color.white));
        // A signed-in account makes Logout visible and otherwise Login; this code makes only one
        // of the two visible.
        if(getAccount.getAccount() != null){
            toolbar.getMenu().findItem(R.id.logout).setVisible(true);
        } else {
            toolbar.getMenu().findItem(R.id.login).setVisible(true);
        }
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Each branch runs the action and then sends a menu.topRight select event whose
                // label names the item; ids with no case do nothing and send nothing.
                switch (item.getItemId()) {
                    case R.id.feedback:
                        overflowUtil.onFeedbackClicked();
                        tracker.send(new HitBuilders.EventBuilder().setCategory("menu.topRight").setAction("select").setLabel("feedback"));
                        break;
                    case R.id.settings:
                        overflowUtil.onSettingsClicked();
                        tracker.send(new HitBuilders.EventBuilder().setCategory("menu.topRight").setAction("select").setLabel("settings"));
                        break;
                    case R.id.login:
                        overflowUtil.onLoginClicked();
                        tracker.send(new HitBuilders.EventBuilder().setCategory("menu.topRight").setAction("select").setLabel("login"));
                        break;
                    case R.id.logout:
                        overflowUtil.onLogoutClicked(LanguagesActivity.this);
                        tracker.send(new HitBuilders.EventBuilder().setCategory("menu.topRight").setAction("select").setLabel("logout"));
                        break;
                    case R.id.privacy_policy:
                        overflowUtil.onPrivacyPolicyClicked();
                        tracker.send(new HitBuilders.EventBuilder().setCategory("menu.topRight").setAction("select").setLabel("privacy policy"));
                        break;
                }
                // Returns false for every item, so the click is always reported as not consumed.
                return false;
            }
        });
    }

    @Override
    public void setFeaturedItems(List<FeaturedItem> featuredItems) {
        adapter.setFeaturedItems(featuredItems);
    }

    @Override
    public void setLanguages(List<Indexable> languages) {
        adapter.setItems(languages);
        // The position is restored only after the new items are in the adapter, so it applies to
        // the loaded list.
        recyclerView.restorePosition();

        // The list is revealed and the loading view removed only once languages arrive.
        parent.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    @Override public void initRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LanguagesAdapter(svgCache, this);
        recyclerView.setAdapter(adapter);
        // The fast scroller is attached after setAdapter and is given the same adapter, using the
        // ALPHA type.
        fastScrollerView.setRecyclerView(recyclerView, adapter, FastScrollerView.Type.ALPHA);
    }
}
