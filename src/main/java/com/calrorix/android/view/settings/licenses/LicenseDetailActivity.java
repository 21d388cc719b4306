/*
 * Shows one license's name and text. onCreate reads the License from the launching intent and
 * passes it to LicenseDetailPresenter, which calls back setUpToolbar with the name and
 * showLicenseInfo with the info text. Each onResume goes through the presenter's refresh to
 * updateTabletWidth. The presenter is attached in onCreate and detached in onDestroy, and after
 * that its calls reach its null view instead of this activity.
 */
package com.calrorix.android.view.settings.licenses;

import android.os.Bundle;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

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
import com.calrorix.android.utility.LinkUtil;
import com.calrorix.android.utility.ToolbarHelper;
import com.calrorix.android.view.BaseActivity;
import com.calrorix.android.view.svg.ResourcesUtil;
import com.calrorix.android.view.svg.SvgCache;

import javax.inject.Inject;

public class LicenseDetailActivity extends BaseActivity implements LicenseDetailPresenter.LicenseDetailView {

    @Inject
    LicenseDetailPresenter presenter;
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
    @Bind(R.id.info)
    TextView infoText;
    @Bind(R.id.parent)
    CardView parent;

    /**
     * Key under which LicensesActivity.launchLicenseDetail stores the License.
     */
    public static final String EXTRA_LICENSE = "extra:license";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license_details);

        // Injection and view binding must both run before the next lines read castContextProvider,
        // svgCache, toolbar and presenter.
        ReferenceApplication.component().inject(this);
        ButterKnife.bind(this);
        CastHelper.initializeDarkToolbar(castContextProvider, this, toolbar, svgCache);
        // The launching intent must carry a License under EXTRA_LICENSE. Without it, license is
        // null and present throws.
        License license = (License) getIntent().getSerializableExtra(EXTRA_LICENSE);
        // attach must come before present, or the toolbar and text calls would go to the
        // presenter's null view and the screen would stay blank.
        presenter.attach(this);
        presenter.present(license);

        // A license named Foo is tracked as settings/licenses/Foo.
        tracker.setScreenName("settings/licenses/" + license.name);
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
    public void setUpToolbar(String licenseName) {
        toolbar.setTitle(licenseName);
        toolbar.setTitleTextAppearance(this, R.style.subpage_header);
        toolbar.setNavigationIcon(svgCache.getDrawableForId(
            ResourcesUtil.getDirectionalRaw(R.raw.ic_back_ltr, R.raw.ic_back_rtl), R.color.white));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toolbarHelper.onNavigationClicked(LicenseDetailActivity.this);
            }
        });
        toolbar.setNavigationContentDescription(getResources().getString(R.string.navigate_up));
    }

    @Override
    public void showLicenseInfo(String infoText) {
        this.infoText.setText(infoText);
        // Runs after setText because Linkify scans the current text and turns web, email, phone
        // and map addresses into clickable links; stripUnderlines then runs on the linked result.
        Linkify.addLinks(this.infoText, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS
                | Linkify.MAP_ADDRESSES);
        LinkUtil.stripUnderlines(this.infoText);
    }

    @Override
    public void updateTabletWidth() {
        if (DeviceUtil.isSmallestWidth600dp(this)) {
            // Passes twice settings_padding for the parent card, e.g. 16px becomes 32px.
            DeviceUtil.updateLayoutForTablet(this, getResources().getDimensionPixelSize(R.dimen.settings_padding) * 2,
                    parent);
        }
    }

}
