/*
 * Row that shows a speaker name. bindViews attaches its single text view, and setSpeaker, which
 * needs bindViews to have run first, writes the given string into it unchanged.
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

public class DetailSpeakerItemView extends BaseItemView {
    @Bind(R.id.detailSpeaker)
    TextView speakerTextView;

    public DetailSpeakerItemView(View itemView, SvgCache svgCache, Context context) {
        super(itemView, svgCache, context);
    }

    @Override
    public void bindViews() {
        ButterKnife.bind(this, getItemView());
    }

    public void setSpeaker(String speaker) {
        speakerTextView.setText(speaker);
    }
}
