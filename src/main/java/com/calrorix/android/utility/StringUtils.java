package com.calrorix.android.utility;

import java.util.Formatter;
import java.util.Locale;

/** Small string helpers shared by parsers and views. */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** Upper-cases the first character only: "samsung" gives "Samsung". */
    public static String capitalize(String text) {
        if (isEmpty(text)) {
            return text;
        }
        char first = text.charAt(0);
        return Character.isUpperCase(first) ? text : Character.toUpperCase(first) + text.substring(1);
    }

    /** Upper-cases the first letter of every word and lower-cases the rest: "global ISSUES" gives "Global Issues". */
    public static String stringToInitialCaps(String text) {
        if (isEmpty(text)) {
            return text;
        }
        StringBuilder builder = new StringBuilder(text.length());
        boolean startOfWord = true;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                startOfWord = true;
                builder.append(c);
            } else if (startOfWord) {
                builder.append(Character.toUpperCase(c));
                startOfWord = false;
            } else {
                builder.append(Character.toLowerCase(c));
            }
        }
        return builder.toString();
    }

    /** A play position in milliseconds as "m:ss", or "h:mm:ss" from one hour on. */
    public static String stringForTime(int timeMs, StringBuilder formatBuilder, Formatter formatter) {
        int totalSeconds = Math.max(timeMs, 0) / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        formatBuilder.setLength(0);
        if (hours > 0) {
            return formatter.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds).toString();
        }
        return formatter.format(Locale.US, "%d:%02d", minutes, seconds).toString();
    }
}
