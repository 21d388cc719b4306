/*
 * Reports transcription outcome: the transcript text on success, nothing on failure.
 */
package com.lanmedor.core.core.interfaces

interface TranscriptListener {
    fun onTranscriptionSuccess(transcript: String)
    fun onTranscriptionFailure()
}
