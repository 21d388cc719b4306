package com.calrorix.android.model.configuration

import android.content.Context
import com.calrorix.android.R
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Configuration fixed at build time: API keys and analytics ids from res/values. Unlike
 * DynamicConfiguration it needs no network. The values are read once, here.
 */
@Singleton
class StaticConfiguration @Inject constructor(context: Context) {

    private val resources = context.resources

    val tedApiKey: String = resources.getString(R.string.tedApiKey)
    val nprApiKey: String = resources.getString(R.string.nprApiKey)
    val googleAnalyticsKey: String = resources.getString(R.string.googleAnalyticsKey)
    val googleAnalyticsPrefix: String = resources.getString(R.string.googleAnalyticsPrefix)
    val comScoreClientID: String = resources.getString(R.string.comScoreClientID)
    val comScoreSecret: String = resources.getString(R.string.comScoreSecret)
    val comScoreUpdateInterval: Int = resources.getInteger(R.integer.comScoreUpdateInterval)
    val videoMetricsServiceName: String = resources.getString(R.string.videoMetricsServiceName)
    val videoMetricsPlayerApiKey: String = resources.getString(R.string.videoMetricsPlayerApiKey)
    val videoMetricsCastApiKey: String = resources.getString(R.string.videoMetricsCastApiKey)
}
