package com.calrorix.android.view.detail;

import com.calrorix.android.model.Talk;
import com.calrorix.android.view.video.ads.AdWrapper;

/**
 * Row model for the companion ad line under a talk's details: the talk whose ads are requested and
 * the ad wrapper that requests them.
 */
public class DetailAdLine {
    public final Talk talk;
    public final AdWrapper adWrapper;

    public DetailAdLine(Talk talk, AdWrapper adWrapper) {
        this.talk = talk;
        this.adWrapper = adWrapper;
    }
}
