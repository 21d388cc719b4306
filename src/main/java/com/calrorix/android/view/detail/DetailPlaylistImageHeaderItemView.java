/*
 * An item view that shows a header image. bindViews fills playlistImageView through ButterKnife
 * from the item view and must run before setImageUrl. setImageUrl sets the rectangular placeholder
 * and then the URL, with no crop transformation, unlike the episode header view.
 */
package com.calrorix.android.view.detail;

import android.content.Context;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.view.BaseItemView;
import com.calrorix.android.view.svg.SvgCache;
import com.calrorix.android.view.widget.RemoteImageView;

public class DetailPlaylistImageHeaderItemView extends BaseItemView {
    @Bind(R.id.imageView)
    RemoteImageView playlistImageView;

    public DetailPlaylistImageHeaderItemView(View view, SvgCache svgCache, Context context) {
        super(view, svgCache, context);
    }

    @Override
    public void bindViews() {
        ButterKnife.bind(this, getItemView());
    }

    public void setImageUrl(String url) {
        playlistImageView.setPlaceholder(R.drawable.rect_image_placeholder);
        playlistImageView.setImageURL(url);
    }
}
