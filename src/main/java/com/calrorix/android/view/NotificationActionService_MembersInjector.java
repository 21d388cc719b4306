/*
 * Fills the six injected fields of NotificationActionService from Dagger providers. A component
 * obtains one injector through create, then calls injectMembers on each service instance. Each
 * call asks every provider for a value, so whether instances are shared depends on how each
 * provider is bound. The static per-field methods set a single field each for callers that need
 * only one dependency. Writing the fields directly relies on them being package-private, with this
 * class in the same package.
 */
package com.calrorix.android.view;

import android.os.Handler;

import com.calrorix.android.interactor.GetMyList;
import com.calrorix.android.interactor.GetTalks;
import com.calrorix.android.interactor.StoreMyList;
import com.calrorix.android.utility.LeanplumHelper;
import com.calrorix.android.utility.deeplink.RedirectDeepLinkDestinationFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotificationActionService_MembersInjector implements MembersInjector<NotificationActionService> {
  private final Provider<GetMyList> getMyListProvider;
  private final Provider<StoreMyList> storeMyListProvider;
  private final Provider<GetTalks> getTalksProvider;
  private final Provider<RedirectDeepLinkDestinationFactory> redirectDeepLinkDestinationFactoryProvider;
  private final Provider<Handler> handlerProvider;
  private final Provider<LeanplumHelper> leanplumHelperProvider;

  public NotificationActionService_MembersInjector(Provider<GetMyList> getMyListProvider, Provider<StoreMyList> storeMyListProvider, Provider<GetTalks> getTalksProvider, Provider<RedirectDeepLinkDestinationFactory> redirectDeepLinkDestinationFactoryProvider, Provider<Handler> handlerProvider, Provider<LeanplumHelper> leanplumHelperProvider) {  
    // These checks run only when the JVM has assertions enabled. Otherwise a null provider is
    // accepted here and shows up as a NullPointerException at injection time.
    assert getMyListProvider != null;
    this.getMyListProvider = getMyListProvider;
    assert storeMyListProvider != null;
    this.storeMyListProvider = storeMyListProvider;
    assert getTalksProvider != null;
    this.getTalksProvider = getTalksProvider;
    assert redirectDeepLinkDestinationFactoryProvider != null;
    this.redirectDeepLinkDestinationFactoryProvider = redirectDeepLinkDestinationFactoryProvider;
    assert handlerProvider != null;
    this.handlerProvider = handlerProvider;
    assert leanplumHelperProvider != null;
    this.leanplumHelperProvider = leanplumHelperProvider;
  }

  /**
   * Entry point used by the component; it only forwards to the constructor.
   */
  public static MembersInjector<NotificationActionService> create(Provider<GetMyList> getMyListProvider, Provider<StoreMyList> storeMyListProvider, Provider<GetTalks> getTalksProvider, Provider<RedirectDeepLinkDestinationFactory> redirectDeepLinkDestinationFactoryProvider, Provider<Handler> handlerProvider, Provider<LeanplumHelper> leanplumHelperProvider) {  
      return new NotificationActionService_MembersInjector(getMyListProvider, storeMyListProvider, getTalksProvider, redirectDeepLinkDestinationFactoryProvider, handlerProvider, leanplumHelperProvider);
  }

  @Override
  public void injectMembers(NotificationActionService instance) {
    // A null instance fails at once with an explicit message, instead of failing on the first
    // field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are set in declaration order. Each get may build a fresh object or return a shared
    // one, depending on the provider's binding.
    instance.getMyList = getMyListProvider.get();
    instance.storeMyList = storeMyListProvider.get();
    instance.getTalks = getTalksProvider.get();
    instance.redirectDeepLinkDestinationFactory = redirectDeepLinkDestinationFactoryProvider.get();
    instance.handler = handlerProvider.get();
    instance.leanplumHelper = leanplumHelperProvider.get();
  }

  /**
   * Sets only getMyList, calling the provider once; the other fields stay as they were.
   */
  public static void injectGetMyList(NotificationActionService instance, Provider<GetMyList> getMyListProvider) {
    instance.getMyList = getMyListProvider.get();
  }

  public static void injectStoreMyList(NotificationActionService instance, Provider<StoreMyList> storeMyListProvider) {
    instance.storeMyList = storeMyListProvider.get();
  }

  public static void injectGetTalks(NotificationActionService instance, Provider<GetTalks> getTalksProvider) {
    instance.getTalks = getTalksProvider.get();
  }

  public static void injectRedirectDeepLinkDestinationFactory(NotificationActionService instance, Provider<RedirectDeepLinkDestinationFactory> redirectDeepLinkDestinationFactoryProvider) {
    instance.redirectDeepLinkDestinationFactory = redirectDeepLinkDestinationFactoryProvider.get();
  }

  public static void injectHandler(NotificationActionService instance, Provider<Handler> handlerProvider) {
    instance.handler = handlerProvider.get();
  }

  public static void injectLeanplumHelper(NotificationActionService instance, Provider<LeanplumHelper> leanplumHelperProvider) {
    instance.leanplumHelper = leanplumHelperProvider.get();
  }
}
