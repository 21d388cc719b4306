/*
 * Fetches a url over the network with OkHttp and parses the body into a Jackson JsonNode, blocking
 * the calling thread until parsing ends. A mutable flag, set through setUseWebViewUserAgent,
 * decides whether each request carries the web view user agent. Because the flag lives on the
 * instance, a later call to the setter changes every request this object makes afterwards.
 */
package com.calrorix.android.rx;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calrorix.android.utility.UserAgentProvider;

import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.apache.commons.io.IOUtils;

import rx.functions.Func1;

/**
 * Func1 that converts url to json.
 */
public class UrlToJsonNodeFunc implements Func1<String, JsonNode> {

    private static final boolean DISABLE = false;
    private final ObjectMapper objectMapper;
    private final OkHttpClient okHttpClient;
    private final UserAgentProvider userAgentProvider;
    /**
     * Read on each call and never reset, so one setter call applies to every later request.
     */
    private boolean useWebViewUserAgent = false;

    @Inject
    public UrlToJsonNodeFunc(ObjectMapper objectMapper, OkHttpClient okHttpClient, UserAgentProvider userAgentProvider) {
        this.objectMapper = objectMapper;
        this.okHttpClient = okHttpClient;
        this.userAgentProvider = userAgentProvider;
    }

    /**
     * Call this if you want to use the user agent used for web browser requests.
     * @param useWebViewUserAgent if this call should use a regular browser user agent.
     */
    public void setUseWebViewUserAgent(boolean useWebViewUserAgent) {
        this.useWebViewUserAgent = useWebViewUserAgent;
    }

    @Override
    public JsonNode call(String url) {
        // FORCE_NETWORK skips OkHttp's response cache, so the server is always contacted.
        Request.Builder builder = new Request.Builder().url(url).cacheControl(CacheControl.FORCE_NETWORK);

        if (useWebViewUserAgent) {
            // Added only when the flag is on. Otherwise the request goes out with the client's own
            // User-Agent.
            builder = builder.addHeader("User-Agent", userAgentProvider.getWebViewUserAgent());
        }

        Request request = builder.build();

        Call call = okHttpClient.newCall(request);

        InputStream inputStream = null;
        try {
            // Executes synchronously. readTree consumes the whole body before the finally block
            // closes the stream.
            inputStream = call.execute().body().byteStream();

            return objectMapper.readTree(inputStream);
        } catch (IOException e) {
            // Func1.call cannot throw checked exceptions, so network and parse failures surface as
            // a RuntimeException.
            throw new RuntimeException(e);
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
    }
}
