/*
 * Shows the about screen. onCreate inflates the layout, injects dependencies, hands the activity
 * to the presenter and records a screen view. The toolbar, body text and tablet width methods come
 * from the presenter's view interface, and the activity never calls them itself. The presenter is
 * attached again on each resume before refresh and detached on destroy, so it holds this view only
 * between those calls.
 */
package com.calrorix.android.view.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.analytics.HitBuilders;
import com.calrorix.android.R;
import com.calrorix.android.ReferenceApplication;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.utility.DeviceUtil;
import com.calrorix.android.utility.ToolbarHelper;
import com.calrorix.android.view.BaseActivity;
import com.calrorix.android.view.svg.ResourcesUtil;
import com.calrorix.android.view.svg.SvgCache;
import com.calrorix.android.view.widget.RtlTextView;

import javax.inject.Inject;

/**
 * The about screen with its fixed sections: the organization, then the mission, each a heading
 * over its body text.
 */
public class AboutTedActivity extends BaseActivity implements AboutTedPresenter.AboutTedView {

    /**
     * Parallel to BODIES: heading i sits over body i. The loop runs over this array's length, so
     * both arrays must stay the same length.
     */
    private static final int[] HEADINGS = {R.string.our_organization, R.string.our_mission};
    private static final int[] BODIES = {R.string.our_organization_body, R.string.our_mission_body};

    @Inject AboutTedPresenter presenter;
    @Inject SvgCache svgCache;
    @Inject Tracker tracker;
    @Inject ToolbarHelper toolbarHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Injection must come before the presenter and tracker calls below, which would otherwise
        // find null fields.
        ReferenceApplication.component().inject(this);

        presenter.attach(this);
        presenter.present();

        tracker.setScreenName("settings/about TED");
        tracker.send(new HitBuilders.ScreenViewBuilder());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Attaching again here makes sure the presenter has this view before refresh runs.
        presenter.attach(this);
        presenter.refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detach();
    }

    @Override
    public void setUpToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.settings_about_ted);
        toolbar.setTitleTextAppearance(this, R.style.subpage_header);
        // The back arrow is picked by layout direction, from a left- or right-pointing raw
        // resource, and drawn from the SVG cache tinted white.
        toolbar.setNavigationIcon(svgCache.getDrawableForId(
                ResourcesUtil.getDirectionalRaw(R.raw.ic_back_ltr, R.raw.ic_back_rtl), R.color.white));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toolbarHelper.onNavigationClicked(AboutTedActivity.this);
            }
        });
        toolbar.setNavigationContentDescription(getResources().getString(R.string.navigate_up));
    }

    @Override
    public void setUpBodyText() {
        LinearLayout content = (LinearLayout) findViewById(R.id.content);
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < HEADINGS.length; i++) {
            // Each text view is built in a context themed with its style, so the heading and body
            // take their look from those styles.
            RtlTextView heading = new RtlTextView(new ContextThemeWrapper(this, R.style.list_category_header));
            RtlTextView body = new RtlTextView(new ContextThemeWrapper(this, R.style.settings_body));
            content.addView(heading, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            LinearLayout.LayoutParams bodyParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Sets 30 dp of space below each body, converted with the screen density: at density
            // 2.0 that is 60 px. The heading's 4 dp bottom padding is converted the same way and
            // gives 8 px.
            bodyParams.bottomMargin = Math.round(30 * density);
            content.addView(body, bodyParams);
            heading.setText(HEADINGS[i]);
            heading.setPadding(0, 0, 0, Math.round(4 * density));
            body.setText(BODIES[i]);
            body.setLineSpacing(0f, 1.3f);
        }
    }

    @Override
    public void updateTabletWidth() {
        // Only devices whose smallest width is at least 600 dp get the card resized. The padding
        // is twice the settings padding, so 16 px gives 32.
        if (DeviceUtil.isSmallestWidth600dp(this)) {
            int padding = getResources().getDimensionPixelSize(R.dimen.settings_padding) * 2;
            DeviceUtil.updateLayoutForTablet(this, padding, findViewById(R.id.parentCard));
        }
    }
}
