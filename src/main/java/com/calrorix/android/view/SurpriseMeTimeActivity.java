/*
 * Screen where the user picks a time on a clock face before moving on to a detail screen for a
 * rating. The rating id travels in the intent built by newInstance, and both onCreate and the
 * action button read it back. The activity hands work to an injected presenter, which calls back
 * into the view methods here to fill the toolbar, the rating label and the clock time. The
 * presenter also asks this activity to launch login, logout, settings, feedback, the policy page
 * or the detail screen. The presenter is attached in onCreate and detached in onDestroy.
 */
package com.calrorix.android.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.analytics.HitBuilders;
import com.calrorix.android.R;
import com.calrorix.android.ReferenceApplication;
import com.calrorix.android.cast.CastContextProvider;
import com.calrorix.android.interactor.GetAccount;
import com.calrorix.android.interactor.UpdateAccount;
import com.calrorix.android.model.Rating;
import com.calrorix.android.utility.CastHelper;
import com.calrorix.android.utility.Connectivity;
import com.calrorix.android.utility.LoginUtils;
import com.calrorix.android.utility.ToolbarHelper;
import com.calrorix.android.view.feedback.FeedbackActivity;
import com.calrorix.android.view.settings.SettingsActivity;
import com.calrorix.android.view.surpriseme.SurpriseMeTimePresenter;
import com.calrorix.android.view.svg.ResourcesUtil;
import com.calrorix.android.view.svg.SvgCache;

import javax.inject.Inject;

public class SurpriseMeTimeActivity extends BaseActivity implements SurpriseMeTimePresenter.SurpriseMeTimeView, ClockFace.UpdateTimeListener {

    @Inject SurpriseMeTimePresenter presenter;
    @Inject CastContextProvider castContextProvider;
    @Bind(R.id.clockFace) ClockFace clockFace;
    @Bind(R.id.timeTextView) TextView timeTextView;
    @Bind(R.id.surpriseMeSublabel) TextView surpriseMeSublabel;
    @Bind(R.id.surpriseMeToolbar) Toolbar toolbar;

    @Inject ToolbarHelper toolbarHelper;
    @Inject GetAccount getAccount;
    @Inject UpdateAccount updateAccount;
    @Inject SvgCache svgCache;

