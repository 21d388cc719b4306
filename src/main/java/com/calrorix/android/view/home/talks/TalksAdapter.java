/*
 * Feeds the home talks RecyclerView from a list of HomeTalksListItem entries and picks a card and
 * view type for each entry. setListItems copies the input into sourceItems and itemList and
 * inserts the optional announcement. On screens at least 600dp wide in landscape it then folds two
 * talks into one double-width row, and finally refreshes everything. getItemViewType maps each
 * entry to a view type depending on screen width, and onCreateViewHolder inflates the matching
 * card. bindViewHolderForItem casts the holder by entry type and passes it the item and the click
 * listener registered for that type. The announcement is kept outside the list and is reinserted
 * each time the list is rebuilt.
 */
package com.calrorix.android.view.home.talks;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.calrorix.android.R;
import com.calrorix.android.interactor.GetMyList;
import com.calrorix.android.model.IndiaEpisode;
import com.calrorix.android.model.Talk;
import com.calrorix.android.utility.DeviceUtil;
import com.calrorix.android.view.BaseItemViewAdapterHolder;
import com.calrorix.android.view.home.DoubleCard;
import com.calrorix.android.view.home.DoubleItem;
import com.calrorix.android.view.home.ListItemClickListener;
import com.calrorix.android.view.home.TalkClickListener;
import com.calrorix.android.view.home.talks.india.IndiaEpisodeCard;
import com.calrorix.android.view.svg.SvgCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TalksAdapter extends RecyclerView.Adapter<BaseItemViewAdapterHolder> {

  private final LayoutInflater inflater;
  private final SvgCache svgCache;
  private final Context context;
  private final OnPreSetItemsListener onPreSetItemsListener;
  private final GetMyList getMyList;

  /**
   * View types; DOUBLE_TALK and ANNOUNCEMENT_DOUBLE_WIDTH_ASPECT are only returned on screens at
   * least 600dp wide.
   */
  static final int TALK_CARD = 1;
  static final int ANNOUNCEMENT_WRAP = 2;
  static final int ANNOUNCEMENT_DOUBLE_WIDTH_ASPECT = 3;
  static final int DOUBLE_TALK = 4;
  static final int INDIA_EPISODE = 5;
  static final int STICKY_BOTTOM_MESSAGE_CARD = 6;

  /**
   * Entries as displayed, after the announcement is inserted and talks may be merged; getItemList
   * returns this same list.
   */
  protected final List<HomeTalksListItem> itemList = new ArrayList<>();
  /**
   * The last list passed to setListItems, unchanged, so setAnnouncement can rebuild from it.
   */
  private final List<HomeTalksListItem> sourceItems = new ArrayList<>();

  /**
   * Click listeners by entry type; must be set before TALK, INDIA_EPISODE or DOUBLE_ITEM rows are
   * bound, since binding reads from it.
   */
  private Map<HomeTalksListItem.HomeTalksListItemType, ? extends ListItemClickListener> listeners;
  /**
   * Current announcement wrapped as a list entry, or null; getAnnouncementLayout also reads its
   * style.
   */
  private HomeTalksListItem announcement;
  /**
   * Holder that last bound the announcement, cleared by removeAnnouncement.
   */
  private AnnouncementAdapterHolder announcementAdapterHolder;
  private boolean announcementEnabled;

  /**
   * Called from setListItems with the caller's list, before any merging.
   */
  public interface OnPreSetItemsListener {
    void onPreSetItems(List<HomeTalksListItem> items);
  }

  public TalksAdapter(LayoutInflater inflater, SvgCache svgCache, Context context,
      GetMyList getMyList, OnPreSetItemsListener onPreSetItemsListener) {
    this.inflater = inflater;
    this.svgCache = svgCache;
    this.context = context;
    this.getMyList = getMyList;
    this.onPreSetItemsListener = onPreSetItemsListener;
  }

  @Override public int getItemViewType(int position) {
    final HomeTalksListItem item = itemList.get(position);
    return getItemView(item);
  }

  /**
   * Width decides the mapping: for example an ANNOUNCEMENT entry is ANNOUNCEMENT_WRAP on a narrow
   * screen and ANNOUNCEMENT_DOUBLE_WIDTH_ASPECT on a wide one.
   */
  int getItemView(HomeTalksListItem item) {
    if (DeviceUtil.isSmallestWidth600dp(context)) {
      return getItemViewTypeForGreaterThan600Width(item);
    }
    return getItemViewTypeForLessThan600Width(item);
  }

  /**
   * DOUBLE_ITEM has no view type here and throws like any other unlisted type; setListItems only
   * creates DOUBLE_ITEM entries on wide screens.
   */
  private int getItemViewTypeForLessThan600Width(HomeTalksListItem item) {
    if (item.type == HomeTalksListItem.HomeTalksListItemType.ANNOUNCEMENT) {
      return ANNOUNCEMENT_WRAP;
    } else if (item.type == HomeTalksListItem.HomeTalksListItemType.TALK) {
      return TALK_CARD;
    } else if (item.type == HomeTalksListItem.HomeTalksListItemType.INDIA_EPISODE) {
      return INDIA_EPISODE;
    } else if (item.type == HomeTalksListItem.HomeTalksListItemType.STICKY_BOTTOM_MESSAGE) {
      return STICKY_BOTTOM_MESSAGE_CARD;
    }

    throw new IllegalArgumentException("invalid object type in list");
  }

  private int getItemViewTypeForGreaterThan600Width(HomeTalksListItem item) {
    if (item.type == HomeTalksListItem.HomeTalksListItemType.TALK) {
      return TALK_CARD;
    } else if (item.type == HomeTalksListItem.HomeTalksListItemType.ANNOUNCEMENT) {
      return ANNOUNCEMENT_DOUBLE_WIDTH_ASPECT;
    } else if (item.type == HomeTalksListItem.HomeTalksListItemType.DOUBLE_ITEM) {
      return DOUBLE_TALK;
    } else if (item.type == HomeTalksListItem.HomeTalksListItemType.INDIA_EPISODE) {
      return INDIA_EPISODE;
    } else if (item.type == HomeTalksListItem.HomeTalksListItemType.STICKY_BOTTOM_MESSAGE) {
      return STICKY_BOTTOM_MESSAGE_CARD;
    }

    throw new IllegalArgumentException("invalid object type in list");
  }

  /**
   * An unknown view type leaves the holder null.
   */
  @Override public BaseItemViewAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view;
    BaseItemViewAdapterHolder itemViewHolder = null;
    switch (viewType) {
      case TALK_CARD:
        view = inflater.inflate(R.layout.view_card_talks, parent, false);
        TalkCard talkCard = new TalkCard(view, svgCache, context, getMyList);
        itemViewHolder = new TalksAdapterHolder(talkCard);
        break;
      case ANNOUNCEMENT_WRAP:
        // The layout depends on the current announcement's style, so announcement must be set
        // whenever an announcement row is created.
        view = inflater.inflate(getAnnouncementLayout(false), parent, false);
        AnnouncementCard announcementCard = new AnnouncementCard(view, svgCache, context);
        itemViewHolder = new AnnouncementAdapterHolder(announcementCard);
        break;
      case ANNOUNCEMENT_DOUBLE_WIDTH_ASPECT:
        view = inflater.inflate(getAnnouncementLayout(true), parent, false);
        AnnouncementCard doubleAnnouncementCard = new AnnouncementCard(view, svgCache, context);
        itemViewHolder = new AnnouncementAdapterHolder(doubleAnnouncementCard);
        break;
      case DOUBLE_TALK:
        // Two talk card layouts are added into one row; each copy gets its own id since both come
        // from the same layout, and equal weights of 50 share the row evenly.
        ViewGroup doubleCardLayout = (ViewGroup) inflater.inflate(R.layout.double_card, parent, false);

        View frontView = inflater.inflate(R.layout.view_card_talks, doubleCardLayout, false);
        frontView.setId(R.id.doubleTalk1);
        LinearLayout.LayoutParams frontParams = (LinearLayout.LayoutParams) frontView.getLayoutParams();
        frontParams.weight = 50f;
        doubleCardLayout.addView(frontView, frontParams);
        frontView = inflater.inflate(R.layout.view_card_talks, doubleCardLayout, false);
        frontView.setId(R.id.doubleTalk2);
        LinearLayout.LayoutParams backParams = (LinearLayout.LayoutParams) frontView.getLayoutParams();
        backParams.weight = 50f;
        doubleCardLayout.addView(frontView, backParams);

        DoubleCard doubleCard = new DoubleCard(doubleCardLayout, svgCache, context, getMyList);
        itemViewHolder = new DoubleTalkAdapterHolder(doubleCard);
        break;
      case INDIA_EPISODE:
        view = inflater.inflate(R.layout.view_card_india_episode, parent, false);
        IndiaEpisodeCard indiaEpisodeCard = new IndiaEpisodeCard(view, svgCache, context);
        itemViewHolder = new IndiaEpisodeAdapterHolder(indiaEpisodeCard);
        break;
      case STICKY_BOTTOM_MESSAGE_CARD:
        view = inflater.inflate(R.layout.view_card_message, parent, false);
        StickyBottomMessageCard stickyBottomMessageCard = new StickyBottomMessageCard(view, svgCache, context);
        itemViewHolder = new MessageLineAdapterHolder(stickyBottomMessageCard);
        break;
    }
    return itemViewHolder;
  }

  /**
   * WHITE_STYLE picks the light variants and every other style the default ones; doubleWith
   * chooses the 32x9 aspect layout over the wrapping one.
   */
  private int getAnnouncementLayout(boolean doubleWith) {
    switch (((Announcement) announcement.item).getStyle()) {
      case WHITE_STYLE:
        return doubleWith ? R.layout.announcement_card_aspect_32x9_light
            : R.layout.announcement_card_wrap_light;
    }
    return doubleWith ? R.layout.announcement_card_aspect_32x9 : R.layout.announcement_card_wrap;
  }

  @Override public void onBindViewHolder(final BaseItemViewAdapterHolder holder, int position) {
    //noinspection unchecked
    bindViewHolderForItem(holder, itemList.get(position));
  }

  /**
   * Each cast relies on getItemView having mapped this entry type to the matching holder; an item
   * of the wrong class throws ClassCastException here.
   */
  void bindViewHolderForItem(BaseItemViewAdapterHolder holder, HomeTalksListItem item) {
    final TalksAdapterHolder talkHolder;
    final AnnouncementAdapterHolder announcementHolder;
    final DoubleTalkAdapterHolder doubleTalkHolder;
    final IndiaEpisodeAdapterHolder indiaEpisodeHolder;
    final MessageLineAdapterHolder messageLineAdapterHolder;
    switch (item.type) {
      case TALK:
        talkHolder = (TalksAdapterHolder) holder;
        talkHolder.bind(new Pair<>((Talk) item.item, (TalkClickListener<Talk>)listeners.get(item.type)));
        break;
      case INDIA_EPISODE:
        indiaEpisodeHolder = (IndiaEpisodeAdapterHolder) holder;
        indiaEpisodeHolder.bind(new Pair<>((IndiaEpisode) item.item, (TalkClickListener<IndiaEpisode>)listeners.get(item.type)));
        break;
      case STICKY_BOTTOM_MESSAGE:
        messageLineAdapterHolder = (MessageLineAdapterHolder) holder;
        messageLineAdapterHolder.bind((String) item.item);
        break;
      case ANNOUNCEMENT:
        announcementHolder = (AnnouncementAdapterHolder) holder;
        announcementHolder.bind((Announcement) item.item);
        // Kept as the latest announcement holder until removeAnnouncement clears it.
        announcementAdapterHolder = announcementHolder;
        break;
      case DOUBLE_ITEM:
        doubleTalkHolder = (DoubleTalkAdapterHolder) holder;
        doubleTalkHolder.bind(new Pair<>((DoubleItem) item.item, (ListItemClickListener) listeners.get(item.type)));
        break;
    }
  }

  @Override public int getItemCount() {
    return itemList.size();
  }

  public List<HomeTalksListItem> getItemList() {
    return itemList;
  }

  public void setListItemListeners(
      Map<HomeTalksListItem.HomeTalksListItemType, ? extends ListItemClickListener> listeners) {
    this.listeners = listeners;
  }

  /**
   * The item is removed from the list if it is present. Both fields are cleared either way.
   */
  public void removeAnnouncement() {
    // Only the displayed list changes, and only that row is reported, so the other rows stay in
    // place without a full refresh.
    final int position = itemList.indexOf(announcement);
    if (position >= 0) {
      itemList.remove(position);
      notifyItemRemoved(position);
    }

    announcementAdapterHolder = null;
    announcement = null;
  }

  public void setAnnouncement(Announcement announcement) {
    // The new announcement replaces any old one. A non-empty list is rebuilt from the last
    // submitted items without old announcements and resubmitted, which inserts the new one. An
    // empty list waits for the next setListItems.
    this.announcement = new HomeTalksListItem(announcement);
    if (!itemList.isEmpty()) {
      final List<HomeTalksListItem> itemsMinusAnnouncement = new ArrayList<>();
      // Filters sourceItems rather than itemList, because itemList may already hold the inserted
      // announcement and a merged double row that would otherwise be merged again.
      for (HomeTalksListItem homeTalksListItem : sourceItems) {
        if (homeTalksListItem.type != HomeTalksListItem.HomeTalksListItemType.ANNOUNCEMENT) {
          itemsMinusAnnouncement.add(homeTalksListItem);
        }
      }
      setListItems(itemsMinusAnnouncement);
    }
  }

  /**
   * Only read by setListItems, so a change shows on the next rebuild, not on the current list.
   */
  public void setAnnouncementEnabled(boolean enabled) {
    announcementEnabled = enabled;
  }

  /**
   * Order matters: both lists are replaced, the announcement is inserted, the listener is told,
   * then the wide landscape merge runs on the list that already holds the announcement, and one
   * notifyDataSetChanged refreshes all rows. callYoAdapters false skips the listener.
   */
  public void setListItems(List<HomeTalksListItem> itemListIn, boolean callYoAdapters) {
    sourceItems.clear();
    sourceItems.addAll(itemListIn);
    itemList.clear();
    itemList.addAll(itemListIn);
    if (announcement != null && announcementEnabled) {
      // insert at the intended position, or at the end of a shorter list
      if (DeviceUtil.isSmallestWidth600dp(context)) {
        // Example: a wide screen with two items puts it at min(3, 2) = 2, the end; a narrow one
        // with five items puts it at index 1.
        itemList.add(Math.min(3, itemList.size()), announcement);
      } else {
        itemList.add(Math.min(1, itemList.size()), announcement);
      }
    }
    if (onPreSetItemsListener != null && callYoAdapters) {
      // Gets the caller's list, without the announcement or any merge.
      onPreSetItemsListener.onPreSetItems(itemListIn);
    }
    // Orientations other than landscape and portrait leave the list unmerged.
    if (DeviceUtil.isSmallestWidth600dp(context)) {
      switch (DeviceUtil.getOrientation(context)) {
        case Configuration.ORIENTATION_LANDSCAPE:
          modifyListForLandscapeGreaterThan600Width();
          break;
        case Configuration.ORIENTATION_PORTRAIT:
          modifyListForPortraitGreaterThan600Width();
          break;
      }
    }
    notifyDataSetChanged();
  }

  public void setListItems(List<HomeTalksListItem> itemList) {
    setListItems(itemList, true);
  }

  /**
   * Folds the entries at 1 and 2 into one DoubleItem at 1 when the list has more than three
   * entries and entry 1 is a talk. Example on a wide screen: [T0, T1, T2, A, T3] becomes [T0,
   * Double(T1, T2), A, T3].
   */
  private void modifyListForLandscapeGreaterThan600Width() {
    if (itemList.size() > 3
        && itemList.get(1).type == HomeTalksListItem.HomeTalksListItemType.TALK) {

      final DoubleItem doubleItem = new DoubleItem(itemList.get(1).item, itemList.get(2).item);
      // Index 2 is removed before index 1 so the lower index still points at the same entry.
      itemList.remove(itemList.get(2));
      itemList.remove(itemList.get(1));
      itemList.add(1, new HomeTalksListItem(doubleItem));
    }
  }

  /**
   * Portrait keeps the list as built.
   */
  private void modifyListForPortraitGreaterThan600Width() {

  }

  /**
   * Sets the talk before the listener; TalkCard reads the listener only on click, so the card sees
   * it either way.
   */
  private static class TalksAdapterHolder extends BaseItemViewAdapterHolder<Pair<Talk, TalkClickListener>> {
    TalkCard talkCard;
    public TalksAdapterHolder(TalkCard talkCard) {
      super(talkCard);
      this.talkCard = talkCard;
    }

    @Override public void bind(Pair<Talk, TalkClickListener> item) {
      talkCard.setItem(item.first);
      talkCard.setCardClickListener(item.second);
    }
  }

  /**
   * Pairs a DoubleItem with the DOUBLE_ITEM listener for a DoubleCard.
   */
  private static class DoubleTalkAdapterHolder extends BaseItemViewAdapterHolder<Pair<DoubleItem, ListItemClickListener>> {
    DoubleCard doubleCard;
    public DoubleTalkAdapterHolder(DoubleCard doubleCard) {
      super(doubleCard);
      this.doubleCard = doubleCard;
    }

    @Override public void bind(Pair<DoubleItem, ListItemClickListener> item) {
      doubleCard.setItem(item.first);
      doubleCard.setCardClickListener(item.second);
    }
  }

  /**
   * The announcement holder takes no listener; the card only receives the announcement.
   */
  private static class AnnouncementAdapterHolder extends BaseItemViewAdapterHolder<Announcement> {
    AnnouncementCard announcementCard;
    public AnnouncementAdapterHolder(AnnouncementCard announcementCard) {
      super(announcementCard);
      this.announcementCard = announcementCard;
    }

    @Override public void bind(Announcement item) {
      announcementCard.setItem(item);
    }
  }

  /**
   * Passes the episode and its listener to the card through setEpisode and setClickListener.
   */
  private static class IndiaEpisodeAdapterHolder extends BaseItemViewAdapterHolder<Pair<IndiaEpisode, TalkClickListener<IndiaEpisode>>> {
    IndiaEpisodeCard indiaEpisodeCard;
    public IndiaEpisodeAdapterHolder(IndiaEpisodeCard indiaEpisodeCard) {
      super(indiaEpisodeCard);
      this.indiaEpisodeCard = indiaEpisodeCard;
    }

    @Override public void bind(Pair<IndiaEpisode, TalkClickListener<IndiaEpisode>> item) {
      indiaEpisodeCard.setEpisode(item.first);
      indiaEpisodeCard.setClickListener(item.second);
    }
  }

  /**
   * Binds the entry's item as a String message.
   */
  private static class MessageLineAdapterHolder extends BaseItemViewAdapterHolder<String> {
    StickyBottomMessageCard stickyBottomMessageCard;
    public MessageLineAdapterHolder(StickyBottomMessageCard stickyBottomMessageCard) {
      super(stickyBottomMessageCard);
      this.stickyBottomMessageCard = stickyBottomMessageCard;
    }

    @Override public void bind(String item) {
      stickyBottomMessageCard.setMessage(item);
    }
  }
}
