/*
 * Feeds a RecyclerView detail screen from one mixed list of plain item objects, picking a row
 * layout and holder by each object's class. setItems fills itemList with a ListHeader first.
 * getItemViewType maps each object to an int constant, and onCreateViewHolder inflates the
 * matching layout and wraps it in a nested holder. onBindViewHolder casts the object back and
 * pushes its data into that holder's item view, and classes not matched here fall through to
 * ParallaxHeaderAdapter at each step. Two rows are special: the ad line is built and bound once in
 * setItems, and the action row's holder is remembered so updateActionRow can refresh it in place.
 */
package com.calrorix.android.view.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calrorix.android.R;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.utility.NetworkManager;
import com.calrorix.android.utility.TalkUtil;
import com.calrorix.android.view.BaseItemViewAdapterHolder;
import com.calrorix.android.view.ListHeader;
import com.calrorix.android.view.ParallaxHeaderAdapter;
import com.calrorix.android.view.PresentedByListItem;
import com.calrorix.android.view.PresentedByView;
import com.calrorix.android.view.home.myted.listitems.BaseListItem;
import com.calrorix.android.view.svg.SvgCache;

import java.util.List;

import timber.log.Timber;

public class BaseDetailAdapter extends ParallaxHeaderAdapter {

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder. Unmatched
     * objects take the parent's view type, and the default branch only sees values not listed
     * here. A new id must therefore differ from these and from any type the parent adapter
     * returns, or its rows would be built with the wrong holder.
     */
    public static final int PRESENTED_BY = 0;
    public static final int DETAIL_SPEAKER = 1;
    public static final int DETAIL_TITLE = 2;
    public static final int DETAIL_TIME = 3;
    public static final int DETAIL_ACTION_ROW = 4;
    public static final int DETAIL_ABOUT_SPEAKER = 5;
    public static final int DETAIL_TALK_LIST_ITEM = 6;
    public static final int DETAIL_DESCRIPTION = 7;
    public static final int DETAIL_AD_LINE = 8;
    public static final int DETAIL_SUBHEADER = 10;
    public static final int DETAIL_RADIO_HOUR_SEGMENT_PRIMARY = 11;
    public static final int DETAIL_RADIO_IMAGE_HEADER = 13;
    public static final int DETAIL_PLAYLIST_IMAGE_HEADER = 14;
    public static final int DETAIL_INDIA_IMAGE_HEADER = 15;
    public static final int DETAIL_SUBTITLE_INFO = 16;
    public static final int DETAIL_TRANSLATION_INFO = 17;


    /**
     * Holder of the action row most recently bound in onBindViewHolder; it stays null until that
     * row is bound, and until then updateActionRow does nothing.
     */
    private DetailActionRowHolder detailActionRowHolder;
    /**
     * Built and bound in setItems, then returned as-is by onCreateViewHolder for DETAIL_AD_LINE,
     * so setItems must run before the RecyclerView creates that row; when the items hold several
     * DetailAdLine objects, the last one's holder is kept.
     */
    private DetailAdLineHolder detailAdLineHolder;
    /**
     * Copied onto each DetailTime item at bind time, so a new value only reaches time rows when
     * they are bound again.
     */
    private DetailTime.OnClickListenListener onClickListenListener;
    private final NetworkManager networkManager;
    /**
     * Passed only to the action row's item view when that row is created.
     */
    private final UserDataStore userDataStore;


    public BaseDetailAdapter(LayoutInflater layoutInflater, SvgCache svgCache, Context context, NetworkManager networkManager, UserDataStore userDataStore) {
        super(layoutInflater, svgCache, context);
        this.networkManager = networkManager;
        this.userDataStore = userDataStore;
    }

