/*
 * Renders the "show all" button at the end of a search section. setItem compares the item's class
 * with five model classes; each match sets the button label and makes a click call that section's
 * listener method. bindViews must run before setItem, because that is where the button field is
 * filled.
 */
package com.calrorix.android.view.search.items;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.model.Event;
import com.calrorix.android.model.Language;
import com.calrorix.android.model.SearchQuery;
import com.calrorix.android.model.Speaker;
import com.calrorix.android.model.Tag;
import com.calrorix.android.view.BaseItemView;
import com.calrorix.android.view.svg.SvgCache;

public class SearchItemShowAllView extends BaseItemView {
    @Bind(R.id.show_all_btn)
    TextView showAllBtn;

    public SearchItemShowAllView(View itemView, SvgCache svgCache, Context activityContext) {
        super(itemView, svgCache, activityContext);
    }

    @Override
    public void bindViews() {
        ButterKnife.bind(this, getItemView());
    }

    public void setItem(final SearchItemShowAll item) {
        // equals compares exact classes, so a subclass of Speaker, or any class not listed,
        // matches no case, and the button keeps its previous text and listener.
        Class clazz = item.getItemClass();
        if (clazz.equals(Speaker.class)) {
            showSpeakers(item);
        } else if (clazz.equals(Language.class)) {
            showLangauges(item);
        } else if (clazz.equals(Event.class)) {
            showEvents(item);
        } else if (clazz.equals(SearchQuery.class)) {
            showSearchHistory(item);
        } else if (clazz.equals(Tag.class)) {
            showTags(item);
        }
    }

    private void showSpeakers(final SearchItemShowAll item) {
        this.showAllBtn.setText(R.string.search_show_all_speakers);
        // The listener is read from the item at click time, and setOnClickListener replaces any
        // listener set for an earlier item.
        this.showAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.getClickListener().onClickShowAllSpeakers();
            }
        });
    }

    private void showLangauges(final SearchItemShowAll item) {
        this.showAllBtn.setText(R.string.search_show_all_languages);
        this.showAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.getClickListener().onClickShowAllLanguages();
            }
        });
    }

    private void showEvents(final SearchItemShowAll item) {
        this.showAllBtn.setText(R.string.search_show_all_events);
        this.showAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.getClickListener().onClickShowAllEvents();
            }
        });
    }

    /**
     * SearchQuery maps to the recent history section, so its label asks for more from history
     * rather than showing all.
     */
    private void showSearchHistory(final SearchItemShowAll item) {
        this.showAllBtn.setText(R.string.search_more_from_recent_history);
        this.showAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.getClickListener().onClickShowAllRecentHistory();
            }
        });
    }

    /**
     * Tag items are labelled as topics.
     */
    private void showTags(final SearchItemShowAll item) {
        this.showAllBtn.setText(R.string.search_show_all_topics);
        this.showAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.getClickListener().onClickShowAllTags();
            }
        });
    }
}
