/*
 * Shows one Announcement as a card row in a RecyclerView. bindViews wires the child views from the
 * item view, then setItem copies text, image and listeners into them. An action with an empty
 * label is hidden. An action with a label but no listener gets ItemCollapseClickListener, which
 * walks up to the enclosing RecyclerView and asks its TalksAdapter to drop the announcement.
 * Clicks on the card itself are ignored.
 */
package com.calrorix.android.view.home.talks;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.view.BaseItemView;
import com.calrorix.android.view.home.ListItemClickListener;
import com.calrorix.android.view.home.myted.RecyclerCard;
import com.calrorix.android.view.svg.SvgCache;

public class AnnouncementCard extends BaseItemView implements RecyclerCard
{
    @Bind(R.id.announcementCardImageView)
    ImageView imageView;

    @Bind(R.id.announcementCardTitle)
    TextView title;

    @Bind(R.id.announcementCardDescription)
    TextView description;

    @Bind(R.id.announcementCardAction1)
    TextView action1;

    @Bind(R.id.announcementCardAction2)
    TextView action2;

    public AnnouncementCard(View itemView, SvgCache svgCache, Context context)
    {
        super(itemView, svgCache, context);
    }

    @Override
    public void bindViews()
    {
        ButterKnife.bind(this, getItemView());
    }

    @Override
    public void setItem(Object item)
    {
        // The cast throws ClassCastException for any item that is not an Announcement.
        Announcement cardItem = (Announcement)item;

        title.setText(cardItem.getTitle());
        description.setText(cardItem.getDescription());
        action1.setText(cardItem.getAction1Label());
        action2.setText(cardItem.getAction2Label());
        imageView.setImageDrawable(cardItem.getImage());
        action1.setOnClickListener(cardItem.getAction1Listener());
        action2.setOnClickListener(cardItem.getAction2Listener());
        // Both actions are reset to visible first, because a recycled row may still carry the GONE
        // state of an earlier item.
        action1.setVisibility(View.VISIBLE);
        action2.setVisibility(View.VISIBLE);

        if(TextUtils.isEmpty(cardItem.getAction1Label()))
        {
            action1.setVisibility(View.GONE);
        }
        else if(null == cardItem.getAction1Listener())
        {
            // A labelled action without its own listener still does something: tapping it
            // collapses the card.
            action1.setOnClickListener(new ItemCollapseClickListener());
            action1.setVisibility(View.VISIBLE);
        }

        if(TextUtils.isEmpty(cardItem.getAction2Label()))
        {
            action2.setVisibility(View.GONE);
        }
        else if(null == cardItem.getAction2Listener())
        {
            action2.setOnClickListener(new ItemCollapseClickListener());
            action2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Left empty, so taps on the card body do nothing.
     */
    @Override
    public void setCardClickListener(ListItemClickListener cardClickListener)
    {
    }

    public static class ItemCollapseClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            ViewParent parent = view.getParent();
            // Climbs the parent chain until it finds a RecyclerView or passes the root; if there
            // is none, parent ends as null and nothing happens.
            while(null != parent && !(parent instanceof RecyclerView))
            {
                parent = parent.getParent();
            }

            if(null != parent)
            {
                RecyclerView recyclerView = (RecyclerView)parent;
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                // Only a TalksAdapter can remove the announcement; any other adapter is left
                // untouched.
                if(null != adapter && adapter instanceof TalksAdapter)
                {
                    ((TalksAdapter) adapter).removeAnnouncement();
                }
            }
        }
    }
}
