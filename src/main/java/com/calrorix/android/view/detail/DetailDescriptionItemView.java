/*
 * An item view that shows a Spannable description in a TextView and makes any links in it
 * tappable.
 */
package com.calrorix.android.view.detail;

import android.content.Context;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.view.BaseItemView;
import com.calrorix.android.view.svg.SvgCache;

public class DetailDescriptionItemView extends BaseItemView {

    @Bind(R.id.detailDescriptionTextView) TextView descriptionTextView;

    public DetailDescriptionItemView(final View itemView, final SvgCache svgCache, final Context context) {
        super(itemView, svgCache, context);
    }

    @Override
    public void bindViews() {
        ButterKnife.bind(this, getItemView());
    }

    /**
     * bindViews must have run first, or descriptionTextView is still null and this throws.
     */
    public void setTextSpannable(Spannable spannable) {
        descriptionTextView.setText(spannable);
        // LinkMovementMethod makes ClickableSpans in the spannable respond to taps; plain setText
        // alone would leave them inert.
        descriptionTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
