/*
 * Handles toolbar up-navigation by reading the current activity's intent extras to decide whether
 * to open another screen before finishing this one. Deep-link launches go to the home screen.
 * Detail screens return to a screen chosen by the section they were opened from. Every other
 * activity is simply finished.
 */
package com.calrorix.android.utility;

import android.app.Activity;
import android.content.Intent;

import com.calrorix.android.view.Section;
import com.calrorix.android.view.detail.DetailActivity;
import com.calrorix.android.view.detail.ParentDetailActivity;
import com.calrorix.android.view.home.HomeActivity;
import com.calrorix.android.view.home.HomePresenter;
import com.calrorix.android.view.home.podcasts.PodcastActivity;

import javax.inject.Inject;

public class ToolbarHelper {

    @Inject
    public ToolbarHelper() {
    }

    public void onNavigationClicked(Activity activity) {
        Intent intent = null;
        boolean startNewActivity = false;

        // The deep-link check comes first, so it takes precedence over the section routing for
        // detail screens.
        if (activity.getIntent().getBooleanExtra("extra:deep_link_destination_hook", false)) {
            intent = new Intent(activity, HomeActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses an existing HomeActivity on the back stack and
            // drops the activities above it, instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // A detail screen opened for a playlist, by either id or slug, asks home to show the
            // DISCOVER section.
            if (activity instanceof DetailActivity && (activity.getIntent().hasExtra("extra:playlist_id") || activity.getIntent().hasExtra("extra:playlist_slug"))) {
                intent.putExtra("extra:section", HomePresenter.Section.DISCOVER);
            }
            startNewActivity = true;
        } else if (activity instanceof DetailActivity) {
            String previousSection = activity.getIntent().getStringExtra("extra:section_passthrough");
            // With no passthrough section, navigation goes home. A stored string that is not a
            // Section name makes valueOf throw IllegalArgumentException, which is not caught here.
            boolean returnHome = previousSection == null;

            if (!returnHome) {
                switch (Section.valueOf(previousSection)) {
                    case RADIO_HOUR:
                    case TED_TALKS_DAILY:
                    case WORK_LIFE:
                    case SINCERELY_X:
                    case TED_EN_ESPANOL:
                        startNewActivity = true;
                        intent = new Intent(activity, PodcastActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        break;
                    // TED_INDIA returns to ParentDetailActivity rather than the podcast screen.
                    case TED_INDIA:
                        startNewActivity = true;
                        intent = new Intent(activity, ParentDetailActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        break;
                    case SEARCH:
                    case FAVORITES:
                    case DOWNLOADS:
                    case MY_LIST:
                    case PLAYLISTS:
                    case HISTORY:
                        // Only this activity is finished; nothing new is started
                        break;
                    // Sections not listed above fall back to the home screen.
                    default:
                        returnHome = true;
                }
            }

            if (returnHome) {
                intent = new Intent(activity, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startNewActivity = true;
            }
        }

        // For the SEARCH through HISTORY sections, and for non-detail activities, startNewActivity
        // stays false, so only finish() runs.
        if (startNewActivity && intent != null) {
            activity.startActivity(intent);
        }

        // finish() runs in every branch, after any startActivity call, so the current screen is
        // always removed.
        activity.finish();
    }
}