    /**
     * Replaces the whole list and redraws it. Because a ListHeader is inserted at index 0, every
     * input item ends up one position later: items [title, time] become positions 1 and 2, and
     * getItemCount() returns 3. An empty input list still yields one row, the header.
     */
    public void setItems(ViewGroup parent, List<Object> items) {
        // clear the itemList
        itemList.clear();

        // add all Objects to itemList
        itemList.addAll(items);

        // all list items include a ListHeader at the top
        itemList.add(0, new ListHeader());

        // the ad line is inflated and bound eagerly so its holder is ready
        // before the RecyclerView asks for it
        for (Object o : items) {
            // Scans the input list, not itemList, so the inserted header is never checked; the
            // view is inflated with attachToRoot false because the RecyclerView attaches it
            // itself.
            if (o instanceof DetailAdLine) {
                View adLine = inflater.inflate(R.layout.list_item_detail_ad_line, parent, false);
                DetailAdLineItemView detailAdLineItemView = new DetailAdLineItemView(adLine, svgCache, context);
                detailAdLineHolder = new DetailAdLineHolder(detailAdLineItemView);
                detailAdLineHolder.bind((DetailAdLine) o);
            }
        }

        // manually notify RecyclerView this list of data has changed
        notifyDataSetChanged();
    }

    /**
     * Positions count the ListHeader, so the k-th object passed to setItems lives at i = k + 1. An
     * index outside 0..size-1 is logged and ignored instead of throwing.
     */
    public void updateItem(int i, Object item) {
        if (i >= 0 && i < itemList.size()) {
            itemList.set(i, item);
            notifyItemChanged(i);
        } else {
            Timber.e("Tried to update a list item that does not exist in the itemList.");
        }
    }

    /**
     * Searches from position 0, so the header row is examined too.
     */
    public void updateItemOfType(int itemType, Object newItem) {
        updateItemOfType(itemType, newItem, 0);
    }

    /**
     * Replaces only the first row at or after positionFrom whose view type equals itemType, then
     * returns. With rows [header, title, time, time], itemType DETAIL_TIME and positionFrom 0
     * replace position 2, while positionFrom 3 replaces position 3. A negative positionFrom, or no
     * match, leaves the list unchanged and reaches the error log. The match goes by
     * getItemViewType, so newItem only needs to map to the same view type.
     */
    public void updateItemOfType(int itemType, Object newItem, int positionFrom) {
        if (positionFrom >= 0) {
            for (int i = positionFrom; i < itemList.size(); i++) {
                if (getItemViewType(i) == itemType) {
                    // Replacing rather than inserting keeps every other row at its position, so
                    // one notifyItemChanged is enough.
                    itemList.set(i, newItem);
                    notifyItemChanged(i);
                    return;
                }
            }
        }
        Timber.e("Failed to update item. Did not find a matching object in the itemList");
    }

    /**
     * Checks the item's class in a fixed order and returns on the first match; if one item class
     * extends another listed here, whichever is tested first wins. Anything unmatched, including
     * the ListHeader added in setItems, is left to the parent adapter.
     */
    @Override
    public int getItemViewType(int position) {
        Object item = itemList.get(position);

        if (item instanceof PresentedByListItem) {
            return PRESENTED_BY;
        }
        else if (item instanceof DetailSpeaker) {
            return DETAIL_SPEAKER;
        }
        else if (item instanceof DetailTitle) {
            return DETAIL_TITLE;
        }
        else if (item instanceof DetailTime) {
            return DETAIL_TIME;
        }
        else if (item instanceof DetailActionRow) {
            return DETAIL_ACTION_ROW;
        }
        else if (item instanceof DetailAboutSpeaker) {
            return DETAIL_ABOUT_SPEAKER;
        }
        else if (item instanceof DetailTalkItem) {
            return DETAIL_TALK_LIST_ITEM;
        }
        else if (item instanceof DetailDescription) {
            return DETAIL_DESCRIPTION;
        }
        else if (item instanceof DetailAdLine) {
            return DETAIL_AD_LINE;
        }
        else if (item instanceof DetailSubheader) {
            return DETAIL_SUBHEADER;
        }
        else if (item instanceof DetailRadioHourSegmentPrimary) {
            return DETAIL_RADIO_HOUR_SEGMENT_PRIMARY;
        }
        else if (item instanceof DetailRadioImageHeader) {
            return DETAIL_RADIO_IMAGE_HEADER;
        }
        else if (item instanceof DetailPlaylistImageHeader) {
            return DETAIL_PLAYLIST_IMAGE_HEADER;
        }
        else if (item instanceof DetailIndiaEpisodeImageHeader) {
            return DETAIL_INDIA_IMAGE_HEADER;
        }
        else if (item instanceof DetailSubtitleInfo) {
            return DETAIL_SUBTITLE_INFO;
        }
        else if (item instanceof DetailTranslationInfo) {
            return DETAIL_TRANSLATION_INFO;
        }
        else {
            return super.getItemViewType(position);
        }
    }

