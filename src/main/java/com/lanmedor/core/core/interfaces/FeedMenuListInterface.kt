/*
 * Single callback signalling that the feed menu has finished loading.
 */
package com.lanmedor.core.core.interfaces

interface FeedMenuListInterface {
    fun onMenuLoaded()
}
