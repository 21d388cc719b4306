/*
 * Looks up the image, title, description and two action views of an announcement card in the given
 * source and assigns them to AnnouncementCard's fields; unbind clears all five. A missing id or a
 * view of the wrong type is reported with the field's name in the message.
 */
package com.calrorix.android.view.home.talks;

import android.view.View;

import butterknife.ButterKnife;

public class AnnouncementCard$$ViewBinder<T extends AnnouncementCard>
        implements ButterKnife.ViewBinder<T> {
    /**
     * The source is the card's item view, passed in by AnnouncementCard.bindViews.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, com.calrorix.android.R.id.announcementCardImageView, "field 'imageView'");
        target.imageView = finder.castView(view, com.calrorix.android.R.id.announcementCardImageView, "field 'imageView'");
        view = finder.findRequiredView(source, com.calrorix.android.R.id.announcementCardTitle, "field 'title'");
        target.title = finder.castView(view, com.calrorix.android.R.id.announcementCardTitle, "field 'title'");
        view = finder.findRequiredView(source, com.calrorix.android.R.id.announcementCardDescription, "field 'description'");
        target.description = finder.castView(view, com.calrorix.android.R.id.announcementCardDescription, "field 'description'");
        view = finder.findRequiredView(source, com.calrorix.android.R.id.announcementCardAction1, "field 'action1'");
        target.action1 = finder.castView(view, com.calrorix.android.R.id.announcementCardAction1, "field 'action1'");
        view = finder.findRequiredView(source, com.calrorix.android.R.id.announcementCardAction2, "field 'action2'");
        target.action2 = finder.castView(view, com.calrorix.android.R.id.announcementCardAction2, "field 'action2'");
    }

    /**
     * After this, all five fields are null until bind runs again.
     */
    @Override
    public void unbind(T target) {
        target.imageView = null;
        target.title = null;
        target.description = null;
        target.action1 = null;
        target.action2 = null;
    }
}
