/*
 * Shares talks, playlists, episodes and podcasts as plain text. Each public overload works out a
 * link, email subject, title and lead-in phrase, then hands them to the private shareTask. That
 * method makes one explicit ACTION_SEND intent per app that handles text/plain, with text shaped
 * to each package name, and opens a chooser holding those intents. The chooser's form depends on
 * the device manufacturer and the API level.
 */
package com.calrorix.android.utility;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Parcelable;

import com.calrorix.android.R;
import com.calrorix.android.model.Playlist;
import com.calrorix.android.model.Podcast;
import com.calrorix.android.model.RadioHourEpisode;
import com.calrorix.android.model.Talk;

import java.util.ArrayList;
import java.util.List;

public class ShareUtil {

    /**
     * Length budget for the title plus " " plus link in the short-text branch.
     */
    private static final int TWITTER_MAX_LENGTH = 140;

    public static void shareTask(Context context, Talk talk) {
        String link = talk.shortUrl;
        String subject = context.getString(R.string.share_talk_email_subject);
        String title = talk.title;
        String matchPhrase = context.getString(R.string.share_check_out);
        shareTask(context, link, subject, title, matchPhrase);
    }

    public static void shareTask(Context context, Playlist playlist) {
        // The link is built from the playlist id; the other texts come from string resources.
        String link = "http://www.share.example/playlists/" + playlist.id + "/";
        String subject = context.getString(R.string.share_playlist_email_subject);
        String title = playlist.name;
        String matchPhrase = context.getString(R.string.share_playlist_check_out);
        shareTask(context, link, subject, title, matchPhrase);
    }

    public static void shareTask(Context context, RadioHourEpisode radioHour) {
        String link = "http://www.npr.org/programs/ted-radio-hour/" + radioHour.id + "/";
        String subject = context.getString(R.string.share_radio_hour_email_subject);
        String title = radioHour.title;
        String matchPhrase = context.getString(R.string.share_radio_hour_check_out);
        shareTask(context, link, subject, title, matchPhrase);
    }

    /**
     * The series is matched exactly and case-sensitively. An unknown series leaves link null.
     */
    public static void shareTask(Context context, Podcast podcast) {
        String link = null;
        switch (podcast.series) {
            case "radio hour":
                link = "https://www.share.example/podcasts/radio-hour";
                break;
            case "ted talks daily":
                link = "https://www.share.example/podcasts/talks-audio";
                break;
            case "ted en espanol":
                link = "https://www.share.example/podcasts/en-espanol";
                break;
            case "ted interview":
                link = "https://www.share.example/podcasts/interview";
                break;
            case "work life":
                link = "https://www.share.example/podcasts/worklife";
                break;
            case "sincerely x":
                link = "https://www.share.example/podcasts/sincerely-x";
                break;
            default:
                link = null;
                break;
        }

        String title = podcast.title;
        String subject = null;
        String matchPhrase = null;
        // Two series have their own texts. Other known series get formatted generic texts, and an
        // unknown series leaves subject and matchPhrase null as well.
        if (podcast.series.equals("radio hour")) {
            subject = context.getString(R.string.share_radio_hour_email_subject);
            matchPhrase = context.getString(R.string.share_radio_hour_check_out);
        } else if (podcast.series.equals("sincerely x")) {
            subject = context.getString(R.string.share_sincerely_x_subject);
            matchPhrase = context.getString(R.string.share_sincerely_x_check_out);
        } else if (link != null) {
            // only known series get share texts
            subject = String.format(
                    context.getString(R.string.share_podcast_subject), podcast.seriesTitle);
            matchPhrase = String.format(
                    context.getString(R.string.share_podcast_check_out), podcast.seriesTitle);
        }
        shareTask(context, link, subject, title, matchPhrase);
    }

