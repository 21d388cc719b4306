/*
 * Flattens sections into the single position sequence RecyclerView expects; each section is an
 * optional header row, a run of item rows and an optional footer row. Subclasses answer counts and
 * per-row user types. buildSectionIndex caches each section's start position and length, and every
 * lookup (section of a position, row kind, index within a section) is derived from that cache. The
 * cache is dropped when any adapter notification reaches the registered observer, and a
 * notifySection* helper may also drop it; it is rebuilt on next use. Collapsed sections, tracked
 * by index, count zero items but keep their header and footer.
 */
package com.lanmedor.core.ui.customview.stickyheaders;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter for sectioned lists: each section has an optional header, its items and an
 * optional footer. Subclasses answer the section questions (how many sections, items, header/footer?) and
 * create and bind the three kinds of holders; this class maps them to flat adapter positions.
 * Row view types carry the subclass's own "user type" above the row kind (header/item/footer).
 */
public abstract class SectioningAdapter extends RecyclerView.Adapter<SectioningAdapter.ViewHolder> {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_FOOTER = 2;
    /**
     * The row kind takes the low two bits of a view type and the user type sits above them.
     * Example: an item of user type 5 is (5 << 2) | 1 = 21, which unpacks as 21 >> 2 = 5 and 21 &
     * 3 = 1.
     */
    private static final int TYPE_BITS = 2;
    private static final int TYPE_MASK = (1 << TYPE_BITS) - 1;

    /** One section as laid out in the flat list. */
    private static final class Section {
        int adapterPosition;   // of the header, or of the first item when there is no header
        /**
         * Zero while the section is collapsed, whatever the subclass reports.
         */
        int numberOfItems;
        boolean hasHeader;
        boolean hasFooter;

        /**
         * Rows the section occupies. Example: a header, 3 items and a footer give 5.
         */
        int length() {
            return (hasHeader ? 1 : 0) + numberOfItems + (hasFooter ? 1 : 0);
        }
    }

    /**
     * Null means stale; sections() and the public lookups rebuild it before use.
     */
    private List<Section> sections;
    /**
     * Valid only after buildSectionIndex has run for the current sections list.
     */
    private int totalCount;
    /**
     * Indices of collapsed sections. The insert and remove helpers renumber them so each flag
     * stays with its section.
     */
    private final java.util.Set<Integer> collapsedSections = new java.util.HashSet<>();

    /**
     * section and rowType are filled in by onBindViewHolder, so they hold 0 until the holder is
     * first bound.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        int section;
        int rowType;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public int getSection() {
            return section;
        }

        public boolean isHeader() {
            return rowType == TYPE_HEADER;
        }

        public boolean isFooter() {
            return rowType == TYPE_FOOTER;
        }
    }

    public static class HeaderViewHolder extends ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ItemViewHolder extends ViewHolder {
        int positionInSection;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        public int getPositionInSection() {
            return positionInSection;
        }
    }

    public static class FooterViewHolder extends ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    protected SectioningAdapter() {
        // Any change announced through RecyclerView's notify* methods may move sections: recount on next use.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            // The notifySection* helpers below also pass through this observer, so an index they
            // have just rebuilt is dropped again and rebuilt at the next query.
            @Override
            public void onChanged() {
                sections = null;
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                sections = null;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                sections = null;
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                sections = null;
            }
        });
    }

    // ---- what subclasses answer ----

    public int getNumberOfSections() {
        // With the defaults the list has no sections and a count of 0.
        return 0;
    }

    public int getNumberOfItemsInSection(int sectionIndex) {
        return 0;
    }

    public boolean doesSectionHaveHeader(int sectionIndex) {
        return false;
    }

    public boolean doesSectionHaveFooter(int sectionIndex) {
        return false;
    }

    public int getSectionHeaderUserType(int sectionIndex) {
        return 0;
    }

    /**
     * A user type survives packing only within about plus or minus 2^29, because the shift drops
     * its top two bits.
     */
    public int getSectionItemUserType(int sectionIndex, int itemIndex) {
        return 0;
    }

