/*
 * Row view for one radio hour segment. bindViews attaches the views and builds a grayscale
 * circular image transformation with a thin stroke. setSegment then loads the segment image
 * through that transformation, shows the title, hides the time label and sends taps on the whole
 * row to the listener. bindViews must run before setSegment, which uses both the bound views and
 * the transformation.
 */
package com.calrorix.android.view.detail;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.model.RadioHourEpisode;
import com.calrorix.android.utility.images.CircleTransformation;
import com.calrorix.android.view.BaseItemView;
import com.calrorix.android.view.svg.SvgCache;
import com.calrorix.android.view.widget.RemoteImageView;

public class DetailRadioHourSegmentPrimaryItemView extends BaseItemView {
    @Bind(R.id.rootRelativeLayout)
    RelativeLayout rootRelativeLayout;
    @Bind(R.id.radioHourSegmentPrimaryImageView)
    RemoteImageView imageView;
    @Bind(R.id.radioHourSegmentPrimaryTextView)
    TextView textView;
    @Bind(R.id.radioHourSegmentPrimaryTimeTextView)
    TextView timeTextView;
    private CircleTransformation circleTransformation;

    public DetailRadioHourSegmentPrimaryItemView(View itemView, SvgCache svgCache, Context context) {
        super(itemView, svgCache, context);
    }

    @Override
    public void bindViews() {
        ButterKnife.bind(this, getItemView());
        // One transformation per row view, reused for every segment shown in it. The stroke width
        // is the divider_1 dimension in pixels and its color is black_12.
        circleTransformation = new CircleTransformation();
        final int width = context.getResources().getDimensionPixelSize(R.dimen.divider_1);
        final int color = ContextCompat.getColor(context, R.color.black_12);
        circleTransformation.setStroke(new CircleTransformation.Stroke(width, color));
        circleTransformation.setGrayScale(true);
    }

    public void setSegment(RadioHourEpisode episode, final RadioHourEpisode.Segment segment, final SegmentClickListener segmentClickListener) {
        loadImage(segment.imageUrl);
        // The segment and listener are captured as finals, so a tap reports the segment most
        // recently bound to this row; a null listener only fails when the row is tapped.
        rootRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                segmentClickListener.onItemClicked(segment);
            }
        });

        textView.setText(segment.title);
        // The time label is hidden every time a segment is set on this row type.
        timeTextView.setVisibility(View.GONE);
    }

    private void loadImage(String imageUrl) {
        // The placeholder and transformation are set before the URL so they apply to that load.
        imageView.setPlaceholder(R.drawable.circle_image_placeholder);
        imageView.setTransformation(circleTransformation);
        imageView.setImageURL(imageUrl);
    }


}
