/*
 * Shows one podcast series as a list: position 0 is a header for the series, and each later
 * position i shows podcasts.get(i - 1). setItems stores the series and its episodes together and
 * refreshes everything. getItemCount is 0 until a list is set, so the header is never bound
 * without data. Episode rows dim when UserDataStore marks them played, and they show the remaining
 * time and the publish month and day. Their overflow menu can start listening or toggle the played
 * state in the store. Clicks reach the listener as a Pair of the podcast and a flag: true from the
 * menu's Listen item, false from a tap on the row.
 */
package com.calrorix.android.view.home.podcasts;

import android.text.Html;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.model.Podcast;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.view.home.ListItemClickListener;
import com.calrorix.android.view.svg.SvgCache;
import com.calrorix.android.view.widget.RemoteImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class PodcastAdapter extends RecyclerView.Adapter {

  /**
   * View type ids that getItemViewType returns and onCreateViewHolder switches on.
   */
  private static final int TYPE_HEADER = 0;
  private static final int TYPE_PODCAST = 1;
  private final UserDataStore userDataStore;

  private SvgCache svgCache;
  private List<Podcast> podcasts;
  private Podcast.Series series;
  private ListItemClickListener<Pair<Podcast, Boolean>> listItemClickListener;

  public PodcastAdapter(SvgCache svgCache, UserDataStore userDataStore) {
    this.svgCache = svgCache;
    this.userDataStore = userDataStore;
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflator = LayoutInflater.from(parent.getContext());
    switch (viewType) {
      case TYPE_HEADER:
        return new HeaderViewHolder(
            inflator.inflate(R.layout.podcast_header, parent, false));
      case TYPE_PODCAST:
        return new PodcastViewHolder(inflator.inflate(R.layout.podcast_list_item, parent, false),
            svgCache, userDataStore, this);
    }
    // getItemViewType only returns the two types above, so this line is not reached through normal
    // RecyclerView calls.
    return null;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    // The header takes position 0, so episode rows are shifted by one. For example, position 3
    // binds podcasts.get(2).
    if (position == 0) {
      ((HeaderViewHolder) viewHolder).bind(series);
    } else {
      ((PodcastViewHolder) viewHolder).bind(podcasts.get(position - 1), listItemClickListener);
    }
  }

  public void setItems(Podcast.Series series, List<Podcast> podcasts) {
    this.series = series;
    this.podcasts = podcasts;

    // A full refresh, because both the header and every row can change together.
    notifyDataSetChanged();
  }

  public void setListItemClickListener(
      ListItemClickListener<Pair<Podcast, Boolean>> listItemClickListener) {
    this.listItemClickListener = listItemClickListener;
  }

  @Override public int getItemCount() {
    // The extra row is the header. Three podcasts give 4 rows, an empty list gives 1 (header
    // only), and a null list gives 0.
    return podcasts != null ? podcasts.size() + 1 : 0;
  }

  @Override public int getItemViewType(int position) {
    if (position == 0) return TYPE_HEADER;
    return TYPE_PODCAST;
  }

  static final class PodcastViewHolder extends RecyclerView.ViewHolder {

    private static final SimpleDateFormat INPUT_FORMAT =
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    private static final SimpleDateFormat MONTH = new SimpleDateFormat("MMM", Locale.US);
    private static final SimpleDateFormat DAY = new SimpleDateFormat("d", Locale.US);
    private final SvgCache svgCache;
    @Bind(R.id.podcast_title) TextView title;
    @Bind(R.id.podcast_time) TextView time;
    @Bind(R.id.podcast_month) TextView month;
    @Bind(R.id.podcast_day) TextView day;
    @Bind(R.id.overflow) ImageView overflow;
    private final PodcastAdapter podcastAdapter;
    private final UserDataStore userDataStore;

    public PodcastViewHolder(View itemView, final SvgCache svgCache,
        UserDataStore userDataStore, PodcastAdapter podcastAdapter) {
      super(itemView);
      this.svgCache = svgCache;
      this.userDataStore = userDataStore;
      this.podcastAdapter = podcastAdapter;
      ButterKnife.bind(this, itemView);
    }

    public void bind(final Podcast podcast,
        final ListItemClickListener<Pair<Podcast, Boolean>> listItemClickListener) {
      // The played state is read once per bind. The overflow menu's label and toggle use this
      // captured value, and after a toggle the adapter refresh rebinds the row with the new state.
      final boolean isPlayed = userDataStore.isPodcastPlayed(podcast);
      if (isPlayed) {
        title.setAlpha(0.41f);
        time.setAlpha(0.66f);
        month.setAlpha(0.66f);
        day.setAlpha(0.66f);
      } else {
        title.setAlpha(1.0f);
        time.setAlpha(1.0f);
        month.setAlpha(1.0f);
        day.setAlpha(1.0f);
      }

      title.setText(podcast.title);
      // Shows either the total duration or a remaining-time string, depending on the stored
      // playback position.
      time.setText(PodcastDateUtil.getPodcastDurationString(time.getContext(), podcast, userDataStore));
      try {
        // pubDate must match "yyyy-MM-dd HH:mm:ss". On a ParseException, month and day are
        // cleared.
        Date date = INPUT_FORMAT.parse(podcast.pubDate);
        month.setText(MONTH.format(date));
        day.setText(DAY.format(date));
      } catch (ParseException e) {
        // Clearing both fields stops a recycled row from showing the previous podcast's date.
        month.setText("");
        day.setText("");
      }
      overflow.setImageDrawable(svgCache.getDrawableForId(R.raw.ic_item_overflow, R.color.black_54));
      overflow.setContentDescription(
          itemView.getResources().getString(R.string.options_for, podcast.title));
      overflow.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          PopupMenu menu = new PopupMenu(overflow.getContext(), overflow);
          // Item id 0 is the same value as Menu.NONE, so the Menu.NONE case below handles Listen.
          menu.getMenu().add(Menu.NONE, 0, Menu.NONE, R.string.listen);
          menu.getMenu()
              .add(Menu.NONE, 1, 1, isPlayed ? R.string.mark_unplayed : R.string.mark_played);
          menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override public boolean onMenuItemClick(MenuItem item) {
              switch (item.getItemId()) {
                case Menu.NONE:
                  listItemClickListener.onItemClicked(new Pair<>(podcast, true));
                  return true;
                case 1:
                  userDataStore.setPodcastPlayed(podcast, !isPlayed);
                  // Refreshes every row so this row is rebound with the new dimming and menu
                  // label.
                  podcastAdapter.notifyDataSetChanged();
                  return true;
                default:
                  return false;
              }
            }
          });
          menu.show();
        }
      });
      // A tap on the row itself sends false, while the menu's Listen item sends true.
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          listItemClickListener.onItemClicked(new Pair<>(podcast, false));
        }
      });
    }
  }

  static final class HeaderViewHolder extends RecyclerView.ViewHolder {

    @Bind(R.id.podcast_image) RemoteImageView imageView;
    @Bind(R.id.podcast_title) TextView title;
    @Bind(R.id.podcast_subtitle) TextView subtitle;
    @Bind(R.id.podcast_description) TextView description;

    public HeaderViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }

    public void bind(Podcast.Series series) {
      imageView.setImageURL(series.image);
      title.setText(series.title);
      // Only the series with this id shows the subtitle. For other series the subtitle is left as
      // the layout sets it.
      if (series.id.equals("radio hour")) {
        subtitle.setText(R.string.hosted_by);
        subtitle.setVisibility(View.VISIBLE);
      }
      // Html.fromHtml turns the HTML description into styled text, and toString().trim() keeps
      // only its plain text without edge whitespace.
      description.setText(Html.fromHtml(series.description).toString().trim());
    }
  }
}
