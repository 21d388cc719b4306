/*
 * Process-wide singleton that binds activities to RadioService and tracks one connection per bind
 * call. bind starts the service, binds without auto-create, stores the connection keyed by a new
 * ContextWrapper and returns a token holding that wrapper. unbind uses the token to remove and
 * release the connection, then after a delay either shows the playing notification or stops the
 * service once no bindings or media listeners remain. The mService reference set by the connection
 * callbacks is what getRadioService hands to other classes.
 */
package com.calrorix.android.service;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import com.calrorix.android.core.utility.Logging;

import java.util.HashMap;

public class RadioServiceBinder {
    private static final String TAG = RadioServiceBinder.class.getSimpleName();
    private static final Logging Log = Logging.getInstance();
    private static RadioServiceBinder sRadioServiceBinder = new RadioServiceBinder();
    private RadioService mService = null;
    /**
     * Keys are ContextWrapper instances compared by identity, and each bind creates a new wrapper,
     * so every bind call gets its own entry.
     */
    private HashMap<Context, ServiceBinder> mConnectionMap;

    private RadioServiceBinder() {
        mConnectionMap = new HashMap<Context, ServiceBinder>();
    }

    public static RadioServiceBinder getInstance() {
        return sRadioServiceBinder;
    }

    public RadioService getRadioService() {
        return mService;
    }

    public ServiceToken bind(Activity context) {
        return bind(context, null);
    }

    private ServiceToken bind(Activity context, ServiceConnection callback) {
        // An activity embedded in a parent activity binds through the parent, so the binding
        // follows the host activity.
        Activity realActivity = context.getParent();
        if (realActivity == null) {
            realActivity = context;
        }
        ContextWrapper contextWrapper = new ContextWrapper(realActivity);
        Intent radioIntent = new Intent(contextWrapper, RadioService.class);
        // Starting the service keeps it alive after every binding is gone, until stopSelf is
        // called in unbind.
        contextWrapper.startService(radioIntent);

        ServiceBinder serviceBinder = new ServiceBinder(callback);
        // Flag 0 omits BIND_AUTO_CREATE, relying on the startService call above; on failure null
        // is returned, which unbind accepts and logs.
        if (contextWrapper.bindService(new Intent(contextWrapper, RadioService.class), serviceBinder, 0)) {
            mConnectionMap.put(contextWrapper, serviceBinder);
            return new ServiceToken(contextWrapper);
        }

        Log.e(TAG, "Failed to bind to service");
        return null;
    }

    public void unbind(ServiceToken token) {
        if (token == null) {
            Log.e(TAG, "Trying to unbind with null token");
            return;
        }

        ContextWrapper contextWrapper = token.mWrappedContext;
        ServiceBinder serviceBinder = mConnectionMap.remove(contextWrapper);
        if (serviceBinder == null) {
            Log.e(TAG, "Trying to unbind for unknown Context");
            return;
        }

        contextWrapper.unbindService(serviceBinder);
        final Handler handler = new Handler();
        // Runs after 300 ms and acts only when no bindings remain and the service is connected;
        // count goes from 0 to 6, so listeners are rechecked up to six times at 500 ms before the
        // service is left running.
        handler.postDelayed(new Runnable() {
            private int count = 0;

            @Override
            public void run() {
                if (mConnectionMap.isEmpty() && mService != null) {
                    if (mService.isPlaying()) {
                        Log.d(TAG, "Pushing notification for radio");
                        mService.showNotification();
                    } else {
                        if (!mService.isMediaListenerConnected()) {
                            Log.d(TAG, "Killing radio service");
                            mService.stopSelf();
                            mService = null;
                        } else if (count <= 5) {
                            count++;
                            handler.postDelayed(this, 500);
                            Log.d(TAG, "RadioService still has media listeners connected, checking again in 500ms");
                        } else {
                            Log.d(TAG, "RadioService is unbinded but still contains media listeners, continuing");
                        }
                    }
                }
            }
        }, 300);


    }

    /**
     * True only when no activity is bound.
     */
    protected boolean shouldShowNotification() {
        return mConnectionMap.isEmpty();
    }

    public class ServiceToken {
        private ContextWrapper mWrappedContext;

        private ServiceToken(ContextWrapper context) {
            mWrappedContext = context;
        }
    }

    private class ServiceBinder implements ServiceConnection {
        ServiceConnection mCallback;

        ServiceBinder(ServiceConnection callback) {
            mCallback = callback;
        }

        /**
         * A bound activity means the notification is not needed, so it is dismissed before the
         * optional callback is forwarded.
         */
        public void onServiceConnected(ComponentName className, android.os.IBinder service) {
            mService = ((RadioService.LocalBinder)service).getService();
            mService.dismissNotification();
            if (mCallback != null) {
                mCallback.onServiceConnected(className, service);
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            if (mCallback != null) {
                mCallback.onServiceDisconnected(className);
            }
            // Cleared after forwarding, so getRadioService returns null until a new connection
            // arrives.
            mService = null;
        }
    }
}
