/*
 * Shows translator and reviewer credits for the chosen subtitle language, each as a text whose
 * name is a tappable link that opens BrowserActivity at the credited URL. setInfo hides both lines
 * when the language or the container is missing. Otherwise each credit line is shown or hidden on
 * its own, depending on whether that name is empty. Both views are set on every call, so a reused
 * row keeps no stale credit.
 */
package com.calrorix.android.view.detail;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.model.Language;
import com.calrorix.android.model.SubtitleContainer;
import com.calrorix.android.utility.LanguageUtil;
import com.calrorix.android.utility.LinkUtil;
import com.calrorix.android.view.BaseItemView;
import com.calrorix.android.view.BrowserActivity;
import com.calrorix.android.view.svg.SvgCache;

public class DetailTranslationInfoItemView extends BaseItemView {

  @Bind(R.id.translatedBy)
  TextView translatedBy;

  @Bind(R.id.reviewedBy)
  TextView reviewedBy;

  public DetailTranslationInfoItemView(View itemView, SvgCache svgCache, Context context) {
    super(itemView, svgCache, context);
  }

  @Override
  public void bindViews() {
    ButterKnife.bind(this, getItemView());
  }

  public void setInfo(final DetailTranslationInfo detailTranslationInfo) {
    Language currentSubtitleLanguage = detailTranslationInfo.currentSubtitleLanguage;
    final SubtitleContainer subtitleInfo = detailTranslationInfo.subtitleContainer;

    if (currentSubtitleLanguage == null || subtitleInfo == null) {
      hideAll();
    } else {
      showTranslationCredits(subtitleInfo, currentSubtitleLanguage);
    }
  }

  private void hideAll() {
    translatedBy.setVisibility(View.GONE);
    reviewedBy.setVisibility(View.GONE);
  }

  private void showTranslationCredits(final SubtitleContainer subtitleInfo, Language subtitleLanguage) {
    // The name is HTML-escaped before it is wrapped in an anchor whose href is the marker
    // "link_action", so markup characters in a name show as plain text. LinkMovementMethod is
    // needed for the ClickableSpan to receive taps.
    if (!TextUtils.isEmpty(subtitleInfo.translator)) {
      translatedBy.setVisibility(View.VISIBLE);
      translatedBy.setMovementMethod(LinkMovementMethod.getInstance());
      translatedBy.setText(Html.fromHtml(context.getString(R.string.detail_translator,
              LanguageUtil.getLangugeNameFromLocale(subtitleLanguage, context),
              "<a href=\"link_action\">" + TextUtils.htmlEncode(subtitleInfo.translator) + "</a>")));
      LinkUtil.stripUnderlines(translatedBy, new LinkUtil.ClickableSpanCreator() {
        @Override
        public ClickableSpan create(final String url) {
          return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
              // The span is built for each URL that LinkUtil passes in. Only the "link_action"
              // anchor with a non-empty translatorUrl starts the browser, so a name with no URL is
              // drawn as a link but taps on it do nothing.
              if (url.startsWith("link_action") && !TextUtils.isEmpty(subtitleInfo.translatorUrl)) {
                Intent intent = new Intent(context, BrowserActivity.class).putExtra("extra:url", subtitleInfo.translatorUrl);
                context.startActivity(intent);
              }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
              super.updateDrawState(ds);
              ds.setUnderlineText(false);
            }
          };
        }
      });
    } else {
      translatedBy.setVisibility(View.GONE);
    }

    // Follows the same scheme as the translator line, except that the reviewer string takes only
    // the linked name, not the language name, and taps open reviewerUrl.
    if (!TextUtils.isEmpty(subtitleInfo.reviewer)) {
      reviewedBy.setVisibility(View.VISIBLE);
      reviewedBy.setMovementMethod(LinkMovementMethod.getInstance());
      reviewedBy.setText(Html.fromHtml(context.getString(R.string.detail_reviewer,
              "<a href=\"link_action\">" + TextUtils.htmlEncode(subtitleInfo.reviewer) + "</a>")));
      LinkUtil.stripUnderlines(reviewedBy, new LinkUtil.ClickableSpanCreator() {
        @Override
        public ClickableSpan create(final String url) {
          return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
              if (url.startsWith("link_action") && !TextUtils.isEmpty(subtitleInfo.reviewerUrl)) {
                Intent intent = new Intent(context, BrowserActivity.class).putExtra("extra:url", subtitleInfo.reviewerUrl);
                context.startActivity(intent);
              }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
              super.updateDrawState(ds);
              ds.setUnderlineText(false);
            }
          };
        }
      });
    } else {
      reviewedBy.setVisibility(View.GONE);
    }
  }

}
