/*
 * Gives the React Native host its native module and its view managers. getModule builds the module
 * only when the host asks for it by its registered name. The info provider describes how that
 * module is loaded. createViewManagers builds the managers the host places in layouts.
 */
package com.brilalio

import com.facebook.react.TurboReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider
import com.facebook.react.uimanager.ViewManager

/** Registers the video SDK's module (BrilaLioPlugin) and its four view managers. */
class BrilaLioPluginPackage : TurboReactPackage() {
  /**
   * Any other name yields null, so this package supplies no module for it.
   */
  override fun getModule(name: String, reactContext: ReactApplicationContext): NativeModule? =
    if (name == BrilaLioPluginModule.NAME) BrilaLioPluginModule(reactContext) else null

  /**
   * The module is created lazily, may not replace an existing module and is not a C++ module; it
   * is marked as a TurboModule only when the build flag for the new architecture is set.
   */
  override fun getReactModuleInfoProvider() = ReactModuleInfoProvider {
    mapOf(
      BrilaLioPluginModule.NAME to ReactModuleInfo(
        BrilaLioPluginModule.NAME,
        BrilaLioPluginModule::class.java.name,
        false, // canOverrideExistingModule
        false, // needsEagerInit
        false, // isCxxModule
        BuildConfig.IS_NEW_ARCHITECTURE_ENABLED // isTurboModule
      )
    )
  }

  /**
   * Each call builds a new list, and the carousel manager is the only one built without the
   * context.
   */
  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> = listOf(
    GenuinFeedViewManager(reactContext),
    GenuinFeedEmbedViewManager(reactContext),
    GenuinStandardWallViewManager(reactContext),
    GenuinCarouselViewManager()
  )
}
