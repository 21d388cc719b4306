/*
 * Database helpers: a readable dump of ContentValues for logging, and a conversion from boolean to
 * integer for storage.
 */
package com.calrorix.android.utility;

import android.content.ContentValues;

import java.util.Iterator;
import java.util.Map;

public class DatabaseUtils {

    /**
     * The output starts with the entry count, then has one tab-indented "key => value" line per
     * entry. For example, {title="A", rating=null} gives "ContentValue Length :: 2" followed by
     * "title => A" and "rating => null". Null values print as null instead of throwing.
     */
    public static String printContentValues(ContentValues values) {
        Iterator<Map.Entry<String, Object>> iterator = values.valueSet().iterator();

        StringBuilder sb = new StringBuilder();
        sb.append("ContentValue Length :: " + values.size());
        sb.append("\n");
        while (iterator.hasNext()) {
            Map.Entry<String, Object> value = iterator.next();
            String s = value.getKey().toString();
            Object o = value.getValue();
            sb.append("\t" + s + " => " + (o == null ? null : o.toString()));
            sb.append("\n");
        }

        return sb.toString();
    }

    /**
     * Maps true to 1 and false to 0, the usual integer form for boolean columns.
     */
    public static int getBoolean(boolean val) {
        return val ? 1 : 0;
    }
}
