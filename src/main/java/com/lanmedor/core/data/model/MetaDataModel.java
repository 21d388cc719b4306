package com.lanmedor.core.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

/** Media facts of a post: duration and whether it holds outside videos. */
public class MetaDataModel implements Serializable {
    @SerializedName("duration")
    @Expose
    private String duration;
    @SerializedName("contains_external_videos")
    @Expose
    private Boolean containsExternalVideos;
    @SerializedName("width")
    @Expose
    private int width;
    @SerializedName("height")
    @Expose
    private int height;

    public String getDuration() { return duration; }
    public void setDuration(String value) { this.duration = value; }
    public Boolean getContainsExternalVideos() { return containsExternalVideos; }
    public void setContainsExternalVideos(Boolean value) { this.containsExternalVideos = value; }
    public int getWidth() { return width; }
    public void setWidth(int value) { this.width = value; }
    public int getHeight() { return height; }
    public void setHeight(int value) { this.height = value; }

}
