package com.calrorix.android.core.utility;

import android.util.Log;

/**
 * Helper class which wraps the Log class.
 *
 *         Usage:
 *           Logging logger = Logging.getInstance();
 *           logger.d("TAG", "message");
 *
 *         The class determines whether it is running on Android or against the stub library and
 *         logs through Log or System.out accordingly.
 */
public class Logging
{
    public static final int VERBOSE = Log.VERBOSE;

    public static final int DEBUG = Log.DEBUG;

    public static final int INFO = Log.INFO;

    public static final int WARN = Log.WARN;

    public static final int ERROR = Log.ERROR;

    private static Logging instance;

    private static boolean usingAndroidStubLibrary = false;

    private static int logLevel = WARN;

    private static String TAG_PREFIX = "";

    public Logging()
    {
        try
        {
            Log.i("Logging", "Testing for android stub library...");
            usingAndroidStubLibrary = false;
        }
        catch(Exception e)
        {
            usingAndroidStubLibrary = true;
        }
    }

    /**
     * Sets the minimum level at which log messages are written.
     *
     * @param level the level to log
     */
    public static void setLoggingLevel(int level)
    {
        logLevel = level;
    }

    /**
     * Sends a verbose message during execution.
     *
     * @param tag the source of the message
     * @param msg the message
     *
     * @return the result of the underlying Log call, or the level otherwise
     */
    public int v(String tag, String msg)
    {
        String prefixedTag = prefixTag(tag);
        return (isLoggable(prefixedTag, VERBOSE) ? ((usingAndroidStubLibrary || !isLoggable(prefixedTag, VERBOSE)) ? logSystemOut(prefixedTag, msg, VERBOSE) : Log.v(prefixedTag, msg)) : VERBOSE);
    }

    /**
     * Sends a verbose message during execution.
     *
     * @param tag the source of the message
     * @param msg the message
     * @param tr the exception thrown
     *
     * @return the result of the underlying Log call, or the level otherwise
     */
    public int v(String tag, String msg, Throwable tr)
    {
        String prefixedTag = prefixTag(tag);
        return (isLoggable(prefixedTag, VERBOSE) ? (usingAndroidStubLibrary ? logSystemOut(prefixedTag, msg, tr, VERBOSE) : Log.v(prefixedTag, msg, tr)) : VERBOSE);
    }

    /**
     * Sends a debug message during execution.
     *
     * @param tag the source of the message
     * @param msg the message
     *
     * @return the result of the underlying Log call, or the level otherwise
     */
    public int d(String tag, String msg)
    {
        String prefixedTag = prefixTag(tag);
        return (isLoggable(prefixedTag, DEBUG) ? ((usingAndroidStubLibrary || !isLoggable(prefixedTag, DEBUG)) ? logSystemOut(prefixedTag, msg, DEBUG) : Log.d(prefixedTag, msg)) : DEBUG);
    }

    /**
     * Sends a debug message during execution.
     *
     * @param tag the source of the message
     * @param msg the message
     * @param tr the exception thrown
     *
     * @return the result of the underlying Log call, or the level otherwise
     */
    public int d(String tag, String msg, Throwable tr)
    {
        String prefixedTag = prefixTag(tag);
        return (isLoggable(prefixedTag, DEBUG) ? (usingAndroidStubLibrary ? logSystemOut(prefixedTag, msg, tr, DEBUG) : Log.d(prefixedTag, msg, tr)) : DEBUG);
    }

    /**
     * Sends an informational message during execution.
     *
     * @param tag the source of the message
     * @param msg the message
     *
     * @return the result of the underlying Log call, or the level otherwise
     */
    public int i(String tag, String msg)
    {
        String prefixedTag = prefixTag(tag);
        return (isLoggable(prefixedTag, INFO) ? ((usingAndroidStubLibrary || !isLoggable(prefixedTag, INFO)) ? logSystemOut(prefixedTag, msg, INFO) : Log.i(prefixedTag, msg)) : INFO);
    }

