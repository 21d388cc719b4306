/*
 * Event with an uploaded file name, a success flag and a banner flag.
 */
package com.lanmedor.core.data.eventbus

class CommunityDpUploadEvent {
    var dpFileName: String = ""
    var isUploadSuccess = false
    var isBanner = false
}
