/*
 * Builds the list of third-party licenses shown to the user. Each private getter reads a name
 * string and an info string from resources and pairs them in a License, and all() calls every
 * getter in a fixed order. Each call reads the resources again and returns a new list.
 */
package com.calrorix.android.utility;

import android.content.Context;

import com.calrorix.android.data.R;
import com.calrorix.android.model.License;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Builds the third-party license entries from string resources in com.calrorix.android.data.R, not the
 * app module's R.
 */
public class LicenseHelper {

    /**
     * Resource strings are read through this context on each call, so they follow its current
     * configuration and language.
     */
    private Context context;

    @Inject
    public LicenseHelper(Context context) {
        this.context = context;
    }

    /**
     * Entries are added in a fixed order, which becomes the list order: RxJava first, ExoPlayer
     * last. A license is added here by writing a getter and calling it in this method.
     */
    public List<License> all() {
        List<License> licenses = new ArrayList<>();
        licenses.add(getRxJavaLicense());
        licenses.add(getRxAndroidLicense());
        licenses.add(getPicassoLicense());
        licenses.add(getButterknifeLicense());
        licenses.add(getTimberLicense());
        licenses.add(getOkHttpLicense());
        licenses.add(getDaggerLicense());
        licenses.add(getCalligraphyLicense());
        licenses.add(getSqliteAssetHelperLicense());
        licenses.add(getExoPlayerLicense());
        return licenses;
    }

    /**
     * Every getter follows this pattern: the first string is the library name, the second is its
     * license text.
     */
    private License getRxJavaLicense() {
        return new License(
                context.getResources().getString(R.string.license_rxjava_name),
                context.getResources().getString(R.string.license_rxjava_info));
    }

    private License getRxAndroidLicense() {
        return new License(
                context.getResources().getString(R.string.license_rxandroid_name),
                context.getResources().getString(R.string.license_rxandroid_info));
    }

    private License getPicassoLicense() {
        return new License(
                context.getResources().getString(R.string.license_picasso_name),
                context.getResources().getString(R.string.license_picasso_info));
    }

    private License getButterknifeLicense() {
        return new License(
                context.getResources().getString(R.string.license_butterknife_name),
                context.getResources().getString(R.string.license_butterknife_info));
    }

    private License getTimberLicense() {
        return new License(
                context.getResources().getString(R.string.license_timber_name),
                context.getResources().getString(R.string.license_timber_info));
    }

    private License getOkHttpLicense() {
        return new License(
                context.getResources().getString(R.string.license_okhttp_name),
                context.getResources().getString(R.string.license_okhttp_info));
    }

    private License getDaggerLicense() {
        return new License(
                context.getResources().getString(R.string.license_dagger_name),
                context.getResources().getString(R.string.license_dagger_info));
    }

    private License getCalligraphyLicense() {
        return new License(
                context.getResources().getString(R.string.license_calligraphy_name),
                context.getResources().getString(R.string.license_calligraphy_info));
    }

    private License getSqliteAssetHelperLicense() {
        return new License(
                context.getResources().getString(R.string.license_sqliteassethelper_name),
                context.getResources().getString(R.string.license_sqliteassethelper_info));
    }

    private License getExoPlayerLicense() {
        return new License(
                context.getResources().getString(R.string.license_exoplayer_name),
                context.getResources().getString(R.string.license_exoplayer_info));
    }
}
