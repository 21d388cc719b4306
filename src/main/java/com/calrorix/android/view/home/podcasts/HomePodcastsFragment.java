/*
 * Shows the home screen's podcast series as a grid, with a loading placeholder and a tip line
 * above it. Injection runs in the constructor. Views are bound in onCreateView, and in
 * onViewCreated the presenter is attached and then drives showLoading, hideLoading and setItems
 * through this class. onDestroyView detaches the presenter and then unbinds the views. Tips are
 * pulled from the hosting HomeActivity on every resume and whenever the section is selected, and
 * each change is reported to the activity. The activity must be a HomeActivity, a BaseActivity and
 * an OnTipDisplayChangedListener, or the casts here throw.
 */
package com.calrorix.android.view.home.podcasts;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.squareup.picasso.Picasso;
import com.calrorix.android.R;
import com.calrorix.android.ReferenceApplication;
import com.calrorix.android.model.Podcast;
import com.calrorix.android.utility.DeviceUtil;
import com.calrorix.android.view.BaseActivity;
import com.calrorix.android.view.home.HomeActivity;
import com.calrorix.android.view.home.HomePresenter;
import com.calrorix.android.view.home.ListItemClickListener;
import com.calrorix.android.view.home.Tip;
import com.calrorix.android.view.home.TipLineView;
import com.calrorix.android.view.home.ViewUtil;
import com.calrorix.android.view.svg.SvgCache;

import java.util.List;

import javax.inject.Inject;

public class HomePodcastsFragment extends Fragment implements HomePodcastsPresenter.HomePodcastsView, AppBarLayout.OnOffsetChangedListener, HomePresenter.HomeSubviewEventListener {

    @Inject HomePodcastsPresenter presenter;
    @Bind(R.id.recyclerView) RecyclerView recyclerView;
    @Bind(R.id.loading) View loading;
    @Bind(R.id.tipLine) TipLineView tipLineView;

    /**
     * Created at most once per fragment instance and reused when the view is recreated, so items
     * set earlier stay in it; the presenter's present() relies on this when it only hides the
     * spinner.
     */
    private PodcastSeriesAdapter podcastSeriesAdapter;
    private HomePresenter.OnTipDisplayChangedListener onTipDisplayChangedListener;

    @Inject Picasso picasso;
    @Inject SvgCache svgCache;

    public HomePodcastsFragment() {
        // Injecting in the constructor fills presenter, picasso and svgCache before any lifecycle
        // callback uses them.
        ReferenceApplication.component().inject(this);
    }

