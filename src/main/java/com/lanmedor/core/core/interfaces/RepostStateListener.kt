package com.lanmedor.core.core.interfaces

import com.lanmedor.core.data.model.RepostDestinationsModel

/** Told each time a repost destination's state changes (reposting, reposted, back to default). */
fun interface RepostStateListener {
    fun onStateChanged(destination: RepostDestinationsModel)
}
