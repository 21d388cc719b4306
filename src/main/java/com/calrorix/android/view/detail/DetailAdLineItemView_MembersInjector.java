/*
 * Sets the Picasso field of a DetailAdLineItemView from a provider. injectMembers calls get() on
 * every injection, and the static setter assigns the value directly without checks. A null
 * provider fails only when injectMembers uses it.
 */
package com.calrorix.android.view.detail;

import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DetailAdLineItemView_MembersInjector implements MembersInjector<DetailAdLineItemView> {
  private final Provider<Picasso> picassoProvider;

  public DetailAdLineItemView_MembersInjector(
      Provider<Picasso> picassoProvider) {
    this.picassoProvider = picassoProvider;
  }

  public static MembersInjector<DetailAdLineItemView> create(
      Provider<Picasso> picassoProvider) {
    return new DetailAdLineItemView_MembersInjector(
        picassoProvider);
  }

  @Override
  public void injectMembers(DetailAdLineItemView instance) {
    injectPicasso(instance, picassoProvider.get());
  }

  public static void injectPicasso(DetailAdLineItemView instance, Picasso picasso) {
    instance.picasso = picasso;
  }
}
