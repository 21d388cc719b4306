/*
 * Builds the app's React instance inside a Robolectric test and exposes what a test needs from it.
 * The constructor switches SoLoader to test mode and has the app's MainApplicationReactNativeHost
 * create its React context in the background. It then runs the main looper until that context
 * exists, takes the module names and the live event list from the bridge's shadow, and gets the
 * view managers from the instance manager. module, viewManager and events search those, and
 * TestPromise lets a test call a promise-returning module method and block until it settles.
 */
package com.calrorix.android.newarchitecture;

import android.app.Application;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.soloader.SoLoader;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The host's part of React Native without JS: the app's MainApplicationReactNativeHost makes its React instance
 * (PackageList's packages, the bridge, the modules JS is given, the view managers) as on a device. Only what needs
 * React Native's native libraries is the test's: SoLoader's test mode (the libraries are Android builds this JVM
 * can't load) and the bridge's C++ half (BridgeShadows), which records the events sent to JS.
 */
public class TestReactHost {
    /** An event sent to JS: its name and data. */
    public static final class JsEvent {
        /**
         * The event name, taken from the emit call's first argument.
         */
        public final String name;
        /**
         * The emit call's second argument, or null when the call carried only the name.
         */
        public final Object data;

        JsEvent(String name, Object data) {
            this.name = name;
            this.data = data;
        }
    }

    public final MainApplicationReactNativeHost reactNativeHost;
    public final ReactApplicationContext context;
    /**
     * The bridge shadow's own list rather than a copy, so events emitted after construction show
     * up here too.
     */
    public final List<JsEvent> events;
    /** The modules that the bridge hands to JS, by name. */
    public final List<String> modules;
    public final List<ViewManager> viewManagers;

    public TestReactHost(Application application) {
        // Set before anything asks SoLoader for a library.
        SoLoader.setInTestMode();
        reactNativeHost = new MainApplicationReactNativeHost(application);
        ReactInstanceManager manager = reactNativeHost.getReactInstanceManager();
        manager.createReactContextInBackground();
        // Runs the main looper between 10 ms sleeps, at most 500 times (about 5 s plus idling), so
        // that work the background creation posts there can complete.
        for (int i = 0; i < 500 && manager.getCurrentReactContext() == null; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        context = (ReactApplicationContext) manager.getCurrentReactContext();
        // A null context after all the rounds means creation never finished, so the test fails
        // here rather than later on a null.
        if (context == null) throw new AssertionError("no React context");
        // Works only with the BridgeShadows shadow active for CatalystInstanceImpl; otherwise this
        // assignment fails with a ClassCastException.
        BridgeShadows.ShadowCatalystInstanceImpl bridge = Shadow.extract(context.getCatalystInstance());
        events = bridge.events;
        modules = bridge.moduleNames;
        viewManagers = manager.getOrCreateViewManagers(context);
    }

    @SuppressWarnings("unchecked")
    public <T> T module(String name) {
        NativeModule module = context.getCatalystInstance().getNativeModule(name);
        if (module == null) throw new AssertionError("no module " + name);
        // T is unchecked, so asking for the wrong type compiles but throws ClassCastException
        // where the caller assigns the result.
        return (T) module;
    }

    @SuppressWarnings("unchecked")
    public <T> T viewManager(String name) {
        // Searches the list taken at construction, and the first manager with exactly this name
        // wins.
        for (ViewManager manager : viewManagers) {
            if (manager.getName().equals(name)) return (T) manager;
        }
        throw new AssertionError("no view manager " + name);
    }

    public List<JsEvent> events(String name) {
        // Returns a new list of the matching events in emit order, or an empty list when none
        // match.
        List<JsEvent> found = new ArrayList<>();
        for (JsEvent event : events) if (event.name.equals(name)) found.add(event);
        return found;
    }

    /** A JS promise: waits for resolve or reject. */
    public static final class TestPromise implements Promise {
        /**
         * Counted down once by resolve or by any reject, after which await returns.
         */
        private final CountDownLatch done = new CountDownLatch(1);
        public volatile Object value;
        public volatile String errorMessage;
        public volatile boolean rejected;

        public Object await() throws InterruptedException {
            // A promise may settle through work on the main looper, so each round idles it and
            // then waits up to 50 ms; 100 rounds give about 5 s.
            for (int i = 0; i < 100 && done.getCount() > 0; i++) {
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
                done.await(50, TimeUnit.MILLISECONDS);
            }
            // On rejection value stays null, and the caller checks rejected and errorMessage.
            if (done.getCount() > 0) throw new AssertionError("promise not settled");
            return value;
        }

        /**
         * value is written before countDown, so a thread returning from await sees it. A second
         * resolve or reject still overwrites the fields.
         */
        @Override public void resolve(Object value) { this.value = value; done.countDown(); }
        /**
         * Every reject overload funnels into fail with the message when one is given, otherwise
         * the throwable's string, otherwise the code.
         */
        @Override public void reject(String code, String message) { fail(message); }
        @Override public void reject(String code, Throwable throwable) { fail(String.valueOf(throwable)); }
        @Override public void reject(String code, String message, Throwable throwable) { fail(message); }
        @Override public void reject(Throwable throwable) { fail(String.valueOf(throwable)); }
        @Override public void reject(Throwable throwable, WritableMap userInfo) { fail(String.valueOf(throwable)); }
        @Override public void reject(String code, WritableMap userInfo) { fail(code); }
        @Override public void reject(String code, Throwable throwable, WritableMap userInfo) { fail(String.valueOf(throwable)); }
        @Override public void reject(String code, String message, WritableMap userInfo) { fail(message); }
        @Override public void reject(String code, String message, Throwable throwable, WritableMap userInfo) { fail(message); }
        @Override public void reject(String message) { fail(message); }

        /**
         * rejected and errorMessage are set before the countdown, so they are visible once await
         * returns.
         */
        private void fail(String message) {
            rejected = true;
            errorMessage = message;
            done.countDown();
        }
    }
}
