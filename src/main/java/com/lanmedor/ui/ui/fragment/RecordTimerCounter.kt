package com.lanmedor.ui.ui.fragment

import android.os.CountDownTimer
import com.lanmedor.core.common.Utility

/**
 * Counts down a recording in 100 ms ticks, showing the elapsed time and the latest amplitude on
 * each tick. When time runs out it clicks the done button.
 */
class RecordTimerCounter(
    private val commentsFragment: CommentsFragment,
    millisInFuture: Long
) : CountDownTimer(millisInFuture, 100) {

    override fun onTick(millisUntilFinished: Long) {
        // Elapsed time is measured from maxRecordDuration, for example 60000 with 45000 remaining
        // gives 15 seconds, so it is only right when millisInFuture equals maxRecordDuration.
        val maxAmplitudeTemp = (commentsFragment.maxRecordDuration - millisUntilFinished) / 1000f
        commentsFragment.setRecordText(maxAmplitudeTemp)
        try {
            commentsFragment.binding?.audioRecordView?.update(commentsFragment.maxAmplitude)
        } catch (ex: Exception) {
            Utility.showLogException(ex)
        }
    }

    override fun onFinish() {
        // This sends the time-limit stop through the same path as a user pressing done.
        commentsFragment.binding?.ivAudioRecordDone?.performClick()
    }
}
