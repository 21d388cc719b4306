package com.lanmedor.core.core.interfaces;

import java.io.IOException;

/**
 * Interface for handling network API responses.
 */
public interface ResponseListener {
    /**
     * Callback triggered when the API request is successful.
     *
     * @param resultString The result string from the API response.
     * @throws IOException If there is an issue processing the response.
     */
    void onSuccess(String resultString) throws IOException;

    /**
     * Callback triggered when the API request fails.
     *
     * @param errorString The error message describing the failure.
     */
    void onFailure(String errorString);
}
