/*
 * Holds mutable flags for one detail item: whether it is in the user's list, downloaded,
 * downloading with a progress value, or favourited, and whether it may be favourited, shared,
 * downloaded or added to the list.
 */
package com.calrorix.android.view.detail;

public class ItemState {
    /**
     * Every field starts false or 0 until a setter runs, so a new instance reports every action
     * unavailable.
     */
    private boolean withinMyList;

    private boolean downloaded;
    private boolean downloading;
    private float downloadProgress;

    private boolean sharable;
    private boolean favorited;
    private boolean myListCompatible;
    private boolean favoritable;
    private boolean downloadable;

    public boolean isWithinMyList() {
        return withinMyList;
    }

    public void setWithinMyList(final boolean myList) {
        this.withinMyList = myList;
    }

    public boolean isFavorited() {
        return favorited;
    }

    public void setFavorited(final boolean favorited) {
        this.favorited = favorited;
    }

    public boolean isFavoritable() {
        return favoritable;
    }

    public void setFavoritable(final boolean favoritable) {
        this.favoritable = favoritable;
    }

    public boolean isSharable() {
        return sharable;
    }

    public void setSharable(final boolean sharable) {
        this.sharable = sharable;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(final boolean downloaded) {
        this.downloaded = downloaded;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(final boolean downloading) {
        this.downloading = downloading;
    }

    public float getDownloadProgress() {
        return downloadProgress;
    }

    /**
     * Stored as given with no range check, so its scale is up to the caller.
     */
    public void setDownloadProgress(final float downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public boolean isDownloadable() {
        return downloadable;
    }

    public void setDownloadable(final boolean downloadable) {
        this.downloadable = downloadable;
    }

    public boolean isMyListCompatible() {
        return myListCompatible;
    }

    public void setMyListCompatible(final boolean myListCompatible) {
        this.myListCompatible = myListCompatible;
    }
}
