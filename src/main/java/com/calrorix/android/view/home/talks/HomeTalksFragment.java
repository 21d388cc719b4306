/*
 * Shows the talks list in a RecyclerView and acts as the view half of HomeTalksPresenter.
 * onCreateView inflates and binds the layout and hooks the app bar and refresh callbacks;
 * onViewCreated attaches the presenter, which then calls back into initRecycler,
 * updateSubSections, showTalksSubsection, setListObjects and the tip methods. Tabs built from the
 * subsections forward clicks to HomeActivity, which picks the shown subsection. A pre-draw pass
 * after each item update decides whether the current subsection's footer sits inside the list or
 * is pinned below it in recyclerHolder. onDestroyView undoes the registrations and bindings in
 * reverse.
 */
package com.calrorix.android.view.home.talks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.calrorix.android.R;
import com.calrorix.android.ReferenceApplication;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetMyList;
import com.calrorix.android.model.source.Source;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.utility.DeviceUtil;
import com.calrorix.android.view.BaseActivity;
import com.calrorix.android.view.BaseItemViewAdapterHolder;
import com.calrorix.android.view.home.HomeActivity;
import com.calrorix.android.view.home.HomePresenter;
import com.calrorix.android.view.home.ListItemClickListener;
import com.calrorix.android.view.home.Tip;
import com.calrorix.android.view.home.TipLineView;
import com.calrorix.android.view.home.ViewUtil;
import com.calrorix.android.view.svg.SvgCache;
import com.calrorix.android.view.widget.UnderlineLinearLayout;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class HomeTalksFragment extends Fragment
        implements HomeTalksPresenter.HomeTalksView, AppBarLayout.OnOffsetChangedListener,
        HomePresenter.HomeSubviewEventListener {

    /**
     * The host activity triggers this through its refreshable callbacks and it reloads with false;
     * the swipe gesture set up in initRecycler reloads with true instead. It is added in
     * onCreateView and removed in onDestroyView.
     */
    private final BaseActivity.RefreshableCallback refreshableCallback =
            new BaseActivity.RefreshableCallback() {
                @Override public void onRefresh() {
                    presenter.reload(false);
                }
            };

    /**
     * The adapter calls this before applying new items. It defers the footer placement until the
     * next pre-draw, when the item positions reflect those items.
     */
    private final TalksAdapter.OnPreSetItemsListener onPreSetItemsListener =
            new TalksAdapter.OnPreSetItemsListener() {
                @Override public void onPreSetItems(final List<HomeTalksListItem> items) {
                    // Without a current subsection there is no footer to place.
                    if (presenter .currentTalksSubsection() == null) return;
                    final HomeTalksListItem footerListItem = presenter
                            .currentTalksSubsection()
                            .getFooter();

                    if (footerListItem == null || footerListItem.footerLayout == null)
                        return;

                    // The visible item positions are only meaningful after layout, so the check
                    // runs just before the next draw.
                    recyclerView.getViewTreeObserver()
                            .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                @Override public boolean onPreDraw() {
                                    // Removing the listener first makes each registration run
                                    // exactly once.
                                    recyclerView.getViewTreeObserver()
                                            .removeOnPreDrawListener(this);

                                    int itemCount = recyclerView.getAdapter().getItemCount();
                                    // The cast works for every manager from getLayoutManager,
                                    // because GridLayoutManager extends LinearLayoutManager.
                                    int lastVisiblePosition = ((LinearLayoutManager)recyclerView .getLayoutManager())
                                            .findLastCompletelyVisibleItemPosition();
                                    int firstVisiblePosition = ((LinearLayoutManager)recyclerView .getLayoutManager())
                                            .findFirstCompletelyVisibleItemPosition();

                                    // If the whole list fits on screen, the footer is pinned below the list
                                    // instead of being shown as a list item.
                                    if (firstVisiblePosition == 0 && lastVisiblePosition == itemCount - 1) {
                                        if (footer == null) {
                                            // The footer view is created when absent and kept in
                                            // the footer field; later passes reuse it.
                                            BaseItemViewAdapterHolder viewHolder = talksAdapter.onCreateViewHolder(
                                                    recyclerHolder,
                                                    talksAdapter.getItemView(footerListItem));
                                            talksAdapter.bindViewHolderForItem(viewHolder,
                                                    footerListItem);
                                            RelativeLayout.LayoutParams params =
                                                    (RelativeLayout.LayoutParams) viewHolder
                                                            .itemView
                                                            .getLayoutParams();
                                            // Placing the view below the recycler in the
                                            // RelativeLayout keeps it directly beneath the list
                                            // rather than overlapping it.
                                            params.addRule(RelativeLayout.BELOW, R.id.recyclerView);
                                            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                            viewHolder.itemView.setLayoutParams(params);

                                            footer = viewHolder.itemView;
                                            recyclerHolder.addView(footer);
                                        }

                                        // Returning false cancels this draw so the list changed by
                                        // setListItems is drawn instead of the stale one.
                                        if (items.contains(footerListItem)) {
                                            items.remove(footerListItem);
                                            talksAdapter.setListItems(items, false);
                                            return false;
                                        }
                                    } else {
                                        // The list no longer fits, so the pinned copy is dropped
                                        // and the footer returns as the last list item, where it
                                        // scrolls with the content.
                                        if (footer != null) {
                                            recyclerHolder.removeView(footer);
                                            footer = null;
                                        }

                                        if (!items.contains(footerListItem)) {
                                            items.add(footerListItem);
                                            talksAdapter.setListItems(items, false);
                                            return false;
                                        }
                                    }
                                    // The footer is already where it belongs, so the draw proceeds
                                    // unchanged.
                                    return true;
                                }
                            });
                }
            };

    @Inject
    HomeTalksPresenter presenter;
    @Inject
    SvgCache svgCache;
    @Inject
    UserDataStore userDataStore;
    @Inject
    Tracker tracker;

    @Inject
    GetMyList getMyList;

    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.recyclerHolder)
    RelativeLayout recyclerHolder;
    @Bind(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.loading)
    View loading;
    @Bind(R.id.talksListRoot)
    View talksListRoot;
    @Bind(R.id.tabLayoutParent)
    View tabLayoutParent;
    @Bind(R.id.headerCells)
    UnderlineLinearLayout tabLayout;
    @Bind(R.id.tipLine)
    TipLineView tipLineView;
    @Bind(R.id.tabLayoutShadow)
    View tabLayoutShadow;

    /**
     * Created once in initRecycler and not cleared in onDestroyView, so a recreated view reuses
     * the same adapter. It is null until initRecycler runs, so setListObjects, setAnnouncement and
     * showTalksSubsection depend on that call coming first.
     */
    private TalksAdapter talksAdapter;
    private AppBarLayout appBarLayout;
    /**
     * The tab marked selected, kept so its selection can be cleared when another tab is picked.
     */
    private View lastKnownCheckedTab;
    private HomePresenter.OnTipDisplayChangedListener onTipDisplayChangedListener;
    /**
     * The pinned footer view inside recyclerHolder; null while the footer is a list item or no
     * view exists.
     */
    private View footer;

    /**
     * Dependencies are injected at construction, so the injected fields are set before any
     * lifecycle callback runs.
     */
    public HomeTalksFragment() {
        ReferenceApplication.component().inject(this);
    }

    /**
     * The presenter is attached only after onCreateView has bound the views, since present leads
     * to calls that touch them.
     */
    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        presenter.attach(this);
        presenter.present();
        // Sets the tab shadow from the tip line's state right after the first presentation.
        updateMenuShadowForTipUpdate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.home_talks, container, false);
        ButterKnife.bind(this, view);
        // The host activity must contain a view with id appBarLayout; the offset listener drives
        // whether swipe refresh is allowed.
        appBarLayout = (AppBarLayout) getActivity().findViewById(R.id.appBarLayout);
        appBarLayout.addOnOffsetChangedListener(this);
        ((BaseActivity) getActivity()).addRefreshableCallback(refreshableCallback);
        // The tip line is given its own shadow view from this layout, separate from
        // tabLayoutShadow.
        tipLineView.bindShadowView(view.findViewById(R.id.tipLineShadow));
        return view;
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnTipDisplayChangedListener, or this cast throws.
        onTipDisplayChangedListener = (HomePresenter.OnTipDisplayChangedListener) getActivity();
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // The presenter is detached before the views are unbound and the listeners removed,
        // reversing the order of onCreateView and onViewCreated.
        presenter.detach();
        ButterKnife.unbind(this);
        // The footer view belonged to the destroyed layout, so clearing it lets the next layout
        // create its own.
        footer = null;
        appBarLayout.removeOnOffsetChangedListener(this);
        appBarLayout = null;
        ((BaseActivity) getActivity()).removeRefreshableCallback(refreshableCallback);
    }

    /**
     * The spinner and the list container are shown alternately, never both.
     */
    @Override public void showLoading() {
        loading.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setVisibility(View.GONE);
    }

    @Override public void hideLoading() {
        loading.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        // Also stops the pull-to-refresh spinner when a reload finishes.
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Tabs are rebuilt only when their count differs from the subsection count; otherwise the
     * existing children are relabelled and get new click listeners. Example: three tabs and four
     * subsections remove all three and inflate four new ones.
     */
    @Override
    public void updateSubSections(final List<HomeTalksPresenter.TalksSubsection> subsections) {
        final Activity activity = getActivity();

        // A finishing or missing activity cannot inflate tabs or receive clicks, so nothing is
        // changed.
        if (activity == null || activity.isFinishing())
            return;

        if (tabLayout.getChildCount() != subsections.size()) {
            tabLayout.removeAllViews();

            for (int i = 0; i < subsections.size(); i++) {
                // The index and subsection are copied into finals so each click listener reports
                // its own tab.
                final int clickedIndex = i;
                final HomeTalksPresenter.TalksSubsection clickedSection = subsections.get(i);
                TextView child = (TextView) activity.getLayoutInflater()
                        .inflate(R.layout.home_talks_tab, tabLayout, false);
                tabLayout.addView(child);

                child.setText(clickedSection.getName());
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((HomeActivity) activity).subsectionChanged(clickedSection, clickedIndex);
                    }
                });
            }
        } else {
            for (int i = 0; i < subsections.size(); i++) {
                final int clickedIndex = i;
                final HomeTalksPresenter.TalksSubsection clickedSection = subsections.get(i);
                TextView child = (TextView) tabLayout.getChildAt(i);
                child.setText(clickedSection.getName());
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((HomeActivity) activity).subsectionChanged(clickedSection, clickedIndex);
                    }
                });
            }
        }
    }

    /**
     * The tip line is updated and the announcement switched off for the HomeActivity.TedInIndia
     * subsection before the activity check, so these still happen while the activity is finishing.
     */
    @Override
    public void showTalksSubsection(HomeTalksPresenter.TalksSubsection subsection, int position,
                                    boolean updateLayoutManager) {
        updateTips(getTips(), subsection.tipSubsection());
        talksAdapter.setAnnouncementEnabled(!(subsection instanceof HomeActivity.TedInIndia));

        Activity activity = getActivity();
        if (activity == null || activity.isFinishing())
            return;

        if (lastKnownCheckedTab != null) {
            lastKnownCheckedTab.setSelected(false);
        }
        // position must index an existing tab; getChildAt returns null otherwise and setSelected
        // would then throw.
        lastKnownCheckedTab = tabLayout.getChildAt(position);
        lastKnownCheckedTab.setSelected(true);
        tabLayout.setSelectedChild(position);

        // The layout manager is replaced only on request, since a new manager rebuilds the
        // recycler's layout.
        if (updateLayoutManager) {
            recyclerView.setLayoutManager(getLayoutManager(subsection));
        }
    }

    @Override public void initRecycler() {
        // currentTalksSubsection may be null, in which case getLayoutManager falls back to the
        // default display protocol.
        recyclerView.setLayoutManager(getLayoutManager(presenter.currentTalksSubsection()));

        if (talksAdapter == null) {
            talksAdapter = new TalksAdapter(
                    getActivity().getLayoutInflater(),
                    svgCache,
                    getActivity(),
                    getMyList,
                    onPreSetItemsListener
            );
        }

        recyclerView.setAdapter(talksAdapter);

        swipeRefreshLayout.setColorSchemeColors(
                ContextCompat.getColor(getContext(), R.color.key_color)
        );
        // A user pull reloads with true, unlike the activity-driven refresh, which passes false.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                presenter.reload(true);
            }
        });

        setRecyclerViewPadding();
    }

    /**
     * A null announcement removes any shown one from the adapter.
     */
    @Override public void setAnnouncement(Announcement announcement) {
        if (announcement == null) {
            talksAdapter.removeAnnouncement();
        } else {
            talksAdapter.setAnnouncement(announcement);
        }
    }

    @Override public void resetScrollPosition() {
        // The view may already be unbound, in which case there is nothing to scroll.
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override public void setListObjects(List<HomeTalksListItem> listObjects) {
        talksAdapter.setListItems(listObjects);
    }

    @Override public void setTalkClickListener(
            Map<HomeTalksListItem.HomeTalksListItemType, ? extends ListItemClickListener> listener) {
        talksAdapter.setListItemListeners(listener);
    }

    @Override
    public void registerSubsectionChangedListener(HomeTalksPresenter.OnSubsectionChangedListener listener) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ((HomeActivity) activity).registerOnTalkSubsectionChangedListener(listener);
        }
    }

    @Override public void unregisterSubsectionChangedListener() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ((HomeActivity) activity).unregisterOnTalkSubsectionChangedListener();
        }
    }

    @Override
    public void registerAnnouncementReceivedListener(HomeTalksPresenter.OnAnnouncementReceivedListener listener) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ((HomeActivity) activity).registerTalkSubsectionAnnouncementReceivedListener(listener);
        }
    }

    @Override public void unregisterAnnouncementReceivedListener() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ((HomeActivity) activity).unregisterTalkSubsectionAnnouncementReceivedListener();
        }
    }

    @Override public void shouldStartActivityWithIntent(Intent intent) {
        BaseActivity activity = (BaseActivity) getActivity();

        if (activity != null) {
            // Every started activity is tagged with the home_talk source under the extra:source
            // key.
            intent.putExtra("extra:source", new Source("home_talk"));
            activity.startActivity(intent);
        }
    }

    /**
     * Swipe refresh works only while the app bar is fully expanded. Example: an app bar collapsed
     * by 50 pixels reports -50 and disables it, so the pull goes to the app bar instead.
     */
    @Override public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        swipeRefreshLayout.setEnabled(verticalOffset == 0);
    }

    private void setRecyclerViewPadding() {
        ViewUtil.Padding padding = ViewUtil.getRecyclerPadding(getContext(), recyclerView);
        recyclerView.setPadding(padding.left, padding.top, padding.right, padding.bottom);
    }

    /**
     * Picks the recycler's layout from the subsection's display protocol. Screens at least 600dp
     * wide get a grid whose span count follows orientation; smaller screens get a grid only when
     * the protocol asks for it, and a plain vertical list otherwise.
     */
    private RecyclerView.LayoutManager getLayoutManager(HomeTalksPresenter.TalksSubsection talkSubsection) {
        final HomeTalksPresenter.TalksSubsectionDisplayProtocol protocol;
        if (talkSubsection != null) {
            protocol = talkSubsection.getDisplayProtocol();
        } else {
            protocol = HomeTalksPresenter.DefaultTalksSubsectionDisplayProtocol.instance;
        }

        if (DeviceUtil.isSmallestWidth600dp(getContext())) {
            GridLayoutManager layoutManager;
            int spanCount;
            switch (DeviceUtil.getOrientation(getContext())) {
                case Configuration.ORIENTATION_PORTRAIT:
                    spanCount = protocol.sw600dpPortraitSpanCount;
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    spanCount = protocol.sw600dpLandscapeSpanCount;
                    break;
                default:
                    spanCount = protocol.sw600dpDefaultSpanCount;
                    break;
            }
            layoutManager = new GridLayoutManager(getContext(), spanCount);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // A zeroth span size of -1 means no override. Example: with a span count of 3
                    // and a zeroth span size of 3, the first item fills a whole row.
                    if (protocol.sw600dpZerothPositionSpanSize != -1 &&
                            position == 0) {
                        return protocol.sw600dpZerothPositionSpanSize;
                    }
                    HomeTalksPresenter.TalksSubsectionDisplayProtocol.OrientationPair pair =
                            protocol.sw600dpItemSpanSizes.get(talksAdapter.getItemList().get(position).type);
                    if (pair != null) {
                        switch (DeviceUtil.getOrientation(getContext())) {
                            case Configuration.ORIENTATION_PORTRAIT:
                                return pair.portrait;
                            case Configuration.ORIENTATION_LANDSCAPE:
                                return pair.landscape;
                        }
                    }
                    // Used when the item type has no pair, or when the orientation is neither
                    // portrait nor landscape.
                    return protocol.sw600dpDefaultSpanSize;
                }
            });
            return layoutManager;
        } else if (protocol.useGridForSmallScreens) {
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), protocol.smallScreenSpanCount);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Item types absent from smallScreenItemSpanSizes take the protocol's
                    // small-screen default span.
                    Integer size = protocol.smallScreenItemSpanSizes.get(talksAdapter.getItemList().get(position).type);
                    if (size != null) {
                        return size;
                    }
                    return protocol.smallScreenDefaultSpanSize;
                }
            });
            return layoutManager;
        }

        return new LinearLayoutManager(getContext());
    }

    /**
     * Returns null while the fragment has no activity; the tips themselves come from HomeActivity.
     */
    List<Tip> getTips() {
        Activity activity = getActivity();
        if (activity != null) {
            return ((HomeActivity) activity).getTips();
        }
        return null;
    }

    /**
     * Unlike the private overload, this uses the presenter's current subsection and updates the
     * tab shadow, but installs no click listener.
     */
    @Override public void updateTips(List<Tip> tips) {
        if (tipLineView != null) {
            tipLineView.updateTips(tips);
            HomeTalksPresenter.TalksSubsection talksSubsection = presenter.currentTalksSubsection();
            tipLineView.showForSection(talksSubsection != null ? talksSubsection.tipSubsection() : null,
                    Tip.MainSection.TALKS);
            updateMenuShadowForTipUpdate();
        }
    }

    /**
     * Goes through the private overload so the click listener is installed along with the tips.
     */
    @Override public void sendRequestForTipsUpdate() {
        HomeTalksPresenter.TalksSubsection talksSubsection = presenter.currentTalksSubsection();
        updateTips(getTips(), talksSubsection != null ? talksSubsection.tipSubsection() : null);
    }

    @Override public boolean isShowingTip() {
        if (tipLineView != null) {
            return tipLineView.isShowingTip();
        }
        return false;
    }

    /**
     * Replaces the tip click listener on each call. Clicking or closing a tip updates the tab
     * shadow and notifies the host activity.
     */
    private void updateTips(List<Tip> tips, Tip.Subsection tipSubsection) {
        if (tipLineView != null) {
            tipLineView.updateTips(tips);
            tipLineView.showForSection(tipSubsection, Tip.MainSection.TALKS);
            tipLineView.onClickTipListener = new Tip.OnClickTipListener() {
                @Override public void onClick(Tip tip) {
                    updateMenuShadowForTipUpdate();
                    onTipDisplayChangedListener.onTipDisplayChanged();
                }

                @Override public void onClose(Tip tip) {
                    updateMenuShadowForTipUpdate();
                    onTipDisplayChangedListener.onTipDisplayChanged();
                }
            };
        }
    }

    /**
     * The shadow under the tabs shows only when no tip is displayed; while a tip shows, the tip
     * line carries its own shadow.
     */
    private void updateMenuShadowForTipUpdate() {
        if (!tipLineView.isShowingTip()) {
            tabLayoutShadow.setVisibility(View.VISIBLE);
        } else {
            tabLayoutShadow.setVisibility(View.GONE);
        }
    }

    /**
     * Selection listeners are kept per section by HomeActivity; without an activity both register
     * and unregister do nothing.
     */
    @Override public void registerSelectedListener(HomePresenter.SelectedListener listener,
                                                   HomePresenter.Section section) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ((HomeActivity) activity).registerSelectedListener(listener, section);
        }
    }

    @Override public void unregisterSelectedListener(HomePresenter.Section section) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ((HomeActivity) activity).unregisterSelectedListener(section);
        }
    }
}
