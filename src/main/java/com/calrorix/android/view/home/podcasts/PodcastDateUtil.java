/*
 * Turns podcast timestamps and durations into display strings. getPodcastFormattedDate compares
 * the publish date with today in whole days and picks one of three forms: a relative day, a
 * weekday name, or a full date. getPodcastDurationString shows the total duration, or the
 * remaining time next to the total once UserDataStore holds a playback position. Both read the
 * same "yyyy-MM-dd HH:mm:ss" input form that the episode rows parse.
 */
package com.calrorix.android.view.home.podcasts;

import android.content.Context;
import android.text.format.DateUtils;

import com.calrorix.android.R;
import com.calrorix.android.model.Podcast;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.utility.TalkUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PodcastDateUtil {


  private static final SimpleDateFormat INPUT_DATE_FORMAT =
      new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
  private static final SimpleDateFormat DISPLAY_DATE_FORMAT =
      new SimpleDateFormat("MMM d, yyyy", Locale.US);
  private static final SimpleDateFormat DAY_OF_WEEK_DATE_FORMAT =
      new SimpleDateFormat("EEEE", Locale.US);

  /**
   * Returns null when the date cannot be parsed.
   */
  public static String getPodcastFormattedDate(Context context, String date) {
    String result = null;
    try {
      Date inputDate = INPUT_DATE_FORMAT.parse(date);
      Calendar inputCal = Calendar.getInstance();
      inputCal.setTime(inputDate);
      // Both calendars are truncated to midnight, so the difference counts calendar days rather
      // than hours.
      inputCal.set(Calendar.HOUR_OF_DAY, 0);
      inputCal.set(Calendar.MINUTE, 0);
      inputCal.set(Calendar.SECOND, 0);
      inputCal.set(Calendar.MILLISECOND, 0);
      Calendar today = Calendar.getInstance();
      today.set(Calendar.HOUR_OF_DAY, 0);
      today.set(Calendar.MINUTE, 0);
      today.set(Calendar.SECOND, 0);
      today.set(Calendar.MILLISECOND, 0);
      // Rounding to whole days absorbs days that are 23 or 25 hours long. A date three calendar
      // days ago gives diff = 3 days.
      long diff = Math.round((double) (today.getTimeInMillis() - inputCal.getTimeInMillis())
          / DateUtils.DAY_IN_MILLIS) * DateUtils.DAY_IN_MILLIS;
      // For example, 3 days ago gives the weekday name and 10 days ago gives a date such as "MMM
      // d, yyyy". Today, yesterday and future dates fall through to the relative form below.
      if (diff > DateUtils.DAY_IN_MILLIS) {
        if (diff <= DateUtils.WEEK_IN_MILLIS) {
          return DAY_OF_WEEK_DATE_FORMAT.format(inputDate);
        }
        return DISPLAY_DATE_FORMAT.format(inputDate);
      }
      result = DateUtils.getRelativeDateTimeString(context, inputDate.getTime(),
          DateUtils.DAY_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, DateUtils.FORMAT_SHOW_WEEKDAY)
          .toString();
      // Keeps only the text before the first comma of the relative string.
      result = result.split(",")[0];
    } catch (ParseException e) {

    }
    return result;
  }

  /**
   * podcast.duration is in seconds, while the stored position is in milliseconds.
   */
  public static String getPodcastDurationString(Context context, Podcast podcast, UserDataStore userDataStore) {
    long offsetMilliseconds = userDataStore.getPodcastPosition(podcast);
    // A zero position, meaning no position is stored, shows only the total duration.
    if (offsetMilliseconds == 0) {
      return TalkUtil.getDurationStringFromSeconds(podcast.duration);
    } else {
      // The position is converted to seconds first. For example, a duration of 1800 and a position
      // of 600000 ms give 1800 - 600 = 1200 seconds remaining.
      int remaining = (int) (podcast.duration - offsetMilliseconds / 1000);
      return String.format(context.getString(R.string.podcast_time_remaining),
          TalkUtil.getDurationStringFromSeconds(remaining),
          TalkUtil.getDurationStringFromSeconds(podcast.duration));

    }
  }
}
