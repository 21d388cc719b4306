/*
 * Wraps one tag, its click listener and an icon flag as a list entry that can serve either as an
 * alphabetical row or as a featured row. Its index letter comes from the tag unless another
 * Indexable has been set, and being featured is defined as having no index letter.
 */
package com.calrorix.android.view.search.tags;

import com.calrorix.android.model.FeaturedItem;
import com.calrorix.android.model.Tag;
import com.calrorix.android.model.section.Indexable;
import com.calrorix.android.view.home.ListItemClickListener;

import java.util.Locale;

public class TagsListItem implements FeaturedItem{

    /**
     * Stays null until setIndexable is called. While it is null, indexFrom is taken from the tag.
     */
    private Indexable indexable;
    /**
     * Mutable, because the adapter rewrites it each time the row is bound.
     */
    private boolean showLabel;

    private final Tag tag;
    private final ListItemClickListener<Tag> clickListener;
    private final boolean showIcon;

    public TagsListItem(Tag tag, ListItemClickListener<Tag> listener, boolean showIcon) {
        this.tag = tag;
        this.clickListener = listener;
        this.showIcon = showIcon;
    }

    public Tag getTag() {
        return tag;
    }

    public ListItemClickListener<Tag> getClickListener() {
        return clickListener;
    }

    @Override
    public String indexFrom() {
        // Without an override, this returns the first character of the tag's index string,
        // upper-cased in the default locale, so a tag indexed as "art" gives "A". The tag's index
        // string must be non-empty, because substring(0,1) throws otherwise.
        return indexable == null ? tag.indexFrom().substring(0,1).toUpperCase(Locale.getDefault()) : indexable.indexFrom();
    }

    @Override
    public void setIndexable(Indexable indexable) {
        this.indexable = indexable;
    }

    @Override
    public boolean isFeatured() {
        // Without a set Indexable, the tag path always yields a non-null string, so the item is
        // featured only when a set Indexable returns null from indexFrom.
        return indexFrom() == null;
    }

    @Override
    public boolean showLabel() {
        return showLabel;
    }

    @Override
    public void setShowLabel(boolean showLabel) {
        this.showLabel = showLabel;
    }

    public boolean showIcon() {
        return showIcon;
    }

}
