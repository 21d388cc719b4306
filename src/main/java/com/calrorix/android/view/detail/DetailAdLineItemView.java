/*
 * An item view that shows a companion ad next to a talk. loadAd registers a callback on an
 * AdWrapper and then requests ads; when a companion ad arrives, the callback reveals the container
 * and fills the frame with an image or an HTML view sized to the ad.
 */
package com.calrorix.android.view.detail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.ads.interactivemedia.v3.api.CompanionAd;
import com.squareup.picasso.Picasso;
import com.calrorix.android.R;
import com.calrorix.android.ReferenceApplication;
import com.calrorix.android.model.Talk;
import com.calrorix.android.view.BaseItemView;
import com.calrorix.android.view.svg.SvgCache;
import com.calrorix.android.view.video.ads.AdWrapper;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

public class DetailAdLineItemView extends BaseItemView {

    @Bind(R.id.detailAdLineHeaderTextView) TextView headerTextView;
    @Bind(R.id.detailAdContainer) View root;
    @Bind(R.id.detailAdFrame) FrameLayout adView;

    @Inject
    Picasso picasso;

    public DetailAdLineItemView(final View itemView, final SvgCache svgCache, final Context context) {
        super(itemView, svgCache, context);
        // Picasso is filled from the application component in the constructor because the ad
        // callback uses it to load images.
        ReferenceApplication.component().inject(this);
    }

    @Override
    public void bindViews() {
        ButterKnife.bind(this, getItemView());
    }

    public void loadAd(final Talk talk, AdWrapper adWrapper) {
        // The callback is registered before requestAds, so a companion ad delivered during the
        // request is still handled.
        adWrapper.setCompanionAdCallback(new AdWrapper.CompanionAdCallback() {
            @Override
            public void onCompanionAd(@NotNull final CompanionAd companionAd, @NotNull final String clickThroughUrl) {
                root.setVisibility(View.VISIBLE);
                // Clears any earlier ad so a repeated callback replaces the old views instead of
                // stacking them.
                adView.removeAllViews();
                final float density = context.getResources().getDisplayMetrics().density;
                // Ad sizes are scaled by display density and the cast truncates. For example, a
                // 300 by 250 ad at density 2.0 gives 600 by 500 px, and a width of 301 at density
                // 1.5 gives 451 px (451.5 truncated).
                final int adWidthPx = (int) (companionAd.getWidth() * density);
                final int adHeightPx = (int) (companionAd.getHeight() * density);

                // Any value starting with "http", including https, is loaded as an image address;
                // anything else is shown as HTML markup.
                if (companionAd.getResourceValue().startsWith("http")) {
                    // Handle as an image url
                    final ImageView imageView = new ImageView(context);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tapping the image opens clickThroughUrl with ACTION_VIEW; the HTML
                            // branch sets no click listener.
                            final Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                            browserIntent.setData(Uri.parse(clickThroughUrl));
                            context.startActivity(browserIntent);
                        }
                    });
                    adView.addView(imageView, adWidthPx, adHeightPx);
                    picasso.load(companionAd.getResourceValue())
                            .into(imageView);

                } else {
                    // Handle as HTML
                    final WebView webView = new WebView(context);
                    adView.addView(webView, adWidthPx, adHeightPx);
                    webView.loadData(companionAd.getResourceValue(), "text/html; charset=UTF-8", null);

                }
            }
        });

        adWrapper.requestAds(talk, null, null);
    }

}
