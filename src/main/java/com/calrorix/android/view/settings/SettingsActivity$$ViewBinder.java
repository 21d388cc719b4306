/*
 * Binds the settings screen's views to SettingsActivity fields and routes their clicks to its
 * handler methods, on top of the bindings BaseActivity$$ViewBinder sets up. bind looks up each
 * view by resource id in source through the finder and casts it into the matching field. For
 * clickable items it also installs a debouncing listener that calls back into the target. unbind
 * later sets those same fields back to null. bind has to run before the target reads any of these
 * fields.
 */
package com.calrorix.android.view.settings;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calrorix.android.R;
import com.calrorix.android.view.BaseActivity$$ViewBinder;

/**
 * The binder sits in the same package as SettingsActivity, which lets it write the package-private
 * fields and call the package-private click handlers. T may be SettingsActivity or any subclass of
 * it.
 */
public class SettingsActivity$$ViewBinder<T extends SettingsActivity> extends BaseActivity$$ViewBinder<T> {
  /**
   * super.bind runs first, so the base class's views are bound before this class's views. Each
   * findRequiredView fails with an error quoting its description string if the id is missing from
   * source, so binding stops at the first absent view. castView likewise fails if the found view
   * is not of the field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    // One holder is reused for every lookup and always refers to the view just found, so each
    // listener below goes onto the view of its own id.
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.mobileDataBtn, "field 'limitDataBtn' and method 'onClickLimitMobileData'");
    target.limitDataBtn = finder.castView(view, R.id.mobileDataBtn, "field 'limitDataBtn'");
    // The debouncing listener drops a click that arrives before the previous one has been handled.
    // This keeps a quick double tap from flipping a toggle such as limit data usage twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickLimitMobileData();
      }
    });
    view = finder.findRequiredView(source, R.id.mobileQualityBtn, "field 'mobileQualityBtn' and method 'onClickMobileQualityBtn'");
    target.mobileQualityBtn = finder.castView(view, R.id.mobileQualityBtn, "field 'mobileQualityBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickMobileQualityBtn();
      }
    });
    view = finder.findRequiredView(source, R.id.backgroundPlaybackBtn, "field 'backgroundPlaybackBtn' and method 'onClickBackgroundPlayback'");
    target.backgroundPlaybackBtn = finder.castView(view, R.id.backgroundPlaybackBtn, "field 'backgroundPlaybackBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickBackgroundPlayback();
      }
    });
    view = finder.findRequiredView(source, R.id.notificationSettingsBtn, "field 'notificationsBtn' and method 'onClickNotifications'");
    target.notificationsBtn = finder.castView(view, R.id.notificationSettingsBtn, "field 'notificationsBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickNotifications();
      }
    });
    view = finder.findRequiredView(source, R.id.appLanguageBtn, "field 'appLanguageBtn' and method 'onClickAppLanguageBtn'");
    target.appLanguageBtn = finder.castView(view, R.id.appLanguageBtn, "field 'appLanguageBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickAppLanguageBtn();
      }
    });
    view = finder.findRequiredView(source, R.id.subtitleLanguageBtn, "field 'subtitleLanguageBtn' and method 'onClickSubtitleLanguageBtn'");
    target.subtitleLanguageBtn = finder.castView(view, R.id.subtitleLanguageBtn, "field 'subtitleLanguageBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickSubtitleLanguageBtn();
      }
    });
    view = finder.findRequiredView(source, R.id.downloadWifiOnlyBtn, "field 'downloadWifiOnlyBtn' and method 'onClickDownloadWifiOnly'");
    target.downloadWifiOnlyBtn = finder.castView(view, R.id.downloadWifiOnlyBtn, "field 'downloadWifiOnlyBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickDownloadWifiOnly();
      }
    });
    view = finder.findRequiredView(source, R.id.qualityBtn, "field 'downloadQualityBtn' and method 'onClickQualityBtn'");
    target.downloadQualityBtn = finder.castView(view, R.id.qualityBtn, "field 'downloadQualityBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickQualityBtn();
      }
    });
    view = finder.findRequiredView(source, R.id.locationBtn, "field 'locationBtn' and method 'onClickLocationBtn'");
    target.locationBtn = finder.castView(view, R.id.locationBtn, "field 'locationBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickLocationBtn();
      }
    });
    // buildVersionItem and parent get fields only; their views receive no click handler.
    view = finder.findRequiredView(source, R.id.buildVersionBtn, "field 'buildVersionItem'");
    target.buildVersionItem = finder.castView(view, R.id.buildVersionBtn, "field 'buildVersionItem'");
    view = finder.findRequiredView(source, R.id.settingsParent, "field 'parent'");
    target.parent = finder.castView(view, R.id.settingsParent, "field 'parent'");
    // From here on the views get click handlers but no fields, so unbind has nothing to clear for
    // them. Both clear-history handlers receive the clicked view, which SettingsActivity uses as
    // the Snackbar anchor.
    view = finder.findRequiredView(source, R.id.watchHistoryBtn, "method 'onClickClearWatchHistory'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickClearWatchHistory(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.searchHistoryBtn, "method 'onClickClearSearch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickClearSearch(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.licensesBtn, "method 'onClickLicenses'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickLicenses();
      }
    });
    view = finder.findRequiredView(source, R.id.translationCreditsBtn, "method 'onClickTranslationCredits'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickTranslationCredits();
      }
    });
    view = finder.findRequiredView(source, R.id.aboutTedBtn, "method 'onClickAboutTed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickAboutTed();
      }
    });
  }

  /**
   * super.unbind runs first, then every field set in bind is set back to null. The click listeners
   * stay attached to their views.
   */
  @Override public void unbind(T target) {
    super.unbind(target);

    target.toolbar = null;
    target.limitDataBtn = null;
    target.mobileQualityBtn = null;
    target.backgroundPlaybackBtn = null;
    target.notificationsBtn = null;
    target.appLanguageBtn = null;
    target.subtitleLanguageBtn = null;
    target.downloadWifiOnlyBtn = null;
    target.downloadQualityBtn = null;
    target.locationBtn = null;
    target.buildVersionItem = null;
    target.parent = null;
  }
}
