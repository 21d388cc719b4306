package com.lanmedor.core.core.enums

/** Result of a link-out preview image upload. */
class LinkOutImageUploadEvent {
    /**
     * Defaults to false, so an event that is never filled in reads as a failed upload.
     */
    var isSuccess = false
    var linkRowId = ""
    var previewFile = ""
    var uploadedFileName = ""
}
