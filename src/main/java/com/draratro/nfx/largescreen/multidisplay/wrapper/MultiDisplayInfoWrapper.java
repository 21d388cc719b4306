/*
 * Gives one access point for display count, size, offset and metrics that works with or without a
 * multi-display helper class shipped as a jar on the system partition. The first getInstance call
 * builds the one shared instance, whose constructor tries to load that class with a
 * PathClassLoader and resolve its methods by reflection. If that succeeds, every getter forwards
 * to the helper's own instance; if the class or any method is missing, the wrapper reports a
 * single display, id 0, described by the default Display. Reflection failures during a call are
 * rethrown as unchecked exceptions.
 */
package com.draratro.nfx.largescreen.multidisplay.wrapper;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.calrorix.android.core.utility.Logging;

import dalvik.system.PathClassLoader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MultiDisplayInfoWrapper {
    private static final Logging LOG = Logging.getInstance();
    private static final String TAG = MultiDisplayInfoWrapper.class.getSimpleName();

    /**
     * Shared instance created by the first getInstance call; later calls return it and ignore
     * their context argument.
     */
    private static MultiDisplayInfoWrapper sMultiDisplayInfo = null;
    private final Display mDefaultDisplay;
    /**
     * Set once from initReflection and read by every getter to choose between forwarding to mImpl
     * and the single-display fallback.
     */
    private final boolean mCallReflection;

    /**
     * Object returned by the helper's static getInstance; every forwarded call targets it, and it
     * stays null in fallback mode.
     */
    private Object mImpl = null;

    /**
     * Method handles resolved in initReflection; they are used only when mCallReflection is true,
     * so handles left partly assigned after a failed lookup are never called.
     */
    private Method mMethodGetInstance = null;
    private Method mMethodGetCount = null;
    private Method mMethodGetWidth = null;
    private Method mMethodGetHeight = null;
    private Method mMethodGetOffsetX = null;
    private Method mMethodGetOffsetY = null;
    private Method mMethodGetOffset = null;
    private Method mMethodGetMetrics = null;

    private MultiDisplayInfoWrapper(final Context context) {
        //Reflectionの初期化に成功したら、MultiDisplayInfoクラスを使う
        mCallReflection = initReflection(context);
        if (mCallReflection) {
            try {
                // getInstance is static on the helper, so the target passed to invoke is null.
                // Access and target exceptions become RuntimeExceptions without their cause, while
                // IllegalArgumentException passes through unchanged.
                mImpl = mMethodGetInstance.invoke(null);
            } catch (IllegalArgumentException e) {
                throw e;
            } catch (IllegalAccessException e) {
                throw new RuntimeException("failed to invoke method.");
            } catch (InvocationTargetException e) {
                throw new RuntimeException("failed to invoke method.");
            }
        }
        // The default display is looked up in both modes, so getDefaultDisplay works even when the
        // helper class is in use.
        final WindowManager service = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mDefaultDisplay = service.getDefaultDisplay();
    }

    /**
     * Lazily creates the shared instance; only the context of the first call is used, both for
     * class loading and for the window service.
     */
    public static MultiDisplayInfoWrapper getInstance(final Context context) {
        if (sMultiDisplayInfo == null) {
            sMultiDisplayInfo = new MultiDisplayInfoWrapper(context);
        }
        return sMultiDisplayInfo;
    }

    public Display getDefaultDisplay() {
        return mDefaultDisplay;
    }

    /**
     * Reports 1 in fallback mode; otherwise unboxes the Integer returned by the helper.
     */
    public int getCount() {
        final int retValue;
        if (!mCallReflection) {
            retValue = 1;
        } else {
            try {
                retValue = (Integer) mMethodGetCount.invoke(mImpl);
            } catch (IllegalArgumentException e) {
                throw e;
            } catch (IllegalAccessException e) {
                throw new RuntimeException("failed to invoke method.");
            } catch (InvocationTargetException e) {
                throw new RuntimeException("failed to invoke method.");
            }
        }
        return retValue;
    }

    /**
     * In fallback mode only display 0 exists: getWidth(0) returns the default display's width and
     * getWidth(1) throws IndexOutOfBoundsException. With the helper, the id is passed on unchecked
     * and range handling is left to the helper.
     */
    public int getWidth(final int displayID) {
        final int retValue;
        if (!mCallReflection) {
            if (displayID != 0) {
                throw new IndexOutOfBoundsException("Display " + displayID + " is not exist.");
            } else {
                retValue = mDefaultDisplay.getWidth();
            }
        } else {
            try {
                retValue = (Integer) mMethodGetWidth.invoke(mImpl, displayID);
            } catch (IllegalArgumentException e) {
                throw e;
            } catch (IllegalAccessException e) {
                throw new RuntimeException("failed to invoke method.");
            } catch (InvocationTargetException e) {
                throw new RuntimeException("failed to invoke method.");
            }
        }
        return retValue;
    }

    /**
     * Same branching as getWidth, using the default display's height for id 0.
     */
    public int getHeight(final int displayID) {
        final int retValue;
        if (!mCallReflection) {
            if (displayID != 0) {
                throw new IndexOutOfBoundsException("Display " + displayID + " is not exist.");
            } else {
                retValue = mDefaultDisplay.getHeight();
            }
        } else {
            try {
                retValue = (Integer) mMethodGetHeight.invoke(mImpl, displayID);
            } catch (IllegalArgumentException e) {
                throw e;
            } catch (IllegalAccessException e) {
                throw new RuntimeException("failed to invoke method.");
            } catch (InvocationTargetException e) {
                throw new RuntimeException("failed to invoke method.");
            }
        }
        return retValue;
    }

    /**
     * The single fallback display sits at the origin, so its horizontal offset is 0; any other id
     * throws.
     */
    public int getOffsetX(final int displayID) {
        final int retValue;
        if (!mCallReflection) {
            if (displayID != 0) {
                throw new IndexOutOfBoundsException("Display " + displayID + " is not exist.");
            } else {
                retValue = 0;
            }
        } else {
            try {
                retValue = (Integer) mMethodGetOffsetX.invoke(mImpl, displayID);
            } catch (IllegalArgumentException e) {
                throw e;
            } catch (IllegalAccessException e) {
                throw new RuntimeException("failed to invoke method.");
            } catch (InvocationTargetException e) {
                throw new RuntimeException("failed to invoke method.");
            }
        }
        return retValue;
    }

    /**
     * Vertical counterpart of getOffsetX, with the same fallback of 0 for display 0.
     */
    public int getOffsetY(final int displayID) {
        final int retValue;
        if (!mCallReflection) {
            if (displayID != 0) {
                throw new IndexOutOfBoundsException("Display " + displayID + " is not exist.");
            } else {
                retValue = 0;
            }
        } else {
            try {
                retValue = (Integer) mMethodGetOffsetY.invoke(mImpl, displayID);
            } catch (IllegalArgumentException e) {
                throw e;
            } catch (IllegalAccessException e) {
                throw new RuntimeException("failed to invoke method.");
            } catch (InvocationTargetException e) {
                throw new RuntimeException("failed to invoke method.");
            }
        }
        return retValue;
    }

    /**
     * The fallback allocates a new Point(0, 0) on each call, so callers may modify it; with the
     * helper, the result is whatever Point the helper hands back, cast and not copied.
     */
    public Point getOffset(final int displayID) {
        final Point retPoint;
        if (!mCallReflection) {
            if (displayID != 0) {
                throw new IndexOutOfBoundsException("Display " + displayID + " is not exist.");
            } else {
                retPoint = new Point(0, 0);
            }
        } else {
            try {
                retPoint = (Point) mMethodGetOffset.invoke(mImpl, displayID);
            } catch (IllegalArgumentException e) {
                throw e;
            } catch (IllegalAccessException e) {
                throw new RuntimeException("failed to invoke method.");
            } catch (InvocationTargetException e) {
                throw new RuntimeException("failed to invoke method.");
            }
        }
        return retPoint;
    }

    /**
     * Fills the caller-supplied outMetrics in place instead of returning a value, so the caller
     * must allocate it; in fallback mode an id other than 0 throws before outMetrics is touched.
     */
    public void getMetrics(final int displayID, final DisplayMetrics outMetrics) {
        if (!mCallReflection) {
            if (displayID != 0) {
                throw new IndexOutOfBoundsException("Display " + displayID + " is not exist.");
            } else {
                mDefaultDisplay.getMetrics(outMetrics);
            }
        } else {
            try {
                mMethodGetMetrics.invoke(mImpl, displayID, outMetrics);
            } catch (IllegalArgumentException e) {
                throw e;
            } catch (IllegalAccessException e) {
                throw new RuntimeException("failed to invoke method.");
            } catch (InvocationTargetException e) {
                throw new RuntimeException("failed to invoke method.");
            }
        }
    }

    /**
     * Loads the helper from a fixed jar path with a PathClassLoader that has no native library
     * path and uses the app's class loader as parent, then resolves getInstance and the seven
     * accessors. Returns false after a debug log if the class or any method cannot be found;
     * security and argument exceptions propagate and abort construction.
     */
    private boolean initReflection(final Context context) {
        final String apkPath = "/system/framework/com.draratro.nfx.largescreen.jar";
        final PathClassLoader classLoader = new PathClassLoader(apkPath, null, context.getClassLoader());
        try {
            final Class<?> clazz = classLoader.loadClass("com.draratro.nfx.largescreen.util.MultiDisplayInfo");
            mMethodGetInstance = clazz.getMethod("getInstance");
            mMethodGetCount = clazz.getMethod("getCount");
            mMethodGetWidth = clazz.getMethod("getWidth", int.class);
            mMethodGetHeight = clazz.getMethod("getHeight", int.class);
            mMethodGetOffsetX = clazz.getMethod("getOffsetX", int.class);
            mMethodGetOffsetY = clazz.getMethod("getOffsetY", int.class);
            mMethodGetOffset = clazz.getMethod("getOffset", int.class);
            mMethodGetMetrics = clazz.getMethod("getMetrics", int.class, DisplayMetrics.class);
        } catch (ClassNotFoundException e) {
            LOG.d(TAG, "An error occured during reflection.", e);
            return false;
        } catch (NoSuchMethodException e) {
            LOG.d(TAG, "An error occured during reflection.", e);
            return false;
        } catch (SecurityException e) {
            throw e;
        } catch (IllegalArgumentException e) {
            throw e;
        }
        return true;
    }
}
