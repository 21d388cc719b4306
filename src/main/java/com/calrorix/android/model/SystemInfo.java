/*
 * Gathers app, device and network details into one object and renders them in toString as a
 * plain-text report, one "Label: value" line each. The three nested classes only hold values.
 * toString reads them in a fixed order and adds the carrier and login lines only when those carry
 * data.
 */
package com.calrorix.android.model;

import android.text.TextUtils;

import java.util.Locale;

public class SystemInfo {
    public final AppInfo appInfo;
    public final DeviceInfo deviceInfo;
    public final NetworkInfo networkInfo;


    public SystemInfo(AppInfo appInfo, DeviceInfo deviceInfo, NetworkInfo networkInfo) {
        this.appInfo = appInfo;
        this.deviceInfo = deviceInfo;
        this.networkInfo = networkInfo;
    }

    @Override
    public String toString() {
        // All three parts are read without null checks, so a null appInfo, deviceInfo or
        // networkInfo throws NullPointerException here. A null String field inside them prints as
        // "null".
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("Package name: %s\n", appInfo.packageName));
        // Integer lines are formatted with Locale.US so the digits come out as ASCII whatever the
        // default locale is, for example "Version code: 42".
        sb.append(String.format(Locale.US, "Version code: %d\n", appInfo.versionCode));
        sb.append(String.format("Version name: %s\n", appInfo.versionName));
        sb.append(String.format("Time: %s\n", appInfo.date));
        sb.append(String.format("IP Address: %s\n", deviceInfo.ipAddress));
        sb.append(String.format("Locale: %s\n", appInfo.locale));
        sb.append(String.format("Device Language: %s\n", deviceInfo.deviceLanguage));
        sb.append(String.format("App Language: %s\n", deviceInfo.appLanguage));
        sb.append(String.format("Subtitle Language: %s\n", deviceInfo.subtitleLanguage));
        sb.append(String.format("New Talks Notification: %s\n", deviceInfo.newTalksNotification ? "On" : "Off"));
        sb.append(String.format("Device: %s\n", deviceInfo.device));
        sb.append(String.format("Build ID: %s\n", deviceInfo.buildId));
        sb.append(String.format("Model: %s\n", deviceInfo.model));
        sb.append(String.format("Product: %s\n", deviceInfo.product));
        sb.append(String.format("OS Version: %s\n", deviceInfo.androidVersion));
        sb.append(String.format(Locale.US, "SDK Version: %d\n", deviceInfo.sdkVersion));
        sb.append(String.format("Board: %s\n", deviceInfo.board));
        sb.append(String.format("Brand: %s\n", deviceInfo.brand));

        // TextUtils.isEmpty is true for both null and "", so either value leaves out the network
        // line.
        if (!TextUtils.isEmpty(networkInfo.carrierName)) {
            sb.append(String.format("Network name: %s\n", networkInfo.carrierName));
        }

        // An accountId of 0 counts as no login and drops the line. Any other value, negatives
        // included, is printed.
        if (deviceInfo.accountId != 0) {
            sb.append(String.format(Locale.US, "Login: %d\n", deviceInfo.accountId));
        }
        return sb.toString();
    }

    public static class AppInfo {
        public final String packageName;
        public final int versionCode;
        public final String versionName;
        public final String date;
        public final String locale;

        /**
         * date and locale are kept as ready-made strings and printed exactly as given.
         */
        public AppInfo(String packageName, int versionCode, String versionName, String date, String locale) {
            this.packageName = packageName;
            this.versionCode = versionCode;
            this.versionName = versionName;
            this.date = date;
            this.locale = locale;
        }
    }

    public static class DeviceInfo {
        public final String device;
        public final String buildId;
        public final String model;
        public final String product;
        public final int sdkVersion;
        public final String board;
        public final String brand;
        public final String androidVersion;
        public final String ipAddress;
        public final String deviceLanguage;
        public final String appLanguage;
        public final String subtitleLanguage;
        public final boolean newTalksNotification;
        public final long accountId;

        /**
         * Takes fourteen positional parameters, eleven of them Strings, so callers must keep this
         * exact order. Swapped Strings would compile and only put values under the wrong labels in
         * the report.
         */
        public DeviceInfo(String device, String buildId, String model, String product, int sdkVersion, String board, String brand, String androidVersion, String ipAddress, String deviceLanguage, String appLanguage, String subtitleLanguage, boolean newTalksNotification, long accountId) {
            this.device = device;
            this.buildId = buildId;
            this.model = model;
            this.product = product;
            this.sdkVersion = sdkVersion;
            this.board = board;
            this.brand = brand;
            this.androidVersion = androidVersion;
            this.ipAddress = ipAddress;
            this.deviceLanguage = deviceLanguage;
            this.appLanguage = appLanguage;
            this.subtitleLanguage = subtitleLanguage;
            this.newTalksNotification = newTalksNotification;
            this.accountId = accountId;
        }
    }

    public static class NetworkInfo {
        public final String carrierName;

        /**
         * carrierName may be null or empty, and in either case the report leaves out the network
         * line.
         */
        public NetworkInfo(String carrierName) {
            this.carrierName = carrierName;
        }
    }
}
