/*
 * Holds the current view, a placeholder from NullObject.create until attach() and again after
 * detach(), and forwards present() to setUpToolbar and refresh() to updateTabletWidth.
 */
package com.calrorix.android.view.settings.translation;

import com.calrorix.android.model.Translator;
import com.calrorix.android.utility.NullObject;

import javax.inject.Inject;

public class TranslationCreditsPresenter {
  interface TranslationCreditsView {
    void setUpToolbar();

    void updateTabletWidth();
  }

  /**
   * Told which translator row was tapped.
   */
  public interface TranslatorClickListener {
    void onClickTranslator(Translator translator);
  }

  private static final TranslationCreditsView NULL_VIEW = NullObject.create(
      TranslationCreditsView.class);

  private TranslationCreditsView view;

  @Inject
  public TranslationCreditsPresenter() {
    // Starting from the placeholder means present() or refresh() before attach never dereference a
    // null view.
    view = NULL_VIEW;
  }

  public void attach(TranslationCreditsView view) {
    this.view = view;
  }

  public void detach() {
    this.view = NULL_VIEW;
  }

  public void present() {
    view.setUpToolbar();
  }

  public void refresh() {
    view.updateTabletWidth();
  }


}
