package com.calrorix.android;

import android.app.Application;
import android.content.Context;

import com.calrorix.android.di.AppModule;

import java.lang.reflect.Field;

/**
 * A plain application for the tests of code that runs without the app's own start-up (the older app's
 * screens and helpers): it only hands the app's module its context, as ReferenceApplication does,
 * before Robolectric makes the manifest's receivers (CastMediaIntentReceiver injects when it is made).
 * The older screens' database helpers open ted.db at their own, lower version, which the current app's
 * start-up has already moved on (to 51), so they are tested without it.
 */
public class PlainHostApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            Field module = ReferenceApplication.class.getDeclaredField("APP_MODULE");
            module.setAccessible(true);
            ((AppModule) module.get(null)).setApplication(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
