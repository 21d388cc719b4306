// Stand-in for the Google Cast framework (play-services-cast-framework is not served; a Cast device
// can't be had here). No receiver is found unless a run asks for one (-Dcast.receiver=NAME, see CastContext).
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.view.MenuItemCompat;
import androidx.mediarouter.app.MediaRouteActionProvider;

public final class CastButtonFactory {
    private CastButtonFactory() {
    }

    /** Points the cast menu item's route button at the cast routes (the offered receiver, if a run asked for one). */
    public static MenuItem setUpMediaRouteButton(Context context, Menu menu, int menuResourceId) {
        MenuItem item = menu.findItem(menuResourceId);
        if (item == null) {
            throw new IllegalArgumentException("menu doesn't contain a menu item whose ID is " + menuResourceId);
        }
        if (MenuItemCompat.getActionProvider(item) instanceof MediaRouteActionProvider) {
            ((MediaRouteActionProvider) MenuItemCompat.getActionProvider(item))
                    .setRouteSelector(CastContext.getSharedInstance(context).getMergedSelector());
        }
        return item;
    }
}
