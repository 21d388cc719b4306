package com.calrorix.android.view.home.myted;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.calrorix.android.AppHost;
import com.calrorix.android.R;
import com.calrorix.android.ReferenceApplicationUnderTest;
import com.calrorix.android.model.Playlist;
import com.calrorix.android.model.Talk;
import com.calrorix.android.view.BaseListAdapter;
import com.calrorix.android.view.account.SignInSettingTest;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The sort dialog of the saved-talk lists (date added, type, title), on the favourites the app synced from the content server. */
@RunWith(AppHost.class)
@Config(application = ReferenceApplicationUnderTest.class)
public class TalkListSortingTest {

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The list's rows after the sort dialog's choice, as "t101" / "p301" / "header". */
    private static List<String> sortedBy(TalkListActivity list, int choice) {
        ((Toolbar) list.findViewById(R.id.activityTalkListToolbar)).getMenu().performIdentifierAction(R.id.sort, 0);
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(null, choice, choice);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> rows = new ArrayList<>();
        for (Object item : ((BaseListAdapter) ((RecyclerView) list.findViewById(R.id.activityTalkListRecyclerView)).getAdapter()).getItems()) {
            rows.add(item instanceof Talk ? "t" + ((Talk) item).id : item instanceof Playlist ? "p" + ((Playlist) item).id : "header");
        }
        return rows;
    }

    @Test
    public void theSortDialogOrdersTheFavouritesByDateTypeAndTitle() throws Exception {
        ReferenceApplicationUnderTest.contentUpdate();
        // talk 103 made a favourite on the device, then signed in to the server's account 7001, whose favourites are talk 101 and playlist 301
        SignInSettingTest.favouriteFromItsDetail(103);
        SignInSettingTest.signIn("account-7001");
        await(() -> ShadowDialog.getLatestDialog() != null);

        TalkListActivity list = Robolectric.buildActivity(TalkListActivity.class, new Intent(ApplicationProvider.getApplicationContext(),
                TalkListActivity.class).putExtra(TalkListType.class.getSimpleName(), TalkListType.FAVORITES)).setup().get();
        RecyclerView rows = list.findViewById(R.id.activityTalkListRecyclerView);
        await(() -> rows.getAdapter().getItemCount() >= 3);

        // newest added first: the device's talk 103, then the account's playlist 301 and talk 101 in the times the account holds
        assertEquals(List.of("t103", "p301", "t101"), sortedBy(list, TalkListActivity.SortType.DATE.ordinal()));
        // talks, then playlists, each by title
        assertEquals(List.of("header", "t101", "t103", "header", "p301"), sortedBy(list, TalkListActivity.SortType.TYPE.ordinal()));
        assertEquals(List.of("header", "t101", "t103", "header", "p301"), sortedBy(list, TalkListActivity.SortType.TYPE.ordinal()));
        // "Cities, built and written", "How bridges carry load", "Poems for crowded streets"
        assertEquals(List.of("p301", "t101", "t103"), sortedBy(list, TalkListActivity.SortType.TITLE.ordinal()));
    }
}
