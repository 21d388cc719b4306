/*
 * Connects the subtitle settings screen's fields and click handlers to its inflated layout, after
 * the base screen's own bindings. Each of the three settings rows is looked up by id, cast into
 * its field, and given a click listener that calls one handler on the screen. Unbind later clears
 * the four fields this binder set.
 */
package com.calrorix.android.view.settings.subtitles;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calrorix.android.R;
import com.calrorix.android.view.BaseActivity$$ViewBinder;
import com.calrorix.android.view.settings.SettingsListItem;

public class SubtitleSettingsActivity$$ViewBinder<T extends SubtitleSettingsActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Base bindings run first, so any base-class views are set before this screen's ones.
    super.bind(finder, target, source);
    View view;
    // findRequiredView throws when the id is absent from the layout, and the quoted text names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.settings_toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.settings_toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.subtitleLanguage, "field 'subtitleLanguage' and method 'onClickSubtitleLanguageSetting'");
    target.subtitleLanguage = finder.castView(view, R.id.subtitleLanguage, "field 'subtitleLanguage'");
    // The debouncing listener drops rapid repeat taps, so one tap leads to one handler call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickSubtitleLanguageSetting();
      }
    });
    view = finder.findRequiredView(source, R.id.dualSubtitles, "field 'dualSubtitles' and method 'onDualSubtitleSettingClicked'");
    target.dualSubtitles = finder.castView(view, R.id.dualSubtitles, "field 'dualSubtitles'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onDualSubtitleSettingClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.fallbackSubtitles, "field 'fallbackSubtitles' and method 'onFallbackSubtitlesSettingClicked'");
    target.fallbackSubtitles = finder.castView(view, R.id.fallbackSubtitles, "field 'fallbackSubtitles'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onFallbackSubtitlesSettingClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    // Clearing the fields stops the screen from holding these views after unbinding.
    target.toolbar = null;
    target.subtitleLanguage = null;
    target.dualSubtitles = null;
    target.fallbackSubtitles = null;
  }
}
