/*
 * Decides where the splash screen goes next: it loads the app language once on an io thread, hands
 * it to the attached view on the main thread, then sends the view home. The view lives in a field
 * that attach sets and detach resets to NULL_VIEW, and each callback reads that field when it
 * fires.
 */
package com.calrorix.android.view.splash;

import com.calrorix.android.interactor.GetLanguages;
import com.calrorix.android.model.Language;
import com.calrorix.android.utility.NullObject;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SplashPresenter {

  private static final SplashView NULL_VIEW = NullObject.create(SplashView.class);

  /**
   * Starts as NULL_VIEW, so a callback that fires before attach or after detach still has a
   * non-null target.
   */
  private SplashView view = NULL_VIEW;
  private final GetLanguages getLanguages;

  @Inject public SplashPresenter(GetLanguages getLanguages) {
    this.getLanguages = getLanguages;
  }

  public void present() {
    // singleOrDefault turns an empty stream into a single null, so setLanguage may receive a null
    // language; more than one language becomes an error instead.
    getLanguages.getAppLanguage()
        .singleOrDefault(null)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<Language>() {
          @Override public void call(Language language) {
            view.setLanguage(language, getLanguages.getAppLanguageAbbreviation());
          }
        }, new Action1<Throwable>() {
          @Override public void call(Throwable throwable) {
            // Continue to home without an app language.
            view.presentHome();
          }
        }, new Action0() {
          // Completion follows setLanguage, so success and error both end at presentHome.
          @Override public void call() {
            view.presentHome();
          }
        });
  }

  public void attach(SplashView view) {
    this.view = view;
  }

  public void detach() {
    this.view = NULL_VIEW;
  }

  interface SplashView {
    public void showLoading();

    public void hideLoading();

    public void setLanguage(Language language, String languageAbbr);

    public void presentHome();
  }
}
