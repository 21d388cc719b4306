/*
 * Builds TagsPresenter instances for Dagger from two providers. get resolves both providers on
 * each call and constructs a new presenter, so every call yields a distinct TagsPresenter. create
 * only wraps the providers without resolving them, and newTagsPresenter builds a presenter from
 * instances already in hand.
 */
package com.calrorix.android.view.search.tags;

import com.calrorix.android.interactor.GetTags;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TagsPresenter_Factory implements Factory<TagsPresenter> {
  private final Provider<GetTags> getTagsProvider;
  private final Provider<TagsListFactory> listFactoryProvider;

  public TagsPresenter_Factory(
      Provider<GetTags> getTagsProvider,
      Provider<TagsListFactory> listFactoryProvider) {
    this.getTagsProvider = getTagsProvider;
    this.listFactoryProvider = listFactoryProvider;
  }

  @Override
  public TagsPresenter get() {
    return provideInstance(getTagsProvider, listFactoryProvider);
  }

  public static TagsPresenter provideInstance(
      Provider<GetTags> getTagsProvider,
      Provider<TagsListFactory> listFactoryProvider) {
    return new TagsPresenter(getTagsProvider.get(), listFactoryProvider.get());
  }

  public static TagsPresenter_Factory create(
      Provider<GetTags> getTagsProvider,
      Provider<TagsListFactory> listFactoryProvider) {
    return new TagsPresenter_Factory(getTagsProvider, listFactoryProvider);
  }

  public static TagsPresenter newTagsPresenter(GetTags getTags, TagsListFactory listFactory) {
    return new TagsPresenter(getTags, listFactory);
  }
}
