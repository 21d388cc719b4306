/*
 * Turns a list of tags into an observable stream of list items sorted by each tag's index string,
 * ignoring case by comparing upper-cased values. Each tag becomes one TagsListItem sharing the
 * given click listener.
 */
package com.calrorix.android.view.search.tags;

import com.calrorix.android.model.Tag;
import com.calrorix.android.model.section.Indexable;
import com.calrorix.android.view.home.ListItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;

public class TagsListFactory {
    @Inject
    public TagsListFactory() {
    }

    public Observable<Indexable> getItems(List<Tag> tags, ListItemClickListener<Tag> clickListener) {
        // Sorts the caller's list in place, so the caller sees the new order too. Two tags whose
        // upper-cased index strings match compare as equal, and Collections.sort keeps them in
        // their original order.
        Collections.sort(tags, new Comparator<Tag>() {
            @Override
            public int compare(Tag tag, Tag t1) {
                return tag.indexFrom().toUpperCase().compareTo(t1.indexFrom().toUpperCase());
            }
        });
        List<Indexable> items = new ArrayList<>();
        for (int i = 0; i < tags.size(); i++) {
            Tag tag = tags.get(i);
            // Icons are always off for items built here.
            items.add(new TagsListItem(tag, clickListener, false));
        }

        // Emits the items in sorted order and then completes. An empty tag list gives a stream
        // that completes at once with no items.
        return Observable.from(items);
    }
}
