/*
 * Shows one podcast series as a list card. bindViews fills the annotated view fields from the item
 * view. setItem writes the series title, a formatted last-updated date and a Picasso-loaded image
 * into them. setCardClickListener sends button taps to the listener with the current series. The
 * fields must be bound before setItem or setCardClickListener runs, since both dereference them.
 */
package com.calrorix.android.view.home.podcasts;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.calrorix.android.R;
import com.calrorix.android.model.Podcast;
import com.calrorix.android.view.BaseItemView;
import com.calrorix.android.view.home.ListItemClickListener;
import com.calrorix.android.view.home.myted.RecyclerCard;
import com.calrorix.android.view.svg.SvgCache;

public class PodcastSeriesCard extends BaseItemView implements RecyclerCard {
    @Bind(R.id.podcast_title) TextView title;
    @Bind(R.id.podcast_date) TextView date;
    @Bind(R.id.podcast_image) ImageView imageView;
    @Bind(R.id.podcast_button) View button;

    /**
     * Read when the button is tapped, not when the listener is set, so a tap reports whichever
     * series setItem stored last, or null before the first setItem.
     */
    private Podcast.Series series;
    private final Picasso picasso;

    public PodcastSeriesCard(View itemView, SvgCache svgCache, Context context, Picasso picasso) {
        super(itemView, svgCache, context);
        this.picasso = picasso;
    }

    @Override
    public void setItem(Object item) {
        series = (Podcast.Series) item;
        title.setText(series.title);

        // A null lastUpdated skips the formatter and leaves the date text empty.
        String formattedDate = series.lastUpdated != null ? PodcastDateUtil.getPodcastFormattedDate(context, series.lastUpdated) : null;
        date.setText(formattedDate);
        // fit() scales the loaded image to the ImageView's measured bounds.
        picasso.load(series.image).fit().into(imageView);
    }

    @Override
    public void setCardClickListener(ListItemClickListener listItemClickListener) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listItemClickListener.onItemClicked(series);
            }
        });
    }

    @Override
    public void bindViews() {
        ButterKnife.bind(this, getItemView());
    }
}
