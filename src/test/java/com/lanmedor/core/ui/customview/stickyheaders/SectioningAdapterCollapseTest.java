package com.lanmedor.core.ui.customview.stickyheaders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The profile's communities list (E9) folds a community: a collapsed section keeps its header and loses its item rows
 * (removed from the list at their positions), expanding puts them back; the other sections' rows move with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
public class SectioningAdapterCollapseTest {

    /** Three sections with headers, of 2, 3 and 1 items. */
    static final class Sections extends SectioningAdapter {
        final int[] items = {2, 3, 1};

        @Override public int getNumberOfSections() { return items.length; }
        @Override public int getNumberOfItemsInSection(int s) { return items[s]; }
        @Override public boolean doesSectionHaveHeader(int s) { return true; }
    }

    @Test
    public void collapsingASectionRemovesOnlyItsItemsAndExpandingRestoresThem() {
        Sections adapter = new Sections();
        List<String> changes = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onItemRangeRemoved(int start, int count) { changes.add("removed " + start + "+" + count); }
            @Override public void onItemRangeInserted(int start, int count) { changes.add("inserted " + start + "+" + count); }
        });
        assertEquals(3 + 6, adapter.getItemCount());

        adapter.setSectionIsCollapsed(1, true);
        assertTrue(adapter.isSectionCollapsed(1));
        assertEquals(List.of("removed 4+3"), changes);
        assertEquals(3 + 3, adapter.getItemCount());
        // the folded section's header stays; the next section's header follows it
        assertEquals(SectioningAdapter.TYPE_HEADER, adapter.getItemViewBaseType(3));
        assertEquals(SectioningAdapter.TYPE_HEADER, adapter.getItemViewBaseType(4));
        assertEquals(2, adapter.getSectionForAdapterPosition(4));

        // folding it again changes nothing
        adapter.setSectionIsCollapsed(1, true);
        assertEquals(1, changes.size());

        adapter.setSectionIsCollapsed(1, false);
        assertFalse(adapter.isSectionCollapsed(1));
        assertEquals("inserted 4+3", changes.get(1));
        assertEquals(3 + 6, adapter.getItemCount());
        assertEquals(SectioningAdapter.TYPE_ITEM, adapter.getItemViewBaseType(4));
    }
}
