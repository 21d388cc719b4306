/*
 * Turns search results and recommended items into the flat list of row objects a search adapter
 * shows, grouping items of the same runtime class into sections. Each public builder walks its
 * input once. It opens a header when an item's class differs from the item before it, then adds
 * the row built for the item. It closes with a footer when the next item's class differs or the
 * list ends. The recommended path also adds a show-all row before each footer and skips empty
 * header titles, and the Context supplies header strings and the speaker image stroke.
 */
package com.calrorix.android.view.search;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.calrorix.android.R;
import com.calrorix.android.model.Event;
import com.calrorix.android.model.Language;
import com.calrorix.android.model.Playlist;
import com.calrorix.android.model.SearchQuery;
import com.calrorix.android.model.Speaker;
import com.calrorix.android.model.Tag;
import com.calrorix.android.model.Talk;
import com.calrorix.android.model.section.RecommendedItem;
import com.calrorix.android.model.section.Searchable;
import com.calrorix.android.utility.images.CircleTransformation;
import com.calrorix.android.view.home.ListItemClickListener;
import com.calrorix.android.view.home.TalkClickListener;
import com.calrorix.android.view.search.events.EventsListItem;
import com.calrorix.android.view.search.items.SearchItemPlaylist;
import com.calrorix.android.view.search.items.SearchItemShowAll;
import com.calrorix.android.view.search.items.SearchItemSpeaker;
import com.calrorix.android.view.search.items.SearchItemTalk;
import com.calrorix.android.view.search.items.SearchSectionFooter;
import com.calrorix.android.view.search.items.SearchSectionHeader;
import com.calrorix.android.view.search.languages.LanguagesListItem;
import com.calrorix.android.view.search.querys.SearchQueryListItem;
import com.calrorix.android.view.search.tags.TagsListItem;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class SearchListFactory {

  /**
   * Set once by the injected constructor and used only to read resources: strings, a dimension and
   * a colour.
   */
  private Context context;

  @Inject
  public SearchListFactory(Context context) {
    this.context = context;
  }

  /**
   * Builds rows for a query's results. Sections are runs of consecutive items with the same
   * runtime class, so [Speaker, Speaker, Talk] gives header(speakers), speaker, speaker, footer,
   * header(talks), talk, footer. A class that appears in two separate runs gets two sections, and
   * an empty input gives an empty list.
   */
  public List<Object> getObjectsForQuery(String query, List<Searchable> searchable, ListItemClickListener<Speaker> speakerClickListener, TalkClickListener<Object> talkClickListener, TalkClickListener<Object> playlistClickListener, ListItemClickListener<SearchQuery> searchQueryClickListener, ListItemClickListener<Event> eventClickListener, ListItemClickListener<Tag> tagClickListener) {
    List<Object> list = new ArrayList<>();

    // putting items into adapter
    for (int i = 0; i < searchable.size(); i++) {
      Searchable searchableItem = searchable.get(i);

      // header
      if (i == 0 || !searchableItem.getClass().equals(searchable.get(i - 1).getClass())) {
        // Reached at i == 0 or when this item's class differs from the previous one's; the
        // short-circuit means index i - 1 is never read at i == 0. The Searchable overload of
        // getHeaderTitle is chosen by the static type.
        list.add(new SearchSectionHeader(getHeaderTitle(searchableItem)));
      }

      // content
      addSearchable(query, searchableItem, list, speakerClickListener, talkClickListener, playlistClickListener, searchQueryClickListener, eventClickListener, tagClickListener);

      // footer
      if (i == searchable.size() - 1 || !searchableItem.getClass().equals(searchable.get(i + 1).getClass())) {
        // Reached at the last index or when the next item's class differs; the end-of-list test
        // comes first, so i + 1 is read only while it is in range.
        list.add(new SearchSectionFooter());
      }
    }
    return list;
  }

  /**
   * Builds rows for the recommended items, using the same run-based sections as
   * getObjectsForQuery. Each section ends with a SearchItemShowAll, which carries the run's class
   * and the SearchClickListener, followed by a footer.
   */
  public List<Object> getRecommendedObjects(List<RecommendedItem> items, SearchPresenter.SearchClickListener lis
          , ListItemClickListener<Speaker> speakerClickListener, ListItemClickListener<Language> languageClickListener, ListItemClickListener<Event> eventClickListener, ListItemClickListener<SearchQuery> searchQueryClickListener, ListItemClickListener<Tag> tagClickListener) {

    List<Object> list = new ArrayList<>();

    // putting items into adapter
    for (int i = 0; i < items.size(); i++) {
      RecommendedItem item = items.get(i);

      // header
      if (i == 0 || !item.getClass().equals(items.get(i - 1).getClass())) {
        // The RecommendedItem overload returns null for types it does not list, such as
        // SearchQuery, and TextUtils.isEmpty treats null as empty. Such a run gets no header but
        // still gets its show-all row and footer.
        String headerTitle = getHeaderTitle(item);
        if (!TextUtils.isEmpty(headerTitle)) {
          list.add(new SearchSectionHeader(headerTitle));
        }
      }

      // content for the item
      addRecommendedItem(item, list, speakerClickListener, languageClickListener, eventClickListener, searchQueryClickListener, tagClickListener);

      // footer
      if (i == items.size() - 1 || !item.getClass().equals(items.get(i + 1).getClass())) {
        // The item's class tells the show-all row which group it ends; it is added before the
        // footer so it stays inside the section.
        list.add(new SearchItemShowAll(item.getClass(), lis));
        list.add(new SearchSectionFooter());
      }
    }
    return list;
  }

  /**
   * Appends one row, choosing the row type by instanceof checks in a fixed order. An item matching
   * none of them adds no row, though the caller still adds its header and footer.
   */
  private void addSearchable(String query, Searchable searchableItem, List<Object> list, ListItemClickListener<Speaker> speakerClickListener, TalkClickListener<Object> talkClickListener, TalkClickListener<Object> playlistClickListener, ListItemClickListener<SearchQuery> searchQueryClickListener, ListItemClickListener<Event> eventClickListener, ListItemClickListener<Tag> tagClickListener) {

    if (searchableItem instanceof Speaker) {

      // A new transformation is built for each speaker row, with a stroke width read in pixels
      // from a dimension resource and a colour from a colour resource.
      CircleTransformation transformation = new CircleTransformation();
      int strokeWidth = context.getResources().getDimensionPixelSize(R.dimen.about_speaker_image_stroke);

      transformation.setStroke(new CircleTransformation.Stroke(strokeWidth, ContextCompat.getColor(context, R.color.black_12)));
      // The current query is passed to the row here, while the recommended path passes null.
      list.add(new SearchItemSpeaker(query, (Speaker) searchableItem, speakerClickListener, transformation, true));
    } else if (searchableItem instanceof Talk) {
      list.add(new SearchItemTalk((Talk) searchableItem, talkClickListener));
    } else if (searchableItem instanceof Playlist) {
      list.add(new SearchItemPlaylist(((Playlist) searchableItem), playlistClickListener));
    } else if (searchableItem instanceof SearchQuery) {
      list.add(new SearchQueryListItem(((SearchQuery) searchableItem), false, true, searchQueryClickListener));
    } else if (searchableItem instanceof Event) {
      list.add(new EventsListItem(((Event) searchableItem), false, eventClickListener));
    } else if (searchableItem instanceof Tag) {
      list.add(new TagsListItem(((Tag) searchableItem), tagClickListener,false));
    }
  }

  /**
   * Same dispatch as addSearchable, but for recommended types: Language appears only here, and
   * Talk and Playlist appear only in addSearchable.
   */
  private void addRecommendedItem(RecommendedItem item, List<Object> list, ListItemClickListener<Speaker> speakerClickListener, ListItemClickListener<Language> languageClickListener, ListItemClickListener<Event> eventClickListener, ListItemClickListener<SearchQuery> searchQueryClickListener, ListItemClickListener<Tag> tagClickListener) {
    if (item instanceof Speaker) {

      CircleTransformation transformation = new CircleTransformation();
      int strokeWidth = context.getResources().getDimensionPixelSize(R.dimen.about_speaker_image_stroke);

      transformation.setStroke(new CircleTransformation.Stroke(strokeWidth, ContextCompat.getColor(context, R.color.black_12)));
      // Recommended rows have no query, so null goes in its place.
      list.add(new SearchItemSpeaker(null, (Speaker) item, speakerClickListener, transformation, false));

    } else if (item instanceof Language) {
      list.add(new LanguagesListItem(((Language) item), true, true, languageClickListener));
    } else if (item instanceof Event) {
      list.add(new EventsListItem(((Event) item), true, eventClickListener));
    } else if (item instanceof SearchQuery) {
      list.add(new SearchQueryListItem(((SearchQuery) item), false, true, searchQueryClickListener));
    } else if (item instanceof Tag) {
      list.add(new TagsListItem(((Tag) item), tagClickListener, true));
    }
  }

  /**
   * Returns an empty string when the item matches none of the listed types.
   */
  private String getHeaderTitle(Searchable searchableItem) {
    String title = "";
    if (searchableItem instanceof Speaker) {
      title = context.getResources().getString(R.string.search_speakers);
    } else if (searchableItem instanceof Talk) {
      title = context.getResources().getString(R.string.talks_section);
    } else if (searchableItem instanceof Playlist) {
      title = context.getResources().getString(R.string.playlists);
    } else if (searchableItem instanceof SearchQuery) {
      title = context.getResources().getString(R.string.search_recent_history);
    } else if (searchableItem instanceof Event) {
      title = context.getResources().getString(R.string.search_events);
    } else if (searchableItem instanceof Tag) {
      title = context.getResources().getString(R.string.topics);
    }
    return title;
  }

  /**
   * Has no title for SearchQuery, so getRecommendedObjects leaves recent-history runs without a
   * header.
   */
  private String getHeaderTitle(RecommendedItem item) {
    if (item instanceof Speaker) {
      return context.getResources().getString(R.string.search_recommended_speakers);
    } else if (item instanceof Language) {
      return context.getResources().getString(R.string.search_recommended_languages);
    } else if (item instanceof Event) {
      return context.getResources().getString(R.string.search_recommended_events);
    } else if (item instanceof Tag) {
      return context.getResources().getString(R.string.search_recommended_topics);
    }
    return null;
  }
}
