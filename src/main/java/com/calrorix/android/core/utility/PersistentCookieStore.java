package com.calrorix.android.core.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;

import java.util.Date;
import java.util.List;

/**
 * A cookie store for the HTTP client that keeps its cookies in preferences, so that they last
 * from one request (and one run of the app) to the next. Each cookie is kept as name, value,
 * domain, path, expiry and secure flag; expired cookies are dropped when read.
 */
public class PersistentCookieStore implements CookieStore {

    private static final String PREFS = "CookiePrefsFile";
    private static final String NAMES = "names";
    private static final String PREFIX = "cookie_";
    private static final String SEP = "\u0001";

    private final SharedPreferences prefs;
    private final BasicCookieStore store = new BasicCookieStore();

    public PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String names = prefs.getString(NAMES, "");
        for (String key : TextUtils.split(names, ",")) {
            String stored = prefs.getString(PREFIX + key, null);
            if (stored == null) {
                continue;
            }
            String[] p = stored.split(SEP, -1);
            if (p.length < 5) {
                continue;
            }
            BasicClientCookie cookie = new BasicClientCookie(p[0], p[1]);
            cookie.setDomain(p[2].isEmpty() ? null : p[2]);
            cookie.setPath(p[3].isEmpty() ? null : p[3]);
            cookie.setExpiryDate(p[4].isEmpty() ? null : new Date(Long.parseLong(p[4])));
            cookie.setSecure(p.length > 5 && Boolean.parseBoolean(p[5]));
            store.addCookie(cookie);
        }
        clearExpired(new Date());
    }

    private static String key(Cookie cookie) {
        return cookie.getName() + "@" + cookie.getDomain() + cookie.getPath();
    }

    @Override
    public synchronized void addCookie(Cookie cookie) {
        store.addCookie(cookie);
        save();
    }

    @Override
    public synchronized List<Cookie> getCookies() {
        return store.getCookies();
    }

    @Override
    public synchronized boolean clearExpired(Date date) {
        boolean removed = store.clearExpired(date);
        if (removed) {
            save();
        }
        return removed;
    }

    @Override
    public synchronized void clear() {
        store.clear();
        save();
    }

    private void save() {
        SharedPreferences.Editor editor = prefs.edit().clear();
        StringBuilder names = new StringBuilder();
        for (Cookie c : store.getCookies()) {
            String k = Integer.toHexString(key(c).hashCode());
            if (names.length() > 0) {
                names.append(',');
            }
            names.append(k);
            editor.putString(PREFIX + k, c.getName() + SEP + c.getValue() + SEP
                    + (c.getDomain() == null ? "" : c.getDomain()) + SEP
                    + (c.getPath() == null ? "" : c.getPath()) + SEP
                    + (c.getExpiryDate() == null ? "" : Long.toString(c.getExpiryDate().getTime()))
                    + SEP + Boolean.toString(c.isSecure()));
        }
        editor.putString(NAMES, names.toString()).apply();
    }
}
