/*
 * Lets one list position show two cards side by side, choosing each card's type from its child's
 * view id. The constructor builds both cards once. setItem, setCardClickListener and
 * notifyPosition then pass their argument on to each card that implements the matching interface.
 */
package com.calrorix.android.view.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calrorix.android.R;
import com.calrorix.android.interactor.GetMyList;
import com.calrorix.android.view.BaseItemView;
import com.calrorix.android.view.home.myted.RecyclerCard;
import com.calrorix.android.view.home.podcasts.PodcastCard;
import com.calrorix.android.view.home.podcasts.RadioCard;
import com.calrorix.android.view.home.talks.AnnouncementCard;
import com.calrorix.android.view.home.talks.TalkCard;
import com.calrorix.android.view.svg.SvgCache;

// Contains two item views, one for each child of the layout.
public class DoubleCard extends BaseItemView implements RecyclerCard, SpannableCard {

  /**
   * Held as Object because the four card classes are handled without a common type here. Either
   * field stays null when its child's id matches no case, and the instanceof checks then skip it.
   */
  private Object card1;
  private Object card2;

  public DoubleCard(View itemView, SvgCache svgCache, Context context, GetMyList getMyList) {
    super(itemView, svgCache, context);

    // Requires itemView to be a ViewGroup with at least two children. The first child fills the
    // first slot and the second child fills the second.
    ViewGroup doubleLayout = (ViewGroup) itemView;
    View childCard1 = doubleLayout.getChildAt(0);
    View childCard2 = doubleLayout.getChildAt(1);

    switch (childCard1.getId()) {
      case R.id.doubleTalk1:
        card1 = new TalkCard(childCard1, svgCache, context, getMyList);
        break;
      case R.id.doubleAnnouncement:
        card1 = new AnnouncementCard(childCard1, svgCache, context);
        break;
      case R.id.doublePodcast1:
        card1 = new PodcastCard(childCard1, svgCache, context);
        break;
      case R.id.doubleRadio1:
        card1 = new RadioCard(childCard1, svgCache, context);
        break;
    }

    // The second slot has no announcement case, so an announcement child there leaves card2 null.
    switch (childCard2.getId()) {
      case R.id.doubleTalk2:
        card2 = new TalkCard(childCard2, svgCache, context, getMyList);
        break;
      case R.id.doublePodcast2:
        card2 = new PodcastCard(childCard2, svgCache, context);
        break;
      case R.id.doubleRadio2:
        card2 = new RadioCard(childCard2, svgCache, context);
    }
  }

  @Override
  public void bindViews() {

  }

  @Override
  public void setItem(Object item) {
    // item must be a DoubleItem. Its first object goes to card1 and its second to card2.
    DoubleItem doubleItem = (DoubleItem) item;
    if (card1 instanceof RecyclerCard) {
      ((RecyclerCard) card1).setItem(doubleItem.getObject1());
    }
    if (card2 instanceof RecyclerCard) {
      ((RecyclerCard) card2).setItem(doubleItem.getObject2());
    }
  }

  @Override
  public void setCardClickListener(ListItemClickListener listItemClickListener) {
    if (card1 instanceof RecyclerCard) {
      ((RecyclerCard) card1).setCardClickListener(listItemClickListener);
    }
    if (card2 instanceof RecyclerCard) {
      ((RecyclerCard) card2).setCardClickListener(listItemClickListener);
    }
  }

  @Override
  public void notifyPosition(int position) {
    if (card1 instanceof SpannableCard) {
      ((SpannableCard) card1).notifyPosition(position);
    }
    if (card2 instanceof SpannableCard) {
      ((SpannableCard) card2).notifyPosition(position);
    }
  }
}
