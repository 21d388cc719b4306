/*
 * Connects a RadioCard's seven view fields to the views with matching ids inside a given source,
 * and clears those fields again on unbind. bind() looks up each id, checks its type and assigns
 * the field. unbind() sets the same fields back to null, so the two methods must cover the same
 * set of fields.
 */
package com.calrorix.android.view.home.radiohour;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.view.widget.RemoteImageView;

public class RadioCard$$ViewBinder<T extends RadioCard> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent from source, and the quoted field
        // description appears in that failure's message. castView then checks the found view
        // against the field's type.
        view = (View) finder.findRequiredView(source, R.id.radioHourCardTitleTextView, "field 'titleTextView'");
        target.titleTextView = (TextView) finder.castView(view, R.id.radioHourCardTitleTextView, "field 'titleTextView'");
        view = (View) finder.findRequiredView(source, R.id.radioHourCardDescriptionTextView, "field 'descriptionTextView'");
        target.descriptionTextView = (TextView) finder.castView(view, R.id.radioHourCardDescriptionTextView, "field 'descriptionTextView'");
        view = (View) finder.findRequiredView(source, R.id.overflowImageView, "field 'overflowImageView'");
        target.overflowImageView = (ImageView) finder.castView(view, R.id.overflowImageView, "field 'overflowImageView'");
        view = (View) finder.findRequiredView(source, R.id.backgroundImageView, "field 'imageView'");
        target.imageView = (RemoteImageView) finder.castView(view, R.id.backgroundImageView, "field 'imageView'");
        view = (View) finder.findRequiredView(source, R.id.radioHourCoverImageView, "field 'radioHourCoverImageView'");
        target.radioHourCoverImageView = (ImageView) finder.castView(view, R.id.radioHourCoverImageView, "field 'radioHourCoverImageView'");
        view = (View) finder.findRequiredView(source, R.id.watchedImageView, "field 'watchedImageView'");
        target.watchedImageView = (ImageView) finder.castView(view, R.id.watchedImageView, "field 'watchedImageView'");
        // contentView is declared as a plain View, so no cast step is needed.
        view = (View) finder.findRequiredView(source, R.id.radioCardContent, "field 'contentView'");
        target.contentView = view;
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields drops the card's references to the views; any use of them after this
        // and before another bind throws NullPointerException.
        target.titleTextView = null;
        target.descriptionTextView = null;
        target.overflowImageView = null;
        target.imageView = null;
        target.radioHourCoverImageView = null;
        target.watchedImageView = null;
        target.contentView = null;
    }
}
