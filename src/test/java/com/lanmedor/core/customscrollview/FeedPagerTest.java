/*
 * Robolectric tests for a full-screen pager and a sectioned list adapter. A helper adapter
 * supplies a fixed number of blank pages that each fill their parent. A helper forces a 400x800
 * measure and layout, so the pager creates and places its children without a real frame loop. The
 * pager tests attach a listener, jump to a position, and check the current item and the positions
 * reported. They also switch the scroll config to show that it turns off the layout manager's
 * vertical scrolling while programmatic jumps still work. The section test uses a three-section
 * fixture to check how rows map to sections, headers and items.
 */
package com.lanmedor.core.customscrollview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmedor.core.ui.customview.stickyheaders.SectioningAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The full-screen feed pager keeps one current item and reports each newly settled item; swipes can be
 * blocked. The sectioned options list maps sections (header + items) to rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
public class FeedPagerTest {

    /**
     * Each page view is MATCH_PARENT both ways, so after layout() every page is 400x800 and
     * exactly one fills the pager; binding does nothing because the pages carry no data.
     */
    private static RecyclerView.Adapter<RecyclerView.ViewHolder> pages(int count) {
        return new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View v = new View(parent.getContext());
                v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                return new RecyclerView.ViewHolder(v) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }

            @Override
            public int getItemCount() {
                return count;
            }
        };
    }

    /**
     * RecyclerView only creates and positions children during a layout pass, so the tests call
     * this after each adapter change or jump.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 800);
    }

    @Test
    public void pagerReportsFirstAndJumpedToItemsOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DiscreteScrollView pager = new DiscreteScrollView(activity);
        activity.setContentView(pager, new FrameLayout.LayoutParams(400, 800));
        List<Integer> changes = new ArrayList<>();
        pager.addOnItemChangedListener((DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder>)
                (holder, position) -> changes.add(position));
        pager.setOffscreenItems(1);
        pager.setAdapter(pages(5));
        layout(pager);
        assertEquals(0, pager.getCurrentItem());

        // The jump takes effect on the next layout; idling the main looper runs work the pager
        // posted, and the final layout settles it on position 3.
        pager.scrollToPosition(3);
        layout(pager);
        ShadowLooper.idleMainLooper();
        layout(pager);
        assertEquals(3, pager.getCurrentItem());
        // Exactly 0 from the first layout, then 3 from the jump; positions 1 and 2 are skipped and
        // never reported.
        assertEquals(List.of(0, 3), changes);
        assertTrue(pager.getViewHolder(3) != null);
    }

    @Test
    public void disabledConfigBlocksSwipesOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DiscreteScrollView pager = new DiscreteScrollView(activity);
        pager.setAdapter(pages(3));
        layout(pager);
        // Scrolling is enabled by default, and the axis is vertical.
        assertTrue(pager.getLayoutManager().canScrollVertically());
        pager.setScrollConfig(DSVScrollConfig.DISABLED);
        assertFalse(pager.getLayoutManager().canScrollVertically());
        // Even with the DISABLED config, a programmatic jump still moves the current item.
        pager.scrollToPosition(2);
        assertEquals(2, pager.getCurrentItem());
        pager.setScrollConfig(DSVScrollConfig.ENABLED);
        assertTrue(pager.getLayoutManager().canScrollVertically());
    }

    /** Section 0: header + 2 items; section 1: no header, 1 item; section 2: header only. */
    private static class Options extends SectioningAdapter {
        @Override public int getNumberOfSections() { return 3; }
        @Override public int getNumberOfItemsInSection(int s) { return s == 0 ? 2 : s == 1 ? 1 : 0; }
        @Override public boolean doesSectionHaveHeader(int s) { return s != 1; }
        /**
         * The user type encodes section and index as s*10+i, so section 1's item 0 gives 10.
         */
        @Override public int getSectionItemUserType(int s, int i) { return s * 10 + i; }
    }

    @Test
    public void sectionsMapToRows() {
        Options options = new Options();
        // Section 0 has a header plus 2 items (3 rows), section 1 has 1 item with no header (1
        // row), and section 2 has only its header (1 row): 3+1+1 = 5.
        assertEquals(5, options.getItemCount());
        int[] sections = {0, 0, 0, 1, 2};
        int[] kinds = {SectioningAdapter.TYPE_HEADER, SectioningAdapter.TYPE_ITEM, SectioningAdapter.TYPE_ITEM,
                SectioningAdapter.TYPE_ITEM, SectioningAdapter.TYPE_HEADER};
        for (int row = 0; row < 5; row++) {
            assertEquals(sections[row], options.getSectionForAdapterPosition(row));
            assertEquals(kinds[row], options.getItemViewBaseType(row));
        }
        // Row 2 is section 0's second item, index 1; the header at row 0 is not counted in the
        // index.
        assertEquals(1, options.getPositionOfItemInSection(0, 2));
        // Section 1 starts after section 0's three rows, so its item 0 is row 3.
        assertEquals(3, options.getAdapterPositionForSectionItem(1, 0));
        // Section 1 has no header row, so the lookup gives -1.
        assertEquals(-1, options.getAdapterPositionForSectionHeader(1));
        assertEquals(10, options.getItemViewUserType(3));
        // One past the last row maps to no section.
        assertEquals(-1, options.getSectionForAdapterPosition(5));
    }
}
