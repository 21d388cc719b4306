/*
 * Scrolling grid of talks. setTalks copies the list, and the view fills a header with the first
 * numFeatured talks and a table of numColumns-wide rows from the rest. Talks are taken from the
 * front of an internal queue as they are shown, in batches of at most lazyLoadMax, and each click
 * of the load button adds the next batch. Tapping a tile opens the talk detail screen with the
 * current feature type, so the setters should be called before setTalks to shape its layout.
 */
package com.calrorix.android.view.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.calrorix.android.R;
import com.calrorix.android.core.data.model.Talk;
import com.calrorix.android.core.view.widget.RemoteImageView;
import com.calrorix.android.core.view.widget.TalkImageUrlBuilder;
import com.calrorix.android.data.helper.TalkHelper;
import com.calrorix.android.view.activity.MainActivity;
import com.calrorix.android.view.activity.TalkDetailActivity;
import com.calrorix.android.view.fragment.TalkDetailFragment;

import java.util.ArrayList;
import java.util.List;

public class FeaturedView extends ScrollView {
    /**
     * Queue of talks not yet shown. The load methods remove items from its head.
     */
    private List<Talk> talks = new ArrayList<Talk>();
    private int numColumns = 2;
    private int numFeatured = 0;
    private int lazyLoadMax = 60;
    private LinearLayout headerHolder;
    private TableLayout gridTableLayout;
    private TextView loadButton;
    private MainActivity.SubSection currentType;

    public FeaturedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setFillViewport(true);
        // Inflates the grid layout as the scroll view's single child. The lookups below depend on
        // it.
        this.addView(LayoutInflater.from(context).inflate(R.layout.featured_grid, null));
        {
            headerHolder = (LinearLayout)findViewById(R.id.headerHolder);
            gridTableLayout = (TableLayout)findViewById(R.id.gridTableLayout);
            loadButton = (TextView)findViewById(R.id.loadButton);
        }
    }

    public void clear() {
        // Only empties the pending queue. Tiles already shown stay.
        talks.clear();
    }

    public void setTalks(List<Talk> talks) {
        this.talks.clear();
        this.talks.addAll(talks);
        // Rebuilds the whole display from scratch for the new list.
        initialization();
    }

    public void setFeatureType(MainActivity.SubSection currentType) {

        this.currentType = currentType;
    }

    public void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
    }

    public void setNumFeatured(int numFeatured) {
        this.numFeatured = numFeatured;
    }

    public void setLazyLoadMax(int max) {
        lazyLoadMax = max;
    }

    private void initialization() {
        headerHolder.removeAllViews();
        gridTableLayout.removeAllViews();
        loadButton.setVisibility(View.GONE);

        if (talks.size() > 0) {
            // Each click posts a batch load, so the button fetches the next lazyLoadMax talks.
            // performClick below loads the first batch immediately.
            loadButton.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    FeaturedView.this.post(new Runnable() {
                        @Override public void run() {
                            // The button becomes visible with the first batch and stays visible
                            // even when no talks remain.
                            loadButton.setVisibility(View.VISIBLE);
                            load(lazyLoadMax);
                        }
                    });
                }
            });
            loadButton.performClick();
        }
    }

    private void load(int max) {
        final LayoutInflater inflater = LayoutInflater.from(getContext());

        // The header is filled only once per rebuild and only if at least numFeatured talks
        // remain. For example, with 3 featured and 2 talks there is no header, and both talks go
        // to the grid.
        if (headerHolder.getChildCount() == 0 && talks.size() > 0) {

            if (talks.size() >= numFeatured) {
                for (int i = 0; i < numFeatured; i++) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.weight = 1.0f;
                    final Talk talk = talks.remove(0);
                    headerHolder.addView(getView(inflater, R.layout.talk_featured_item, talk, talk.getLargeImageUrl()), layoutParams);
                }
            }
        }
        final List<Talk> cutTalks = new ArrayList<Talk>();
        // Capped by what remains: with 70 talks and max 60, 60 are taken and 10 are left for the
        // next click.
        final int count = talks.size() > max ? max : talks.size();
        for (int i = 0; i < count; i++) {
            cutTalks.add(talks.remove(0));
        }

        load(cutTalks);
    }

    private void load(List<Talk> talks) {
        final LayoutInflater inflater = LayoutInflater.from(getContext());

        // Integer division counts only full rows: 7 talks in 2 columns give 3 rows built from the
        // first 6 talks.
        final int numRows = talks.size() / (numColumns);

        for (int i = 0; i < numRows; i++) {
            final TableRow tableRow = new TableRow(getContext());
            tableRow.setPadding(0, 21, 0, 0);
            for (int j = 0; j < numColumns; j++) {
                TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                layoutParams.weight = 1.0f;
                // Row-major index: with 2 columns, row 1 and column 0 is talk 2.
                final Talk talk = talks.get(i * numColumns + j);
                final String thumbnailUrl = TalkHelper.getThumbnaillUrl(getContext(), talk);
                tableRow.addView(getView(inflater, R.layout.talk_item, talk, thumbnailUrl), layoutParams);
            }
            gridTableLayout.addView(tableRow);
        }
    }

    /**
     * Builds one tile from the given layout, which must contain title and thumbnail views.
     */
    private View getView(LayoutInflater inflater, int resource, final Talk talk, String imageUrl) {
        final View root = inflater.inflate(resource, null);
        final TextView title = (TextView)root.findViewById(R.id.title);
        title.setText(talk.getTitle());
        final RemoteImageView thumbnail = (RemoteImageView)root.findViewById(R.id.thumbnail);
        thumbnail.setImageBitmap(null);
        thumbnail.load(new TalkImageUrlBuilder(imageUrl, null));

        root.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                final Intent intent = new Intent(v.getContext(), TalkDetailActivity.class);
                intent.putExtra("source", TalkDetailFragment.Source.FEATURED.name());
                // currentType is read when the tile is tapped, so it must be set by then.
                intent.putExtra("meta_data", currentType.name());
                intent.putExtra("id", talk.getId());
                v.getContext().startActivity(intent);
            }
        });

        return root;
    }
}
