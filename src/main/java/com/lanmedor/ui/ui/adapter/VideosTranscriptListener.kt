package com.lanmedor.ui.ui.adapter

import android.view.View
import com.lanmedor.core.R
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.core.interfaces.TranscriptListener
import com.lanmedor.ui.ui.adapter.CommentsAdapter.VideosViewHolder

/**
 * Listener implementation for handling video transcription events in the CommentsAdapter.
 * This class is responsible for updating the UI based on transcription success or failure.
 *
 * @param holder The ViewHolder associated with the video item.
 * @param adapter The CommentsAdapter instance providing the activity resources.
 */
class VideosTranscriptListener(private val holder: VideosViewHolder, private val adapter: CommentsAdapter) : TranscriptListener {
    /**
     * Callback triggered when the transcription is successfully completed.
     * It makes the transcript container visible and updates the text views.
     *
     * @param transcript The resulting transcription text.
     */
    override fun onTranscriptionSuccess(transcript: String) {
        // Success and failure both make the card visible and set the same label. Only the body
        // text differs, so keep the two callbacks in step.
        holder.cardTranscript?.visibility=View.VISIBLE
        holder.tvTapToSeeTranscript?.text = LanguageManager.getStringFromKeyResourceId(adapter.activity.resources,R.string.tp_hi)
        // The raw transcript is shown as is, so an empty string is not treated as a failure.
        holder.tvTranscribedText?.text=transcript
    }

    /**
     * Callback triggered when the transcription fails.
     * It displays a message indicating that transcription is unavailable.
     */
    override fun onTranscriptionFailure() {
        holder.cardTranscript?.visibility=View.VISIBLE
        holder.tvTapToSeeTranscript?.text = LanguageManager.getStringFromKeyResourceId(adapter.activity.resources,R.string.tp_hi)
        // The localized fallback replaces any body text left from an earlier bind. Otherwise a
        // recycled holder could show another item's transcript.
        holder.tvTranscribedText?.text= LanguageManager.getStringFromKeyResourceId(adapter.activity.resources,R.string.no_tra_ava)
    }
}
