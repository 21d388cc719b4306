/*
 * Lists podcast series as PodcastSeriesCard views. setItems copies the given series into an
 * internal list and refreshes. getItemViewType accepts only Podcast.Series entries, and every
 * entry gets the single PODCAST_CARD type. On bind, each holder receives a Pair of the item and
 * the current click listener; it passes the item to the card's setItem and the listener to
 * setCardClickListener. The listener is read at bind time, so setting it after binding affects
 * only rows bound later.
 */
package com.calrorix.android.view.home.podcasts;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.calrorix.android.R;
import com.calrorix.android.model.Podcast;
import com.calrorix.android.model.Talk;
import com.calrorix.android.view.BaseItemViewAdapterHolder;
import com.calrorix.android.view.home.ListItemClickListener;
import com.calrorix.android.view.svg.SvgCache;

import java.util.ArrayList;
import java.util.List;

public class PodcastSeriesAdapter extends RecyclerView.Adapter<BaseItemViewAdapterHolder> {

  /**
   * The only view type this adapter creates.
   */
  static final int PODCAST_CARD = 1;
  private final LayoutInflater inflater;
  private final SvgCache svgCache;
  private final Context context;
  private final Picasso picasso;

  /**
   * The adapter's own list: setItems copies elements into it, so later changes to the caller's
   * list are not seen here.
   */
  private final List<Object> itemList = new ArrayList<Object>();
  private ListItemClickListener<Podcast.Series> itemClickListener;

  public PodcastSeriesAdapter(LayoutInflater inflater, SvgCache svgCache,
                              Context context, Picasso picasso) {
    this.inflater = inflater;
    this.svgCache = svgCache;
    this.context = context;
    this.picasso = picasso;
  }

  @Override
  public int getItemViewType(int position) {
    if (itemList.get(position) instanceof Podcast.Series) {
      return PODCAST_CARD;
    }
    // Any non-series object in the list fails here.
    throw new IllegalArgumentException("invalid object type in list");
  }

  @Override
  public BaseItemViewAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    BaseItemViewAdapterHolder holder = null;
    switch (viewType) {
      case PODCAST_CARD:
        View cardView = inflater.inflate(R.layout.view_card_podcast_series, parent, false);
        // Each new holder gets its own card built on a freshly inflated series card layout.
        PodcastSeriesCard podcastCard = new PodcastSeriesCard(cardView, svgCache, context, picasso);
        holder = new PodcastAdapterHolder(podcastCard);
        break;
    }
    return holder;
  }

  @Override
  public void onBindViewHolder(BaseItemViewAdapterHolder holder, int position) {
    // The item and listener travel together in a Pair, so a rebind always sends the listener
    // current at that moment.
    holder.bind(new Pair<Object, Object>(itemList.get(position), itemClickListener));
  }

  @Override
  public int getItemCount() {
    return itemList.size();
  }

  public void setTalkClickListener(ListItemClickListener<Podcast.Series> listener) {
    itemClickListener = listener;
  }

  public void setItems(List<Podcast.Series> series) {
    // Clearing first replaces the old contents instead of appending to them.
    itemList.clear();
    itemList.addAll(series);
    notifyDataSetChanged();
  }

  private static class PodcastAdapterHolder extends BaseItemViewAdapterHolder<Pair<Talk, ListItemClickListener<Podcast.Series>>> {
    PodcastSeriesCard podcastCard;

    public PodcastAdapterHolder(PodcastSeriesCard itemView) {
      super(itemView);
      podcastCard = itemView;
    }

    @Override
    public void bind(Pair<Talk, ListItemClickListener<Podcast.Series>> itemAndClickListener) {
      // first is the series item and second is the click listener, in the order onBindViewHolder
      // packs them.
      podcastCard.setItem(itemAndClickListener.first);
      podcastCard.setCardClickListener(itemAndClickListener.second);
    }
  }
}
