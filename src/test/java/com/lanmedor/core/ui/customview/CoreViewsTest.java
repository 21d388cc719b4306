/*
 * Each test builds its own Robolectric activity and checks one SDK view on it, sharing no state
 * with the others. The comment popup wraps a LinearLayout of bare views carrying the menu's row
 * ids, and its role setters are checked in turn on the same menu. The sticky-header manager lays
 * out a fixed four-section adapter in an exactly measured 400 by 600 list, so which rows are on
 * screen follows from the row heights. The spark view and the tooltip are only switched between
 * their two states.
 */
package com.lanmedor.core.ui.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmedor.core.R;
import com.lanmedor.core.common.PopupMenuCustomLayout;
import com.lanmedor.core.ui.customview.stickyheaders.SectioningAdapter;
import com.lanmedor.core.ui.customview.stickyheaders.StickyHeaderLayoutManager;
import com.lanmedor.core.ui.customview.tooltip.SimpleTooltip;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The SDK's own small views: the comment menu shows the rows a viewer's role allows and reports the
 * tapped row; the sectioned list finds its header rows on screen; the spark button keeps its state;
 * a tooltip opens over its anchor and closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
public class CoreViewsTest {

    /**
     * Only the id matters here: the test checks just each row's visibility and its click, so an
     * empty View is enough.
     */
    private static View row(Activity activity, int id) {
        View v = new View(activity);
        v.setId(id);
        return v;
    }

    @Test
    public void commentMenuRowsFollowTheViewersRole() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout menu = new LinearLayout(activity);
        for (int id : new int[]{R.id.llRetry, R.id.llDivider, R.id.llDelete, R.id.llDividerCopy, R.id.llCopy,
                R.id.llDividerBlock, R.id.llBlockUser}) {
            menu.addView(row(activity, id));
        }
        // A one-element array lets the lambda record the tapped id, since a captured local must be
        // effectively final.
        int[] tapped = {0};
        PopupMenuCustomLayout popup = new PopupMenuCustomLayout(activity, menu, id -> {
            tapped[0] = id;
            // The callback is a Kotlin function returning Unit, so the Java lambda has to return
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        });

        // another viewer's text comment on one's own video: report, delete and copy
        popup.setReportDeleteDialog(true);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.llRetry).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.llDelete).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.llCopy).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.llBlockUser).getVisibility());
        // one's own audio comment: delete only (nothing to copy)
        popup.setOnlyDeleteDialog(false);
        assertEquals(View.GONE, menu.findViewById(R.id.llRetry).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.llDelete).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.llCopy).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.llDividerCopy).getVisibility());
        // logged out: copy only
        popup.setOnlyCopyDialog();
        assertEquals(View.GONE, menu.findViewById(R.id.llDelete).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.llCopy).getVisibility());

        // performClick runs the listener whatever the visibility, so the now hidden delete row
        // still checks that a tap reports its id.
        menu.findViewById(R.id.llDelete).performClick();
        assertEquals(R.id.llDelete, tapped[0]);
    }

    /** Sections of one header and three items, every row 100 px high. */
    private static class Sections extends SectioningAdapter {
        /**
         * Four sections of a header and three items give sixteen rows of 100 px, more than the 600
         * px list shows.
         */
        @Override public int getNumberOfSections() { return 4; }
        @Override public int getNumberOfItemsInSection(int s) { return 3; }
        @Override public boolean doesSectionHaveHeader(int s) { return true; }

        /**
         * Header and item rows share this one view with a fixed 100 px height, so row positions
         * are easy to work out.
         */
        private static View cell(ViewGroup parent) {
            View v = new View(parent.getContext());
            v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return v;
        }

        @Override public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int type) {
            return new HeaderViewHolder(cell(parent));
        }

        @Override public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int type) {
            return new ItemViewHolder(cell(parent));
        }
    }

    /**
     * Measuring exactly at 400 by 600 and laying out by hand fixes six visible rows, whatever size
     * the activity's window has.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 600);
    }

    @Test
    public void stickyListFindsItsHeaderRowsOnScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        StickyHeaderLayoutManager manager = new StickyHeaderLayoutManager();
        list.setLayoutManager(manager);
        list.setAdapter(new Sections());
        FrameLayout root = new FrameLayout(activity);
        root.addView(list, new FrameLayout.LayoutParams(400, 600));
        activity.setContentView(root);
        layout(list);

        // rows 0..5 on screen: the headers of sections 0 (row 0) and 1 (row 4)
        SectioningAdapter.HeaderViewHolder first = manager.getFirstVisibleHeaderViewHolder(false);
        // The false argument lets partly visible headers count; with rows 0 to 5 showing, the last
        // header is section 1's at row 4.
        SectioningAdapter.HeaderViewHolder last = manager.getLastVisibleHeaderViewHolder(false);
        assertNotNull(first);
        assertEquals(0, first.getSection());
        assertEquals(1, last.getSection());

        // 50 px down: section 0's header is half off screen, so the first whole header is section 1's
        list.scrollBy(0, 50);
        // The list is laid out again after the scroll so the manager places its rows at the new
        // offset before the queries. Row 0 then spans -50 to 50 px.
        layout(list);
        assertEquals(0, manager.getFirstVisibleHeaderViewHolder(false).getSection());
        // With true, only headers that are fully on screen count, which skips section 0's clipped
        // header.
        assertEquals(1, manager.getFirstVisibleHeaderViewHolder(true).getSection());
    }

    @Test
    public void sparkButtonKeepsItsState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SparkView spark = new SparkView(activity);
        // A new SparkView starts unsparked.
        assertTrue(spark.getUnSpark());
        spark.setSpark(true);
        assertTrue(spark.getSpark());
        assertFalse(spark.getUnSpark());
        // setUnSpark clears the spark state that setSpark(true) set above.
        spark.setUnSpark();
        assertFalse(spark.getSpark());
    }

    @Test
    public void tooltipOpensOverItsAnchorAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        View anchor = new View(activity);
        root.addView(anchor, new FrameLayout.LayoutParams(100, 100));
        activity.setContentView(root);
        // Zero margin and a 10 px arrow keep the tooltip's size fixed; the test only checks that
        // show and dismiss change isShowing.
        SimpleTooltip tooltip = new SimpleTooltip.Builder(activity).anchorView(anchor).text("Repost")
                .gravity(Gravity.TOP).arrowHeight(10).arrowWidth(10).margin(0f).build();
        tooltip.show();
        assertTrue(tooltip.isShowing());
        tooltip.dismiss();
        assertFalse(tooltip.isShowing());
    }
}
