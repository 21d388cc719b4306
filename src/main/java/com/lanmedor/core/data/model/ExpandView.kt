/*
 * Gson-mapped, serializable settings for an expanded view, covering orientation, engagement,
 * report, link-out and redirection options. Every value is nullable and stays null when its JSON
 * key is absent. Setters are private, so outside code cannot reassign them.
 */
package com.lanmedor.core.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ExpandView: Serializable {
    @SerializedName("orientation")
    @Expose
    var orientation: String? = null
        private set

    /**
     * The key enable_engagement_tools holds an object, while the boolean flag has its own key,
     * is_enable_engagement_tools.
     */
    @SerializedName("enable_engagement_tools")
    @Expose
    var enableEngagementTools: EnableEngagementToolsModel? = null
        private set

    @SerializedName("is_enable_engagement_tools")
    @Expose
    var isEnableEngagementTools: Boolean? = null
        private set

    @SerializedName("enable_report")
    @Expose
    var enableReport: Boolean? = null
        private set

    @SerializedName("report_options")
    @Expose
    var reportOptions: ReportOptions? = null
        private set

    @SerializedName("enable_linkout")
    @Expose
    var enableLinkout: Boolean? = null
        private set

    @SerializedName("is_enable_redirection")
    @Expose
    var isEnableRedirection: Boolean? = null
        private set

    /**
     * The property name differs from its JSON key, enable_redirection_tools.
     */
    @SerializedName("enable_redirection_tools")
    @Expose
    var redirectionTools: RedirectionTools? = null
        private set
}
