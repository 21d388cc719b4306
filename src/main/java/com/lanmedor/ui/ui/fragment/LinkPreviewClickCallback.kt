/*
 * Logs a "Link Clicked" event for a tapped preview link, then passes its URL to
 * Utility.handleDeepLinkNavigation. A detached fragment or a link without a URL stops it before
 * anything is logged or opened.
 */
package com.lanmedor.ui.ui.fragment

import com.lanmedor.core.common.Utility
import com.lanmedor.core.data.model.LinkOutModel
import com.lanmedor.core.data.model.LinksModel
import com.lanmedor.core.data.model.MessageModel
import com.lanmedor.core.ui.activity.AppCompatEmbedActivity
import com.lanmedor.lanmedor.GenuInApplication

/** A link of a video's link-out preview tapped: logged, then opened (in the app's browser or as a deep link). */
class LinkPreviewClickCallback(
    private val fragment: FeedLoopFragment,
    private val inAppBrowser: Boolean?,
    private val model: MessageModel,
    private val linkOutModel: LinkOutModel?
) : (LinksModel) -> Unit {
    override fun invoke(link: LinksModel) {
        val activity = fragment.activity ?: return
        val url = link.link ?: return
        val params = HashMap<String, Any>()
        params["content_id"] = model.messageId ?: ""
        params["content_category"] = "loop"
        // no_of_links counts the preview's links, and is 0 when the model or its list is null.
        params["no_of_links"] = linkOutModel?.links?.size ?: 0
        params["event_record_screen"] = "feed_loop"
        params["event_target_screen"] = "web"
        GenuInApplication.instance.sendEventLogs(activity, "Link Clicked", params)
        // A null inAppBrowser counts as false.
        Utility.handleDeepLinkNavigation(activity, url, inAppBrowser == true, AppCompatEmbedActivity.getEPIdentityModel(activity))
    }
}
