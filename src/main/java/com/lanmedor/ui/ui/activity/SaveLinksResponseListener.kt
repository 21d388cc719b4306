/*
 * Handles the reply to the community PATCH sent by callApiToSaveLinks, and either outcome closes
 * the progress dialog. A failure leaves the screen open for another try. Success hands the six
 * saved values back to the caller and closes the screen with the slide animation.
 */
package com.lanmedor.ui.ui.activity

import android.app.Activity
import android.content.Intent
import com.lanmedor.core.R
import com.lanmedor.core.core.interfaces.ResponseListener
import com.lanmedor.core.data.remote.webservices.BaseAPIService

class SaveLinksResponseListener(var activity: EditCommunityLinksActivity) : ResponseListener{
    override fun onFailure(error: String?) {
        BaseAPIService.dismissProgressDialog()
    }

    override fun onSuccess(response: String?) {
        BaseAPIService.dismissProgressDialog()
        val returnIntent = Intent()
        // These keys are the same ones onCreate reads, and cleared links travel as empty strings
        // rather than null.
        returnIntent.putExtra("linkedin_username", activity.linkedinUsername)
        returnIntent.putExtra("twitter_username", activity.twitterUsername)
        returnIntent.putExtra("instagram_username", activity.instagramUsername)
        returnIntent.putExtra("reddit_username", activity.redditUsername)
        returnIntent.putExtra("discord_username", activity.discordUsername)
        returnIntent.putExtra("custom_url", activity.customUrl)
        activity.setResult(Activity.RESULT_OK, returnIntent)
        activity.finish()
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }
}
