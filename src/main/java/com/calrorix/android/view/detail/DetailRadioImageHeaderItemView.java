/*
 * Header row showing a text line and a remote image. bindViews attaches both views; after that,
 * setText and setImageUrl can be called in either order. The image uses the rectangular
 * placeholder, set before the URL so it shows while that image loads.
 */
package com.calrorix.android.view.detail;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.view.BaseItemView;
import com.calrorix.android.view.svg.SvgCache;
import com.calrorix.android.view.widget.RemoteImageView;

public class DetailRadioImageHeaderItemView extends BaseItemView {
    @Bind(R.id.radioHeaderTextView)
    TextView radioHeaderTextView;
    @Bind(R.id.radioHeaderImage)
    RemoteImageView radioHeaderImage;

    public DetailRadioImageHeaderItemView(View itemView, SvgCache svgCache, Context context) {
        super(itemView, svgCache, context);
    }

    @Override
    public void bindViews() {
        ButterKnife.bind(this, getItemView());
    }

    public void setText(String text) {
        radioHeaderTextView.setText(text);
    }

    public void setImageUrl(String imageUrl) {
        radioHeaderImage.setPlaceholder(R.drawable.rect_image_placeholder);
        radioHeaderImage.setImageURL(imageUrl);
    }
}
