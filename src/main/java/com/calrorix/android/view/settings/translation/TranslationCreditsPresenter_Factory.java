/*
 * Dagger factory for the presenter, which has no dependencies: create() always returns one shared
 * factory, while get(), provideInstance() and newTranslationCreditsPresenter() each build a new
 * presenter on every call.
 */
package com.calrorix.android.view.settings.translation;

import dagger.internal.Factory;

public final class TranslationCreditsPresenter_Factory implements Factory<TranslationCreditsPresenter> {
  private static final TranslationCreditsPresenter_Factory INSTANCE = new TranslationCreditsPresenter_Factory();

  @Override
  public TranslationCreditsPresenter get() {
    return provideInstance();
  }

  public static TranslationCreditsPresenter provideInstance() {
    return new TranslationCreditsPresenter();
  }

  public static TranslationCreditsPresenter_Factory create() {
    return INSTANCE;
  }

  public static TranslationCreditsPresenter newTranslationCreditsPresenter() {
    return new TranslationCreditsPresenter();
  }
}
