/*
 * Feeds a RecyclerView with a mixed list of search rows held as plain Objects: speakers, talks,
 * playlists, section headers and footers, show-all rows, languages, events, queries and tags.
 * getItemViewType maps each object's class to one of the VIEW_TYPE constants. onCreateViewHolder
 * turns that constant into an inflated layout wrapped in a matching view and holder.
 * onBindViewHolder then picks a branch by holder class and casts the item at that position to the
 * type the holder expects. The constructor's list is kept rather than copied, and updateData
 * refills it in place, so caller and adapter share one list.
 */
package com.calrorix.android.view.search;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calrorix.android.R;
import com.calrorix.android.model.Playlist;
import com.calrorix.android.model.Talk;
import com.calrorix.android.view.BaseItemViewAdapterHolder;
import com.calrorix.android.view.home.TalkClickListener;
import com.calrorix.android.view.home.myted.listitems.BaseListItem;
import com.calrorix.android.view.search.events.EventsListItem;
import com.calrorix.android.view.search.events.EventsListItemView;
import com.calrorix.android.view.search.items.SearchItemPlaylist;
import com.calrorix.android.view.search.items.SearchItemShowAll;
import com.calrorix.android.view.search.items.SearchItemShowAllView;
import com.calrorix.android.view.search.items.SearchItemSpeaker;
import com.calrorix.android.view.search.items.SearchItemSpeakerView;
import com.calrorix.android.view.search.items.SearchItemTalk;
import com.calrorix.android.view.search.items.SearchSectionFooter;
import com.calrorix.android.view.search.items.SearchSectionFooterView;
import com.calrorix.android.view.search.items.SearchSectionHeader;
import com.calrorix.android.view.search.items.SearchSectionHeaderView;
import com.calrorix.android.view.search.languages.LanguagesListItem;
import com.calrorix.android.view.search.languages.LanguagesListItemView;
import com.calrorix.android.view.search.querys.SearchQueryItemViewHolder;
import com.calrorix.android.view.search.querys.SearchQueryListItem;
import com.calrorix.android.view.search.querys.SearchQueryListItemView;
import com.calrorix.android.view.search.tags.TagsListItem;
import com.calrorix.android.view.search.tags.TagsListItemView;
import com.calrorix.android.view.svg.SvgCache;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<BaseItemViewAdapterHolder> {

    /**
     * Each constant is a view type that getItemViewType returns and onCreateViewHolder's switch
     * matches, so the values must stay distinct. getItemViewType uses -1 for objects it does not
     * recognise.
     */
    public static final int VIEW_TYPE_ITEM_SPEAKER = 0;

    /**
     * Shared by SearchItemTalk and SearchItemPlaylist: both render through the talk_list_item
     * layout and a BaseListItem view.
     */
    public static final int VIEW_TYPE_ITEM_BASE_LIST_ITEM = 1;

    public static final int VIEW_TYPE_SECTION_HEADER = 2;

    public static final int VIEW_TYPE_SECTION_FOOTER = 3;

    public static final int VIEW_TYPE_SHOW_ALL = 4;

    public static final int VIEW_TYPE_RECOMMENDED_LANGUAGE = 5;

    /**
     * Inflates the same list_item_search_tag layout as VIEW_TYPE_ITEM_TAG but wraps it in
     * EventsListItemView instead of TagsListItemView.
     */
    public static final int VIEW_TYPE_RECOMMENDED_EVENT = 6;

    public static final int VIEW_TYPE_RECOMMENDED_QUERY = 7;

    public static final int VIEW_TYPE_ITEM_TAG = 8;

    /**
     * This is the caller's list itself. updateData calls clear and addAll on it, so it must be
     * mutable, and any caller still holding it sees every refresh.
     */
    private final List<Object> objects;

    private final SvgCache svgCache;

    /**
     * Passed to every item view when it is created; inflation itself uses the parent's context
     * instead.
     */
    private final Context context;

    public SearchAdapter(final List<Object> objects, final SvgCache svgCache, final Context context) {
        this.objects = objects;
        this.svgCache = svgCache;
        this.context = context;
    }

    /**
     * Replaces the contents in place. freshObjects must not be the same list as objects, because
     * clear would empty it before addAll reads it, leaving zero rows. Example: with three old rows
     * and a fresh list of five, the adapter holds exactly those five afterwards.
     */
    public void updateData(final List<Object> freshObjects) {

        this.objects.clear();
        this.objects.addAll(freshObjects);
        // Needed because the list changed in place; without it RecyclerView keeps its old count
        // and positions. It rebinds every visible row instead of animating individual changes.
        notifyDataSetChanged();
    }

    @Override
    public BaseItemViewAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false in every inflate below because RecyclerView attaches the row
        // itself; the parent is passed only so the layout params resolve.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View instanceView;
        BaseItemViewAdapterHolder holder = null;

        // A viewType with no case here, including the -1 that getItemViewType returns for an
        // unknown object, leaves holder null, and that null is returned.
        switch (viewType) {
            case VIEW_TYPE_ITEM_SPEAKER:
                instanceView = inflater.inflate(R.layout.list_item_search_default, parent, false);
                SearchItemSpeakerView speakerView = new SearchItemSpeakerView(instanceView,
                        svgCache,
                        context);
                holder = new SpeakerItemViewHolder(speakerView);
                break;
            // Example: a SearchItemPlaylist gets type 1 from getItemViewType, so it lands in this
            // case. It is later bound through BaseListItemViewHolder with its Playlist and click
            // listener.
            case VIEW_TYPE_ITEM_BASE_LIST_ITEM:
                instanceView = inflater.inflate(R.layout.talk_list_item, parent, false);
                BaseListItem view = new BaseListItem(instanceView, svgCache, context);
                holder = new BaseListItemViewHolder(view);
                break;
            case VIEW_TYPE_SECTION_HEADER:
                instanceView = inflater.inflate(R.layout.search_section_header, parent, false);
                SearchSectionHeaderView headerView = new SearchSectionHeaderView(instanceView,
                        svgCache,
                        context);
                holder = new HeaderViewHolder(headerView);
                break;
            case VIEW_TYPE_SECTION_FOOTER:
                instanceView = inflater.inflate(R.layout.search_section_footer, parent, false);
                SearchSectionFooterView footerView = new SearchSectionFooterView(instanceView,
                        svgCache,
                        context);
                holder = new FooterViewHolder(footerView);
                break;
            case VIEW_TYPE_SHOW_ALL:
                instanceView = inflater.inflate(R.layout.search_show_all_row, parent, false);
                SearchItemShowAllView showAllView = new SearchItemShowAllView(instanceView,
                        svgCache,
                        context);
                holder = new ShowAllItemViewHolder(showAllView);
                break;
            case VIEW_TYPE_RECOMMENDED_LANGUAGE:
                instanceView = inflater.inflate(R.layout.list_item_language, parent, false);
                LanguagesListItemView languagesView = new LanguagesListItemView(instanceView,
                        svgCache,
                        context);
                holder = new LanguageItemViewHolder(languagesView);
                break;
            case VIEW_TYPE_RECOMMENDED_EVENT:
                instanceView = inflater.inflate(R.layout.list_item_search_tag, parent, false);
                EventsListItemView eventsView = new EventsListItemView(instanceView,
                        svgCache,
                        context);
                holder = new EventItemViewHolder(eventsView);
                break;
            case VIEW_TYPE_RECOMMENDED_QUERY:
                instanceView = inflater.inflate(R.layout.search_recommended_query, parent, false);
                SearchQueryListItemView queryView = new SearchQueryListItemView(instanceView,
                        svgCache,
                        context);
                // SearchQueryItemViewHolder comes from the querys package, unlike the other
                // holders, which are nested in this class.
                holder = new SearchQueryItemViewHolder(queryView);
                break;
            case VIEW_TYPE_ITEM_TAG:
                instanceView = inflater.inflate(R.layout.list_item_search_tag, parent, false);
                TagsListItemView tagView = new TagsListItemView(instanceView, svgCache, context);
                holder = new TagItemViewHolder(tagView);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(BaseItemViewAdapterHolder holder, int position) {
        // Holder and item agree because RecyclerView created the holder from getItemViewType for
        // this same position. If objects changes without a notify call, the casts below can throw
        // ClassCastException.
        final Object item = objects.get(position);
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bind((SearchSectionHeader) item);
        } else if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).bind((SearchSectionFooter) item);
        } else if (holder instanceof SpeakerItemViewHolder) {
            ((SpeakerItemViewHolder) holder).bind((SearchItemSpeaker) item);
        } else if (holder instanceof BaseListItemViewHolder) {
            // Talks and playlists share one holder, so the item is unwrapped here into a Pair of
            // the model object and its click listener. Any other item that reaches this holder is
            // left unbound.
            if (item instanceof SearchItemTalk) {
                final Talk talk = ((SearchItemTalk) item).getTalk();
                final TalkClickListener talkClickListener = ((SearchItemTalk) item).getTalkClickListener();
                ((BaseListItemViewHolder) holder).bind(new Pair<Object, TalkClickListener>(talk, talkClickListener));
            } else if (item instanceof SearchItemPlaylist) {
                // SearchItemPlaylist exposes its listener through getClickListener rather than
                // getTalkClickListener, but both yield a TalkClickListener.
                final Playlist playlist = ((SearchItemPlaylist) item).getPlaylist();
                final TalkClickListener talkClickListener = ((SearchItemPlaylist) item).getClickListener();
                ((BaseListItemViewHolder) holder).bind(new Pair<Object, TalkClickListener>(playlist, talkClickListener));
            }
        } else if (holder instanceof ShowAllItemViewHolder) {
            ((ShowAllItemViewHolder) holder).bind((SearchItemShowAll) item);
        } else if (holder instanceof LanguageItemViewHolder) {
            ((LanguageItemViewHolder) holder).bind((LanguagesListItem) item);
        } else if (holder instanceof EventItemViewHolder) {
            ((EventItemViewHolder) holder).bind((EventsListItem) item);
        } else if (holder instanceof SearchQueryItemViewHolder) {
            ((SearchQueryItemViewHolder) holder).bind((SearchQueryListItem) item);
        } else if (holder instanceof TagItemViewHolder) {
            ((TagItemViewHolder) holder).bind((TagsListItem) item);
        }
    }

    @Override
    public int getItemViewType(int position) {
        final Object item = objects.get(position);
        // Checks run top to bottom and the first matching class wins. The order matters only for
        // an object that is an instance of more than one listed type.
        if (item instanceof SearchItemSpeaker) {
            return VIEW_TYPE_ITEM_SPEAKER;
        } else if (item instanceof SearchItemTalk || item instanceof SearchItemPlaylist) {
            return VIEW_TYPE_ITEM_BASE_LIST_ITEM;
        } else if (item instanceof SearchSectionFooter) {
            return VIEW_TYPE_SECTION_FOOTER;
        } else if (item instanceof SearchSectionHeader) {
            return VIEW_TYPE_SECTION_HEADER;
        } else if (item instanceof SearchItemShowAll) {
            return VIEW_TYPE_SHOW_ALL;
        } else if (item instanceof LanguagesListItem) {
            return VIEW_TYPE_RECOMMENDED_LANGUAGE;
        } else if (item instanceof EventsListItem) {
            return VIEW_TYPE_RECOMMENDED_EVENT;
        } else if (item instanceof SearchQueryListItem) {
            return VIEW_TYPE_RECOMMENDED_QUERY;
        } else if (item instanceof TagsListItem) {
            return VIEW_TYPE_ITEM_TAG;
        } else {
            // An unknown object gets -1, a value that onCreateViewHolder has no case for.
            return -1;
        }
    }

    @Override
    public int getItemCount() {
        // Reads the shared list directly, so the count follows updateData and any change the
        // caller makes to that list.
        return objects.size();
    }

    /**
     * Binds only the header's title. The holder keeps a typed reference to the view so bind can
     * reach it without a cast.
     */
    static class HeaderViewHolder
            extends BaseItemViewAdapterHolder<SearchSectionHeader> {

        SearchSectionHeaderView view;

        public HeaderViewHolder(SearchSectionHeaderView view) {
            super(view);
            this.view = view;
        }

        @Override
        public void bind(SearchSectionHeader header) {
            view.setTitle(header.title);
        }
    }

    /**
     * Keeps no view reference and its bind sets nothing, so every footer row shows its layout as
     * SearchSectionFooterView left it.
     */
    static class FooterViewHolder extends BaseItemViewAdapterHolder<SearchSectionFooter> {

        public FooterViewHolder(SearchSectionFooterView view) {
            super(view);
        }

        @Override
        public void bind(SearchSectionFooter item) {

        }
    }

    static class SpeakerItemViewHolder
            extends BaseItemViewAdapterHolder<SearchItemSpeaker> {

        SearchItemSpeakerView view;

        public SpeakerItemViewHolder(SearchItemSpeakerView view) {
            super(view);
            this.view = view;
        }

        @Override
        public void bind(SearchItemSpeaker talk) {
            view.setItem(talk);
        }
    }

    /**
     * Bound with a Pair built in onBindViewHolder: first is a Talk or Playlist typed as Object,
     * and second is that row's click listener.
     */
    static class BaseListItemViewHolder extends BaseItemViewAdapterHolder<Pair<Object, TalkClickListener>> {

        BaseListItem view;

        public BaseListItemViewHolder(BaseListItem view) {
            super(view);
            this.view = view;
        }

        @Override
        public void bind(Pair<Object, TalkClickListener> item) {
            view.bindItem(item.first, item.second, null);
        }
    }

    /**
     * Like the speaker, language, event and tag holders, this one hands the whole item to its
     * view's setItem rather than picking fields out.
     */
    static class ShowAllItemViewHolder extends BaseItemViewAdapterHolder<SearchItemShowAll> {

        SearchItemShowAllView view;

        public ShowAllItemViewHolder(SearchItemShowAllView view) {
            super(view);
            this.view = view;
        }

        @Override
        public void bind(SearchItemShowAll showAll) {
            view.setItem(showAll);
        }
    }

    /**
     * Paired with VIEW_TYPE_RECOMMENDED_LANGUAGE and the list_item_language layout.
     */
    static class LanguageItemViewHolder extends BaseItemViewAdapterHolder<LanguagesListItem> {

        LanguagesListItemView view;

        public LanguageItemViewHolder(LanguagesListItemView view) {
            super(view);
            this.view = view;
        }

        @Override
        public void bind(LanguagesListItem item) {
            view.setItem(item);
        }
    }

    /**
     * Paired with VIEW_TYPE_RECOMMENDED_EVENT; it shares its layout with TagItemViewHolder but
     * uses a different view class.
     */
    static class EventItemViewHolder extends BaseItemViewAdapterHolder<EventsListItem> {

        EventsListItemView view;

        public EventItemViewHolder(EventsListItemView view) {
            super(view);
            this.view = view;
        }

        @Override
        public void bind(EventsListItem item) {
            view.setItem(item);
        }
    }

    /**
     * Paired with VIEW_TYPE_ITEM_TAG; its branch is the last one checked in onBindViewHolder.
     */
    static class TagItemViewHolder extends BaseItemViewAdapterHolder<TagsListItem> {

        TagsListItemView view;

        public TagItemViewHolder(TagsListItemView view) {
            super(view);
            this.view = view;
        }

        @Override
        public void bind(TagsListItem item) {
            view.setItem(item);
        }
    }
}
