/*
 * Looks up the device's advertising ID and limit-ad-tracking flag through Google Play services and
 * returns them as the work's output data under the keys "adId" and "lat". Lookup failures are
 * swallowed, so the work still succeeds with an empty ID and false. Only other throwables produce
 * a failure result.
 */
package com.lanmedor.core.data.remote.service

import android.content.Context

import androidx.work.Data
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.lanmedor.core.common.Utility
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException
import com.google.android.gms.common.GooglePlayServicesNotAvailableException

import java.io.IOException

class AdvertisingIdWorker(context: Context, params: WorkerParameters) :
    Worker(context, params) {

    override fun doWork(): Result {
        return try {
            var adInfo: AdvertisingIdClient.Info? = null
            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(applicationContext)
            } catch (e: IOException) {
            } catch (e: GooglePlayServicesNotAvailableException) {
            } catch (e: GooglePlayServicesAvailabilityException) {
            }
            // A null adInfo, left when any of the three caught exceptions occurs, becomes "" here
            // and false on the next line.
            val adId = adInfo?.id ?: ""
            val isLat = adInfo?.isLimitAdTrackingEnabled ?: false

            val output = Data.Builder()
                .putString("adId", adId)
                .putBoolean("lat", isLat)
                .build()

            Utility.showLog("TAG", "worker success")
            Result.success(output)
        } catch (e: Throwable) {
            Result.failure()
        }
    }
}