    /**
     * Builds a fresh view and holder for each view type, except DETAIL_AD_LINE, which returns the
     * shared holder prepared in setItems. Each item view gets the adapter's svgCache and context,
     * and the action row also gets userDataStore.
     */
    @Override
    public BaseItemViewAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseItemViewAdapterHolder adapterHolder;

        switch (viewType) {
            case PRESENTED_BY:
                View presentedByView = inflater.inflate(R.layout.presented_by, parent, false);
                PresentedByView presentedByItemView = new PresentedByView(presentedByView, svgCache, context);
                adapterHolder = new PresentedByAdapterHolder(presentedByItemView);
                break;
            case DETAIL_SPEAKER:
                View detailSpeaker = inflater.inflate(R.layout.list_item_detail_speaker, parent, false);
                DetailSpeakerItemView detailSpeakerItemView = new DetailSpeakerItemView(detailSpeaker, svgCache, context);
                adapterHolder = new DetailSpeakerHolder(detailSpeakerItemView);
                break;
            case DETAIL_TITLE:
                View detailTitleView = inflater.inflate(R.layout.list_item_detail_title, parent, false);
                DetailTitleItemView detailTitleItemView = new DetailTitleItemView(detailTitleView, svgCache, context);
                adapterHolder = new DetailTitleHolder(detailTitleItemView);
                break;
            case DETAIL_TIME:
                View detailTimeView = inflater.inflate(R.layout.list_item_detail_time, parent, false);
                DetailTimeItemView detailTimeItemView = new DetailTimeItemView(detailTimeView, svgCache, context);
                adapterHolder = new DetailTimeHolder(detailTimeItemView);
                break;
            case DETAIL_ACTION_ROW:
                View detailActionRowView = inflater.inflate(R.layout.list_item_detail_action_row, parent, false);
                DetailActionRowItemView detailActionRowItemView = new DetailActionRowItemView(detailActionRowView, svgCache, context, userDataStore);
                adapterHolder = new DetailActionRowHolder(detailActionRowItemView);
                break;
            case DETAIL_ABOUT_SPEAKER:
                View detailAboutSpeakerView = inflater.inflate(R.layout.list_item_detail_about_speaker, parent, false);
                DetailAboutSpeakerItemView detailAboutSpeakerItemView = new DetailAboutSpeakerItemView(detailAboutSpeakerView, svgCache, context);
                adapterHolder = new DetailAboutSpeakerHolder(detailAboutSpeakerItemView);
                break;
            case DETAIL_TALK_LIST_ITEM:
                View talkListItemView = inflater.inflate(R.layout.talk_list_item, parent, false);
                BaseListItem talkListItem = new BaseListItem(talkListItemView, svgCache, context);
                adapterHolder = new DetailTalkListItemHolder(talkListItem);
                break;
            case DETAIL_DESCRIPTION:
                View detailDescriptionView = inflater.inflate(R.layout.list_item_detail_description, parent, false);
                DetailDescriptionItemView detailDescriptionItemView = new DetailDescriptionItemView(detailDescriptionView, svgCache, context);
                adapterHolder = new DetailDescriptionHolder(detailDescriptionItemView);
                break;
            case DETAIL_AD_LINE:
                // the ad line holder is pre-inflated in setItems()
                adapterHolder = detailAdLineHolder;
                break;
            case DETAIL_SUBHEADER:
                View detailSubheaderView = inflater.inflate(R.layout.list_item_detail_subheader, parent, false);
                DetailSubheaderItemView detailSubheaderItemView = new DetailSubheaderItemView(detailSubheaderView, svgCache, context);
                adapterHolder = new DetailSubheaderHolder(detailSubheaderItemView);
                break;
            case DETAIL_RADIO_HOUR_SEGMENT_PRIMARY:
                View detailRadioHourSegmentPrimaryView = inflater.inflate(R.layout.list_item_detail_radio_hour_segment_primary, parent, false);
                DetailRadioHourSegmentPrimaryItemView detailRadioHourSegmentPrimaryItemView = new DetailRadioHourSegmentPrimaryItemView(detailRadioHourSegmentPrimaryView, svgCache, context);
                adapterHolder = new DetailRadioHourSegmentPrimaryHolder(detailRadioHourSegmentPrimaryItemView);
                break;
            case DETAIL_RADIO_IMAGE_HEADER:
                View detailRadioImageHeaderView = inflater.inflate(R.layout.list_item_detail_radio_image_header, parent, false);
                DetailRadioImageHeaderItemView detailRadioImageHeaderItemView = new DetailRadioImageHeaderItemView(detailRadioImageHeaderView, svgCache, context);
                adapterHolder = new DetailRadioImageHeaderHolder(detailRadioImageHeaderItemView);
                break;
            case DETAIL_PLAYLIST_IMAGE_HEADER:
                View detailPlaylistImageHeaderView = inflater.inflate(R.layout.list_item_detail_playlist_image_header, parent, false);
                DetailPlaylistImageHeaderItemView detailPlaylistImageHeaderItemView = new DetailPlaylistImageHeaderItemView(detailPlaylistImageHeaderView, svgCache, context);
                adapterHolder = new DetailPlaylistImageHeaderHolder(detailPlaylistImageHeaderItemView);
                break;
            case DETAIL_INDIA_IMAGE_HEADER:
                // The India episode header inflates the same layout as the playlist image header
                // but wraps it in its own item view and holder.
                View detailIndiaImageHeaderView = inflater.inflate(R.layout.list_item_detail_playlist_image_header, parent, false);
                DetailIndiaEpisodeImageHeaderItemView indiaEpisodeImageHeaderItemView =new DetailIndiaEpisodeImageHeaderItemView(detailIndiaImageHeaderView, svgCache, context);
                adapterHolder = new DetailIndiaEpisodeImageHeaderHolder(indiaEpisodeImageHeaderItemView);
                break;
            case DETAIL_SUBTITLE_INFO:
                View detailSubtitleView = inflater.inflate(R.layout.list_item_detail_subtitle_info, parent, false);
                DetailSubtitleInfoItemView subtitleInfoItemView = new DetailSubtitleInfoItemView(detailSubtitleView, svgCache, context);
                adapterHolder = new DetailSubtitleInfoHolder(subtitleInfoItemView);
                break;
            case DETAIL_TRANSLATION_INFO:
                View detailTranslationView = inflater.inflate(R.layout.list_item_detail_translation_info, parent, false);
                DetailTranslationInfoItemView translationInfoItemView = new DetailTranslationInfoItemView(detailTranslationView, svgCache, context);
                adapterHolder = new DetailTranslationInfoHolder(translationInfoItemView);
                break;
            default:
                // Types not listed above are built by the parent adapter.
                adapterHolder = super.onCreateViewHolder(parent, viewType);
        }

