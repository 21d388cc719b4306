/*
 * Holds ComScore content-type codes as two-digit strings, so the leading zero survives. They fall
 * into two groups: content classifications and video-ad placements.
 */
package com.calrorix.android.core.analytics;

/**
 * ComScore content type constants
 */
public class ComScoreConstants {
    public static final String OTHER_VIDEO_AD = "01";
    public static final String SHORT_FORM_PREMIUM = "02";
    public static final String LONG_FORM_PREMIUM = "03";
    public static final String SHORT_FORM_PROSUMER = "04";
    public static final String LONG_FORM_PROSUMER = "05";
    public static final String USER_GENERATED_CONTENT = "06";

    /**
     * No constant uses 07 or 08, and the codes are kept as given rather than renumbered.
     */
    public static final String LINEAR_PRE_ROLL_AD = "09";
    public static final String LINEAR_POST_ROLL_AD = "10";
    public static final String LINEAR_MID_ROLL_AD = "11";
    public static final String IN_BANNER_VIDEO_AD = "12";
    public static final String IN_TEXT_VIDEO_AD = "13";

}
