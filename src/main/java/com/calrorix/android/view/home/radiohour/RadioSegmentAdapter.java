/*
 * Feeds a RecyclerView with radio-hour episodes, building either single radio cards or paired
 * double cards depending on screen width and orientation. setItems() copies the episodes into
 * itemList; on screens at least 600dp wide in landscape, it replaces the second and third entries
 * with one DoubleItem. getItemViewType() maps each entry to a view type, onCreateViewHolder()
 * inflates the matching layout, and onBindViewHolder() hands the entry and the click listener to
 * the holder. The listener is passed on each bind, so a new one set through setTalkClickListener()
 * reaches only cards bound afterwards.
 */
package com.calrorix.android.view.home.radiohour;

import android.content.Context;
import android.content.res.Configuration;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calrorix.android.R;
import com.calrorix.android.interactor.GetMyList;
import com.calrorix.android.model.RadioHourEpisode;
import com.calrorix.android.model.Talk;
import com.calrorix.android.utility.DeviceUtil;
import com.calrorix.android.view.BaseItemViewAdapterHolder;
import com.calrorix.android.view.home.DoubleCard;
import com.calrorix.android.view.home.DoubleItem;
import com.calrorix.android.view.home.ListItemClickListener;
import com.calrorix.android.view.home.SpannableCard;
import com.calrorix.android.view.home.TalkClickListener;
import com.calrorix.android.view.home.podcasts.RadioCard;
import com.calrorix.android.view.svg.SvgCache;

import java.util.ArrayList;
import java.util.List;

public class RadioSegmentAdapter extends RecyclerView.Adapter<BaseItemViewAdapterHolder> {

    /**
     * View-type ids returned by getItemViewType() and switched on in onCreateViewHolder().
     */
    static final int RADIO_CARD = 1;
    static final int DOUBLE_CARD = 2;

    private final Context context;
    /**
     * Holds RadioHourEpisode entries and, after landscape regrouping, DoubleItem entries, hence
     * the Object element type.
     */
    private final List<Object> itemList = new ArrayList<>();
    private final LayoutInflater inflater;
    private final SvgCache svgCache;
    private TalkClickListener<RadioHourEpisode> talkClickListener;
    private final GetMyList getMyList;

    public RadioSegmentAdapter(LayoutInflater inflater, SvgCache svgCache, Context context,
                               GetMyList getMyList) {
        this.inflater = inflater;
        this.svgCache = svgCache;
        this.context = context;
        this.getMyList = getMyList;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        Object item = itemList.get(position);
        // The width check runs on every call. A DoubleItem is accepted only on wide screens, so
        // the list must have been built under the same width result in setItems().
        if (DeviceUtil.isSmallestWidth600dp(context)) {
            viewType = getItemViewTypeForGreaterThan600Width(item);
        }else {
            viewType = getItemViewTypeForLessThan600Width(item);
        }
        return viewType;
    }

    private int getItemViewTypeForLessThan600Width(Object item){
        if (item instanceof RadioHourEpisode){
            return RADIO_CARD;
        }
        // Narrow layouts never get a DoubleItem from setItems(), so any entry other than an
        // episode is rejected.
        throw new IllegalArgumentException("invalid object type in list");
    }

    private int getItemViewTypeForGreaterThan600Width(Object item){
        if (item instanceof RadioHourEpisode){
            return RADIO_CARD;
        }
        if (item instanceof DoubleItem){
            return DOUBLE_CARD;
        }
        throw new IllegalArgumentException("invalid object type in list");
    }

