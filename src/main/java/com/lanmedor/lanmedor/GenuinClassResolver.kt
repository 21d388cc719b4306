package com.lanmedor.lanmedor

/**
 * Looks up SDK classes by simple name, so that core code can reach the ui module's screens
 * without a compile-time dependency. Each kind has a fixed table of the classes that exist; a
 * name outside it (a module this build doesn't hold, such as the camera) gives null.
 */
object GenuinClassResolver {

    private val uiFragments = mapOf(
        "NewProfileFragment" to "com.lanmedor.ui.ui.fragment.NewProfileFragment",
        "FeedProfileFragment" to "com.lanmedor.ui.ui.fragment.FeedProfileFragment",
        "FeedLoopFragment" to "com.lanmedor.ui.ui.fragment.FeedLoopFragment",
    )
    private val uiActivities = mapOf(
        "FeedLoopActivity" to "com.lanmedor.ui.ui.activity.FeedLoopActivity",
        "NotificationActivity" to "com.lanmedor.ui.ui.activity.NotificationActivity",
        "DeepLinkActivity" to "com.lanmedor.ui.ui.activity.DeepLinkActivity",
        "FeedActivity" to "com.lanmedor.lanmedor.FeedActivity",
    )
    private val dbClasses = mapOf(
        "QueryDataHelper" to "com.lanmedor.ui.data.local.db.QueryDataHelper",
    )
    /** No camera module is part of this build. */
    private val cameraActivities = emptyMap<String, String>()
    /** Sign-up and invite screens of the full app; not part of this build. */
    private val genuinActivities = emptyMap<String, String>()

    @JvmStatic fun getUIFragmentClass(name: String): Class<*>? = load(uiFragments[name])
    @JvmStatic fun getUIActivityClass(name: String): Class<*>? = load(uiActivities[name])
    @JvmStatic fun getDBClass(name: String): Class<*>? = load(dbClasses[name])
    @JvmStatic fun getCameraActivityClass(name: String): Class<*>? = load(cameraActivities[name])
    @JvmStatic fun getGenuinActivityClass(name: String): Class<*>? = load(genuinActivities[name])

    private fun load(className: String?): Class<*>? {
        if (className == null) return null
        return try {
            Class.forName(className)
        } catch (e: ClassNotFoundException) {
            null
        }
    }
}
