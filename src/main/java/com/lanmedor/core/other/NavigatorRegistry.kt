package com.lanmedor.core.other

/**
 * Every slot starts null, so callers must cope with absence until one is assigned.
 */
object NavigatorRegistry {

    var appNavigator: AppActivityNavigatorListener? = null
    var aiNavigator: AiActivityNavigatorListener? = null
    var cameraNavigator: CameraActivityNavigatorListener? = null
    var uiNavigator: UiActivityNavigatorListener? = null
}
