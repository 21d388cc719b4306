/*
 * Builds JSON error and event reports with Jackson and hands their serialized text to KibanaQueue
 * for upload. Every report starts from the same standard fields (network state, build, OS release
 * and a UTC timestamp), then adds a message plus caller-supplied fields. The field helpers catch
 * their own failures and return "error" or null instead of throwing, so a report still goes out
 * with partial data.
 */
package com.calrorix.android.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.calrorix.android.utility.Connectivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.inject.Inject;

import timber.log.Timber;

public class KibanaHelper {

    private final ObjectMapper objectMapper;
    private final Context context;
    private final KibanaQueue kibanaQueue;
    private final SimpleDateFormat simpleDateFormat;

    @Inject
    public KibanaHelper(ObjectMapper objectMapper, Context context, KibanaQueue kibanaQueue) {
        // Minute precision, in UTC as the literal 'Z' says, whatever the device time zone is.
        this.simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'", Locale.US);
        this.simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        this.objectMapper = objectMapper;
        this.context = context;
        this.kibanaQueue = kibanaQueue;
        // Creating the helper also triggers a flush of any reports the queue still holds from
        // earlier failed sends.
        kibanaQueue.initialized();
    }

    public void print(String label, Throwable e, Map<String, String> metaData) {
        try {
            ObjectNode node = objectMapper.createObjectNode();
            addStandardFields(node);

            if (e != null) {
                StringBuilder stack = new StringBuilder();
                // At most the top three stack frames are kept, each on its own line.
                for (int i = 0; i < e.getStackTrace().length && i < 3; i++) {
                    stack.append("\n");
                    stack.append(e.getStackTrace()[i].toString());
                }

                // For example, label "Source Error" with an IOException whose message is "timeout"
                // gives "Source Error: timeout (IOException)", followed by up to three frame
                // lines.
                node.put("message", label + ": " + e.getMessage() + " (" +
                        e.getClass().getSimpleName() + ")" + stack.toString());
            } else {
                node.put("message", label);
            }

            if (metaData != null) {
                for (String key : metaData.keySet()) {
                    // Keys get a meta prefix, so "Label" is stored as "metaLabel" and cannot
                    // overwrite a standard field.
                    node.put("meta" + key, metaData.get(key));
                }
            }

            kibanaQueue.add(node.toString());
        } catch (Throwable otherException) {
            // Any failure while building the report is only logged, so reporting an error never
            // throws into the caller.
            Timber.w(otherException, "An unexpected error occurred while generating a report for a different error");
        }
    }

    public void print(String label, Map<String, String> data) {
        ObjectNode node = objectMapper.createObjectNode();
        addStandardFields(node);

        node.put("message", label);

        // Unlike the error variant, keys go in without a prefix and after the standard fields and
        // message, so a key such as "date" or "message" replaces that value. Nothing here is
        // caught, so failures reach the caller.
        if (data != null && data.size() > 0) {
            for (String key : data.keySet()) {
                node.put(key, data.get(key));
            }
        }

        kibanaQueue.add(node.toString());
    }

    public ObjectNode addStandardFields(ObjectNode node) {
        node.put("context", "android");
        node.put("network", getConnection());
        node.put("debug", "FALSE");
        node.put("build", getVersionInfo());
        node.put("os", Build.VERSION.RELEASE);
        node.put("date", getTimestamp());

        return node;
    }

    private String getVersionInfo() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Gives, for example, "2.1.0(VC:42)". When the package lookup fails, the build field
            // gets null.
            return info.versionName + "(VC:" + info.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    private String getTimestamp() {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());

            return simpleDateFormat.format(calendar.getTime());
        } catch (Throwable error) {
            Timber.w(error, "Error generating timestamp");
        }
        return "error";
    }

    private String getConnection() {
        try {
            String network;
            // Mobile is tested before Wi-Fi, so a device reported as both counts as mobile.
            if (Connectivity.isOnMobile(context)) {
                network = "mobile";
            } else if (Connectivity.isOnWifi(context)) {
                network = "wifi";
            } else {
                network = "other";
            }

            String status;
            if (Connectivity.isOnline(context)) {
                // The result looks like "online, wifi" or "offline, other".
                status = "online, " + network;
            } else {
                status = "offline, " + network;
            }

            return status;
        } catch (Throwable error) {
            Timber.w(error, "Error generating connection status");
        }
        return "error";
    }
}
