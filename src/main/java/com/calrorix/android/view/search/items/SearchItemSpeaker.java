/*
 * Model for one speaker row in search results. It carries the speaker, the query to highlight, the
 * click listener and a circle transformation; SearchItemSpeakerView reads it through the getters.
 */
package com.calrorix.android.view.search.items;

import com.calrorix.android.model.Speaker;
import com.calrorix.android.utility.images.CircleTransformation;
import com.calrorix.android.view.home.ListItemClickListener;

public class SearchItemSpeaker {
    private Speaker speaker;
    private String query;
    private ListItemClickListener<Speaker> clickListener;
    private CircleTransformation circleTransformation;
    private boolean showCount;

    public SearchItemSpeaker(String query, Speaker speaker, 
                             ListItemClickListener<Speaker> clickListener,
                             CircleTransformation circleTransformation,
                             boolean showCount){
        super();
        this.query = query;
        this.speaker = speaker;
        this.clickListener = clickListener;
        this.circleTransformation = circleTransformation;
        this.showCount = showCount;
    }

    /**
     * Title and image URL are taken from the speaker at each call rather than copied in the
     * constructor.
     */
    public String getTitle() {
        return speaker.getDisplayName();
    }

    public String getImageUrl() {
        return speaker.image;
    }

    public ListItemClickListener<Speaker> getClickListener() {
        return clickListener;
    }

    public Speaker getItem() {
        return this.speaker;
    }

    public CircleTransformation getCircleTransformation() {
        return circleTransformation;
    }

    /**
     * A null query makes setTitle show the title without any highlight.
     */
    public String getQuery() {
        return query;
    }
}