        return adapterHolder;
    }

    @Override
    public void onBindViewHolder(BaseItemViewAdapterHolder holder, int position) {
        Object item = itemList.get(position);

        if (holder instanceof PresentedByAdapterHolder) {
            ((PresentedByAdapterHolder) holder).bind(item);
        }
        else if (holder instanceof DetailSpeakerHolder) {
            ((DetailSpeakerHolder) holder).bind((DetailSpeaker) item);
        }
        else if (holder instanceof DetailTitleHolder) {
            ((DetailTitleHolder) holder).bind((DetailTitle) item);
        }
        else if (holder instanceof DetailTimeHolder) {
            DetailTime detailTime = (DetailTime) item;
            // The adapter-wide listener is written onto the item before binding, and
            // DetailTimeHolder reads it back through getOnClickListenListener. It is null until
            // setOnClickListenListener is called.
            detailTime.setOnClickListenListener(onClickListenListener);
            ((DetailTimeHolder) holder).bind(detailTime);
        }
        else if (holder instanceof DetailActionRowHolder) {
            // Remembers this holder so updateActionRow can reach it; with more than one action
            // row, only the most recently bound one is kept.
            detailActionRowHolder = (DetailActionRowHolder) holder;
            detailActionRowHolder.bind((DetailActionRow) item);
        }
        else if (holder instanceof DetailAboutSpeakerHolder) {
            ((DetailAboutSpeakerHolder) holder).bind((DetailAboutSpeaker) item);
        }
        else if (holder instanceof DetailTalkListItemHolder) {
            ((DetailTalkListItemHolder) holder).bind((DetailTalkItem) item);
        }
        else if (holder instanceof DetailDescriptionHolder) {
            ((DetailDescriptionHolder) holder).bind((DetailDescription) item);
        }
        else if (holder instanceof DetailAdLineHolder) {
            // the ad line is already bound in setItems()
        }
        else if (holder instanceof DetailSubheaderHolder) {
            ((DetailSubheaderHolder) holder).bind((DetailSubheader) item);
        }
        else if (holder instanceof DetailRadioHourSegmentPrimaryHolder) {
            ((DetailRadioHourSegmentPrimaryHolder) holder).bind((DetailRadioHourSegmentPrimary) item);
        }
        else if (holder instanceof DetailRadioImageHeaderHolder) {
            ((DetailRadioImageHeaderHolder) holder).bind((DetailRadioImageHeader) item);
        }
        else if (holder instanceof DetailPlaylistImageHeaderHolder) {
            ((DetailPlaylistImageHeaderHolder) holder).bind((DetailPlaylistImageHeader) item);
        }
        else if (holder instanceof DetailIndiaEpisodeImageHeaderHolder) {
            ((DetailIndiaEpisodeImageHeaderHolder) holder).bind((DetailIndiaEpisodeImageHeader) item);
        } else if (holder instanceof DetailSubtitleInfoHolder) {
            ((DetailSubtitleInfoHolder) holder).bind((DetailSubtitleInfo) item);
        } else if (holder instanceof  DetailTranslationInfoHolder) {
            ((DetailTranslationInfoHolder) holder).bind((DetailTranslationInfo) item);
        }
        else {
            // Holders this adapter does not create are bound by the parent adapter.
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onViewRecycled(BaseItemViewAdapterHolder holder) {
        // The parent's recycling work runs first, then the holder clears its own view.
        // DetailActionRowHolder overrides unbind with an empty body, so its bound row survives
        // recycling.
        super.onViewRecycled(holder);
        holder.unbind();
    }


    @Override
    public int getItemCount() {
        // Counts the ListHeader too, so after setItems this is one more than the size of the list
        // passed in.
        return itemList.size();
    }

    /**
     * Holder for the presented-by row; its bind is empty, so no item data is pushed into
     * PresentedByView here.
     */
    static class PresentedByAdapterHolder extends BaseItemViewAdapterHolder<Object> {

        public PresentedByAdapterHolder(PresentedByView presentedByItemView) {
            super(presentedByItemView);
        }

        @Override
        public void bind(Object item) {

        }
    }

    static class DetailSpeakerHolder extends BaseItemViewAdapterHolder<DetailSpeaker> {

        DetailSpeakerItemView detailSpeakerItemView;

        public DetailSpeakerHolder(DetailSpeakerItemView detailSpeakerItemView) {
            super(detailSpeakerItemView);
            this.detailSpeakerItemView = detailSpeakerItemView;
        }

        @Override
        public void bind(DetailSpeaker detailSpeaker) {
            // Only the Speaker inside DetailSpeaker reaches the view.
            detailSpeakerItemView.setSpeaker(detailSpeaker.getSpeaker());
        }
    }

    static class DetailTitleHolder extends BaseItemViewAdapterHolder<DetailTitle> {

        DetailTitleItemView detailTitleItemView;

        public DetailTitleHolder(DetailTitleItemView detailTitleItemView) {
            super(detailTitleItemView);
            this.detailTitleItemView = detailTitleItemView;
        }

        @Override
        public void bind(DetailTitle detailTitle) {
            detailTitleItemView.setTitle(detailTitle.getTitle());
        }
    }

    static class DetailTimeHolder extends BaseItemViewAdapterHolder<DetailTime> {

        DetailTimeItemView detailTimeItemView;

        public DetailTimeHolder(DetailTimeItemView detailTimeItemView) {
            super(detailTimeItemView);
            this.detailTimeItemView = detailTimeItemView;
        }

        @Override
        public void bind(DetailTime detailTime) {
            // Sets the listener first, then an accessibility description formatted by TalkUtil
            // from the time text with the item view's own context. The initializer is then chosen
            // by getType(), and any value other than 0, 1 or 2 skips it, leaving only the listener
            // and description set.
            detailTimeItemView.setClickListener(detailTime.getOnClickListenListener());
            detailTimeItemView.getItemView().setContentDescription(
                    TalkUtil.formatTimeForAccessibility(detailTimeItemView.getItemView().getContext(), detailTime.getTimeText()));
            // 0 = talk, 1 = playlist, 2 = radio
            switch (detailTime.getType()) {
                case 0:
                    detailTimeItemView.initAsTalk(detailTime);
                    break;
                case 1:
                    detailTimeItemView.initAsPlaylist(detailTime);
                    break;
                case 2:
                    detailTimeItemView.initAsRadio(detailTime);
                    break;
            }
        }
    }

    /**
     * Keeps the last bound DetailActionRow so updateActionRow can change its state and bind it
     * again without a full adapter refresh.
     */
    static class DetailActionRowHolder extends BaseItemViewAdapterHolder<DetailActionRow> {

        DetailActionRow detailActionRow;
        DetailActionRowItemView detailActionRowItemView;

        public DetailActionRowHolder(DetailActionRowItemView detailActionRowItemView) {
            super(detailActionRowItemView);
            this.detailActionRowItemView = detailActionRowItemView;
        }

        @Override
        public void bind(DetailActionRow detailActionRow) {
            this.detailActionRow = detailActionRow;
            detailActionRowItemView.setOnClickListener(detailActionRow.getOnClickListener());
            detailActionRowItemView.setItemState(detailActionRow.getItemState());
        }

        @Override
        public void unbind() {
        }
    }

    static class DetailAboutSpeakerHolder extends BaseItemViewAdapterHolder<DetailAboutSpeaker> {

        DetailAboutSpeakerItemView detailAboutSpeakerItemView;

        public DetailAboutSpeakerHolder(DetailAboutSpeakerItemView detailAboutSpeakerItemView) {
            super(detailAboutSpeakerItemView);
            this.detailAboutSpeakerItemView = detailAboutSpeakerItemView;
        }

        @Override
        public void bind(DetailAboutSpeaker detailAboutSpeaker) {
            // Passes the whole DetailAboutSpeaker, unlike DetailSpeakerHolder, which passes only
            // getSpeaker().
            detailAboutSpeakerItemView.setSpeaker(detailAboutSpeaker);
        }
    }

    static class DetailTalkListItemHolder extends BaseItemViewAdapterHolder<DetailTalkItem> {

        BaseListItem talkListItem;

        public DetailTalkListItemHolder(BaseListItem talkListItem) {
            super(talkListItem);
            this.talkListItem = talkListItem;
        }

        @Override
        public void bind(DetailTalkItem detailTalkItem) {
            // Hands the talk and its click listener to the shared talk list row view.
            talkListItem.bindItem(detailTalkItem.getTalk(), detailTalkItem.getTalkClickListener(), null);
        }
    }

    static class DetailDescriptionHolder extends BaseItemViewAdapterHolder<DetailDescription> {

        DetailDescriptionItemView detailDescriptionItemView;

        public DetailDescriptionHolder(DetailDescriptionItemView detailDescriptionItemView) {
            super(detailDescriptionItemView);
            this.detailDescriptionItemView = detailDescriptionItemView;
        }

        @Override
        public void bind(DetailDescription detailDescription) {
            detailDescriptionItemView.setTextSpannable(detailDescription.getSpannable());
        }
    }

    static class DetailAdLineHolder extends BaseItemViewAdapterHolder<DetailAdLine>  {

        DetailAdLineItemView detailAdLineItemView;

        public DetailAdLineHolder(DetailAdLineItemView detailAdLineItemView) {
            super(detailAdLineItemView);
            this.detailAdLineItemView = detailAdLineItemView;
        }

        @Override
        public void bind(DetailAdLine detailAdLine) {
            // Reads the talk and adWrapper fields directly. In this adapter it is called from
            // setItems, once per DetailAdLine, not when the row scrolls into view.
            detailAdLineItemView.loadAd(detailAdLine.talk, detailAdLine.adWrapper);
        }
    }

    static class DetailSubheaderHolder extends BaseItemViewAdapterHolder<DetailSubheader>  {

        DetailSubheaderItemView detailSubheaderItemView;

        public DetailSubheaderHolder(DetailSubheaderItemView detailSubheaderItemView) {
            super(detailSubheaderItemView);
            this.detailSubheaderItemView = detailSubheaderItemView;
        }

        @Override
        public void bind(DetailSubheader detailSubheader) {
            detailSubheaderItemView.setText(detailSubheader.getSubheader());
        }
    }

    static class DetailRadioHourSegmentPrimaryHolder extends BaseItemViewAdapterHolder<DetailRadioHourSegmentPrimary> {

        DetailRadioHourSegmentPrimaryItemView detailRadioHourSegmentPrimaryItemView;

        public DetailRadioHourSegmentPrimaryHolder(DetailRadioHourSegmentPrimaryItemView detailRadioHourSegmentPrimaryItemView) {
            super(detailRadioHourSegmentPrimaryItemView);
            this.detailRadioHourSegmentPrimaryItemView = detailRadioHourSegmentPrimaryItemView;
        }

        @Override
        public void bind(DetailRadioHourSegmentPrimary item) {
            // The episode, the segment and its click listener are handed over in one call.
            detailRadioHourSegmentPrimaryItemView.setSegment(item.getEpisode(), item.getSegment(), item.getSegmentClickListener());
        }
    }

    static class DetailRadioImageHeaderHolder extends BaseItemViewAdapterHolder<DetailRadioImageHeader> {

        DetailRadioImageHeaderItemView detailRadioImageHeaderItemView;

        public DetailRadioImageHeaderHolder(DetailRadioImageHeaderItemView detailRadioImageHeaderItemView) {
            super(detailRadioImageHeaderItemView);
            this.detailRadioImageHeaderItemView = detailRadioImageHeaderItemView;
        }

        @Override
        public void bind(DetailRadioImageHeader detailRadioImageHeader) {
            detailRadioImageHeaderItemView.setText(detailRadioImageHeader.getText());
            // A null image URL skips setImageUrl, so only the text is set for that header.
            if (detailRadioImageHeader.getImageUrl() != null) {
                detailRadioImageHeaderItemView.setImageUrl(detailRadioImageHeader.getImageUrl());
            }
        }
    }

    static class DetailPlaylistImageHeaderHolder extends BaseItemViewAdapterHolder<DetailPlaylistImageHeader> {

        DetailPlaylistImageHeaderItemView detailPlaylistImageHeaderItemView;

        public DetailPlaylistImageHeaderHolder(DetailPlaylistImageHeaderItemView detailPlaylistImageHeaderItemView) {
            super(detailPlaylistImageHeaderItemView);
            this.detailPlaylistImageHeaderItemView = detailPlaylistImageHeaderItemView;
        }

        @Override
        public void bind(DetailPlaylistImageHeader detailPlaylistImageHeader) {
            detailPlaylistImageHeaderItemView.setImageUrl(detailPlaylistImageHeader.getUrl());
        }
    }

    static class DetailIndiaEpisodeImageHeaderHolder extends BaseItemViewAdapterHolder<DetailIndiaEpisodeImageHeader> {

        DetailIndiaEpisodeImageHeaderItemView detailIndiaEpisodeImageHeaderItemView;

        public DetailIndiaEpisodeImageHeaderHolder(DetailIndiaEpisodeImageHeaderItemView detailIndiaEpisodeImageHeaderItemView) {
            super(detailIndiaEpisodeImageHeaderItemView);
            this.detailIndiaEpisodeImageHeaderItemView = detailIndiaEpisodeImageHeaderItemView;
        }

        @Override
        public void bind(DetailIndiaEpisodeImageHeader detailIndiaEpisodeImageHeader) {
            detailIndiaEpisodeImageHeaderItemView.setImageUrl(detailIndiaEpisodeImageHeader.getUrl());
        }
    }

    static class DetailSubtitleInfoHolder extends BaseItemViewAdapterHolder<DetailSubtitleInfo> {
        DetailSubtitleInfoItemView detailSubtitleInfoItemView;

        public DetailSubtitleInfoHolder(DetailSubtitleInfoItemView detailSubtitleInfoItemView) {
            super(detailSubtitleInfoItemView);
            this.detailSubtitleInfoItemView = detailSubtitleInfoItemView;
        }

        @Override
        public void bind(DetailSubtitleInfo detailSubtitleInfo) {
            detailSubtitleInfoItemView.setSubtitleInfo(detailSubtitleInfo);
        }
    }

    static class DetailTranslationInfoHolder extends BaseItemViewAdapterHolder<DetailTranslationInfo> {
        /**
         * Despite the subtitle names, the field and the bind parameter hold a
         * DetailTranslationInfoItemView and a DetailTranslationInfo.
         */
        DetailTranslationInfoItemView detailSubtitleInfoItemView;

        public DetailTranslationInfoHolder(DetailTranslationInfoItemView detailSubtitleInfoItemView) {
            super(detailSubtitleInfoItemView);
            this.detailSubtitleInfoItemView = detailSubtitleInfoItemView;
        }

        @Override
        public void bind(DetailTranslationInfo detailSubtitleInfo) {
            detailSubtitleInfoItemView.setInfo(detailSubtitleInfo);
        }
    }

    /**
     * Changes the state on the DetailActionRow last bound from itemList and rebinds the holder
     * directly instead of calling notifyItemChanged. Does nothing until an action row has been
     * bound once.
     */
    public void updateActionRow(ItemState itemState) {
        if (detailActionRowHolder != null && detailActionRowHolder.detailActionRow != null) {
            detailActionRowHolder.detailActionRow.setItemState(itemState);
            detailActionRowHolder.bind(detailActionRowHolder.detailActionRow);
        }
    }

    public void setOnClickListenListener(DetailTime.OnClickListenListener onClickListenListener) {
        // Takes effect in onBindViewHolder, so set it before setItems; rows bound earlier keep
        // their previous listener until they are bound again.
        this.onClickListenListener = onClickListenListener;
    }
}
