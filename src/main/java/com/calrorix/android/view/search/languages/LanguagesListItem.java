/*
 * Holds one row of the languages list: the Language, flags for showing the icon, count and index
 * label, and the click listener to call. Both its index letter and its featured status come from
 * indexFrom, which an Indexable set through setIndexable can override.
 */
package com.calrorix.android.view.search.languages;

import com.calrorix.android.model.FeaturedItem;
import com.calrorix.android.model.Language;
import com.calrorix.android.model.section.Indexable;
import com.calrorix.android.view.home.ListItemClickListener;

import java.util.Locale;

public class LanguagesListItem implements FeaturedItem {

    private Language language;
    private boolean showIcon;
    private boolean showCount;
    private boolean showLabel;
    private Indexable indexable;
    private ListItemClickListener<Language> clickListener;

    public LanguagesListItem(Language language, boolean showIcon, boolean showCount,
            ListItemClickListener<Language> clickListener) {
        this.language = language;
        this.showIcon = showIcon;
        this.showCount = showCount;
        this.clickListener = clickListener;
    }

    public Language getLanguage() {
        return language;
    }

    public ListItemClickListener<Language> getClickListener() {
        return clickListener;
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

    public boolean showCount() {
        return showCount;
    }

    @Override
    public String indexFrom() {
        // Without an override, the index is the first character of the name upper-cased in the
        // default locale, so "french" gives "F". The name must be non-empty for substring(0, 1) to
        // succeed.
        if (indexable == null) {
            return language.name.substring(0, 1).toUpperCase(Locale.getDefault());
        } else {
            return indexable.indexFrom();
        }
    }

    @Override
    public void setIndexable(Indexable indexable) {
        this.indexable = indexable;
    }

    @Override
    public boolean isFeatured() {
        // True only when indexFrom yields null, as it does with the null-returning Indexable that
        // LanguagesListFactory.getFeaturedItems attaches.
        return indexFrom() == null;
    }
}
