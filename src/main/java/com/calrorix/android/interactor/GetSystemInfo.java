/*
 * Gathers diagnostic data about the app, device and network into one SystemInfo. systemInfo()
 * combines fixed app values, Build fields, stored language preferences, the first usable IP
 * address, a user setting and the current account id. The IP lookup tries IPv4 first and falls
 * back to IPv6.
 */
package com.calrorix.android.interactor;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.calrorix.android.model.SystemInfo;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.utility.DateUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class GetSystemInfo {

  private final Resources resources;
  private final TelephonyManager telephonyManager;
  private final SharedPreferences preferences;
  private final UserDataStore userDataStore;
  private final GetAccount getAccount;

  @Inject public GetSystemInfo(Context context, SharedPreferences preferences, UserDataStore userDataStore,
      GetAccount getAccount) {
    resources = context.getResources();
    telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    this.preferences = preferences;
    this.userDataStore = userDataStore;
    this.getAccount = getAccount;
  }

  public SystemInfo systemInfo() {

    // Package, version code and version name are fixed literals; only the timestamp and the locale
    // language vary per call.
    SystemInfo.AppInfo appInfo = new SystemInfo.AppInfo(
        "com.calrorix.android",
        75,
        "3.0.7",
        DateUtils.now(),
        resources.getConfiguration().locale.getLanguage());

    // Fallback for missing preference values and for an unavailable IP address.
    String unknown = "n/a";

    String defaultLanguage = preferences.getString("default_language_tag", unknown);
    // Turns a stored tag with '|' separators into dash form and trims one trailing dash, e.g.
    // 'en|' becomes 'en' and 'en|US' becomes 'en-US'; the fallback 'n/a' passes through unchanged.
    if (!TextUtils.isEmpty(defaultLanguage)) {
      defaultLanguage = defaultLanguage.replace("|", "-");
      if (defaultLanguage.endsWith("-")) {
        defaultLanguage = defaultLanguage.substring(0, defaultLanguage.length() - 1);
      }
    }

    SystemInfo.DeviceInfo deviceInfo = new SystemInfo.DeviceInfo(
        Build.DEVICE,
        Build.ID,
        Build.MODEL,
        Build.PRODUCT,
        Build.VERSION.SDK_INT,
        Build.BOARD,
        Build.BRAND,
        Build.VERSION.RELEASE,
        getIpAddress(unknown),
        defaultLanguage,
        preferences.getString("app_language_abbreviation", unknown),
        preferences.getString("subtitle_language_abbreviation", unknown),
        userDataStore.getNotifyNewTalksEnabled(),
        getAccount.getAccount() != null ? getAccount.getAccount().id : 0L
    );

    SystemInfo.NetworkInfo networkInfo =
        new SystemInfo.NetworkInfo(telephonyManager.getNetworkOperatorName());

    return new SystemInfo(appInfo, deviceInfo, networkInfo);
  }

  /**
   * Example: with only the link-local address 'fe80::1%wlan0', the IPv4 pass returns null and the
   * second pass yields 'FE80::1'; with neither family available, 'n/a' is returned.
   */
  private String getIpAddress(String defaultValue) {
    String ipv4 = getIPAddress(true);
    if (TextUtils.isEmpty(ipv4)) {
      ipv4 = getIPAddress(false);
    }
    return !TextUtils.isEmpty(ipv4) ? ipv4 : defaultValue;
  }

  private String getIPAddress(boolean useIPv4) {
    try {
      List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
      for (NetworkInterface intf : interfaces) {
        List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
        for (InetAddress addr : addrs) {
          if (!addr.isLoopbackAddress()) {
            String sAddr = addr.getHostAddress();
            // An address is treated as IPv4 when its text form has no colon, since IPv6 text
            // always contains one.
            boolean isIPv4 = sAddr.indexOf(':') < 0;

            if (useIPv4) {
              if (isIPv4) {
                return sAddr;
              }
            } else {
              if (!isIPv4) {
                int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                return delim < 0 ? sAddr.toUpperCase(Locale.US) : sAddr.substring(0, delim).toUpperCase(Locale.US);
              }
            }
          }
        }
      }
    } catch (Exception ex) { } // exceptions are ignored
    // Reached when no interface has a non-loopback address of the requested family, or when
    // enumeration throws.
    return null;
  }
}
