/*
 * Decides which of two subtitle messages a detail row shows, or hides both. The decision uses a
 * DetailSubtitleInfo holding the app language, the chosen subtitle language and the talk's list of
 * subtitle languages. setSubtitleInfo picks one of three private helpers, and each helper sets the
 * visibility of both TextViews, so a reused row never keeps a stale message. The fields are filled
 * by ButterKnife in bindViews, which must run before setSubtitleInfo.
 */
package com.calrorix.android.view.detail;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.model.Language;
import com.calrorix.android.utility.LanguageUtil;
import com.calrorix.android.view.BaseItemView;
import com.calrorix.android.view.svg.SvgCache;

import java.util.List;

public class DetailSubtitleInfoItemView extends BaseItemView {

  @Bind(R.id.subtitlesAvailable)
  TextView subtitlesAvailable;

  @Bind(R.id.subtitlesNotAvailableInLanguage)
  TextView subtitlesNotAvailableInLanguage;

  public DetailSubtitleInfoItemView(View itemView, SvgCache svgCache, Context context) {
    super(itemView, svgCache, context);
  }

  @Override
  public void bindViews() {
    ButterKnife.bind(this, getItemView());
  }

  public void setSubtitleInfo(@NonNull DetailSubtitleInfo detailSubtitleInfo) {
    // Determine if and which message to show
    Language currentSubtitleLanguage = detailSubtitleInfo.currentSubtitleLanguage;
    List<Language> subtitleLanguages = detailSubtitleInfo.subtitleLanguages;
    Language appLanguage = detailSubtitleInfo.appLanguage;

    // With no app language or an English one, an English choice shows the count. A non-English
    // choice shows the unavailable message only when the list lacks it, and no choice hides
    // everything.
    if (appLanguage == null || LanguageUtil.isEnglish(appLanguage)) {
      // App language is not set or is English
      if (currentSubtitleLanguage != null) {
        if (LanguageUtil.isEnglish(currentSubtitleLanguage)) {
          // Show subtitle count
          showSubtitleAvailable(subtitleLanguages.size());
        } else {
          if (subtitleLanguages.contains(currentSubtitleLanguage)) {
            // Don't show anything
            hideAll();
          } else {
            showSubtitlesUnavailable(currentSubtitleLanguage);
          }
        }
      } else {
        hideAll();
      }
    } else {
      // App language is not English
      if (currentSubtitleLanguage != null && !LanguageUtil.isEnglish(currentSubtitleLanguage)) {
        if (subtitleLanguages.contains(currentSubtitleLanguage)) {
          // Subtitles exist in the current language, nothing to show
          hideAll();
        } else {
          // Talk not available in download language
          showSubtitlesUnavailable(currentSubtitleLanguage);
        }
      } else {
        // Show count of non-English subtitles
        showSubtitleAvailable(subtitleLanguages.size());
      }
    }
  }

  private void hideAll() {
    subtitlesAvailable.setVisibility(View.GONE);
    subtitlesNotAvailableInLanguage.setVisibility(View.GONE);
  }

  /**
   * The shown count is one less than the given count. With 4 languages the plural string gets 3,
   * while 1 or 0 languages drop to 0 or below and show the fixed English-subtitles string instead.
   */
  private void showSubtitleAvailable(int count) {
    subtitlesAvailable.setVisibility(View.VISIBLE);
    count--;
    if (count > 0) {
      subtitlesAvailable.setText(
              context.getResources().getQuantityString(R.plurals.detail_several_subtitles_available, count, count));
    } else {
      subtitlesAvailable.setText(context.getString(R.string.detail_english_subtitles_available));
    }
    subtitlesNotAvailableInLanguage.setVisibility(View.GONE);
  }

  /**
   * downloadLanguage is turned into a display name by LanguageUtil and formatted into the
   * not-available string.
   */
  private void showSubtitlesUnavailable(Language downloadLanguage) {
    subtitlesAvailable.setVisibility(View.GONE);
    subtitlesNotAvailableInLanguage.setVisibility(View.VISIBLE);
    subtitlesNotAvailableInLanguage.setText(
            context.getString(R.string.detail_subtitles_not_available_in,
                    LanguageUtil.getLangugeNameFromLocale(downloadLanguage, context)));
  }

}
