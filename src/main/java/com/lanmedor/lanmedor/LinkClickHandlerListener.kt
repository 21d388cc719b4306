package com.lanmedor.lanmedor

import com.lanmedor.core.data.model.LinksModel

/** A link of a post's link-out preview tapped. */
interface LinkClickHandlerListener {
    fun onLinkClicked(link: LinksModel?)
}
