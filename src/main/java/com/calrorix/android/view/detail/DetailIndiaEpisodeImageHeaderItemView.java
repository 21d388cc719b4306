/*
 * An item view that shows an episode header image. bindViews fills playlistImageView through
 * ButterKnife from the item view, so it must run before setImageUrl.
 */
package com.calrorix.android.view.detail;

import android.content.Context;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.utility.images.CropTransformation;
import com.calrorix.android.view.BaseItemView;
import com.calrorix.android.view.svg.SvgCache;
import com.calrorix.android.view.widget.RemoteImageView;

public class DetailIndiaEpisodeImageHeaderItemView extends BaseItemView {
    @Bind(R.id.imageView)
    RemoteImageView playlistImageView;

    public DetailIndiaEpisodeImageHeaderItemView(View view, SvgCache svgCache, Context context) {
        super(view, svgCache, context);
    }

    @Override
    public void bindViews() {
        ButterKnife.bind(this, getItemView());
    }

    /**
     * Sets the rectangular placeholder and a top-anchored CropTransformation, then the URL. The
     * playlist header view sets no crop.
     */
    public void setImageUrl(String url) {
        playlistImageView.setPlaceholder(R.drawable.rect_image_placeholder);
        playlistImageView.setTransformation(new CropTransformation(CropTransformation.CropType.TOP));
        playlistImageView.setImageURL(url);
    }
}
