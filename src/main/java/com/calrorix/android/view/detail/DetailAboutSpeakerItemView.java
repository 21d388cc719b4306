/*
 * Item view for a speaker's about section. It binds four views with ButterKnife and fills them
 * from a DetailAboutSpeaker wrapper. bindViews must run before setSpeaker, because setSpeaker
 * writes straight into the bound fields. The photo is loaded into a RemoteImageView using the
 * circle transformation that the wrapper supplies.
 */
package com.calrorix.android.view.detail;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.Transformation;
import com.calrorix.android.R;
import com.calrorix.android.model.Speaker;
import com.calrorix.android.view.BaseItemView;
import com.calrorix.android.view.svg.SvgCache;
import com.calrorix.android.view.widget.RemoteImageView;

public class DetailAboutSpeakerItemView extends BaseItemView {

    @Bind(R.id.aboutSpeakerNameTextView)
    TextView aboutSpeakerNameTextView;

    @Bind(R.id.aboutSpeakerOccupation)
    TextView aboutSpeakerOccupationTextView;

    @Bind(R.id.aboutSpeakerDescription)
    TextView aboutSpeakerDescriptionTextView;

    @Bind(R.id.aboutSpeakerImageView)
    RemoteImageView aboutSpeakerImageView;

    public DetailAboutSpeakerItemView(final View itemView, SvgCache svgCache, Context context) {
        super(itemView, svgCache, context);
    }

    @Override
    public void bindViews() {
        // Fills the @Bind fields from the item's root view; until this runs each field is null.
        ButterKnife.bind(this, getItemView());
    }

    /**
     * Expects getSpeaker to return a non-null Speaker, since it is dereferenced for every field.
     * The occupation line shows the speaker's description field, and the body text shows
     * whoTheyAre.
     */
    public void setSpeaker(DetailAboutSpeaker detailAboutSpeaker) {
        setName(detailAboutSpeaker.getSpeaker());
        setOccupation(detailAboutSpeaker.getSpeaker().description);
        setDescription(detailAboutSpeaker.getSpeaker().whoTheyAre);
        loadSpeakerImage(detailAboutSpeaker.getCircleTransformation(), detailAboutSpeaker.getSpeaker().image);
    }

    private void setName(Speaker speaker) {
        aboutSpeakerNameTextView.setText(speaker.getDisplayName());
    }

    private void setOccupation(String occupation) {
        aboutSpeakerOccupationTextView.setText(occupation);
    }

    private void setDescription(String description) {
        // TextUtils.isEmpty treats null and "" alike, so either hides the view entirely. The else
        // branch must set VISIBLE again, because an earlier call on this view may have hidden it.
        if (TextUtils.isEmpty(description)) {
            aboutSpeakerDescriptionTextView.setVisibility(View.GONE);
        } else {
            aboutSpeakerDescriptionTextView.setVisibility(View.VISIBLE);
            aboutSpeakerDescriptionTextView.setText(description);
        }
    }

    private void loadSpeakerImage(Transformation transformation, String photoURL) {
        // The placeholder and transformation are set before the URL so both are already configured
        // when the URL is applied.
        aboutSpeakerImageView.setPlaceholder(R.drawable.circle_image_placeholder);
        aboutSpeakerImageView.setTransformation(transformation);
        aboutSpeakerImageView.setImageURL(photoURL);
    }
}
