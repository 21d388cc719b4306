/*
 * Shows radio hour episodes in a RecyclerView wrapped in a SwipeRefreshLayout, acting as the view
 * that HomeRadioHourPresenter drives. onCreateView inflates and binds the layout, injects
 * dependencies, hooks the activity's app bar, and installs the layout manager, adapter and refresh
 * listener. onViewCreated then attaches the presenter and asks it to present. From there the
 * presenter calls showLoading, hideLoading, setCardClickListener and setItems. onDestroyView
 * undoes the attach, the binding and the app bar hook.
 */
package com.calrorix.android.view.home.radiohour;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import com.google.android.material.appbar.AppBarLayout;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.ReferenceApplication;
import com.calrorix.android.interactor.GetMyList;
import com.calrorix.android.model.RadioHourEpisode;
import com.calrorix.android.utility.DeviceUtil;
import com.calrorix.android.view.BaseActivity;
import com.calrorix.android.view.home.TalkClickListener;
import com.calrorix.android.view.home.ViewUtil;
import com.calrorix.android.view.svg.SvgCache;

import java.util.List;

import javax.inject.Inject;

public class HomeRadioHourFragment extends Fragment implements
        HomeRadioHourPresenter.HomeRadioHourView, AppBarLayout.OnOffsetChangedListener {
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;

    @Bind(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @Bind(R.id.loading)
    View loading;

    @Inject
    HomeRadioHourPresenter presenter;

    @Inject
    SvgCache svgCache;

    @Inject
    GetMyList getMyList;

    private RadioSegmentAdapter radioSegmentAdapter;
    private AppBarLayout appBarLayout;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // attach must come before present so that the first showLoading reaches this fragment;
        // onViewCreated follows onCreateView, so the adapter already exists when items arrive.
        presenter.attach(this);
        presenter.present();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View root =  inflater.inflate(R.layout.home_radiohour, container, false);
        ButterKnife.bind(this, root);

        // Injection has to run before the adapter is built, because the adapter constructor reads
        // svgCache and getMyList.
        ReferenceApplication.component().inject(this);

        // Hookup the recyclerView to the shared appbar (toolbar)
        appBarLayout = (AppBarLayout)getActivity().findViewById(R.id.appBarLayout);
        // The host activity's layout must contain R.id.appBarLayout; otherwise appBarLayout is
        // null and this call throws.
        appBarLayout.addOnOffsetChangedListener(this);

        recyclerView.setLayoutManager(getLayoutManager());
        radioSegmentAdapter = new RadioSegmentAdapter(inflater, svgCache, getContext(), getMyList);
        recyclerView.setAdapter(radioSegmentAdapter);

        // Setup the swipe to refresh layout
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.key_color));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh passes true for bypassTtl, whereas the first load in present
                // passes false.
                presenter.reload(true);
            }
        });

        setRecyclerViewPadding();
        return root;
    }

    /**
     * Apply the shared recycler padding to the RecyclerView.
     */
    private void setRecyclerViewPadding() {
        final ViewUtil.Padding padding = ViewUtil.getRecyclerPadding(getContext(), recyclerView);
        recyclerView.setPadding(padding.left, padding.top, padding.right, padding.bottom);
    }

    /**
     * Get the layout manager for talks in this fragment
     *
     * @return the layout manager
     */
    private RecyclerView.LayoutManager getLayoutManager() {
        RecyclerView.LayoutManager layoutManager;
        // Devices with a smallest width of 600dp get a grid with 2 columns in portrait, 3 in
        // landscape and 1 otherwise; all others get a single-column list.
        if (DeviceUtil.isSmallestWidth600dp(getContext())) {
            final int columnCount;
            switch (DeviceUtil.getOrientation(getContext())) {
                case Configuration.ORIENTATION_PORTRAIT:
                    columnCount = 2;
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    columnCount = 3;
                    break;
                default:
                    columnCount = 1;
                    break;
            }
            final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), columnCount);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Position 0 occupies two columns and every later item one. In a 2-column
                    // portrait grid, item 0 fills the first row and the rest follow in pairs; in a
                    // 3-column grid, item 0 takes two of the three cells.
                    return position == 0 ? 2 : 1;
                }
            });
            layoutManager = gridLayoutManager;
        } else {
            layoutManager = new LinearLayoutManager(getContext());
        }
        return layoutManager;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching before unbinding sends any late presenter callbacks to the null view instead
        // of to fields that are about to be cleared.
        presenter.detach();
        ButterKnife.unbind(this);
        // The app bar belongs to the activity and outlives this view, so its listener is removed;
        // otherwise onOffsetChanged would reach a null swipeRefreshLayout.
        appBarLayout.removeOnOffsetChangedListener(this);
        appBarLayout = null;
    }

    @Override
    public void showLoading() {
        loading.setVisibility(View.VISIBLE);
        // Loading indicator and list are shown one at a time; hideLoading reverses this.
        swipeRefreshLayout.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        loading.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        // Also stops the spinner started by a pull-to-refresh, on both success and error.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void setCardClickListener(TalkClickListener cardClickListener) {
        // radioSegmentAdapter is created in onCreateView, so this relies on the presenter being
        // attached only after that.
        radioSegmentAdapter.setTalkClickListener(cardClickListener);
    }

    @Override
    public void setItems(List<RadioHourEpisode> radioHourEpisodes) {
        radioSegmentAdapter.setItems(radioHourEpisodes);
    }

    @Override
    public void shouldStartActivityWithIntent(Intent intent) {
        BaseActivity baseActivity = (BaseActivity)getActivity();
        // getActivity() is null once the fragment is detached, and the cast assumes the host is a
        // BaseActivity.
        if (baseActivity != null) {
            baseActivity.startActivity(intent);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Enable swiping to refresh the recyclerView if the appBar is fully expanded
        swipeRefreshLayout.setEnabled(verticalOffset == 0);
    }

}
