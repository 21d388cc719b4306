/*
 * Carries four embed identity strings (embed, unique, placement and style ids) from one activity
 * to the next through intent extras. onCreate reads them from the launching intent, and the
 * startActivity override writes them back into every outgoing intent under the same keys, so each
 * subclass in a chain gets the same identity. The companion helpers let a Context or Fragment
 * start activities or read the identity without first checking whether it is an
 * AppCompatEmbedActivity.
 */
package com.lanmedor.core.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.lanmedor.core.common.Utility
import com.lanmedor.core.data.model.EPIdentityModel

/**
 * This is the abstract class that is used to maintain the execution state of the embed
 * flow by creating activity object.
 *
 */

abstract class AppCompatEmbedActivity : AppCompatActivity() {
    var currentEmbedId = ""
    var currentUniqueId = ""
    var currentPlacementId = ""
    var currentStyleId = ""

    /**
     * Builds the model from the current field values, so it reflects whatever onCreate restored
     * from the intent.
     */
    fun getEPIdentityModel(): EPIdentityModel {
        return EPIdentityModel(
            currentEmbedId,
            currentUniqueId,
            currentPlacementId,
            currentStyleId
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Without extras, or when a key is missing, each field stays "" rather than null.
        if (intent.extras != null) {
            currentEmbedId = intent.getStringExtra("embed_id") ?: ""
            currentUniqueId = intent.getStringExtra("unique_id") ?: ""
            currentPlacementId = intent.getStringExtra("placement_id") ?: ""
            currentStyleId = intent.getStringExtra("style_id") ?: ""
        }
        Utility.showLog("EMBED_ID", "EmbedId = $currentEmbedId")
        // The fields are filled before super.onCreate, so a subclass that calls super first can
        // read them in its own onCreate.
        super.onCreate(savedInstanceState)
    }

    /**
     * Any intent started from here gets the four ids under the keys onCreate reads. With a null
     * intent, the extras are skipped and null is passed on.
     */
    override fun startActivity(intent: Intent?) {
        intent?.putExtra("embed_id", currentEmbedId)
        intent?.putExtra("unique_id", currentUniqueId)
        intent?.putExtra("placement_id", currentPlacementId)
        intent?.putExtra("style_id", currentStyleId)
        super.startActivity(intent)
    }

    companion object {
        @JvmName("startActivityFrom")
        fun Context.startActivity(intent: Intent, checkForEmbed: Boolean) {
            if (checkForEmbed && this is AppCompatEmbedActivity) {
                this.startActivity(intent)
            } else {
                this.startActivity(intent)
            }
        }

        @JvmName("epIdentityModelOf")
        fun Context.getEPIdentityModel(): EPIdentityModel {
            // Any other Context gets a model built with no arguments.
            return if (this is AppCompatEmbedActivity) {
                this.getEPIdentityModel()
            } else {
                return EPIdentityModel()
            }
        }

        @JvmName("startActivityFrom")
        fun Fragment.startActivity(intent: Intent, checkForEmbed: Boolean) {
            // Launching through the hosting activity lets the embed override attach the ids. When
            // the fragment has no activity, the safe call starts nothing.
            if (checkForEmbed && activity is AppCompatEmbedActivity) {
                (activity as AppCompatActivity).startActivity(intent)
            } else {
                activity?.startActivity(intent)
            }
        }

        /** The plain-call forms the callers use: AppCompatEmbedActivity.startActivity(context, intent, true). */
        @JvmStatic
        fun startActivity(context: Context, intent: Intent, checkForEmbed: Boolean) = context.startActivity(intent, checkForEmbed)

        @JvmStatic
        fun startActivity(fragment: Fragment, intent: Intent, checkForEmbed: Boolean) = fragment.startActivity(intent, checkForEmbed)

        @JvmStatic
        fun getEPIdentityModel(context: Context): EPIdentityModel = context.getEPIdentityModel()
    }
}
