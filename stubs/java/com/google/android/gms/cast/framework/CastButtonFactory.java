// Stand-in for the Google Cast framework (play-services-cast-framework is not served; a Cast device
// can't be had here). No receiver is ever found, so no session starts.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

public final class CastButtonFactory {
    private CastButtonFactory() {
    }

    /** Finds the cast menu item; with no receiver to choose, it stays as the menu defines it. */
    public static MenuItem setUpMediaRouteButton(Context context, Menu menu, int menuResourceId) {
        MenuItem item = menu.findItem(menuResourceId);
        if (item == null) {
            throw new IllegalArgumentException("menu doesn't contain a menu item whose ID is " + menuResourceId);
        }
        return item;
    }
}
