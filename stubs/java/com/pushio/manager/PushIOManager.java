// Stand-in for the push notification SDK (com.pushio.manager): not published. Only the result
// codes a broadcast receiver reports back to the SDK.
package com.pushio.manager;

public final class PushIOManager {
    public static final String PUSH_STATUS = "PUSH_STATUS";
    public static final int PUSH_UNHANDLED_NOTIFICATION = 0;
    public static final int PUSH_HANDLED_NOTIFICATION = 1;

    private PushIOManager() {
    }
}
