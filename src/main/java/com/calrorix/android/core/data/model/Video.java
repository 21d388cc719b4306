/*
 * Describes one video to play, from a local File or from a pair of normal and high quality URLs,
 * with an optional still image, title, start position and preroll. The constructor chosen fixes
 * the source: isFile is true only for the File form, and the URL form leaves file null. Because
 * the class is Serializable, serializing an instance also needs any VideoPreroll it holds to be
 * serializable.
 */
package com.calrorix.android.core.data.model;

import java.io.File;
import java.io.Serializable;

public class Video implements Serializable {

    /**
     * Reads -1 until setId is called.
     */
    private long videoId = -1L;
    private String videoStillHttpUrl;
    private String normalVideoUrl;
    private String highVideoUrl;
    private File file;
    private String title;
    /**
     * 0 until set; the setter accepts any int.
     */
    private int startPosition;
    private VideoPreroll videoPreroll;
    
    public Video(File file) {
        this.file = file;
    }
    
    public Video(String normalVideoUrl, String highVideoUrl) {
        this.normalVideoUrl = normalVideoUrl;
        this.highVideoUrl = highVideoUrl;
    }
    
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
