package com.lanmedor.ui.core.interfaces;

/** A community type (public, private, invite only ...) picked in the privacy sheet. */
public interface CommunityTypeSelectListener {
    void onCommunityTypeSelected(int communityType);
}
