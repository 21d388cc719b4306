/*
 * Counts down on the verify-email screen in one-second steps and writes mm:ss into tvTimer on each
 * tick; when it ends, it hides the timer and shows the resend link with its label.
 */
package com.lanmedor.ui.ui.activity

import android.os.CountDownTimer
import android.view.View
import com.lanmedor.core.R
import com.lanmedor.core.common.LanguageManager
import java.util.Locale

class VerifyEmailTimer(private val activity: VerifyEmailActivity, millisInFuture: Long) :
    CountDownTimer(millisInFuture, 1000) {
    override fun onTick(millisUntilFinished: Long) {
        // Adds one so the display rounds up: 29,400 ms left shows 30 seconds, not 29.
        val seconds = (millisUntilFinished / 1000).toInt() + 1
        var secondsStr: String
        var min: String

        var sec = seconds % 60
        secondsStr = sec.toString()
        // For 66 seconds, sec is 6 and minute is 1, which gives 01:06 after zero-padding.
        val minute = (seconds - sec) / 60
        min = minute.toString()

        if (sec < 10) {
            secondsStr = "0$secondsStr"
        }
        if (minute < 10) {
            min = "0$min"
        }
        activity.binding.tvTimer.text = String.format(Locale.ENGLISH, "$min:$secondsStr")
    }

    override fun onFinish() {
        activity.binding.tvTimer.visibility = View.GONE
        activity.binding.tvLabelEmailResend.text =
            LanguageManager.getStringFromKeyResourceId(activity.resources, R.string.dn_g_em)
        activity.binding.tvResendEmail.visibility = View.VISIBLE
    }
}
