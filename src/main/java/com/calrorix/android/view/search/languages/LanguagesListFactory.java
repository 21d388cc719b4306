/*
 * Turns lists of Language models into Observables of LanguagesListItem rows, each with the icon
 * hidden, the count shown and the caller's click listener attached. getItems emits plain index
 * rows. getFeaturedItems gives each row an Indexable whose indexFrom returns null, which makes
 * LanguagesListItem.isFeatured report true.
 */
package com.calrorix.android.view.search.languages;

import com.calrorix.android.model.FeaturedItem;
import com.calrorix.android.model.Language;
import com.calrorix.android.model.section.Indexable;
import com.calrorix.android.view.home.ListItemClickListener;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;

public class LanguagesListFactory {

    @Inject
    public LanguagesListFactory() { }

    public Observable<Indexable> getItems(List<Language> languages,
            ListItemClickListener<Language> clickListener) {

        List<LanguagesListItem> items = new ArrayList<>();

        for (Language language : languages) {
            items.add(new LanguagesListItem(language, false, true, clickListener));
        }

        // Emits each item in list order and then completes; an empty input list completes without
        // emitting anything.
        return Observable.from(items);
    }

    public Observable<FeaturedItem> getFeaturedItems(List<Language> languages,
            ListItemClickListener<Language> clickListener) {

        List<LanguagesListItem> items = new ArrayList<>();

        for (Language language : languages) {
            LanguagesListItem item = new LanguagesListItem(language, false, true, clickListener);
            item.setIndexable(new Indexable() {
                @Override
                public String indexFrom() {
                    return null;
                }
            });
            items.add(item);
        }

        return Observable.from(items);
    }
}
