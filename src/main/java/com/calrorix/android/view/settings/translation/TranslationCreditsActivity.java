/*
 * Shows the translation credits screen and makes the links in its credits text clickable. onCreate
 * inflates the layout, injects dependencies and binds views before attaching the presenter,
 * because present() calls back into setUpToolbar, which needs the bound toolbar and the injected
 * svgCache. Links whose URL starts with link_action open the help-to-translate page in
 * BrowserActivity. onResume asks the presenter to re-apply the tablet width, and onDestroy
 * detaches it.
 */
package com.calrorix.android.view.settings.translation;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.calrorix.android.R;
import com.calrorix.android.ReferenceApplication;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.cast.CastContextProvider;
import com.calrorix.android.utility.CastHelper;
import com.calrorix.android.utility.DeviceUtil;
import com.calrorix.android.utility.LinkUtil;
import com.calrorix.android.utility.ToolbarHelper;
import com.calrorix.android.view.BaseActivity;
import com.calrorix.android.view.BrowserActivity;
import com.calrorix.android.view.svg.ResourcesUtil;
import com.calrorix.android.view.svg.SvgCache;

import javax.inject.Inject;

public class TranslationCreditsActivity extends BaseActivity
    implements TranslationCreditsPresenter.TranslationCreditsView {

  /**
   * Loaded in BrowserActivity through the extra:url key when a link_action span is tapped.
   */
  private static final String HELP_TRANSLATE_URL = "https://www.calrorix.com/participate/translate/get-started";

  @Inject TranslationCreditsPresenter presenter;

  @Inject SvgCache svgCache;
  @Inject Tracker tracker;

  @Bind(R.id.parent) ScrollView parent;
  @Bind(R.id.toolbar) Toolbar toolbar;

  @Bind(R.id.tedSubtitleTranslations) TextView tedSubtitleTranslations;
  @Inject ToolbarHelper toolbarHelper;

  @Inject CastContextProvider castContextProvider;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_translation_credits);
    ReferenceApplication.component().inject(this);
    // Binding has to follow setContentView, since the views come from the layout it inflates.
    ButterKnife.bind(this);

    CastHelper.initializeDarkToolbar(castContextProvider, this, toolbar, svgCache);

    presenter.attach(this);
    // attach must come first: present() reaches this activity's setUpToolbar only once it is the
    // attached view.
    presenter.present();

    tracker.setScreenName("settings/translation credits");
    tracker.send(new HitBuilders.ScreenViewBuilder());

    tedSubtitleTranslations.setMovementMethod(LinkMovementMethod.getInstance());
    LinkUtil.stripUnderlines(tedSubtitleTranslations, new LinkUtil.ClickableSpanCreator() {
      @Override
      public ClickableSpan create(final String url) {
        return new ClickableSpan() {
          @Override
          public void onClick(View widget) {
            // Only link_action URLs react. A span with URL link_action_help opens the help page,
            // while one with an ordinary web address does nothing when tapped.
            if (url.startsWith("link_action")) {

              Intent intent = new Intent(TranslationCreditsActivity.this, BrowserActivity.class)
                  .putExtra("extra:url", HELP_TRANSLATE_URL);
              startActivity(intent);
            }
          }

          @Override
          public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Called after super so the span keeps its default link colouring but loses the
            // underline.
            ds.setUnderlineText(false);
          }
        };
      }
    });

  }

  @Override
  protected void onResume() {
    super.onResume();
    presenter.refresh();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // After this, presenter calls reach its placeholder view instead of this destroyed activity.
    presenter.detach();
  }


  @Override
  public void setUpToolbar() {
    toolbar.setTitle(R.string.translation_credit_header);
    toolbar.setTitleTextAppearance(this, R.style.subpage_header);
    toolbar.setNavigationIcon(svgCache.getDrawableForId(
        ResourcesUtil.getDirectionalRaw(R.raw.ic_back_ltr, R.raw.ic_back_rtl), R.color.white));
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        toolbarHelper.onNavigationClicked(TranslationCreditsActivity.this);
      }
    });

    toolbar.setNavigationContentDescription(getResources()
        .getString(R.string.navigate_up));
  }

  @Override
  public void updateTabletWidth() {
    if (DeviceUtil.isSmallestWidth600dp(this)) {
      int padding = getResources().getDimensionPixelSize(R.dimen.settings_padding);
      // Runs only where the smallest width is at least 600dp and passes twice the settings
      // padding; with a 16px padding that is 32px.
      DeviceUtil.updateLayoutForTablet(this, 2 * padding, parent);
    }
  }
}
