package com.lanmedor.ui.data.eventbus

/** A step of a new community's set-up checklist (CommunityDetailsFragment) was completed. */
class CommunityStepCompletion(val stepCompletion: Int)