    public int getSectionFooterUserType(int sectionIndex) {
        return 0;
    }

    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemUserType) {
        // Subclasses must override the item factory if any section has items. The header and
        // footer factories are needed only when some section has one.
        throw new IllegalStateException("onCreateItemViewHolder not implemented");
    }

    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerUserType) {
        throw new IllegalStateException("onCreateHeaderViewHolder not implemented (a section has a header)");
    }

    public FooterViewHolder onCreateFooterViewHolder(ViewGroup parent, int footerUserType) {
        throw new IllegalStateException("onCreateFooterViewHolder not implemented (a section has a footer)");
    }

    public void onBindItemViewHolder(ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemUserType) {
    }

    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int sectionIndex, int headerUserType) {
    }

    public void onBindFooterViewHolder(FooterViewHolder viewHolder, int sectionIndex, int footerUserType) {
    }

    // ---- section bookkeeping ----

    private void buildSectionIndex() {
        // Returns at once while the cache is current.
        if (sections != null) return;
        List<Section> list = new ArrayList<>();
        int position = 0;
        int count = getNumberOfSections();
        for (int s = 0; s < count; s++) {
            Section section = new Section();
            section.adapterPosition = position;
            section.hasHeader = doesSectionHaveHeader(s);
            section.hasFooter = doesSectionHaveFooter(s);
            // Negative item counts count as 0. Example: section 0 with a header and 2 items starts
            // at 0 with length 3; section 1 with a header, 4 items and a footer starts at 3 with
            // length 6; totalCount is 9.
            section.numberOfItems = collapsedSections.contains(s) ? 0 : Math.max(0, getNumberOfItemsInSection(s));
            position += section.length();
            list.add(section);
        }
        totalCount = position;
        sections = list;
    }

    /** The section holding the row at adapterPosition, or -1 when out of range. */
    public int getSectionForAdapterPosition(int adapterPosition) {
        buildSectionIndex();
        if (adapterPosition < 0 || adapterPosition >= totalCount) return -1;
        int lo = 0, hi = sections.size() - 1;
        while (lo < hi) {
            // Finds the last section whose start is at or below the position. Rounding mid up
            // makes the loop end with lo == hi. Empty sections share their start with the next
            // section, and the search returns the later one, which is the section that actually
            // holds the row. Example with the sections above: position 5 gives mid 1, start 3 <=
            // 5, so the result is section 1.
            int mid = (lo + hi + 1) >>> 1;
            if (sections.get(mid).adapterPosition <= adapterPosition) lo = mid; else hi = mid - 1;
        }
        return lo;
    }

    /** The row kind (TYPE_HEADER, TYPE_ITEM, TYPE_FOOTER) at adapterPosition. */
    public int getItemViewBaseType(int adapterPosition) {
        Section section = sections().get(getSectionForAdapterPosition(adapterPosition));
        // Example: position 8 lies in section 1 at offset 5, which is length - 1 with a footer, so
        // the row is a footer; position 3 is its header.
        int offset = adapterPosition - section.adapterPosition;
        if (section.hasHeader && offset == 0) return TYPE_HEADER;
        if (section.hasFooter && offset == section.length() - 1) return TYPE_FOOTER;
        return TYPE_ITEM;
    }

    /** The index within its section of the item at adapterPosition. */
    public int getPositionOfItemInSection(int sectionIndex, int adapterPosition) {
        Section section = sections().get(sectionIndex);
        // Example: position 5 in section 1 gives 5 - 3 - 1 = item 1.
        return adapterPosition - section.adapterPosition - (section.hasHeader ? 1 : 0);
    }

    /** The adapter position of item itemIndex of section sectionIndex. */
    public int getAdapterPositionForSectionItem(int sectionIndex, int itemIndex) {
        Section section = sections().get(sectionIndex);
        // The inverse of getPositionOfItemInSection: item 1 of section 1 gives 3 + 1 + 1 = 5.
        return section.adapterPosition + (section.hasHeader ? 1 : 0) + itemIndex;
    }

    /** The adapter position of the header of sectionIndex, or -1 when it has none. */
    public int getAdapterPositionForSectionHeader(int sectionIndex) {
        Section section = sections().get(sectionIndex);
        return section.hasHeader ? section.adapterPosition : -1;
    }

    /** The subclass's own view type of the row at adapterPosition. */
    public int getItemViewUserType(int adapterPosition) {
        int section = getSectionForAdapterPosition(adapterPosition);
        switch (getItemViewBaseType(adapterPosition)) {
            case TYPE_HEADER:
                return getSectionHeaderUserType(section);
            case TYPE_FOOTER:
                return getSectionFooterUserType(section);
            default:
                return getSectionItemUserType(section, getPositionOfItemInSection(section, adapterPosition));
        }
    }

    private List<Section> sections() {
        buildSectionIndex();
        return sections;
    }

    private void shiftCollapsedSections(int fromIndex, int delta) {
        java.util.Set<Integer> shifted = new java.util.HashSet<>();
        // Example: collapsed {1, 3} with a section inserted at 2 becomes {1, 4}.
        for (int s : collapsedSections) shifted.add(s >= fromIndex ? s + delta : s);
        collapsedSections.clear();
        collapsedSections.addAll(shifted);
    }

    // ---- notifications by section ----

    /** The whole list changed. */
    public void notifyAllSectionsDataSetChanged() {
        sections = null;
        notifyDataSetChanged();
    }

    /** Section sectionIndex changed (its item count may have changed too). */
    public void notifySectionDataSetChanged(int sectionIndex) {
        // The old list is kept before clearing, because the rebuild produces a new list that is
        // then compared with it.
        List<Section> old = sections();
        if (sectionIndex < 0 || sectionIndex >= old.size()) {
            notifyAllSectionsDataSetChanged();
            return;
        }
        Section before = old.get(sectionIndex);
        sections = null;
        Section after = sections().get(sectionIndex);
        // A range change is enough only when the section count and this section's length both
        // stayed the same; otherwise the whole list is refreshed.
        if (sections.size() != old.size() || before.length() != after.length()) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeChanged(after.adapterPosition, after.length());
        }
    }

    /** A section was inserted at sectionIndex (the subclass's counts already include it). */
    public void notifySectionInserted(int sectionIndex) {
        // Shifting comes before the rebuild, so every index at or above sectionIndex moves up and
        // the new section starts expanded.
        shiftCollapsedSections(sectionIndex, 1);
        sections = null;
        List<Section> list = sections();
        if (sectionIndex < 0 || sectionIndex >= list.size()) {
            notifyDataSetChanged();
            return;
        }
        Section section = list.get(sectionIndex);
        notifyItemRangeInserted(section.adapterPosition, section.length());
    }

    /** The section at sectionIndex was removed (the subclass's counts no longer include it). */
    public void notifySectionRemoved(int sectionIndex) {
        // The old layout is kept so the removed rows' start and length are still known after the
        // subclass has dropped them.
        List<Section> old = sections();
        sections = null;
        if (sectionIndex < 0 || sectionIndex >= old.size()) {
            notifyDataSetChanged();
            return;
        }
        // Drops the removed section's own flag, then moves later indices down by one.
        collapsedSections.remove(sectionIndex);
        shiftCollapsedSections(sectionIndex + 1, -1);
        Section section = old.get(sectionIndex);
        notifyItemRangeRemoved(section.adapterPosition, section.length());
    }

    /** The header row of section sectionIndex changed. */
    public void notifySectionHeaderChanged(int sectionIndex) {
        List<Section> list = sections();
        // Does nothing when the index is out of range or the section has no header.
        if (sectionIndex < 0 || sectionIndex >= list.size() || !list.get(sectionIndex).hasHeader) return;
        notifyItemChanged(list.get(sectionIndex).adapterPosition);
    }

    /** Hides (collapsed) or shows the items of sectionIndex; its header and footer stay. */
    public void setSectionIsCollapsed(int sectionIndex, boolean collapsed) {
        // Asking for the current state is a no-op and sends no notification.
        if (collapsed == collapsedSections.contains(sectionIndex)) return;
        List<Section> old = sections();
        if (collapsed) collapsedSections.add(sectionIndex); else collapsedSections.remove(sectionIndex);
        sections = null;
        if (sectionIndex < 0 || sectionIndex >= old.size()) {
            notifyDataSetChanged();
            return;
        }
        Section section = sections().get(sectionIndex);
        int first = section.adapterPosition + (section.hasHeader ? 1 : 0);
        // Collapsing removes the item count the section had before; expanding inserts the count
        // the subclass reports now. Example: section 1 at 3 with a header and 4 items removes rows
        // 4..7 on collapse.
        int count = collapsed ? old.get(sectionIndex).numberOfItems : section.numberOfItems;
        if (collapsed) notifyItemRangeRemoved(first, count); else notifyItemRangeInserted(first, count);
    }

    public boolean isSectionCollapsed(int sectionIndex) {
        return collapsedSections.contains(sectionIndex);
    }

    /** Item itemIndex of section sectionIndex changed. */
    public void notifySectionItemChanged(int sectionIndex, int itemIndex) {
        List<Section> list = sections();
        if (sectionIndex < 0 || sectionIndex >= list.size()) return;
        Section section = list.get(sectionIndex);
        // Indices outside the section's current item range are ignored, which includes any item of
        // a collapsed section.
        if (itemIndex < 0 || itemIndex >= section.numberOfItems) return;
        notifyItemChanged(getAdapterPositionForSectionItem(sectionIndex, itemIndex));
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public int getItemCount() {
        buildSectionIndex();
        return totalCount;
    }

    @Override
    public int getItemViewType(int position) {
        // The subclass is asked for the user type and the base type separately, then both are
        // packed into one int.
        return (getItemViewUserType(position) << TYPE_BITS) | getItemViewBaseType(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The arithmetic shift keeps a negative user type's sign.
        int userType = viewType >> TYPE_BITS;
        switch (viewType & TYPE_MASK) {
            case TYPE_HEADER:
                return onCreateHeaderViewHolder(parent, userType);
            case TYPE_FOOTER:
                return onCreateFooterViewHolder(parent, userType);
            default:
                return onCreateItemViewHolder(parent, userType);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int section = getSectionForAdapterPosition(position);
        int baseType = getItemViewBaseType(position);
        holder.section = section;
        holder.rowType = baseType;
        // The user type is read back from the holder's own view type rather than asked of the
        // subclass again.
        int userType = holder.getItemViewType() >> TYPE_BITS;
        switch (baseType) {
            case TYPE_HEADER:
                onBindHeaderViewHolder((HeaderViewHolder) holder, section, userType);
                break;
            case TYPE_FOOTER:
                onBindFooterViewHolder((FooterViewHolder) holder, section, userType);
                break;
            default:
                ItemViewHolder itemHolder = (ItemViewHolder) holder;
                // Stored before the bind call so the subclass can read getPositionInSection during
                // binding.
                itemHolder.positionInSection = getPositionOfItemInSection(section, position);
                onBindItemViewHolder(itemHolder, section, itemHolder.positionInSection, userType);
        }
    }
}
