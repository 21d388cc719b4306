/*
 * Robolectric shadows that stand in for React Native's native maps, arrays and bridge under a JVM
 * test. Writes through the writable map and array shadows land in a Java LinkedHashMap or
 * ArrayList on the shadow. The readable shadows hand that same storage back through the import
 * methods that the bridge's Java reading code calls, with typeOf supplying each value's
 * ReadableType. The bridge shadow collects module names once, when the bridge is initialized, and
 * records device events as JS calls arrive; TestReactHost reads both lists from it.
 */
package com.calrorix.android.newarchitecture;

import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.ModuleHolder;
import com.facebook.react.bridge.NativeArray;
import com.facebook.react.bridge.NativeMap;
import com.facebook.react.bridge.ReactBridge;
import com.facebook.react.bridge.ReadableNativeArray;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * React Native's native maps and arrays keep their data in C++ (libreactnativejni), which a JVM
 * test can't load: these shadows keep it in Java instead, so the bridge's own Java code (reads,
 * toHashMap, toArrayList) runs on top of them. The bridge's C++ half (CatalystInstanceImpl's and the
 * JS engine's native methods, which Robolectric makes do nothing) is where JS would be: the shadow
 * keeps the modules the bridge hands it and the events sent to JS.
 */
public final class BridgeShadows {
    /**
     * All nine shadow classes in one array, ready for a Robolectric config's shadows list.
     */
    public static final Class<?>[] ALL = {
        ShadowCatalystInstanceImpl.class, ShadowJSCExecutor.class, ShadowReactBridge.class, ShadowNativeMap.class, ShadowReadableNativeMap.class,
        ShadowWritableNativeMap.class, ShadowNativeArray.class, ShadowReadableNativeArray.class,
        ShadowWritableNativeArray.class
    };

    /**
     * Holds only static members, so it is never instantiated.
     */
    private BridgeShadows() {}

    /**
     * One shadow per CatalystInstanceImpl, so each React context gets its own module and event
     * lists.
     */
    @Implements(value = CatalystInstanceImpl.class, isInAndroidSdk = false)
    public static class ShadowCatalystInstanceImpl {
        /**
         * Filled by initializeBridge, with the Java modules first and then the C++ module holders,
         * each in its collection's order.
         */
        final List<String> moduleNames = new ArrayList<>();
        /**
         * Copy-on-write, so a test can iterate or filter the events while another thread may be
         * appending to them.
         */
        final List<TestReactHost.JsEvent> events = new CopyOnWriteArrayList<>();

        @Implementation
        protected void initializeBridge(@ClassName("com.facebook.react.bridge.ReactCallback") Object callback,
                com.facebook.react.bridge.JavaScriptExecutor executor,
                com.facebook.react.bridge.queue.MessageQueueThread jsQueue,
                com.facebook.react.bridge.queue.MessageQueueThread nativeModulesQueue,
                Collection<?> javaModules, Collection<ModuleHolder> cxxModules) throws ReflectiveOperationException {
            for (Object module : javaModules) {
                // javaModules is typed Collection<?>, so getName is looked up by reflection.
                // setAccessible lets the call go through even when the module's class itself isn't
                // public. Any lookup or call failure propagates as ReflectiveOperationException.
                java.lang.reflect.Method name = module.getClass().getMethod("getName");
                name.setAccessible(true);
                moduleNames.add((String) name.invoke(module));
            }
            for (ModuleHolder module : cxxModules) moduleNames.add(module.getName());
        }

        /** RCTDeviceEventEmitter.emit(name, data): recorded. */
        @Implementation
        protected void jniCallJSFunction(String module, String method, NativeArray arguments) {
            // The arguments array is itself shadowed, so its pushed values are read straight from
            // that shadow's list.
            List<Object> args = ((ShadowNativeArray) org.robolectric.shadow.api.Shadow.extract(arguments)).items;
            // Only device-event emits are kept. The first argument is the event name and the
            // optional second is its data: emit("ready", map) records JsEvent("ready", map), and
            // emit("ready") records null data. Every other JS call is dropped.
            if (module.equals("RCTDeviceEventEmitter") && method.equals("emit")) {
                events.add(new TestReactHost.JsEvent((String) args.get(0), args.size() > 1 ? args.get(1) : null));
            }
        }
    }

    /** Only so that Robolectric makes the JS engine's native constructor do nothing. */
    @Implements(value = com.facebook.react.jscexecutor.JSCExecutor.class, isInAndroidSdk = false)
    public static class ShadowJSCExecutor {}