    /**
     * Builds one labeled, explicitly targeted share intent per matching activity, then starts a
     * chooser. With no matching activity, the chooser is built from a plain intent with no extras.
     */
    private static void shareTask(
            Context context, String link, String subject, String title, String matchPhrase) {
        // title is never reassigned, so this always equals it.
        String originalTitle = title;

        Resources resources = context.getResources();

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();

        // The query intent has no extras; it only finds activities that accept text/plain.
        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(shareIntent, 0);

        if (!resInfo.isEmpty()) {
            for (ResolveInfo ri : resInfo) {

                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                sendIntent.putExtra(Intent.EXTRA_TITLE, title);
                // An explicit component sends each intent to exactly that activity.
                ComponentName name =
                        new ComponentName(ri.activityInfo.applicationInfo.packageName, ri.activityInfo.name);
                sendIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                sendIntent.setComponent(name);

                CharSequence label = ri.loadLabel(context.getPackageManager());
                String packageName = ri.activityInfo.packageName;

                //add text to the appropriate apps:
                if (packageName.toLowerCase().contains("twitter")
                        || packageName.toLowerCase().contains("tweet")
                        || packageName.toLowerCase().contains("twidere")
                        || packageName.toLowerCase().contains("touiteur")
                        || packageName.toLowerCase().contains("fenix")
                        || packageName.toLowerCase().contains("com.google.android.apps.plus")) {

                    String extraText = " " + link;
                    // Example: a 30-character link gives extraText of 31 and titleLength of 109,
                    // so a 150-character title is cut to 109 and the result is 140 long.
                    int titleLength = TWITTER_MAX_LENGTH - extraText.length();

                    String newTitle = null;
                    if (title.length() > titleLength) {
                        // shorten the title so that title and link fit together
                        newTitle = title.substring(0, Math.max(titleLength, 0));
                    } else {
                        newTitle = originalTitle;
                    }
                    newTitle += extraText;
                    sendIntent.putExtra(Intent.EXTRA_TEXT, newTitle);
                } else if (packageName.toLowerCase().contains("com.google.android.talk")) {
                    // This package gets the bare link only.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, link);
                } else {
                    String extraText = null;
                    // Every other app gets the phrase, a blank line, the title, the link, a blank
                    // line and the "sent from" line. Without a phrase, it gets just the link.
                    if (matchPhrase != null) {
                        extraText =
                                matchPhrase + "\n\n" + title + "\n" + link + "\n\n" + resources.getString(R.string.share_sent_from);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, extraText);
                    } else {
                        sendIntent.putExtra(Intent.EXTRA_TEXT, link);
                    }
                }

                // Every package except those containing "gmail" also gets the link as EXTRA_STREAM
                // and "sms_body".
                if (!packageName.toLowerCase().contains("gmail")) {
                    sendIntent.putExtra(Intent.EXTRA_STREAM, link);
                    sendIntent.putExtra("sms_body", link);
                }

                // The package name and label are shown for the entry in the chooser.
                intentList.add(new LabeledIntent(sendIntent, packageName, label, ri.icon));
            }
        }

        Intent openInChooser;
        // On a manufacturer match, the chooser wraps a generic intent carrying only title and
        // link; the per-app list is still attached below.
        if (Build.MANUFACTURER.equals("Amazon")) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TITLE, title);
            intent.putExtra(Intent.EXTRA_TEXT, link);
            openInChooser = Intent.createChooser(intent, resources.getString(R.string.share_via));
        } else if (intentList.size() > 0 && Build.VERSION.SDK_INT >= 23) {
            openInChooser =
                    Intent.createChooser(new Intent(), resources.getString(R.string.share_via));
        } else if (intentList.size() > 0 && Build.VERSION.SDK_INT >= 19) {
            // On API 19 to 22, the last labeled intent is taken off the list to serve as the
            // chooser target, so it is not offered twice.
            openInChooser =
                    Intent.createChooser(
                            intentList.remove(intentList.size() - 1), resources.getString(R.string.share_via));
        } else {
            // Reached when no activity matched, or on API below 19.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            openInChooser = Intent.createChooser(intent, resources.getString(R.string.share_via));
        }

        // Runs in every branch; an empty list adds an empty array.
        openInChooser.putExtra(
                Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[] {}));
        context.startActivity(openInChooser);
    }
}
