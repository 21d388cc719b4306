/*
 * Holds one playable audio item, sourced either from a local File or an HTTP URL, plus display
 * metadata. The constructor used decides the source: isFile reports true only when a File was
 * given, because nothing else sets the file field. Equality and hashing use description, file and
 * httpUrl only, so two items that differ only in title or thumbnail compare equal and hash alike.
 */
package com.calrorix.android.core.data.model;

import java.io.File;

public class Audio {

    private File file;
    private String httpUrl;
    private String thumbnailUrl;
    /**
     * Title and description start as "Unknown" rather than null, so toString shows "Unknown" until
     * a setter replaces them.
     */
    private String audioTitle = "Unknown";
    private String audioDescription = "Unknown";

    /**
     * Leaves both file and httpUrl null, so isFile returns false and getHttpUrl returns null until
     * setHttpUrl is called.
     */
    public Audio() {
    }

    public Audio(File file) {
        this.file = file;
    }

    public Audio(String httpUrl) {
        this.httpUrl = httpUrl;
    }

    public boolean isFile() {
        return file != null;
    }

    public File getFile() {
        return file;
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }

    public String getHttpUrl() {
        return httpUrl;
    }

    public void setTitle(String audioTitle) {
        this.audioTitle = audioTitle;
    }

    public String getTitle() {
        return audioTitle;
    }

    public void setDescription(String audioDescription) {
        this.audioDescription = audioDescription;
    }

    public String getDescription() {
        return audioDescription;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses the usual 31-multiplier fold over the same three fields equals compares; a null
        // field adds 0, matching equals, which treats two nulls as equal.
        result = prime * result + ((audioDescription == null) ? 0 : audioDescription.hashCode());
        result = prime * result + ((file == null) ? 0 : file.hashCode());
        result = prime * result + ((httpUrl == null) ? 0 : httpUrl.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Audio other = (Audio) obj;
        if (audioDescription == null) {
            if (other.audioDescription != null)
                return false;
        } else if (!audioDescription.equals(other.audioDescription))
            return false;
        if (file == null) {
            if (other.file != null)
                return false;
        } else if (!file.equals(other.file))
            return false;
        if (httpUrl == null) {
            if (other.httpUrl != null)
                return false;
        } else if (!httpUrl.equals(other.httpUrl))
            return false;
        return true;
    }

    @Override
    public String toString() {
        // Joins title and description with " | ", giving "Unknown | Unknown" for a fresh instance.
        return audioTitle + " | " + audioDescription;
    }

}
