/*
 * Supplies fixed project settings through the ProjectConfig interface, with each property
 * returning a constant string.
 */
package io.embrace.android.embracesdk.internal.config.instrumented

import io.embrace.android.embracesdk.internal.config.instrumented.schema.ProjectConfig

@EmbraceInstrumented()
internal object ProjectConfigImpl : ProjectConfig {
  /**
   * Each getter returns a literal rather than a stored field, so every read gives the same value
   * and the object holds no state.
   */
  override val appFramework: String
    get() = "react_native"
  override val appId: String
    get() = "YOUR_APP_ID"
  override val buildFlavor: String
    get() = ""
  override val buildId: String
    get() = "03CF14497DE146AFB8241860603F29D2"
  override val buildType: String
    get() = "release"
  override val reactNativeBundleId: String
    get() = "C4CBC2423B68756D89A1AFEF77E234CE"
}
