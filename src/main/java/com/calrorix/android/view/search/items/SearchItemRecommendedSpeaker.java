/*
 * Shows a recommended speaker row. The constructor binds the views and builds one circular image
 * transformation with a thin border. setItem then fills in the display name, loads the photo
 * through that transformation and sends row clicks to onClickSpeaker.
 */
package com.calrorix.android.view.search.items;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.model.Speaker;
import com.calrorix.android.utility.images.CircleTransformation;
import com.calrorix.android.view.search.SearchPresenter;
import com.calrorix.android.view.widget.RemoteImageView;

public class SearchItemRecommendedSpeaker {
    @Bind(R.id.speaker_img)
    RemoteImageView image;
    @Bind(R.id.speaker_name)
    TextView name;
    @Bind(R.id.speaker_row)
    LinearLayout row;

    private CircleTransformation circleTransform;
    private View itemView;

    public SearchItemRecommendedSpeaker(View itemView, Context activityContext) {
        this.itemView = itemView;
        ButterKnife.bind(this, itemView);
        // The transformation is created once per row and reused for every speaker bound to it. Its
        // stroke colour is black_12 and its width comes from
        // translation_credits_image_border_width, both read through the activity context.
        circleTransform = new CircleTransformation();
        circleTransform.setStroke(new CircleTransformation.Stroke(
                ContextCompat.getColor(activityContext, R.color.black_12),
                activityContext.getResources()
                        .getDimensionPixelSize(R.dimen.translation_credits_image_border_width)
        ));
    }

    public View getItemView() {
        return itemView;
    }

    public void setItem(final Speaker speaker, final SearchPresenter.SearchClickListener clickListener) {
        setName(speaker.getDisplayName());
        loadImage(speaker.image);
        // Each setItem call replaces the row's click listener, so clicks always report the speaker
        // bound last.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClickSpeaker(speaker);
            }
        });
    }

    private void setName(final String name) {
        this.name.setText(name);
    }

    private void loadImage(final String imageUrl) {
        image.setTransformation(circleTransform);
        image.setImageURL(imageUrl);
    }
}
