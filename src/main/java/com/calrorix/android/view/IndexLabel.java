/*
 * A frame that shows either a short text or a drawable in the same place. It inflates
 * view_index_label into itself and binds its two child views. setText and setDrawable each switch
 * which child is visible.
 */
package com.calrorix.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrorix.android.R;

public class IndexLabel extends FrameLayout {
    @Bind(R.id.indexTextView) TextView textView;
    @Bind(R.id.indexImageView) ImageView imageView;

    public IndexLabel(Context context) {
        super(context);
        init();
    }

    public IndexLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Binding must follow inflation, because the views it looks up only exist once the layout has
     * been added to this frame.
     */
    private void init() {
        inflate(getContext(), R.layout.view_index_label, this);
        ButterKnife.bind(this);
    }

    /**
     * Showing text hides the image, so only one of the two children is ever visible after either
     * setter.
     */
    public void setText(String text) {
        textView.setText(text);
        imageView.setVisibility(GONE);
        textView.setVisibility(VISIBLE);
    }

    public void setDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
        textView.setVisibility(GONE);
        imageView.setVisibility(VISIBLE);
    }

}