    //region Lifecycle Methods

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attach must come before present(), or showLoading and the loaded items would go to the
        // presenter's placeholder view; attach also registers this section's selected listener
        // with the activity.
        presenter.attach(this);
        presenter.present();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_podcasts, container, false);

        // Binding must come before the fields below are touched, since they stay null until
        // ButterKnife sets them.
        ButterKnife.bind(this, view);

        recyclerView.setLayoutManager(getLayoutManager());
        if (podcastSeriesAdapter == null) {
            podcastSeriesAdapter = new PodcastSeriesAdapter(inflater, svgCache, getActivity(), picasso);
        }
        recyclerView.setAdapter(podcastSeriesAdapter);
        setRecyclerViewPadding();

        // The tip line gets its shadow view from this layout.
        tipLineView.bindShadowView(view.findViewById(R.id.tipLineShadow));

        return view;
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);

        // The cast throws ClassCastException at attach time if the activity does not implement the
        // listener. The tip callbacks below then call it without a null check.
        onTipDisplayChangedListener = (HomePresenter.OnTipDisplayChangedListener)getActivity();
    }

    @Override public void onResume() {
        super.onResume();

        // Runs on every resume, so tips changed elsewhere while the fragment was hidden are shown
        // when it comes back.
        sendRequestForTipsUpdate();
    }

    private void setRecyclerViewPadding() {
        ViewUtil.Padding padding = ViewUtil.getRecyclerPadding(getContext(),recyclerView);

        recyclerView.setPadding(padding.left,padding.top,padding.right,padding.bottom);
    }

    private RecyclerView.LayoutManager getLayoutManager() {

        // Gives 3 columns only when the smallest width is at least 600dp and the device is in
        // landscape. A 600dp tablet in portrait, or a phone in landscape, gets 2.
        int landscapeCardColumns = 2;
        final boolean useMultipleColumns = DeviceUtil.isSmallestWidth600dp(getContext())
                && DeviceUtil.getOrientation(getContext()) == Configuration.ORIENTATION_LANDSCAPE;
        if (useMultipleColumns) {
            landscapeCardColumns = 3;
        }
        return new GridLayoutManager(getContext(), landscapeCardColumns);
    }

    private List<Tip> getTips() {

        FragmentActivity activity = getActivity();
        // Returns null when the fragment has no activity, and that null is passed on to the tip
        // line as is.
        if (activity != null) {
            HomeActivity homeActivity = (HomeActivity) activity;
            return homeActivity.getTips();
        }
        return null;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Detach runs while views and activity are still present, so the unregister call reaches
        // the activity. After this, presenter callbacks go to its placeholder and not to the
        // unbound fields.
        presenter.detach();
        ButterKnife.unbind(this);
    }

    //endregion

    //region HomePodcastsPresenter.HomePodcastsView

    @Override public void showLoading() {
        // Loading and list are shown one at a time; hideLoading reverses both.
        loading.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override public void hideLoading() {
        loading.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override public void setItems(List<Podcast.Series> items) {
        // The adapter exists by now, because the presenter only calls in after attach in
        // onViewCreated, which follows onCreateView.
        podcastSeriesAdapter.setItems(items);
    }

    @Override public void setCardClickListener(ListItemClickListener<Podcast.Series> listener) {
        podcastSeriesAdapter.setTalkClickListener(listener);
    }

    @Override public void shouldStartActivityWithIntent(Intent intent) {
        BaseActivity activity = (BaseActivity) getActivity();
        // Null when the fragment is detached, and then the intent is dropped.
        if (activity != null) activity.startActivity(intent);
    }

    @Override public void updateTips(final List<Tip> tips) {

        // The selected listener can fire after onDestroyView has nulled this field, so the whole
        // update is skipped then.
        if (tipLineView != null) {
            tipLineView.updateTips(tips);
            tipLineView.showForSection(null, Tip.MainSection.PODCASTS);
            tipLineView.onClickTipListener = new Tip.OnClickTipListener() {
                @Override public void onClick(Tip tip) {
                    onTipDisplayChangedListener.onTipDisplayChanged();
                }

                @Override public void onClose(Tip tip) {
                    onTipDisplayChangedListener.onTipDisplayChanged();
                }
            };
            // The activity is notified once after each refresh, besides each click or close on a
            // tip.
            onTipDisplayChangedListener.onTipDisplayChanged();
        }
    }

    @Override
    public void sendRequestForTipsUpdate() {
        updateTips(getTips());
    }

    //endregion

    //region HomePresenter.HomeSubviewEventListener

    @Override public boolean isShowingTip() {
        // Reports no tip while no view is bound.
        if (tipLineView != null) {
            return tipLineView.isShowingTip();
        }
        return false;
    }

    @Override
    public void registerSelectedListener(HomePresenter.SelectedListener selectedListener, HomePresenter.Section section) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ((HomeActivity)activity).registerSelectedListener(selectedListener, section);
        }
    }

    @Override
    public void unregisterSelectedListener(HomePresenter.Section section) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ((HomeActivity)activity).unregisterSelectedListener(section);
        }
    }

    @Override public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
    }

    @Override
    public void resetScrollPosition() {
        // Scrolls back to the first card; does nothing when the view is gone.
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    //endregion
}
