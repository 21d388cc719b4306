package com.calrorix.android.view.home.discover

import com.calrorix.android.model.Model
import com.calrorix.android.model.Speaker

/* View Models */
data class FeaturedSpeakerModel(val speaker: Speaker, val listIndex: Int) : Model
