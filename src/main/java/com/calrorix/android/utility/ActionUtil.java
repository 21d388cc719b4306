/*
 * Holds the intent extra key, the parameter names and the action constants that describe a
 * requested app action, and parses text into an Action.
 */
package com.calrorix.android.utility;

public class ActionUtil {

    public static final String EXTRA_ACTION = "extra:action";

    public static final String PARAMETER_ACTION = "action";
    public static final String PARAMETER_SETTING = "setting";
    public static final String PARAMETER_VALUE = "value";

    public enum Action {
        DOWNLOAD,
        ADD_TALK_TO_MY_LIST,
        CHANGE_USER_SETTING,
        SHOW,
        INVALID_ACTION;

        /**
         * Matches on the constant name, ignoring case, so "download" gives DOWNLOAD. Null or
         * unknown text gives INVALID_ACTION.
         */
        public static Action getValue(String value) {
            for (Action action : Action.values()) {
                if (action.name().equalsIgnoreCase(value)) {
                    return action;
                }
            }
            return INVALID_ACTION;
        }
    }

}
