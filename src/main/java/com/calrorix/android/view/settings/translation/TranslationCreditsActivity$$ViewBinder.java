/*
 * Binds the toolbar, scrolling parent and credits text of the translation credits screen into the
 * activity's fields after the base activity binder has run, and clears the same three fields on
 * unbind.
 */
package com.calrorix.android.view.settings.translation;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.view.BaseActivity$$ViewBinder;

public class TranslationCreditsActivity$$ViewBinder<T extends TranslationCreditsActivity> extends BaseActivity$$ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails when the id is absent from the inflated layout; the quoted field name
    // is only used in that error message.
    view = finder.findRequiredView(source, 2131362467, "field 'toolbar'");
    target.toolbar = finder.castView(view, 2131362467, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.parent, "field 'parent'");
    target.parent = finder.castView(view, R.id.parent, "field 'parent'");
    view = finder.findRequiredView(source, R.id.tedSubtitleTranslations, "field 'tedSubtitleTranslations'");
    target.tedSubtitleTranslations = finder.castView(view, R.id.tedSubtitleTranslations, "field 'tedSubtitleTranslations'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Nulling the fields after the base unbind keeps the activity from holding on to these views
    // once they are released.
    target.toolbar = null;
    target.parent = null;
    target.tedSubtitleTranslations = null;
  }
}
