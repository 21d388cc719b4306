/*
 * Enum singleton factory: StoreHiddenGemsTalkIds has no dependencies, yet each get() still returns
 * a new instance.
 */
package com.calrorix.android.interactor;

import dagger.internal.Factory;

public enum StoreHiddenGemsTalkIds_Factory implements Factory<StoreHiddenGemsTalkIds> {
  INSTANCE;

  @Override public StoreHiddenGemsTalkIds get() {  
    return new StoreHiddenGemsTalkIds();
  }

  public static Factory<StoreHiddenGemsTalkIds> create() {  
    return INSTANCE;
  }
}