    /**
     * Maps a stored value to the ReadableType the reading code expects. Numbers, which the put and
     * push shadows store as Double, give Number. Anything that is not null, Boolean, Number,
     * String or ReadableNativeMap is reported as Array, so a stored ReadableNativeArray reads back
     * as Array.
     */
    static ReadableType typeOf(Object value) {
        if (value == null) return ReadableType.Null;
        if (value instanceof Boolean) return ReadableType.Boolean;
        if (value instanceof Number) return ReadableType.Number;
        if (value instanceof String) return ReadableType.String;
        if (value instanceof ReadableNativeMap) return ReadableType.Map;
        return ReadableType.Array;
    }

    @Implements(value = ReactBridge.class, isInAndroidSdk = false)
    public static class ShadowReactBridge {
        /**
         * Empty body, so the bridge's static setup does nothing under the test.
         */
        @Implementation
        protected static void staticInit() {}
    }

    @Implements(value = NativeMap.class, isInAndroidSdk = false)
    public static class ShadowNativeMap {
        /**
         * Insertion-ordered, so the three import methods return arrays that line up index by
         * index. A repeated put replaces the value but keeps the key's first position.
         */
        final LinkedHashMap<String, Object> values = new LinkedHashMap<>();

        @Implementation
        public String toString() {
            return values.toString();
        }
    }

    @Implements(value = ReadableNativeMap.class, isInAndroidSdk = false)
    public static class ShadowReadableNativeMap extends ShadowNativeMap {
        @Implementation
        protected String[] importKeys() {
            return values.keySet().toArray(new String[0]);
        }

        @Implementation
        protected Object[] importValues() {
            return values.values().toArray();
        }

        @Implementation
        protected Object[] importTypes() {
            // Gives one type per value, in the same order as importValues: {a=1.0, b="x"} gives
            // [Number, String].
            return values.values().stream().map(BridgeShadows::typeOf).toArray();
        }
    }

    @Implements(value = WritableNativeMap.class, isInAndroidSdk = false)
    public static class ShadowWritableNativeMap extends ShadowReadableNativeMap {
        @Implementation protected void putBoolean(String key, boolean value) { values.put(key, value); }
        @Implementation protected void putDouble(String key, double value) { values.put(key, value); }
        /**
         * Ints and longs are stored as Double, like putDouble, so typeOf reports Number;
         * putInt("n", 3) stores 3.0.
         */
        @Implementation protected void putInt(String key, int value) { values.put(key, (double) value); }
        @Implementation protected void putLong(String key, long value) { values.put(key, (double) value); }
        /**
         * LinkedHashMap accepts a null value, so the key stays present and typeOf reports it as
         * Null.
         */
        @Implementation protected void putNull(String key) { values.put(key, null); }
        @Implementation protected void putString(String key, String value) { values.put(key, value); }
        /**
         * Nested maps and arrays are stored as the objects themselves, and their own shadows hold
         * their contents.
         */
        @Implementation protected void putNativeMap(String key, ReadableNativeMap value) { values.put(key, value); }
        @Implementation protected void putNativeArray(String key, ReadableNativeArray value) { values.put(key, value); }
    }

    @Implements(value = NativeArray.class, isInAndroidSdk = false)
    public static class ShadowNativeArray {
        /**
         * Holds the values in push order, which importArray and importTypeArray keep.
         */
        final List<Object> items = new ArrayList<>();

        @Implementation
        public String toString() {
            return items.toString();
        }
    }

    @Implements(value = ReadableNativeArray.class, isInAndroidSdk = false)
    public static class ShadowReadableNativeArray extends ShadowNativeArray {
        @Implementation
        protected Object[] importArray() {
            return items.toArray();
        }

        @Implementation
        protected Object[] importTypeArray() {
            // Parallel to importArray, so entry i is the type of item i: [true, 2.0] gives
            // [Boolean, Number].
            return items.stream().map(BridgeShadows::typeOf).toArray();
        }
    }

    @Implements(value = WritableNativeArray.class, isInAndroidSdk = false)
    public static class ShadowWritableNativeArray extends ShadowReadableNativeArray {
        @Implementation protected void pushNull() { items.add(null); }
        @Implementation protected void pushBoolean(boolean value) { items.add(value); }
        @Implementation protected void pushDouble(double value) { items.add(value); }
        /**
         * Stored as Double, like pushDouble; pushInt(7) adds 7.0.
         */
        @Implementation protected void pushInt(int value) { items.add((double) value); }
        @Implementation protected void pushLong(long value) { items.add((double) value); }
        @Implementation protected void pushString(String value) { items.add(value); }
        @Implementation protected void pushNativeArray(ReadableNativeArray value) { items.add(value); }
        @Implementation protected void pushNativeMap(ReadableNativeMap value) { items.add(value); }
    }
}
