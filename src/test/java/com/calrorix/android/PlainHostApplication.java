package com.calrorix.android;

import android.app.Application;
import android.content.Context;

import com.calrorix.android.di.AppModule;

import java.lang.reflect.Field;

/**
 * A plain application for the tests of code that runs without the app's own start-up: it only hands
 * the app's module its context, as ReferenceApplication does, before Robolectric makes the manifest's
 * receivers (CastMediaIntentReceiver injects when it is made).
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
