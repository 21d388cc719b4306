/*
 * Drives the languages screen. attach gives it a view, and present asks that view to set up its
 * toolbar, layout and list before starting loadLanguages. Loading queries GetLanguages twice: once
 * for every language, and once for up to six that match the device language. Each result becomes
 * list items through LanguagesListFactory, and both lists reach the view together. The view field
 * starts as NULL_VIEW and returns to it on detach, so results and clicks that arrive with no view
 * attached go to that object.
 */
package com.calrorix.android.view.search.languages;

import android.util.Pair;

import com.calrorix.android.interactor.GetLanguages;
import com.calrorix.android.model.FeaturedItem;
import com.calrorix.android.model.Language;
import com.calrorix.android.model.section.Indexable;
import com.calrorix.android.rx.PairFunc2;
import com.calrorix.android.utility.NullObject;
import com.calrorix.android.view.home.ListItemClickListener;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LanguagesPresenter {

    private LanguagesListFactory listFactory;

    private GetLanguages getLanguages;

    /**
     * The contract the screen implements. The presenter calls the setup methods once per present
     * and the two setters once per completed load.
     */
    interface LanguagesView {
        void setUpToolbar();
        void updateTabletLayout();
        void initRecycler();
        void setLanguages(List<Indexable> languages);
        void setFeaturedItems(List<FeaturedItem> featuredItems);
        void launchLanguageDetail(Language language);
        void presentToolbarOverflow();
    }

    /**
     * Shared across instances and assigned whenever nothing is attached, so the view field is
     * never null.
     */
    private static final LanguagesView NULL_VIEW = NullObject.create(LanguagesView.class);
    private LanguagesView view = NULL_VIEW;

    @Inject
    public LanguagesPresenter(GetLanguages getLanguages, LanguagesListFactory listFactory) {
        this.getLanguages = getLanguages;
        this.listFactory = listFactory;
    }

    public void attach(LanguagesView view) {
        this.view = view;
    }

    public void detach() {
        view = NULL_VIEW;
    }

    public void present() {
        view.setUpToolbar();
        view.updateTabletLayout();
        view.initRecycler();
        view.presentToolbarOverflow();
        loadLanguages();
    }

    public void loadLanguages() {
        // zip emits once, after both lists complete. The work runs on the io scheduler, and the
        // result arrives on the main thread because the view updates UI. Featured items go in
        // before the languages, because setLanguages restores the scroll position.
        Observable.zip(getLanguages().toList(), getFeaturedLanguages().toList(), new PairFunc2<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Pair<List<Indexable>, List<FeaturedItem>>>() {
                    @Override
                    public void call(Pair<List<Indexable>, List<FeaturedItem>> pair) {
                        view.setFeaturedItems(pair.second);
                        view.setLanguages(pair.first);
                    }
                });
    }

    /**
     * Collects the full GetLanguages result first, passing the " ASC " argument unchanged, and
     * then re-emits it as list items one at a time.
     */
    private Observable<Indexable> getLanguages() {
        return getLanguages.getAll(" ASC ")
                .toList()
                .flatMap(new Func1<List<Language>, Observable<Indexable>>() {
                    @Override
                    public Observable<Indexable> call(List<Language> languages) {
                        return listFactory.getItems(languages, getClickListener());
                    }
                });
    }

    private Observable<FeaturedItem> getFeaturedLanguages() {
        // The three-letter language code of the default locale, for example "eng" for an English
        // locale.
        String preferredLanguageCode = Locale.getDefault().getISO3Language();

        // Only the first six matches become featured items. Fewer matches give a shorter featured
        // list, and no matches give an empty one.
        return getLanguages.getAllByLocale(preferredLanguageCode)
                .take(6)
                .toList()
                .flatMap(new Func1<List<Language>, Observable<FeaturedItem>>() {
                    @Override
                    public Observable<FeaturedItem> call(List<Language> languages) {
                        return listFactory.getFeaturedItems(languages, getClickListener());
                    }
                });
    }

    private ListItemClickListener<Language> getClickListener() {
        // Creates a new listener on each call that reads the view field at click time, so a click
        // after detach reaches NULL_VIEW.
        return new ListItemClickListener<Language>() {
            @Override
            public void onItemClicked(Language language) {
                view.launchLanguageDetail(language);
            }
        };
    }
}