    @Override
    public BaseItemViewAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any viewType other than the two constants, and that null is returned.
        BaseItemViewAdapterHolder holder = null;
        switch (viewType) {
            case RADIO_CARD:{
                View view = inflater.inflate(R.layout.view_card_radio_segment, parent, false);
                RadioCard radioCard = new RadioCard(view, svgCache, context);
                holder = new RadioSegmentAdapterHolder(radioCard);
                break;
            }
            case DOUBLE_CARD:{
                // Inflating with a root and attachToRoot false gives each child layout params
                // generated by viewGroup. That is why the LinearLayout.LayoutParams casts below
                // require double_card's root to be a LinearLayout.
                ViewGroup viewGroup = (ViewGroup)inflater.inflate(R.layout.double_card, parent, false);
                View v1 = inflater.inflate(R.layout.view_card_radio_segment, viewGroup, false);
                // Both halves are inflated from the same layout, so each gets its own id to tell
                // them apart.
                v1.setId(R.id.doubleRadio1);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)v1.getLayoutParams();
                // Equal weights of 50 split the row evenly between the two cards.
                layoutParams.weight = 50.0F;
                viewGroup.addView(v1, layoutParams);

                View v2 = inflater.inflate(R.layout.view_card_radio_segment, viewGroup, false);
                v2.setId(R.id.doubleRadio2);
                layoutParams = (LinearLayout.LayoutParams)v2.getLayoutParams();
                layoutParams.weight = 50.0F;
                viewGroup.addView(v2, layoutParams);

                DoubleCard radioCard = new DoubleCard(viewGroup, svgCache, context, getMyList);
                holder = new RadioSegmentAdapter.DoubleTalkAdapterHolder(radioCard);
                break;
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseItemViewAdapterHolder viewHolder, int position) {
        // Both holder classes implement SpannableCard, so every bind reports the position before
        // the data is bound.
        if (viewHolder instanceof SpannableCard) {
            ((SpannableCard) viewHolder).notifyPosition(position);
        }
        // The holder receives the raw list entry, either an episode or a DoubleItem, together with
        // the current listener.
        viewHolder.bind(new Pair<>(itemList.get(position), talkClickListener));
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public void setTalkClickListener(TalkClickListener<RadioHourEpisode> talkClickListener) {
        this.talkClickListener = talkClickListener;
    }

    public void setItems(List<RadioHourEpisode> radioSegments) {
        // Replaces any previous entries; the caller's list is only read.
        itemList.clear();
        itemList.addAll(radioSegments);
        if (DeviceUtil.isSmallestWidth600dp(context)) {
            // Orientations other than portrait and landscape leave the list as copied.
            switch (DeviceUtil.getOrientation(context)) {
                case Configuration.ORIENTATION_PORTRAIT:
                    modifyListForPortraitGreaterThan600Width();
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    modifyListForLandscapeGreaterThan600Width();
                    break;
            }
        }
        notifyDataSetChanged();
    }

    // Pairs the second and third items into one double card.
    private void modifyListForLandscapeGreaterThan600Width() {
        // With fewer than three entries there is no pair to form, so the list is left as is.
        if (itemList.size() < 3) {
            return;
        }
        // For entries [A, B, C, D], B and C become one DoubleItem, leaving [A, DoubleItem(B, C),
        // D].
        DoubleItem doubleItem = new DoubleItem(itemList.get(1), itemList.get(2));
        itemList.remove(doubleItem.getObject1());
        itemList.remove(doubleItem.getObject2());
        itemList.add(1, doubleItem);
    }

    private void modifyListForPortraitGreaterThan600Width() {
        // Nothing to do here for now
    }

    static class RadioSegmentAdapterHolder extends BaseItemViewAdapterHolder<Pair<Talk, TalkClickListener>> implements SpannableCard {

        RadioCard radioCard;

        public RadioSegmentAdapterHolder(RadioCard radioCard) {
            super(radioCard);
            this.radioCard = radioCard;
        }

        @Override
        public void bind(Pair<Talk, TalkClickListener> data) {
            radioCard.setItem(data.first);
            radioCard.setCardClickListener(data.second);
        }

        @Override
        public void notifyPosition(int position) {
            radioCard.notifyPosition(position);
        }
    }

    static class DoubleTalkAdapterHolder extends BaseItemViewAdapterHolder<Pair<DoubleItem, ListItemClickListener>> implements SpannableCard {

        DoubleCard doubleCard;

        public DoubleTalkAdapterHolder(DoubleCard doubleCard) {
            super(doubleCard);
            this.doubleCard = doubleCard;
        }

        @Override
        public void bind(Pair<DoubleItem, ListItemClickListener> data) {
            doubleCard.setItem(data.first);
            doubleCard.setCardClickListener(data.second);
        }

        @Override
        public void notifyPosition(int position) {
            doubleCard.notifyPosition(position);
        }
    }
}
