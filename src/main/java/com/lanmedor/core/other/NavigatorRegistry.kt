/*
 * Holds the optional navigator implementations in mutable nullable fields. Each slot stays null
 * until something assigns it.
 */
package com.lanmedor.core.other

object NavigatorRegistry {

    /**
     * Renaming the JVM getter avoids a signature clash with the explicit getAppNavigator function
     * below.
     */
    @get:JvmName("appNavigatorValue")
    var appNavigator: AppActivityNavigatorListener? = null
    var aiNavigator: AiActivityNavigatorListener? = null
    var cameraNavigator: CameraActivityNavigatorListener? = null
    @get:JvmName("uiNavigatorValue")
    var uiNavigator: UiActivityNavigatorListener? = null

    /** The callers' getter form (Java and Kotlin alike). */
    fun getAppNavigator(): AppActivityNavigatorListener? = appNavigator

    fun getUiNavigator(): UiActivityNavigatorListener? = uiNavigator
}
