/*
 * Describes one audio item that comes either from a local File or from an HTTP URL, with a title
 * and a description that both start as "Unknown" and an optional thumbnail URL. isFile tells the
 * two sources apart, and equals and hashCode look at the description alone.
 */
package com.calrorix.android.data.model;

import java.io.File;

public class Audio {

	private File file;
	private String httpUrl;
	private String audioDescription = "Unknown";
	private String audioTitle = "Unknown";
    private String thumbnailUrl;
	
	public Audio() {
		
	}
	
	public Audio(File file) {
		this.file = file;
	}
	
	public Audio(String httpUrl) {	
		this.httpUrl = httpUrl;
	}

	/**
	 * The file field has no setter and is set only by the File constructor, so an Audio built from
	 * a URL, or with no arguments, always reports false here.
	 */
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
	
	public void setTitle(String name) {
		this.audioTitle = name;
	}
	
	public String getTitle() {
		return audioTitle;
	}
	
	public void setDescription(String name) {
		this.audioDescription = name;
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
		result = prime * result + ((audioDescription == null) ? 0 : audioDescription.hashCode());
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
		return true;
	}
	
	@Override
	public String toString() {
		return audioTitle +" | " + audioDescription;
	}

}
