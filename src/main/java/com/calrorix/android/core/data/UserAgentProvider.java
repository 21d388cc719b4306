/*
 * Builds the user-agent string once, in the constructor, from a caller-supplied prefix, the app's
 * version name, the device maker and model, and the Android release. The getter then always
 * returns that same fixed value. If anything fails while these are gathered, the value is just the
 * prefix.
 */
package com.calrorix.android.core.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.calrorix.android.core.utility.Logging;
import com.calrorix.android.utility.StringUtils;

import java.util.Locale;

public class UserAgentProvider {

  private static final Logging LOG = Logging.getInstance();
  private static final String TAG = UserAgentProvider.class.getSimpleName();

  private final String userAgentString;

  public UserAgentProvider(final Context context, final String uaPrefix) {
    String uas;

    try {
      PackageInfo pInfo;

      pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

      final String manufacturer = Build.MANUFACTURER;
      final String model = Build.MODEL;

      String deviceName;
      // This check is case-sensitive. When the model already begins with the maker name, only the
      // model is used, so the maker does not appear twice.
      if (model.startsWith(manufacturer)) {
        deviceName = StringUtils.capitalize(model);
      } else {
        deviceName = StringUtils.capitalize(manufacturer) + " " + model;
      }

      // Locale.US fixes the formatting regardless of device locale. The result has the shape
      // "prefix; Version 1.2; Maker Model 14".
      uas = String.format(Locale.US, "%s; Version %s; %s %s", uaPrefix, pInfo.versionName,
          deviceName, Build.VERSION.RELEASE);

    } catch (Exception e) {
      // Fall back to the bare prefix
      LOG.d(TAG, "Failed to get useragent" + e);
      uas = uaPrefix;
    }

    userAgentString = uas;
  }

  public String getUserAgentString() {
    return userAgentString;
  }

}
