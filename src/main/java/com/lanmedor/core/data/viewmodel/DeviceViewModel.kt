/*
 * Keeps the server's device record up to date by sending the stored device_uuid, the Android ID,
 * the push token, the advertising ID and a snapshot of Build fields to users/device/update.
 * callUpdateDevice and getAdId are the entry points, and every path ends in updateDevice. getAdId
 * first runs a WorkManager job to read the advertising ID and stores it in preferences.
 * updateDevice then reads everything it needs back from preferences. The in-flight request is held
 * in apiService so a new call can cancel it. The last Build snapshot that was sent successfully is
 * cached as device_details, so unchanged devices are skipped.
 */
package com.lanmedor.core.data.viewmodel

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.lanmedor.lanmedor.GenuInApplication
import com.lanmedor.core.common.SharedPrefUtils
import com.lanmedor.core.common.Utility
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.remote.service.AdvertisingIdWorker
import com.lanmedor.core.data.remote.webservices.BaseAPIService
import kotlin.jvm.JvmStatic
import org.json.JSONException
import org.json.JSONObject

/**
 * Created lazily by getInstance on first use; after that, every caller shares the same instance
 * and its apiService.
 */
class DeviceViewModel {

    /**
     * Holds the last request that passed updateDevice's guard; both callUpdateDevice overloads
     * cancel it before starting a new one.
     */
    private var apiService: BaseAPIService? = null

