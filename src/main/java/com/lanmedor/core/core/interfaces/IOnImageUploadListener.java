package com.lanmedor.core.core.interfaces;

/**
 * Callback interface for image upload operations.
 * <p>
 * Implement this interface to receive updates on the status of image uploads, including success and failure events.
 */
public interface IOnImageUploadListener {

    /**
     * Called when an image is successfully uploaded.
     */
    void onImageUploadSuccess();

    /**
     * Called when an image upload fails.
     *
     * @param msg A message describing the failure reason.
     */
    void onImageUploadFailure(String msg);
}
