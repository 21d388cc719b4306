package com.lanmedor.core.data.eventbus

class KSLoginFlowEvent {
    /**
     * All four flags default to false and are set independently.
     */
    var isLogin = false
    var shouldCallMiniProfile = false
    var isBrandGuidelineAccept = false
    var isIdentityAndSocketDone = false
}
