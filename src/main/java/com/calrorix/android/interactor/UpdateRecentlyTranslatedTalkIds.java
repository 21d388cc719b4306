/*
 * Refreshes the stored list of recently translated talk ids for one language by passing the parse
 * step's observable and the language code to the store step. defer postpones all of this,
 * including the language check, until subscription.
 */
package com.calrorix.android.interactor;

import android.text.TextUtils;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func0;

public class UpdateRecentlyTranslatedTalkIds {
  private final ParseRecentlyTranslatedTalkIds parseRecentlyTranslatedTalkIds;
  private final StoreRecentlyTranslatedTalkIds storeRecentlyTranslatedTalkIds;

  @Inject
  public UpdateRecentlyTranslatedTalkIds(ParseRecentlyTranslatedTalkIds parseRecentlyTranslatedTalkIds,
                                         StoreRecentlyTranslatedTalkIds storeRecentlyTranslatedTalkIds) {
    this.parseRecentlyTranslatedTalkIds = parseRecentlyTranslatedTalkIds;
    this.storeRecentlyTranslatedTalkIds = storeRecentlyTranslatedTalkIds;
  }

  public Observable<Void> execute(final String languageCode) {
    return Observable.defer(new Func0<Observable<Void>>() {
      @Override public Observable<Void> call() {
        // A null or empty code, or "en", completes at once without emitting anything, so neither
        // parse nor store runs in those cases.
        if (TextUtils.isEmpty(languageCode) || TextUtils.equals("en", languageCode)) {
          return Observable.empty();
        }
        return storeRecentlyTranslatedTalkIds.execute(
            parseRecentlyTranslatedTalkIds.execute(languageCode),
            languageCode);
      }
    });
  }
}
