/*
 * Hosts the Surprise Me section of the home screen. The fragment inflates its layout, binds views
 * and attaches itself to the injected presenter, which then pushes loading state and ratings back
 * through the view interface. Tips come from the host HomeActivity and are refreshed on each
 * resume, and tip clicks or closes are reported to the activity as display changes. The host must
 * be both a HomeActivity and an OnTipDisplayChangedListener, because the fragment casts it to
 * each.
 */
package com.calrorix.android.view.home.surpriseme;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.calrorix.android.R;
import com.calrorix.android.ReferenceApplication;
import com.calrorix.android.model.Rating;
import com.calrorix.android.utility.Connectivity;
import com.calrorix.android.view.SurpriseMeTimeActivity;
import com.calrorix.android.view.home.HomeActivity;
import com.calrorix.android.view.home.HomePresenter;
import com.calrorix.android.view.home.Tip;
import com.calrorix.android.view.home.TipLineView;

import java.util.List;

import javax.inject.Inject;

public class HomeSurpriseMeFragment extends Fragment implements HomeSurpriseMePresenter.HomeSurpriseMeView, HomePresenter.HomeSubviewEventListener {
    @Bind(R.id.surpriseMeView) SurpriseMeView surpriseMeView;
    @Bind(R.id.tipLine) TipLineView tipLineView;
    @Bind(R.id.loading) View loading;

    /**
     * Filled in the constructor, so it is ready before any lifecycle callback.
     */
    @Inject HomeSurpriseMePresenter presenter;

    /**
     * Belongs to the activity's layout, not this fragment's, and is released in onDestroyView.
     */
    private AppBarLayout appBarLayout;
    private HomePresenter.OnTipDisplayChangedListener onTipDisplayChangedListener;

    public HomeSurpriseMeFragment() {
        ReferenceApplication.component().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_surpriseme, container, false);
        ButterKnife.bind(this, view);
        // Looked up in the activity because the app bar sits outside this fragment's view.
        appBarLayout = (AppBarLayout) getActivity().findViewById(R.id.appBarLayout);
        tipLineView.bindShadowView(view.findViewById(R.id.tipLineShadow));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // attach must come before present, so the presenter's first calls reach this fragment and
        // not its detached view.
        presenter.attach(this);
        presenter.present();

        // The app bar has its measured height by the first pre-draw. The listener removes itself,
        // so the margin is set once per view. Returning true lets that frame draw.
        surpriseMeView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                surpriseMeView.setAdjustedMargin(appBarLayout.getMeasuredHeight());
                surpriseMeView.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement
        // OnTipDisplayChangedListener.
        onTipDisplayChangedListener = (HomePresenter.OnTipDisplayChangedListener) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes tips on every resume, not only on first creation.
        sendRequestForTipsUpdate();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching first sends any ratings that arrive later to the presenter's empty view, not
        // to the views that unbind is about to clear.
        presenter.detach();
        ButterKnife.unbind(this);

        appBarLayout = null;
    }

    @Override
    public void showLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    @Override
    public void setRatings(List<Rating> ratings, HomeSurpriseMePresenter.OnClickRatingListener ratingListener) {
        surpriseMeView.setRatings(ratings, ratingListener);
    }

    @Override
    public void launchSurpriseMeDetail(Rating rating) {
        // Offline, only a short toast is shown and no activity starts.
        if (Connectivity.isOnline(getContext())) {
            startActivity(SurpriseMeTimeActivity.newInstance(getActivity(), rating));
        } else {
            Toast.makeText(getContext(), R.string.error_no_internet, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void updateTips(List<Tip> tips) {
        // ButterKnife.unbind nulls tipLineView, so calls after onDestroyView do nothing here.
        if (tipLineView != null) {
            tipLineView.updateTips(tips);
            tipLineView.showForSection(null, Tip.MainSection.SURPRISE_ME);
            tipLineView.onClickTipListener = new Tip.OnClickTipListener() {
                @Override
                public void onClick(Tip tip) {
                    onTipDisplayChangedListener.onTipDisplayChanged();
                }

                @Override
                public void onClose(Tip tip) {
                    onTipDisplayChangedListener.onTipDisplayChanged();
                }
            };

            // Reports a display change once after the tips are set, and again on each tip click or
            // close.
            onTipDisplayChangedListener.onTipDisplayChanged();
        }
    }

    @Override
    public void sendRequestForTipsUpdate() {
        updateTips(getTips());
    }

    @Override
    public boolean isShowingTip() {
        if (tipLineView != null) {
            return tipLineView.isShowingTip();
        }
        return false;
    }

    List<Tip> getTips() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The cast requires the host to be a HomeActivity.
            return ((HomeActivity) activity).getTips();
        }
        // Returns null when the fragment has no activity, and updateTips passes that null on to
        // the tip line.
        return null;
    }

    @Override
    public void resetScrollPosition() {

    }

    @Override
    public void registerSelectedListener(HomePresenter.SelectedListener selectedListener, HomePresenter.Section section) {
        FragmentActivity activity = getActivity();
        // Registration is skipped when the fragment has no activity. The same holds for
        // unregistering.
        if (activity != null) {
            ((HomeActivity) activity).registerSelectedListener(selectedListener, section);
        }
    }

    @Override
    public void unregisterSelectedListener(HomePresenter.Section section) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            ((HomeActivity) activity).unregisterSelectedListener(section);
        }
    }
}
