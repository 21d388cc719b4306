/*
 * Shows one IndiaEpisode as a clickable card. The title goes into a bound TextView, and the
 * episode image is loaded into a RemoteImageView cropped from the top and darkened by a gradient
 * overlay. The two transformations are built once in the constructor and reused on every
 * setEpisode call. The view fields are filled by bindViews and must be bound before setEpisode
 * runs. A tap hands the episode to the listener stored through setClickListener, so that listener
 * must be set before the user can tap.
 */
package com.calrorix.android.view.home.talks.india;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.Transformation;
import com.calrorix.android.R;
import com.calrorix.android.model.IndiaEpisode;
import com.calrorix.android.utility.images.CropTransformation;
import com.calrorix.android.utility.images.GradientOverlayTransformation;
import com.calrorix.android.view.BaseItemView;
import com.calrorix.android.view.home.ListItemClickListener;
import com.calrorix.android.view.svg.SvgCache;
import com.calrorix.android.view.widget.RemoteImageView;

public class IndiaEpisodeCard extends BaseItemView {
    @Bind(R.id.episodeTitle) TextView episodeTitle;
    @Bind(R.id.backgroundImageView) RemoteImageView backgroundImageView;

    private CropTransformation cropTransformation;
    private GradientOverlayTransformation gradientOverlayTransformation;
    private ListItemClickListener<IndiaEpisode> clickListener;

    public IndiaEpisodeCard(View itemView, SvgCache svgCache, Context context) {
        super(itemView, svgCache, context);
        init();
    }

    private void init() {
        // Crop and overlay are kept in fields so repeated binds do not allocate new transformation
        // objects.
        cropTransformation = new CropTransformation(CropTransformation.CropType.TOP);
        gradientOverlayTransformation = new GradientOverlayTransformation(0, ContextCompat.getColor(context, R.color.black_50));
    }

    public void setEpisode(final IndiaEpisode episode) {
        episodeTitle.setText(episode.name);
        // The crop is listed before the overlay, so the gradient is drawn over the already cropped
        // image.
        loadImage(episode.image, cropTransformation, gradientOverlayTransformation);

        // A new click listener replaces the previous one on each call, so a reused card reports
        // only the episode it was last given.
        getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onItemClicked(episode);
            }
        });
    }

    public void setClickListener(ListItemClickListener<IndiaEpisode> clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void bindViews() {
        ButterKnife.bind(this, getItemView());
    }

    /**
     * Placeholder and transformations are set before the URL so that they are already in place
     * when setImageURL starts the load.
     */
    private void loadImage(final String imageUrl, Transformation... transformations) {
        backgroundImageView.setPlaceholder(R.drawable.rect_image_placeholder);
        backgroundImageView.setTransformation(transformations);
        backgroundImageView.setImageURL(imageUrl);
    }
}
