/*
 * Sets the Picasso fields of a KenBurnsView from a provider. It fills both the field declared in
 * RemoteImageView and the one declared in KenBurnsView.
 */
package com.calrorix.android.view;

import com.squareup.picasso.Picasso;
import com.calrorix.android.view.widget.RemoteImageView_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class KenBurnsView_MembersInjector implements MembersInjector<KenBurnsView> {
  private final Provider<Picasso> picassoProvider;

  public KenBurnsView_MembersInjector(Provider<Picasso> picassoProvider) {
    this.picassoProvider = picassoProvider;
  }

  public static MembersInjector<KenBurnsView> create(Provider<Picasso> picassoProvider) {
    return new KenBurnsView_MembersInjector(picassoProvider);
  }

  @Override
  public void injectMembers(KenBurnsView instance) {
    RemoteImageView_MembersInjector.injectPicasso(instance, picassoProvider.get());
    // Each field gets its own provider.get() call; whether both hold the same instance depends on
    // the provider.
    injectPicasso(instance, picassoProvider.get());
  }

  public static void injectPicasso(KenBurnsView instance, Picasso picasso) {
    instance.picasso = picasso;
  }
}
