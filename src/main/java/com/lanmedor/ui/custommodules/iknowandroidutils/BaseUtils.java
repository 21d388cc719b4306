package com.lanmedor.ui.custommodules.iknowandroidutils;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Base utils
 */
public class BaseUtils {

    /**
     * Held weakly so this static field does not keep the given context alive.
     */
    public static WeakReference<Context> contextRef;

    /**
     * Get context
     * @return Context
     * @throws IllegalArgumentException if init() was not called
     */
    public static Context getContext() {
        Context context = contextRef != null ? contextRef.get() : null;
        if(context != null) {
            // Returns the application context rather than the context passed to init.
            return context.getApplicationContext();
        }
        throw new IllegalArgumentException("Initialize BaseUtils with invoke init()");
    }

    /**
     * Initialize base utils
     * @param context Context to keep a weak reference to
     */
    public static void init(Context context) {
        // Each call replaces the previous reference.
        contextRef = new WeakReference<>(context);
    }
}