    companion object {
        private var sharedInstance: DeviceViewModel? = null

        @JvmStatic
        fun getInstance(): DeviceViewModel {
            if (sharedInstance == null) {
                sharedInstance = DeviceViewModel()
            }
            return sharedInstance!!
        }

        /**
         * Passes the stored nickname, user id and phone (as the "Phone" trait) to
         * GenuInApplication.setUserInfo with an empty third argument. Exceptions are only printed,
         * so updateDevice carries on.
         */
        private fun saveUserInfo(context: Context) {
            try {
                val nickName = SharedPrefUtils.getStringPreference(context, "nick_name")
                val phone = SharedPrefUtils.getStringPreference(context, "phone")
                val userId = SharedPrefUtils.getStringPreference(context, "genu_user")

                val userTraitsMap: MutableMap<String, String?> = HashMap()
                userTraitsMap["Phone"] = phone
                val genuInApp = GenuInApplication.getInstance()
                genuInApp?.setUserInfo(userId, nickName, "", userTraitsMap)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        /**
         * The same string serves as the request's meta and as the value compared with the stored
         * device_details. A JSONException yields "{}".
         */
        private fun buildDeviceInfoJson(): String {
            return try {
                val deviceInfo = JSONObject()
                deviceInfo.put("VERSION.RELEASE", Build.VERSION.RELEASE)
                deviceInfo.put("VERSION.INCREMENTAL", Build.VERSION.INCREMENTAL)
                deviceInfo.put("VERSION.SDK.NUMBER", Build.VERSION.SDK_INT)
                deviceInfo.put("BOARD", Build.BOARD)
                deviceInfo.put("BOOTLOADER", Build.BOOTLOADER)
                deviceInfo.put("BRAND", Build.BRAND)
                deviceInfo.put("CPU_ABI", Build.CPU_ABI)
                deviceInfo.put("CPU_ABI2", Build.CPU_ABI2)
                deviceInfo.put("DISPLAY", Build.DISPLAY)
                deviceInfo.put("FINGERPRINT", Build.FINGERPRINT)
                deviceInfo.put("HARDWARE", Build.HARDWARE)
                deviceInfo.put("HOST", Build.HOST)
                deviceInfo.put("ID", Build.ID)
                deviceInfo.put("MANUFACTURER", Build.MANUFACTURER)
                deviceInfo.put("MODEL", Build.MODEL)
                deviceInfo.put("PRODUCT", Build.PRODUCT)
                deviceInfo.put("TAGS", Build.TAGS)
                deviceInfo.put("TIME", Build.TIME)
                deviceInfo.put("TYPE", Build.TYPE)
                deviceInfo.put("UNKNOWN", Build.UNKNOWN)
                deviceInfo.put("USER", Build.USER)
                deviceInfo.toString()
            } catch (e: JSONException) {
                e.printStackTrace()
                "{}"
            }
        }
    }

    /**
     * With shouldCallDeviceUpdate false, only the stored advertise_id is refreshed and no device
     * update is sent.
     */
    fun getAdId(context: Context, shouldCallDeviceUpdate: Boolean = true) {
        try {
            // Check whether the Ad ID permission is granted
            val permission = ContextCompat.checkSelfPermission(context, "com.google.android.gms.permission.AD_ID")

            if (permission == PackageManager.PERMISSION_GRANTED) {
                // Proceed with Ad ID fetching if permission is granted
                val inputData: Data = Data.Builder().build()
                val request = OneTimeWorkRequest.Builder(AdvertisingIdWorker::class.java)
                    .setInputData(inputData)
                    .addTag("session_get_ad_id")
                    .build()

                val workManager = WorkManager.getInstance(context)
                // Cancelling by tag before enqueueing leaves at most one ad-ID job queued.
                workManager.cancelAllWorkByTag("session_get_ad_id")
                workManager.enqueue(request)

                // Observing on the process lifecycle ties delivery to the app being started rather
                // than to any single screen.
                val owner = ProcessLifecycleOwner.get()
                val workInfoLiveData = workManager.getWorkInfoByIdLiveData(request.id)
                workInfoLiveData.observe(owner) { workInfo ->
                    if (workInfo?.state?.isFinished == true) {
                        // Observers are removed on any finished state. Only SUCCEEDED stores an ID
                        // and updates the device, so a failed or cancelled job sends nothing on
                        // this path.
                        workInfoLiveData.removeObservers(owner)
                    }
                    when (workInfo?.state) {
                        WorkInfo.State.SUCCEEDED -> {
                            // updateDevice sends the stored advertise_id: the ID the worker read is stored first.
                            SharedPrefUtils.setStringPreference(context, "advertise_id", workInfo.outputData.getString("adId")) {
                                if (shouldCallDeviceUpdate) {
                                    updateDevice(context, shouldCallPushUpdate = false, shouldCallAdIdPushUpdate = true)
                                }
                            }
                        }
                        else -> {}
                    }
                }
            } else {
                // Permission denied: update the device without an Ad ID
                if (shouldCallDeviceUpdate) {
                    updateDevice(context, shouldCallPushUpdate = false, shouldCallAdIdPushUpdate = false)
                }
            }
        } catch (e: Exception) {
            // Any exception, for example from WorkManager, falls back to an update without a fresh
            // ad ID, as in the permission-denied branch.
            if (shouldCallDeviceUpdate) {
                updateDevice(context, shouldCallPushUpdate = false, shouldCallAdIdPushUpdate = false)
            }
        }
    }

    /**
     * When the push token changed, the device is updated at once. Otherwise the call goes through
     * getAdId, which updates after the ad ID is read, or at once if the permission is missing.
     */
    fun callUpdateDevice(context: Context, isPushTokenUpdated: Boolean) {
        apiService?.cancelCall()
        if (isPushTokenUpdated) {
            updateDevice(context, shouldCallPushUpdate = true, shouldCallAdIdPushUpdate = false)
        } else {
            getAdId(context)
        }
    }

    /**
     * Used after login: isLogin forces the send whenever a device_uuid is stored, even if the
     * Build snapshot is unchanged.
     */
    fun callUpdateDevice(context: Context) {
        apiService?.cancelCall()
        updateDevice(context, shouldCallPushUpdate = true, shouldCallAdIdPushUpdate = false, isLogin = true)
    }

    /**
     * Method to call API for updating Device
     *
     * @param isLogin If login then default false
     */
    private fun updateDevice(context: Context, shouldCallPushUpdate: Boolean, shouldCallAdIdPushUpdate: Boolean, isLogin: Boolean = false) {
        try {
            saveUserInfo(context)
            val sharedPrefToken = SharedPrefUtils.getStringPreference(context, "firebase_token")
            val uuid = SharedPrefUtils.getStringPreference(context, "device_uuid")
            val deviceDetails = SharedPrefUtils.getStringPreference(context, "device_details")
            val adId = SharedPrefUtils.getStringPreference(context, "advertise_id")
            val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            val currentDeviceDetails = buildDeviceInfoJson()
            // A send needs a stored uuid and either a flag or changed details. Example: uuid
            // "abc", all flags false, and a stored snapshot equal to the current one means no
            // request. After an OS update changes VERSION.RELEASE, the strings differ and the
            // request goes out.
            if (!TextUtils.isEmpty(uuid) &&  (isLogin || shouldCallAdIdPushUpdate || shouldCallPushUpdate || !deviceDetails.equals(currentDeviceDetails, ignoreCase = true))) {
                val request = JSONObject()
                request.put("device_uuid", uuid)
                request.put("device_id", deviceId)
                if (!TextUtils.isEmpty(sharedPrefToken)) {
                    request.put("push_id", sharedPrefToken)
                } else {
                    // A missing token is sent as an empty push_id rather than left out.
                    request.put("push_id", "")
                }
                // The snapshot string is parsed again so meta is sent as a nested object, not as a
                // quoted string.
                val deviceInfoJson = JSONObject(currentDeviceDetails)
                request.put("meta", deviceInfoJson)
                // If adId is null, org.json's put leaves advertisement_id out of the body.
                request.put("advertisement_id", adId)
                val body = Utility.getRequestBody(request.toString())
                apiService = BaseAPIService(context, "users/device/update", body, true, object : ResponseListener {
                    override fun onSuccess(response: String) {
                        // The snapshot is cached only on success, so after a failed send the
                        // details still differ and the next call sends again.
                        SharedPrefUtils.setStringPreference(context, "device_details", currentDeviceDetails)
                    }

                    override fun onFailure(error: String) {

                    }
                }, "PUT", false)
            }
        } catch (e: Exception) {
            // Errors here are only logged, and nothing is retried until the next entry point is
            // called.
            Utility.showLogException(e)
        }
    }
}
