/*
 * Pairs a target URL with an OkHttp RequestBody in final fields, so a POST's destination and
 * payload travel together as one value.
 */
package com.calrorix.android.interactor;

import okhttp3.RequestBody;

public class PostRequest {
    private final String url;
    private final RequestBody requestBody;

    public PostRequest(String url, RequestBody requestBody) {
        this.url = url;
        this.requestBody = requestBody;
    }

    public String getUrl() {
        return url;
    }

    public RequestBody getRequestBody() {
        return requestBody;
    }
}
