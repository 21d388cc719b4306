package com.calrorix.android.newarchitecture;

import android.app.Application;

import com.facebook.react.BaseReactPackage;
import com.facebook.react.PackageList;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.BridgeReactContext;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.queue.MessageQueueThread;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.internal.featureflags.ReactNativeFeatureFlagsForTests;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.uimanager.ViewManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The host's part of React Native without JS: a ReactApplicationContext whose bridge records the
 * events sent to JS, and the modules and view managers of this app's packages in PackageList.
 */
public class TestReactHost {
    /** An event sent to JS: its name and data. */
    public static final class JsEvent {
        public final String name;
        public final Object data;

        JsEvent(String name, Object data) {
            this.name = name;
            this.data = data;
        }
    }

    public final BridgeReactContext context;
    public final List<JsEvent> events = new java.util.concurrent.CopyOnWriteArrayList<>();
    public final List<NativeModule> modules = new ArrayList<>();
    public final List<ViewManager> viewManagers = new ArrayList<>();

    public TestReactHost(Application application) {
        ReactNativeFeatureFlagsForTests.INSTANCE.setUp();
        context = new BridgeReactContext(application);
        context.initializeWithInstance(catalyst());
        for (ReactPackage reactPackage : new PackageList(application).getPackages()) {
            // React Native's own core package needs its native parts; this app's packages don't.
            if (reactPackage instanceof MainReactPackage) continue;
            if (reactPackage instanceof BaseReactPackage) {
                // Turbo-module packages: each module by the name its info provider lists.
                BaseReactPackage base = (BaseReactPackage) reactPackage;
                for (String name : base.getReactModuleInfoProvider().getReactModuleInfos().keySet()) {
                    modules.add(base.getModule(name, context));
                }
            } else {
                modules.addAll(reactPackage.createNativeModules(context));
            }
            viewManagers.addAll(reactPackage.createViewManagers(context));
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T module(String name) {
        for (NativeModule module : modules) {
            if (module.getName().equals(name)) return (T) module;
        }
        throw new AssertionError("no module " + name);
    }

    @SuppressWarnings("unchecked")
    public <T> T viewManager(String name) {
        for (ViewManager manager : viewManagers) {
            if (manager.getName().equals(name)) return (T) manager;
        }
        throw new AssertionError("no view manager " + name);
    }

    public List<JsEvent> events(String name) {
        List<JsEvent> found = new ArrayList<>();
        for (JsEvent event : events) if (event.name.equals(name)) found.add(event);
        return found;
    }

    private CatalystInstance catalyst() {
        MessageQueueThread queue = proxy(MessageQueueThread.class, (method, args) -> {
            if (method.equals("runOnQueue")) {
                ((Runnable) args[0]).run();
                return true;
            }
            return method.equals("isOnThread") ? true : null;
        });
        ReactQueueConfiguration queues = proxy(ReactQueueConfiguration.class, (method, args) ->
                method.startsWith("get") ? queue : null);
        return proxy(CatalystInstance.class, (method, args) -> {
            switch (method) {
                case "getReactQueueConfiguration":
                    return queues;
                case "getJSModule":
                    // RCTDeviceEventEmitter.emit(name, data) and the like: recorded.
                    return proxy((Class<?>) args[0], (jsMethod, jsArgs) -> {
                        events.add(new JsEvent((String) jsArgs[0], jsArgs.length > 1 ? jsArgs[1] : null));
                        return null;
                    });
                case "isDestroyed":
                case "hasRunJSBundle":
                    return false;
                default:
                    return null;
            }
        });
    }

    private interface Handler {
        Object invoke(String method, Object[] args);
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, Handler handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? p == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(p) : type.getName();
            }
            Object result = handler.invoke(method.getName(), args == null ? new Object[0] : args);
            if (result == null && method.getReturnType() == boolean.class) return false;
            return result;
        });
    }

    /** A JS promise: waits for resolve or reject. */
    public static final class TestPromise implements Promise {
        private final CountDownLatch done = new CountDownLatch(1);
        public volatile Object value;
        public volatile String errorMessage;
        public volatile boolean rejected;

        public Object await() throws InterruptedException {
            for (int i = 0; i < 100 && done.getCount() > 0; i++) {
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
                done.await(50, TimeUnit.MILLISECONDS);
            }
            if (done.getCount() > 0) throw new AssertionError("promise not settled");
            return value;
        }

        @Override public void resolve(Object value) { this.value = value; done.countDown(); }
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

        private void fail(String message) {
            rejected = true;
            errorMessage = message;
            done.countDown();
        }
    }
}
