/*
 * Loads up to fifty stored search queries off the main thread, turns them into list rows and
 * passes them to the attached view. A tapped row goes back to the view as the chosen result. The
 * view field starts as a do-nothing object and returns to one on detach, so late callbacks need no
 * null checks. present() must follow attach because it calls the view at once.
 */
package com.calrorix.android.view.search.querys;

import com.calrorix.android.interactor.GetSearchQueries;
import com.calrorix.android.model.SearchQuery;
import com.calrorix.android.utility.NullObject;
import com.calrorix.android.view.home.ListItemClickListener;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class SearchQueryPresenter {

    @Inject
    public SearchQueryPresenter(GetSearchQueries getSearchQueries) {
        this.getSearchQueries = getSearchQueries;
    }

    interface SearchQueryView {
        void setupToolbar();

        void initRecycler();

        void setItems(List<SearchQueryListItem> items);

        void finishWithResult(SearchQuery query);
    }

    private final static SearchQueryView NULL_OBJECT = NullObject.create(SearchQueryView.class);
    private SearchQueryView view = NULL_OBJECT;
    private final GetSearchQueries getSearchQueries;

    /**
     * One listener is shared by every row of a load. It reads the view field at click time, so a
     * click after detach reaches the do-nothing object.
     */
    private ListItemClickListener<SearchQuery> searchQueryListItemClickListener = new ListItemClickListener<SearchQuery>() {
        @Override
        public void onItemClicked(SearchQuery clickedObject) {
            view.finishWithResult(clickedObject);
        }
    };

    public void attach(SearchQueryView view) {
        this.view = view;
    }

    public void present() {
        view.setupToolbar();
        view.initRecycler();
        loadItems();
    }

    public void detach() {
        view = NULL_OBJECT;
    }


    private void loadItems() {
        // take(50) caps the items before toList collects them: with 120 stored queries, only the
        // first 50 emitted appear. toList emits once, when the capped stream completes.
        getSearchQueries.getAll()
                .take(50)
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<SearchQuery>>() {
                    @Override
                    public void call(List<SearchQuery> searchQueries) {
                        List<SearchQueryListItem> items = new ArrayList<SearchQueryListItem>();
                        items.addAll(SearchQueryListItemFactory.getSearchQueryListItems(searchQueries, searchQueryListItemClickListener));
                        view.setItems(items);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The view is not told of the error, so no setItems call arrives.
                        Timber.e(throwable, "Error retrieving search history");
                    }
                });
    }


}
