/*
 * Supplies TagsListFactory instances to the dependency graph, with a single shared factory object.
 * Each get, provideInstance or newTagsListFactory call builds a new TagsListFactory.
 */
package com.calrorix.android.view.search.tags;

import dagger.internal.Factory;

public final class TagsListFactory_Factory implements Factory<TagsListFactory> {
  /**
   * The factory has no state, so create can hand back this one object every time.
   */
  private static final TagsListFactory_Factory INSTANCE = new TagsListFactory_Factory();

  @Override
  public TagsListFactory get() {
    return provideInstance();
  }

  public static TagsListFactory provideInstance() {
    return new TagsListFactory();
  }

  public static TagsListFactory_Factory create() {
    return INSTANCE;
  }

  public static TagsListFactory newTagsListFactory() {
    return new TagsListFactory();
  }
}
