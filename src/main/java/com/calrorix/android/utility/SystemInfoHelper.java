/*
 * Gathers a snapshot of app, device and network facts into a SystemInfo. systemInfo pulls these
 * from Build constants, shared preferences, the user data store, the current account, the device's
 * network interfaces and the telephony manager. It builds a new snapshot on each call. Private
 * helpers normalize the stored language tag and find a non-loopback IP address, preferring IPv4.
 */
package com.calrorix.android.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.calrorix.android.interactor.GetAccount;
import com.calrorix.android.model.SystemInfo;
import com.calrorix.android.userdata.UserDataStore;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class SystemInfoHelper {

    private final TelephonyManager telephonyManager;
    private final SharedPreferences preferences;
    private final Resources resources;
    private final UserDataStore userDataStore;
    private final GetAccount getAccount;

    @Inject
    public SystemInfoHelper(
            Context context,
            SharedPreferences preferences,
            UserDataStore userDataStore,
            GetAccount getAccount) {
        // Resources and the TelephonyManager are looked up once, here, and reused for every
        // snapshot.
        resources = context.getResources();
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        this.preferences = preferences;
        this.userDataStore = userDataStore;
        this.getAccount = getAccount;
    }

    /**
     * The app identifier, build number and version name passed to AppInfo are fixed literals, not
     * read from the package manager.
     */
    public SystemInfo systemInfo() {
        // the date of the snapshot
        String now = DateUtils.now();

        // The user's language, in language code form ("ar", "en", etc...)
        String phoneLocale = resources.getConfiguration().locale.getLanguage();

        // The app info.
        SystemInfo.AppInfo appInfo =
                new SystemInfo.AppInfo(
                        "com.calrorix.android", 130, "4.5.6", now,
                        phoneLocale);

        // Info about the user's device.
        String defaultValue = "n/a";
        // Each preference falls back to "n/a" when unset, and the language tag goes through
        // formatLanguageTag. The account id is 0 when there is no account.
        SystemInfo.DeviceInfo deviceInfo =
                new SystemInfo.DeviceInfo(
                        Build.DEVICE,
                        Build.ID,
                        Build.MODEL,
                        Build.PRODUCT,
                        Build.VERSION.SDK_INT,
                        Build.BOARD,
                        Build.BRAND,
                        Build.VERSION.RELEASE,
                        getIpAddress(defaultValue),
                        formatLanguageTag(
                                preferences.getString("default_language_tag", defaultValue)),
                        preferences.getString("app_language_abbreviation", defaultValue),
                        preferences.getString("subtitle_language_abbreviation", defaultValue),
                        userDataStore.getNotifyNewTalksEnabled(),
                        getAccount.getAccount() != null ? getAccount.getAccount().id : 0L);

        // Info about the user's network.
        String networkProvider = telephonyManager.getNetworkOperatorName();
        // Holds only the operator name from TelephonyManager.
        SystemInfo.NetworkInfo networkInfo = new SystemInfo.NetworkInfo(networkProvider);

        return new SystemInfo(appInfo, deviceInfo, networkInfo);
    }

    /**
     * Example: "en|US|" becomes "en-US-" and then "en-US". Only one trailing hyphen is removed, so
     * "en||" ends as "en-". Null, empty and "n/a" are returned unchanged.
     */
    private String formatLanguageTag(String languageTag) {
        String formattedLanguageTag = languageTag;
        if (!TextUtils.isEmpty(languageTag)) {
            //Replace the | with -
            formattedLanguageTag = languageTag.replace("|", "-");
            //Remove the extra - on languageTag
            if (formattedLanguageTag.endsWith("-")) {
                formattedLanguageTag =
                        formattedLanguageTag.substring(0, formattedLanguageTag.length() - 1);
            }
        }
        return formattedLanguageTag;
    }

    /**
     * Tries IPv4, then IPv6, then defaultValue, so the result is never null or empty.
     */
    private String getIpAddress(String defaultValue) {
        String ipAddress = getIPAddress(true);
        if (TextUtils.isEmpty(ipAddress)) {
            ipAddress = getIPAddress(false);
        }
        if (TextUtils.isEmpty(ipAddress)) {
            ipAddress = defaultValue;
        }
        return ipAddress;
    }

    /**
     * Returns the first non-loopback IP address of the device.
     *
     * @param useIPv4 true for an IPv4 address, false for an IPv6 address
     * @return the address, or null if none is found
     */
    private String getIPAddress(boolean useIPv4) {
        // Any exception, including a failure while listing interfaces, ends the search with null,
        // which getIpAddress handles like finding no address.
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    // Only loopback addresses are skipped; the first other address of the
                    // requested family is returned, in interface order.
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        // Textual IPv6 addresses contain colons and IPv4 ones do not.
                        boolean isIPv4 = sAddr.indexOf(':') < 0;

                        if (useIPv4) {
                            if (isIPv4) {
                                return sAddr;
                            }
                        } else {
                            if (!isIPv4) {
                                // Example: "fe80::1%wlan0" is cut at '%' and returned as
                                // "FE80::1".
                                int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                                return delim < 0 ? sAddr.toUpperCase(Locale.US) : sAddr.substring(0, delim).toUpperCase(Locale.US);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        // Reached when no non-loopback address of the requested family exists, or when an
        // exception occurs.
        return null;
    }
}
