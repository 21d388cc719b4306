/*
 * Connects IndexLabel's text view and image view to views in a source by resource id, and sets
 * them back to null on unbind. ButterKnife reports a missing view with an error that names the
 * field.
 */
package com.calrorix.android.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calrorix.android.R;

public class IndexLabel$$ViewBinder<T extends IndexLabel> implements ButterKnife.ViewBinder<T> {
    /**
     * Both ids must be present in view_index_label, which IndexLabel inflates into itself before
     * binding.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.indexTextView, "field 'textView'");
        target.textView = finder.castView(view, R.id.indexTextView, "field 'textView'");
        view = finder.findRequiredView(source, R.id.indexImageView, "field 'imageView'");
        target.imageView = finder.castView(view, R.id.indexImageView, "field 'imageView'");
    }

    @Override public void unbind(T target) {
        target.textView = null;
        target.imageView = null;
    }
}
