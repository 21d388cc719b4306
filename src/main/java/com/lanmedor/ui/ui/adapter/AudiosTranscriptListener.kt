package com.lanmedor.ui.ui.adapter

import android.view.View
import com.lanmedor.core.R
import com.lanmedor.core.common.LanguageManager
import com.lanmedor.core.core.interfaces.TranscriptListener
import com.lanmedor.ui.ui.adapter.CommentsAdapter.AudiosViewHolder

/**
 * Listener for audio transcript.
 * Manages the display of the transcript in the UI.
 */
class AudiosTranscriptListener(private val holder: AudiosViewHolder, private val adapter: CommentsAdapter) : TranscriptListener {
    /**
     * Callback method invoked when the transcription is successful.
     * Sets the transcript and updates the UI accordingly.
     *
     * @param transcript The transcript text.
     */
    override fun onTranscriptionSuccess(transcript: String) {
        // Both outcomes reveal the transcript card and set the same label. Any view the holder
        // lacks (null) is skipped without error.
        holder.cardTranscript?.visibility=View.VISIBLE
        holder.tvTapToSeeTranscript?.text = LanguageManager.getStringFromKeyResourceId(adapter.activity.resources,R.string.tp_hi)
        // The transcript goes in as given, so an empty string shows an empty body rather than the
        // failure text.
        holder.tvTranscribedText?.text=transcript
    }

    /**
     * Callback method invoked when the transcription fails.
     * Sets the UI to display an appropriate fallback text.
     */
    override fun onTranscriptionFailure() {
        holder.cardTranscript?.visibility=View.VISIBLE
        holder.tvTapToSeeTranscript?.text = LanguageManager.getStringFromKeyResourceId(adapter.activity.resources,R.string.tp_hi)
        // The localized fallback overwrites any transcript text left from an earlier bind of this
        // holder.
        holder.tvTranscribedText?.text= LanguageManager.getStringFromKeyResourceId(adapter.activity.resources,R.string.no_tra_ava)
    }
}
