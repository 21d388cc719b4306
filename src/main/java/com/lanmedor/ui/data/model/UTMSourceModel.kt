/*
 * Plain mutable record of attribution fields; @JvmField makes each one a public Java field with no
 * getter or setter.
 */
package com.lanmedor.ui.data.model

class UTMSourceModel {
    @JvmField var id = 0
    @JvmField var slug: String? = null
    @JvmField var utmSource: String? = null
    @JvmField var utmMedium: String? = null
    @JvmField var utmCampaign: String? = null
    @JvmField var sourceId: String? = null
    @JvmField var createdAt: Long = 0
    @JvmField var deepLink: String? = null
    @JvmField var fromUsername: String? = null
    @JvmField var invitedUserId: String? = null
    @JvmField var isDumped = false
    @JvmField var parentId: String? = null
    @JvmField var contentType: String? = null
    @JvmField var action: String? = null
    /**
     * Unlike the other string fields, utmUUID is non-null and defaults to an empty string.
     */
    @JvmField var utmUUID: String = ""
}
