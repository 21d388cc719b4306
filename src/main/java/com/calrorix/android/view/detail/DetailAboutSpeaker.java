/*
 * Bundles a Speaker with a CircleTransformation as one list item, which BaseDetailAdapter maps to
 * DETAIL_ABOUT_SPEAKER and passes whole to the about-speaker item view.
 */
package com.calrorix.android.view.detail;

import com.calrorix.android.model.Speaker;
import com.calrorix.android.utility.images.CircleTransformation;

public class DetailAboutSpeaker {

    private Speaker speaker;
    private CircleTransformation circleTransformation;

    public DetailAboutSpeaker(Speaker speaker, CircleTransformation circleTransformation) {

        this.speaker = speaker;
        this.circleTransformation = circleTransformation;
    }

    public Speaker getSpeaker() {
        return speaker;
    }

    public CircleTransformation getCircleTransformation() {
        return circleTransformation;
    }
}
