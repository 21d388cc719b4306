/*
 * Dagger field injector for RemoteImageView: injectMembers resolves one Picasso from the provider
 * on each call and assigns it to the view's picasso field, and injectPicasso assigns an instance
 * the caller already holds.
 */
package com.calrorix.android.view.widget;

import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RemoteImageView_MembersInjector implements MembersInjector<RemoteImageView> {
  private final Provider<Picasso> picassoProvider;

  public RemoteImageView_MembersInjector(Provider<Picasso> picassoProvider) {
    this.picassoProvider = picassoProvider;
  }

  public static MembersInjector<RemoteImageView> create(Provider<Picasso> picassoProvider) {
    return new RemoteImageView_MembersInjector(picassoProvider);
  }

  @Override
  public void injectMembers(RemoteImageView instance) {
    injectPicasso(instance, picassoProvider.get());
  }

  public static void injectPicasso(RemoteImageView instance, Picasso picasso) {
    instance.picasso = picasso;
  }
}
