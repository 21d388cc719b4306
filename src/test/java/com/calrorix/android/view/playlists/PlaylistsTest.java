package com.calrorix.android.view.playlists;

import com.calrorix.android.AppHost;
import com.calrorix.android.ReferenceApplicationUnderTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.calrorix.android.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** B4: "all playlists" (opened from discover) shows every playlist as a card with its title and talk count. */
@RunWith(AppHost.class)
@Config(application = ReferenceApplicationUnderTest.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaylistsTest {
    private static void texts(View view, int id, List<String> out) {
        if (view.getId() == id && view instanceof TextView) out.add(String.valueOf(((TextView) view).getText()));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), id, out);
        }
    }

    @Test
    public void allPlaylistsShowAsCards() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PlaylistActivity.class);
        PlaylistActivity activity = Robolectric.buildActivity(PlaylistActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler);
        for (int i = 0; i < 1000 && list.getAdapter().getItemCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(2, list.getAdapter().getItemCount());
        com.calrorix.android.view.ScreenPng.of(activity, "playlists");

        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> titles = new ArrayList<>();
        texts(list, R.id.playlistTitle, titles);
        assertTrue(titles.toString(), titles.contains("Cities, built and written"));
        assertTrue(titles.toString(), titles.contains("Rest and repair"));
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
    }
}
