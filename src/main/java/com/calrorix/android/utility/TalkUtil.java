/*
 * Formats talk data for display with three independent static methods that share no state. One
 * turns a second count into a clock string. One rewrites a colon-separated clock string as plural
 * time units for accessibility. One builds a styled description by appending an event name, a
 * "filmed" label and the recording month to the HTML-parsed body.
 */
package com.calrorix.android.utility;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import androidx.core.content.ContextCompat;

import com.calrorix.android.R;
import com.calrorix.android.model.Event;
import com.calrorix.android.model.Talk;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

public class TalkUtil {

    /**
     * Zero returns null rather than "0:00". For example, 3725 gives hours 1, minutes 2 and seconds
     * 5, so "1:02:05"; 125 gives hours 0, so the short form "2:05".
     */
    public static String getDurationStringFromSeconds(int duration) {
        if (duration == 0) {
            return null;
        }

        final int hours = duration / 3600;
        final int minutes = (duration % 3600) / 60;
        final int seconds = duration % 60;

        return hours > 0 ? String.format("%d:%02d:%02d", hours, minutes, seconds) : String.format("%d:%02d", minutes, seconds);
    }

    /**
     * The string is read from the right: the last part is seconds, the one before it minutes, then
     * hours. Each part is rendered through a plurals resource and joined with spaces. Null or
     * colon-free input comes back unchanged.
     */
    public static String formatTimeForAccessibility(Context context, String time) {
        if (time != null && time.contains(":")) {
            try {
                Resources resources = context.getResources();
                String[] timeParts = time.split(":");
                String formattedTime = time;
                // A bare ":" splits to an empty array, so no branch runs and the input is
                // returned. "5:" splits to ["5"], so only seconds are produced.
                if (timeParts.length >= 1) {
                    formattedTime = resources.getQuantityString(R.plurals.seconds, Integer.parseInt(timeParts[timeParts.length - 1]), Integer.parseInt(timeParts[timeParts.length - 1]));
                }
                if (timeParts.length >= 2) {
                    formattedTime = resources.getQuantityString(R.plurals.minutes, Integer.parseInt(timeParts[timeParts.length - 2]), Integer.parseInt(timeParts[timeParts.length - 2])) + " " + formattedTime;
                }
                if (timeParts.length >= 3) {
                    formattedTime = resources.getQuantityString(R.plurals.hours, Integer.parseInt(timeParts[timeParts.length - 3]), Integer.parseInt(timeParts[timeParts.length - 3])) + " " + formattedTime;
                }
                return formattedTime;
            } catch (NumberFormatException | Resources.NotFoundException e) {
                return time;
            }
        } else {
            return time;
        }
    }

    public static Spannable getTalkDescription(Context context, Talk talk, Event event) {
        CharSequence description = Html.fromHtml(talk.description);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(description);
        // This marks where the body ends, so the spans below can style the body and the appended
        // suffix differently.
        final int descriptionLength = stringBuilder.length();

        stringBuilder.append(" ");

        // With a null event, the suffix is just " <filmed label> <month year>".
        if (event != null) {
            stringBuilder.append(event.name);
            stringBuilder.append(", ");
        }

        stringBuilder.append(context.getResources().getString(R.string.filmed));
        stringBuilder.append(" ");

        // The output pattern uses the device locale for the month name, while the parsers use
        // Locale.US so the numeric patterns parse the same on every device.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM yyyy", Locale.getDefault());
        Date recordedAtDate = null;
        try {
            // Three patterns are tried in order: space-separated date-time, then date-time with
            // milliseconds and zone offset, then date only. The first that parses wins. If all
            // three fail, the date is left out but the label is still appended.
            recordedAtDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(talk.recordedAt);
        } catch (ParseException e) {
            Timber.d(e.getMessage());

            try {
                recordedAtDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).parse(talk.recordedAt);
            } catch (ParseException e2) {
                Timber.d(e2.getMessage());

                try {
                    recordedAtDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(talk.recordedAt);
                } catch (ParseException e3) {
                    Timber.d(e3.getMessage());
                }
            }
        }

        if (recordedAtDate != null) {
            stringBuilder.append(sdf.format(recordedAtDate));
        }

        final int totalLength = stringBuilder.length();
        Spannable spannable = new SpannableString(stringBuilder);
        // The italic span and the lighter black_26 color cover everything from descriptionLength
        // to the end, including the leading space. The body alone gets black_87.
        spannable.setSpan(new StyleSpan(Typeface.ITALIC), descriptionLength, totalLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.black_87));
        spannable.setSpan(colorSpan, 0, descriptionLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.black_26));
        spannable.setSpan(colorSpan2, descriptionLength, totalLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        return spannable;
    }
}