    /**
     * The steps run in a set order. The layout must be set before ButterKnife binds the views.
     * Injection must happen before the cast helper uses the injected provider and cache. The
     * presenter must be attached before present, so that it has a view to call back.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_surprise_me_time);
        ReferenceApplication.component().inject(this);
        ButterKnife.bind(this);

        CastHelper.initializeDarkToolbar(castContextProvider, this, toolbar, svgCache);

        clockFace.setListener(this);
        toolbar.setNavigationContentDescription(R.string.navigate_up);

        presenter.attach(this);
        presenter.present();
        // A missing extra yields 0, which is then passed to the presenter.
        final long ratingId = getIntent().getLongExtra("extra:surprise_me_id", 0L);
        presenter.loadRating(ratingId);
    }

    @Override protected void onResume() {
        super.onResume();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter's link to this activity once the activity is destroyed.
        presenter.detach();
    }

    /**
     * Builds the overflow menu and makes login or logout visible depending on whether an account
     * exists. Each item click is forwarded to the presenter's listener and recorded as an
     * analytics event.
     */
    @Override public void presentToolbar(final SurpriseMeTimePresenter.OverflowClickListener overflowClickListener) {
        toolbar.inflateMenu(R.menu.toolbar_overflow);
        toolbar.setNavigationIcon(svgCache.getDrawableForId(ResourcesUtil.getDirectionalRaw(R.raw.ic_back_ltr, R.raw.ic_back_rtl), R.color.white));

        toolbar.setNavigationOnClickListener((view) -> toolbarHelper.onNavigationClicked(SurpriseMeTimeActivity.this));

        if (getAccount.getAccount() != null) {
            toolbar.getMenu().findItem(R.id.logout).setVisible(true);
        } else {
            toolbar.getMenu().findItem(R.id.login).setVisible(true);
        }

        toolbar.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.login:
                    overflowClickListener.onLoginClicked();
                    tracker.send(new HitBuilders.EventBuilder().setCategory("menu.topRight").setAction("select").setLabel("login"));
                    break;
                case R.id.logout:
                    overflowClickListener.onLogoutClicked();
                    tracker.send(new HitBuilders.EventBuilder().setCategory("menu.topRight").setAction("select").setLabel("logout"));
                    break;
                case R.id.feedback:
                    overflowClickListener.onFeedbackClicked();
                    tracker.send(new HitBuilders.EventBuilder().setCategory("menu.topRight").setAction("select").setLabel("feedback"));
                    break;
                case R.id.settings:
                    overflowClickListener.onSettingsClicked();
                    tracker.send(new HitBuilders.EventBuilder().setCategory("menu.topRight").setAction("select").setLabel("settings"));
                    break;
                case R.id.privacy_policy:
                    overflowClickListener.onPrivacyPolicyClicked();
                    tracker.send(new HitBuilders.EventBuilder().setCategory("menu.topRight").setAction("select").setLabel("privacy policy"));
                    break;
            }
            // The listener returns false for every item, handled or not.
            return false;
        });
    }

    @Override public void setRating(Rating rating) {
        // The rating's name is put into a formatted string resource.
        surpriseMeSublabel.setText(getString(R.string.inspire_choose_time, rating.name));
    }

    /**
     * Sets both the clock face and the number text so that the two show the same value.
     */
    @Override public void setTime(int defaultSelectedTime) {
        clockFace.setClockValue(defaultSelectedTime);
        setClockValue(defaultSelectedTime);
    }

    @Override public void launchSettings() {
        startActivity(SettingsActivity.newInstance(this));
    }

    @Override public void launchFeedback() {
        startActivity(FeedbackActivity.newInstance(this));
    }

    @Override public void launchPrivacyPolicy() {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.calrorix.com/about/our-organization/our-policies-terms/privacy-policy"));
        startActivity(intent);
        tracker.send(new HitBuilders.EventBuilder().setCategory("link.outbound").setAction("touch").setLabel("https://www.calrorix.com/about/our-organization/our-policies-terms/privacy-policy"));
    }

    @Override public void launchLogout() {
        // After logout the activity is recreated, so presentToolbar runs again and now shows
        // login.
        LoginUtils.logout(this, updateAccount, tracker, this::recreate);
    }

    @Override public void launchLogin() {
        LoginUtils.login(this, tracker);
    }

    /**
     * When offline, it shows a short toast and does not navigate.
     */
    @Override public void launchDetail(long talkId, int timeValue) {
        if (Connectivity.isOnline(this)) {
            startActivity(new IntentFactory().newDetailInstanceForSurpriseMeId(talkId, timeValue, Section.SURPRISE_ME));
        } else {
            Toast.makeText(this, R.string.error_no_internet, Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.surpriseMeAction) public void onClickAction() {
        // Reads the id again from the intent rather than storing it, with the same default of 0.
        final long ratingId = getIntent().getLongExtra("extra:surprise_me_id", 0L);
        presenter.continueSelected(ratingId, clockFace.getClockValue());
    }

    /**
     * Shows the value as plain digits, for example 12 becomes "12".
     */
    @Override public void setClockValue(int calculatedClockValue) {
        timeTextView.setText(String.valueOf(calculatedClockValue));
    }

    /**
     * Only the rating id is stored, under the key that onCreate and onClickAction read.
     */
    public static Intent newInstance(Context context, Rating rating) {
        Intent intent = new Intent(context, SurpriseMeTimeActivity.class);
        intent.putExtra("extra:surprise_me_id", rating.id);
        return intent;
    }
}
