/*
 * Fills the injected fields of ActionService for dependency injection, one Provider per field.
 * injectMembers asks each provider for a value and assigns it straight into the matching
 * package-visible field, in field declaration order, which is why this class shares the service's
 * package. The static inject methods each set a single field, so a caller can fill fields one at a
 * time.
 */
package com.calrorix.android.view;

import android.os.Handler;

import com.calrorix.android.interactor.GetMyList;
import com.calrorix.android.interactor.GetTalks;
import com.calrorix.android.interactor.StoreMyList;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.utility.LeanplumHelper;
import com.calrorix.android.utility.deeplink.DeepLinkValidatorFunc;
import com.calrorix.android.utility.deeplink.RedirectDeepLinkDestinationFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActionService_MembersInjector implements MembersInjector<ActionService> {
  /**
   * Each provider field pairs with the ActionService field of the same type; all are final and set
   * once in the constructor.
   */
  private final Provider<GetMyList> getMyListProvider;

  private final Provider<StoreMyList> storeMyListProvider;

  private final Provider<GetTalks> getTalksProvider;

  private final Provider<RedirectDeepLinkDestinationFactory>
      redirectDeepLinkDestinationFactoryProvider;

  private final Provider<Handler> handlerProvider;

  private final Provider<LeanplumHelper> leanplumHelperProvider;

  private final Provider<UserDataStore> userDataStoreProvider;

  private final Provider<DeepLinkValidatorFunc> deepLinkValidatorFuncProvider;

  /**
   * Stores the eight providers without calling them; values are fetched only in injectMembers,
   * once per injection.
   */
  public ActionService_MembersInjector(
      Provider<GetMyList> getMyListProvider,
      Provider<StoreMyList> storeMyListProvider,
      Provider<GetTalks> getTalksProvider,
      Provider<RedirectDeepLinkDestinationFactory> redirectDeepLinkDestinationFactoryProvider,
      Provider<Handler> handlerProvider,
      Provider<LeanplumHelper> leanplumHelperProvider,
      Provider<UserDataStore> userDataStoreProvider,
      Provider<DeepLinkValidatorFunc> deepLinkValidatorFuncProvider) {
    this.getMyListProvider = getMyListProvider;
    this.storeMyListProvider = storeMyListProvider;
    this.getTalksProvider = getTalksProvider;
    this.redirectDeepLinkDestinationFactoryProvider = redirectDeepLinkDestinationFactoryProvider;
    this.handlerProvider = handlerProvider;
    this.leanplumHelperProvider = leanplumHelperProvider;
    this.userDataStoreProvider = userDataStoreProvider;
    this.deepLinkValidatorFuncProvider = deepLinkValidatorFuncProvider;
  }

  /**
   * Static entry point that wraps the same eight providers in a new injector, taking them in the
   * constructor's order.
   */
  public static MembersInjector<ActionService> create(
      Provider<GetMyList> getMyListProvider,
      Provider<StoreMyList> storeMyListProvider,
      Provider<GetTalks> getTalksProvider,
      Provider<RedirectDeepLinkDestinationFactory> redirectDeepLinkDestinationFactoryProvider,
      Provider<Handler> handlerProvider,
      Provider<LeanplumHelper> leanplumHelperProvider,
      Provider<UserDataStore> userDataStoreProvider,
      Provider<DeepLinkValidatorFunc> deepLinkValidatorFuncProvider) {
    return new ActionService_MembersInjector(
        getMyListProvider,
        storeMyListProvider,
        getTalksProvider,
        redirectDeepLinkDestinationFactoryProvider,
        handlerProvider,
        leanplumHelperProvider,
        userDataStoreProvider,
        deepLinkValidatorFuncProvider);
  }

  /**
   * Calls get() on every provider each time a service is injected; whether that returns a shared
   * or a new object depends on how each provider is bound, not on this code.
   */
  @Override
  public void injectMembers(ActionService instance) {
    injectGetMyList(instance, getMyListProvider.get());
    injectStoreMyList(instance, storeMyListProvider.get());
    injectGetTalks(instance, getTalksProvider.get());
    injectRedirectDeepLinkDestinationFactory(
        instance, redirectDeepLinkDestinationFactoryProvider.get());
    injectHandler(instance, handlerProvider.get());
    injectLeanplumHelper(instance, leanplumHelperProvider.get());
    injectUserDataStore(instance, userDataStoreProvider.get());
    injectDeepLinkValidatorFunc(instance, deepLinkValidatorFuncProvider.get());
  }

  /**
   * Each of these static setters assigns one field directly and does nothing else, so it
   * overwrites any value already there and stores null as given.
   */
  public static void injectGetMyList(ActionService instance, GetMyList getMyList) {
    instance.getMyList = getMyList;
  }

  public static void injectStoreMyList(ActionService instance, StoreMyList storeMyList) {
    instance.storeMyList = storeMyList;
  }

  public static void injectGetTalks(ActionService instance, GetTalks getTalks) {
    instance.getTalks = getTalks;
  }

  /**
   * The field the service uses to resolve add-to-list deep links.
   */
  public static void injectRedirectDeepLinkDestinationFactory(
      ActionService instance,
      RedirectDeepLinkDestinationFactory redirectDeepLinkDestinationFactory) {
    instance.redirectDeepLinkDestinationFactory = redirectDeepLinkDestinationFactory;
  }

  /**
   * The Handler the service posts its toast through.
   */
  public static void injectHandler(ActionService instance, Handler handler) {
    instance.handler = handler;
  }

  /**
   * The helper the service calls to track an add made from a notification.
   */
  public static void injectLeanplumHelper(ActionService instance, LeanplumHelper leanplumHelper) {
    instance.leanplumHelper = leanplumHelper;
  }

  public static void injectUserDataStore(ActionService instance, UserDataStore userDataStore) {
    instance.userDataStore = userDataStore;
  }

  public static void injectDeepLinkValidatorFunc(
      ActionService instance, DeepLinkValidatorFunc deepLinkValidatorFunc) {
    instance.deepLinkValidatorFunc = deepLinkValidatorFunc;
  }
}
