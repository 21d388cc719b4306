/*
 * Screen that lists all speakers in an alphabetical list with a fast scroller. It acts as the view
 * half of SpeakersPresenter: onCreate injects dependencies, binds the views and attaches the
 * presenter. The SpeakersView methods below (toolbar setup, recycler setup, overflow menu, speaker
 * and featured data, tablet layout) are not called from this class itself. A speaker tap arrives
 * at launchSpeakerDetail, and onDestroy detaches the presenter.
 */
package com.calrorix.android.view.search.speakers;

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
import com.calrorix.android.model.Speaker;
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

import java.util.List;

import javax.inject.Inject;

public class SpeakersActivity extends BaseActivity implements SpeakersPresenter.SpeakersView {
  @Inject
  SpeakersPresenter presenter;
  @Bind(R.id.toolbar) Toolbar toolbar;
  @Bind(R.id.recycler) RestorePositionRecyclerView recyclerView;
  @Bind(R.id.recyclerParent) FrameLayout parent;
  @Bind(R.id.fastScroller) FastScrollerView fastScrollerView;
  @Bind(R.id.loading) View loading;

  private SpeakersAdapter adapter;

  @Inject GetAccount getAccount;
  @Inject OverflowUtil overflowUtil;
  @Inject ToolbarHelper toolbarHelper;
  @Inject SvgCache svgCache;
  @Inject CastContextProvider castContextProvider;
  @Inject Tracker tracker;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_base_recycler);
    // Injection must precede every use of the injected fields, and ButterKnife.bind must follow
    // setContentView so the layout's views exist.
    ReferenceApplication.component().inject(this);
    ButterKnife.bind(this);
    toolbar.setNavigationContentDescription(R.string.navigate_up);
    CastHelper.initializeDarkToolbar(castContextProvider, this, toolbar, svgCache);
    // Attaching before present gives the presenter this view to call back into; initRecycler has
    // to run before setSpeakers or setFeaturedItems, since both use adapter.
    presenter.attach(this);
    presenter.present();
    tracker.setScreenName("discover/show all speakers");
    tracker.send(new HitBuilders.ScreenViewBuilder());
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Pairs with attach in onCreate.
    presenter.detach();
  }

  @Override public void setUpToolbar() {
    // The back icon is chosen between the ltr and rtl raw drawables through ResourcesUtil and
    // tinted white.
    toolbar.setNavigationIcon(svgCache.getDrawableForId(ResourcesUtil
        .getDirectionalRaw(R.raw.ic_back_ltr, R.raw.ic_back_rtl), R.color.white));
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        toolbarHelper.onNavigationClicked(SpeakersActivity.this);
      }
    });

    toolbar.setTitle(R.string.search_speakers);
    toolbar.setTitleTextAppearance(this, R.style.subpage_header);
  }

  @Override
  public void initRecycler() {
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(layoutManager);
    // The adapter is created here, so adapter stays null until the presenter calls initRecycler.
    adapter = new SpeakersAdapter(svgCache);
    recyclerView.setAdapter(adapter);
    // The fast scroller is tied to this recycler and adapter in alphabetical mode.
    fastScrollerView.setRecyclerView(recyclerView, adapter, FastScrollerView.Type.ALPHA);
  }

  @Override public void presentToolbarOverflow() {
    toolbar.inflateMenu(R.menu.toolbar_overflow);
    toolbar.setOverflowIcon(svgCache.getDrawableForId(R.raw.ic_overflow, R.color.white));
    // Only one of login or logout is switched visible here, chosen by whether GetAccount returns
    // an account; their starting visibility comes from the menu resource.
    if (getAccount.getAccount() != null) {
      toolbar.getMenu().findItem(R.id.logout).setVisible(true);
    } else {
      toolbar.getMenu().findItem(R.id.login).setVisible(true);
    }
    toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
      @Override public boolean onMenuItemClick(MenuItem item) {
        // Each known item runs its OverflowUtil action and then sends an analytics event in
        // category menu.topRight with a matching label; unknown ids return false without tracking.
        switch (item.getItemId()) {
          case R.id.login:
            overflowUtil.onLoginClicked();
            tracker.send(
                new HitBuilders.EventBuilder().setCategory("menu.topRight").setAction("select")
                    .setLabel("login"));
            break;

          case R.id.logout:
            overflowUtil.onLogoutClicked(SpeakersActivity.this);
            tracker.send(
                new HitBuilders.EventBuilder().setCategory("menu.topRight").setAction("select")
                    .setLabel("logout"));
            break;

          case R.id.settings:
            overflowUtil.onSettingsClicked();
            tracker.send(
                new HitBuilders.EventBuilder().setCategory("menu.topRight").setAction("select")
                    .setLabel("settings"));
            break;

          case R.id.feedback:
            overflowUtil.onFeedbackClicked();
            tracker.send(
                new HitBuilders.EventBuilder().setCategory("menu.topRight").setAction("select")
                    .setLabel("feedback"));
            break;

          case R.id.privacy_policy:
            overflowUtil.onPrivacyPolicyClicked();
            tracker.send(
                new HitBuilders.EventBuilder().setCategory("menu.topRight").setAction("select")
                    .setLabel("privacy policy"));
            break;
          default:
            return false;
        }
        return false;
      }
    });
  }

  @Override public void setSpeakers(List<Indexable> items) {
    // restorePosition is called only after the adapter holds the new items; the list parent is
    // shown and the loading view hidden only once data has arrived.
    adapter.setItems(items);
    recyclerView.restorePosition();
    parent.setVisibility(View.VISIBLE);
    loading.setVisibility(View.GONE);
  }

  @Override public void setFeaturedItems(List<FeaturedItem> items) {
    // Featured items reach the adapter separately from the indexed speaker list.
    adapter.setFeaturedItems(items);
  }

  @Override public void launchSpeakerDetail(Speaker speaker) {
    // Opens SimpleTalkListActivity using the intent it builds for this speaker.
    startActivity(SimpleTalkListActivity.newInstanceForSpeaker(SpeakersActivity.this, speaker));
  }

  @Override public void updateTabletLayout() {
    // Only devices whose smallest width is at least 600dp get the tablet layout; the value passed
    // is twice settings_padding, so 16px gives 32px.
    if (DeviceUtil.isSmallestWidth600dp(this)) {
      DeviceUtil.updateLayoutForTablet(
          this, getResources().getDimensionPixelSize(R.dimen.settings_padding) * 2, parent);
    }
  }

}
