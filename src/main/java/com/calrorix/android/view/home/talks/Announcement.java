/*
 * Immutable holder for an announcement card's content: title, description, an optional image, two
 * action labels with their click handlers, and a style value. AnnouncementCard reads it through
 * the getters when it binds a row.
 */
package com.calrorix.android.view.home.talks;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.calrorix.android.utility.LeanplumHelper;

public class Announcement
{
    private final String title;
    private final String description;
    private final String action1Label;
    private final String action2Label;
    private final View.OnClickListener action1Listener;
    private final View.OnClickListener action2Listener;
    private final Drawable image;
    private final LeanplumHelper.InlineModalStyle style;

    /**
     * An empty or null label makes AnnouncementCard hide that action. A label with a null listener
     * instead makes that action remove the announcement from a TalksAdapter.
     */
    public Announcement(
            String title,
            String description,
            String action1Label,
            String action2Label,
            View.OnClickListener action1Listener,
            View.OnClickListener action2Listener,
            Drawable image,
            LeanplumHelper.InlineModalStyle style)
    {
        this.title = title;
        this.description = description;
        this.action1Label = action1Label;
        this.action2Label = action2Label;
        this.action1Listener = action1Listener;
        this.action2Listener = action2Listener;
        this.image = image;
        this.style = style;
    }

    public String getTitle()
    {
        return title;
    }

    public String getDescription()
    {
        return description;
    }

    public String getAction1Label()
    {
        return action1Label;
    }

    public String getAction2Label()
    {
        return action2Label;
    }

    public View.OnClickListener getAction1Listener()
    {
        return action1Listener;
    }

    public View.OnClickListener getAction2Listener()
    {
        return action2Listener;
    }

    public Drawable getImage()
    {
        return image;
    }

    public LeanplumHelper.InlineModalStyle getStyle()
    {
        return style;
    }
}