    /**
     * Sends an informational message during execution.
     *
     * @param tag the source of the message
     * @param msg the message
     * @param tr the exception thrown
     *
     * @return the result of the underlying Log call, or the level otherwise
     */
    public int i(String tag, String msg, Throwable tr)
    {
        String prefixedTag = prefixTag(tag);
        return (isLoggable(prefixedTag, INFO) ? (usingAndroidStubLibrary ? logSystemOut(prefixedTag, msg, tr, INFO) : Log.i(prefixedTag, msg, tr)) : INFO);
    }

    /**
     * Sends a warning message during execution.
     *
     * @param tag the source of the message
     * @param msg the message
     *
     * @return the result of the underlying Log call, or the level otherwise
     */
    public int w(String tag, String msg)
    {
        String prefixedTag = prefixTag(tag);
        return (isLoggable(prefixedTag, WARN) ? (usingAndroidStubLibrary ? logSystemOut(prefixedTag, msg, WARN) : Log.w(prefixedTag, msg)) : WARN);
    }

    /**
     * Sends a warning message during execution.
     *
     * @param tag the source of the message
     * @param msg the message
     * @param tr the exception thrown
     *
     * @return the result of the underlying Log call, or the level otherwise
     */
    public int w(String tag, String msg, Throwable tr)
    {
        String prefixedTag = prefixTag(tag);
        return (isLoggable(prefixedTag, WARN) ? (usingAndroidStubLibrary ? logSystemOut(prefixedTag, msg, tr, WARN) : Log.w(prefixedTag, msg, tr)) : WARN);
    }

    /**
     * Sends a warning message during execution.
     *
     * @param tag the source of the message
     * @param tr the exception thrown
     *
     * @return the result of the underlying Log call, or the level otherwise
     */
    public int w(String tag, Throwable tr)
    {
        String prefixedTag = prefixTag(tag);
        String message = "";
        return (isLoggable(prefixedTag, WARN) ? (usingAndroidStubLibrary ? logSystemOut(prefixedTag, message, tr, WARN) : Log.w(prefixedTag, tr)) : WARN);
    }

    /**
     *  Sends an error message during execution.
     *
     * @param tag the source of the message
     * @param msg the message
     *
     * @return the result of the underlying Log call, or the level otherwise
     */
    public int e(String tag, String msg)
    {
        String prefixedTag = prefixTag(tag);
        return (isLoggable(prefixedTag, ERROR) ? (usingAndroidStubLibrary ? logSystemOut(prefixedTag, msg, ERROR) : Log.e(prefixedTag, msg)) : ERROR);
    }

    /**
     *  Sends an error message during execution.
     *
     * @param tag the source of the message
     * @param msg the message
     * @param tr the exception thrown
     *
     * @return the result of the underlying Log call, or the level otherwise
     */
    public int e(String tag, String msg, Throwable tr)
    {
        String prefixedTag = prefixTag(tag);
        return (isLoggable(prefixedTag, ERROR) ? (usingAndroidStubLibrary ? logSystemOut(prefixedTag, msg, tr, ERROR) : Log.e(prefixedTag, msg, tr)) : ERROR);
    }

    public boolean isLoggable(String tag, int level)
    {
        if(usingAndroidStubLibrary || logLevel <= level)
        {
            return true;
        }

        return false;
    }

    public int println(int priority, String tag, String msg)
    {
        return (usingAndroidStubLibrary ? logSystemOut(tag, msg, priority) : Log.println(priority, tag, msg));
    }

    private int logSystemOut(String tag, String msg, int returnVal)
    {
        System.out.println("Tag: " + tag + " MSG: " + msg);
        return returnVal;
    }

    private int logSystemOut(String tag, String msg, Throwable tr, int returnVal)
    {
        System.out.println("Tag: " + tag + " MSG: " + msg);
        tr.printStackTrace();
        return returnVal;
    }

    private String prefixTag(String tag)
    {
        return TAG_PREFIX + tag;
    }

    /**
     * The shared instance for a caller that names its own level (as the older data classes do);
     * what is written still follows the level set by setLoggingLevel.
     */
    public static Logging getInstance(int level)
    {
        return getInstance();
    }

    public static Logging getInstance()
    {
        if(instance == null)
        {
            instance = new Logging();
        }
        return instance;
    }

}
