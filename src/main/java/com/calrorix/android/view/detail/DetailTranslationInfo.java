/*
 * Immutable pair of a subtitle container and the chosen subtitle language.
 * DetailTranslationInfoItemView hides both credit lines when either field is null.
 */
package com.calrorix.android.view.detail;

import com.calrorix.android.model.Language;
import com.calrorix.android.model.SubtitleContainer;

public class DetailTranslationInfo {
  public final SubtitleContainer subtitleContainer;
  public final Language currentSubtitleLanguage;

  public DetailTranslationInfo(SubtitleContainer subtitleContainer, Language currentSubtitleLanguage) {
    this.subtitleContainer = subtitleContainer;
    this.currentSubtitleLanguage = currentSubtitleLanguage;
  }

}
