/*
 * Holds a post's media metadata as a Gson-mapped bean. Each field is bound to a snake_case JSON
 * key by @SerializedName and marked @Expose, so a Gson built to honour @Expose still reads and
 * writes it. Being Serializable, the whole object can pass through Java serialization. Duration,
 * size, resolution and aspect ratio are kept as the strings the JSON gives.
 */
package com.lanmedor.core.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

/** Media facts of a post: duration and whether it holds outside videos. */
public class MetaDataModel implements Serializable {
    /**
     * Kept as the raw string from the JSON; no unit or number parsing happens here.
     */
    @SerializedName("duration")
    @Expose
    private String duration;
    /**
     * A boxed Boolean, so a body without contains_external_videos leaves this null rather than
     * false; callers that unbox it must check for null first.
     */
    @SerializedName("contains_external_videos")
    @Expose
    private Boolean containsExternalVideos;
    /**
     * Primitive ints: when width or height is absent from the JSON, the field keeps its default of
     * 0, which cannot be told apart from a sent 0.
     */
    @SerializedName("width")
    @Expose
    private int width;
    @SerializedName("height")
    @Expose
    private int height;
    /** The sticker/topic the post was recorded with. */
    @SerializedName("topic")
    @Expose
    private String topic;
    @SerializedName("resolution")
    @Expose
    private String resolution;
    @SerializedName("aspect_ratio")
    @Expose
    private String aspectRatio;
    @SerializedName("size")
    @Expose
    private String size;
    /** Where the video came from (camera, gallery ...). */
    @SerializedName("video_source")
    @Expose
    private String videoSource;
    /** "video" or "audio". */
    @SerializedName("media_type")
    @Expose
    private String mediaType;
    /** The link the creator attached to the post. */
    @SerializedName("link")
    @Expose
    private String link;

    public String getDuration() { return duration; }
    public void setDuration(String value) { this.duration = value; }
    public Boolean getContainsExternalVideos() { return containsExternalVideos; }
    public void setContainsExternalVideos(Boolean value) { this.containsExternalVideos = value; }
    public int getWidth() { return width; }
    public void setWidth(int value) { this.width = value; }
    public int getHeight() { return height; }
    public void setHeight(int value) { this.height = value; }
    public String getTopic() { return topic; }
    public void setTopic(String value) { this.topic = value; }
    public String getResolution() { return resolution; }
    public void setResolution(String value) { this.resolution = value; }
    public String getAspectRatio() { return aspectRatio; }
    public void setAspectRatio(String value) { this.aspectRatio = value; }
    public String getSize() { return size; }
    public void setSize(String value) { this.size = value; }
    public String getVideoSource() { return videoSource; }
    public void setVideoSource(String value) { this.videoSource = value; }
    public String getMediaType() { return mediaType; }
    public void setMediaType(String value) { this.mediaType = value; }
    public String getLink() { return link; }
    public void setLink(String value) { this.link = value; }

}
