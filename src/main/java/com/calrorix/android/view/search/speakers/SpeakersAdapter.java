/*
 * Binds SpeakerListItem rows for a RecyclerView, building each holder from the list_item_speaker
 * layout wrapped in a SpeakerListItemView. While binding, it decides per position whether the item
 * shows its label, treating the first featuredItems.size() positions separately from the rest.
 */
package com.calrorix.android.view.search.speakers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calrorix.android.R;
import com.calrorix.android.view.BaseFeaturedAdapter;
import com.calrorix.android.view.svg.SvgCache;

public class SpeakersAdapter extends BaseFeaturedAdapter<SpeakersAdapter.ViewHolder> {
  private SvgCache svgCache;

  public SpeakersAdapter(SvgCache svgCache) {
    this.svgCache = svgCache;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
      .inflate(R.layout.list_item_speaker, parent, false);
    SpeakerListItemView listItemView = new SpeakerListItemView(view, svgCache, parent.getContext());
    return new ViewHolder(listItemView);
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    SpeakerListItem item = (SpeakerListItem) getItem(position);

    // Inside the featured range, only position 0 can have its label switched on, and only when
    // that item is featured. Other featured positions never have setShowLabel called, so they keep
    // whatever value the item already had.
    if (position < featuredItems.size()) {
      if (position == 0) {
        if (item.isFeatured()) {
          item.setShowLabel(true);
        }
      }
    } else {
      // Positions after the featured range are shifted before the lookup. For example, with 2
      // featured items, position 5 checks key 3 in getPositionMap().
      item.setShowLabel(getPositionMap().containsKey(position - featuredItems.size()));
    }

    holder.bind(item);
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {
    SpeakerListItemView view;

    public ViewHolder(SpeakerListItemView view) {
      super(view.getItemView());
      this.view = view;
    }

    public void bind(SpeakerListItem item) {
      view.setItem(item);
    }
  }
}
