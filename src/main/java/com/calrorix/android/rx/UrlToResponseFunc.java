package com.calrorix.android.rx;

import com.calrorix.android.utility.UserAgentProvider;

import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.io.IOUtils;

import rx.functions.Func1;

/**
 * Func1 that takes a url and returns a response.
 */
public class UrlToResponseFunc implements Func1<String, Response> {

    private final OkHttpClient okHttpClient;
    private final UserAgentProvider userAgentProvider;
    /**
     * Off until set. Once set, it applies to all later calls on this instance.
     */
    private boolean useWebViewUserAgent = false;

    @Inject
    public UrlToResponseFunc(OkHttpClient okHttpClient, UserAgentProvider userAgentProvider) {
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
    public Response call(String url) {
        // FORCE_NETWORK skips the HTTP cache, so the response always comes from the server.
        Request.Builder builder = new Request.Builder().url(url).cacheControl(CacheControl.FORCE_NETWORK);

        if (useWebViewUserAgent) {
            builder = builder.addHeader("User-Agent", userAgentProvider.getWebViewUserAgent());
        }

        Request request = builder.build();

        Call call = okHttpClient.newCall(request);

        InputStream inputStream = null;
        try {
            // Returned open, whatever the status code; the caller owns the Response and must close
            // its body.
            return call.execute();
        } catch (IOException e) {
            // The checked exception is rethrown unchecked so the failure reaches subscribers as an
            // Rx error.
            throw new RuntimeException(e);
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
    }
}
