/*
 * Sends a PostRequest's body as an HTTP POST to its url through the injected OkHttpClient and
 * parses the reply into a Jackson JsonNode. The call is synchronous and blocks the calling thread
 * until the body has been read.
 */
package com.calrorix.android.rx;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calrorix.android.interactor.PostRequest;

import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.apache.commons.io.IOUtils;

import rx.functions.Func1;

/**
 * Func1 that converts {@link PostRequest} to json using a
 * {@link PostRequest#getRequestBody()}.
 */
public class PostRequestToJsonNodeFunc implements Func1<PostRequest, JsonNode> {

    private final ObjectMapper objectMapper;
    private final OkHttpClient okHttpClient;

    @Inject
    public PostRequestToJsonNodeFunc(ObjectMapper objectMapper, OkHttpClient okHttpClient) {
        this.objectMapper = objectMapper;
        this.okHttpClient = okHttpClient;
    }

    @Override
    public JsonNode call(PostRequest param) {
        String url = param.getUrl();
        RequestBody requestBody = param.getRequestBody();
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .addHeader("Accept", "*/*")
                .build();

        Call call = okHttpClient.newCall(request);

        InputStream inputStream = null;
        try {
            // readTree consumes the whole body and builds the tree before the finally block closes
            // the stream.
            inputStream = call.execute().body().byteStream();

            return objectMapper.readTree(inputStream);
        } catch (IOException e) {
            // Wrapped because Func1.call declares no checked exceptions.
            throw new RuntimeException(e);
        } finally {
            // Closing the body stream releases the response. closeQuietly ignores null, which is
            // what remains when execute throws.
            IOUtils.closeQuietly(inputStream);
        }
    }
}
