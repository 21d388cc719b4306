/*
 * Holds ten fixed sets of bundled font file names and two character tables, all as public
 * constants that callers read directly. Each set lists some of four file names, so the same file
 * appears in several sets.
 */
package com.calrorix.android.core.utility;

public class FontData {

    /**
     * Sets are picked by position: index 1 is an empty set and index 3 lists all four names. The
     * names carry no folder prefix, unlike the fonts/ asset paths that FontHelper opens.
     */
    public static final String[][] fontsSets = {
            {
                    "Roboto-Regular.ttf"
            },
            {},
            {
                    "DroidSansThai.ttf",
                    "Roboto-Regular.ttf"
            },
            {
                    "DroidNaskh-Regular.ttf",
                    "DroidSansDevanagari-Regular.ttf",
                    "DroidSansThai.ttf",
                    "Roboto-Regular.ttf"
            },
            {
                    "DroidSansDevanagari-Regular.ttf",
                    "Roboto-Regular.ttf"
            },
            {
                    "DroidNaskh-Regular.ttf",
                    "DroidSansDevanagari-Regular.ttf",
                    "Roboto-Regular.ttf"
            },
            {
                    "DroidNaskh-Regular.ttf"
            },
            {
                    "DroidSansDevanagari-Regular.ttf"
            },
            {
                    "DroidSansThai.ttf"
            },
            {
                    "DroidNaskh-Regular.ttf",
                    "DroidSansDevanagari-Regular.ttf",
                    "DroidSansThai.ttf"
            }
    };

    public static final char[] zones = {};

    public static final char[] mappings = {};

}
