/*
 * Shows a list of licenses and opens the detail screen for a chosen one. LicensesPresenter drives
 * the screen through the LicensesView callbacks implemented here. onCreate injects fields and
 * binds views before attaching the presenter and calling present; onResume asks it to refresh, and
 * onDestroy detaches it. launchLicenseDetail starts LicenseDetailActivity with the License under
 * EXTRA_LICENSE.
 */
package com.calrorix.android.view.settings.licenses;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.calrorix.android.R;
import com.calrorix.android.ReferenceApplication;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.cast.CastContextProvider;
import com.calrorix.android.model.License;
import com.calrorix.android.utility.CastHelper;
import com.calrorix.android.utility.DeviceUtil;
import com.calrorix.android.utility.ToolbarHelper;
import com.calrorix.android.view.BaseActivity;
import com.calrorix.android.view.svg.ResourcesUtil;
import com.calrorix.android.view.svg.SvgCache;

import java.util.List;

import javax.inject.Inject;

public class LicensesActivity extends BaseActivity implements LicensesPresenter.LicensesView {

    @Inject
    LicensesPresenter presenter;
    @Inject
    SvgCache svgCache;
    @Inject
    Tracker tracker;
    @Inject
    ToolbarHelper toolbarHelper;
    @Inject
    CastContextProvider castContextProvider;

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.recyclerParent)
    CardView parent;
    @Bind(R.id.recycler)
    RecyclerView recyclerView;

    /**
     * Both are created anew in loadLicenses, so they stay null until it has run.
     */
    private RecyclerView.LayoutManager layoutManager;
    private LicensesAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_licenses);

        // Injection and binding must come before the CastHelper and presenter calls, which use the
        // injected and bound fields.
        ReferenceApplication.component().inject(this);
        ButterKnife.bind(this);
        CastHelper.initializeDarkToolbar(castContextProvider, this, toolbar, svgCache);
        presenter.attach(this);
        presenter.present();

        // The list screen uses a fixed screen name, whereas the detail screen appends the license
        // name.
        tracker.setScreenName("settings/licenses");
        tracker.send(new HitBuilders.ScreenViewBuilder());
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detach();
    }

    @Override
    public void setUpToolbar() {
        toolbar.setTitle(R.string.settings_licenses);
        toolbar.setTitleTextAppearance(this, R.style.subpage_header);
        toolbar.setNavigationIcon(svgCache.getDrawableForId(
                ResourcesUtil.getDirectionalRaw(R.raw.ic_back_ltr, R.raw.ic_back_rtl), R.color.white));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toolbarHelper.onNavigationClicked(LicensesActivity.this);
            }
        });
        toolbar.setNavigationContentDescription(getResources().getString(R.string.navigate_up));
    }

    @Override
    public void loadLicenses(List<License> licenses) {
        // Each call builds a fresh LinearLayoutManager and LicensesAdapter and replaces the
        // recycler's previous ones, so a click listener set on the old adapter is lost.
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LicensesAdapter(licenses);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void setLicenseClickListener(LicensesPresenter.LicenseClickListener licenseClickListener) {
        // adapter is created only in loadLicenses, so loadLicenses must run first; otherwise this
        // line throws a NullPointerException.
        adapter.setClickListener(licenseClickListener);
    }

    @Override
    public void launchLicenseDetail(License license) {
        Intent intent = new Intent(this, LicenseDetailActivity.class);
        // The key must match the one LicenseDetailActivity reads back with getSerializableExtra.
        intent.putExtra(LicenseDetailActivity.EXTRA_LICENSE, license);
        startActivity(intent);
    }

    @Override
    public void updateTabletWidth() {
        if (DeviceUtil.isSmallestWidth600dp(this)) {
            // Uses the same doubled settings_padding as the detail screen, applied to the card
            // holding the list.
            DeviceUtil.updateLayoutForTablet(this, getResources().getDimensionPixelSize(R.dimen.settings_padding) * 2,
                    parent);
        }
    }

}
