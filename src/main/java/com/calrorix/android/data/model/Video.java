/*
 * Describes one playable video that comes either from a local File or from a normal and a high
 * quality URL, chosen by which constructor is used. It also carries a still image URL, an id, a
 * title, an optional preroll and a start position, and isFile tells the two sources apart.
 */
package com.calrorix.android.data.model;

import com.calrorix.android.core.data.model.VideoPreroll;
import java.io.File;
import java.io.Serializable;

public class Video implements Serializable {

    private File file;
    private String normalVideoUrl, highVideoUrl;
    private String videoStillHttpUrl;
    /**
     * The id starts at -1 to mark that it was never set, and setId replaces it.
     */
    private long videoId = -1;
    private String title;
    /**
     * Serializing a Video with Java serialization works only if the VideoPreroll stored here is
     * serializable or null.
     */
    private VideoPreroll videoPreroll;
    private int startPosition;

    public Video(File file) {
        this.file = file;
    }

    public Video(String normalVideoUrl, String highVideoUrl) {
        this.normalVideoUrl = normalVideoUrl;
        this.highVideoUrl = highVideoUrl;
    }

    /**
     * The file field has no setter, so this is true only after the File constructor ran with a
     * non-null file; the URL constructor leaves it null.
     */
    public boolean isFile() {
        return file != null;
    }

    public File getFile() {
        return file;
    }

    public String getNormalVideoUrl() {
        return normalVideoUrl;
    }

    public String getHighVideoUrl() {
        return highVideoUrl;
    }

    public void setVideoStill(String videoStillHttpUrl) {
        this.videoStillHttpUrl = videoStillHttpUrl;
    }

    public String getVideoStillHttpUrl() {
        return videoStillHttpUrl;
    }

    public long getId() {
        return videoId;
    }

    public void setId(long videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public VideoPreroll getVideoPreroll() {
        return videoPreroll;
    }

    public void setVideoPreroll(VideoPreroll videoPreroll) {
        this.videoPreroll = videoPreroll;
    }
}
