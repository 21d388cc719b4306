package com.lanmedor.core.core.enums

/**
 * Carries the name of the uploaded file that is to be transcribed.
 */
class TranscriptionUploadEvent {
    /**
     * Declared as a non-null String, so readers need no null check.
     */
    var fileName = ""
}
