/*
 * Holds a Serializable cover thumbnail's name and path, a video id and an Int type, as public
 * @JvmField fields with no JSON mapping.
 */
package com.lanmedor.core.data.model

import java.io.Serializable

class ChangeCoverModel() : Serializable {

    @JvmField
    var type = 0
    @JvmField
    var thumbnailName: String? = null
    @JvmField
    var thumbnailPath: String? = null
    @JvmField
    var videoId: String? = null

}
