package com.calrorix.android.rx;

import com.calrorix.android.utility.StringUtils;

import java.io.IOException;

import javax.inject.Inject;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.functions.Func1;

import timber.log.Timber;

/**
 * Func1 that takes in a {@link String} as a url, and performs a network call to
 * see the final redirect URL.
 * <p/>
 * Pass in the url like: <strong>http://start.example/maybe</strong> and receive a URL like
 * <strong>https://final.example/end</strong>
 * <p/>
 * The input is returned unchanged when it is not an http(s) url, the request fails,
 * or the response is not a 200.
 */
public class RedirectFunc implements Func1<String, String> {

    private final OkHttpClient okHttpClient;

    @Inject
    public RedirectFunc(final OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    @Override
    public String call(final String url) {
        // Null, empty and non-http strings are handed back before any network work. This is a
        // contains test, so the scheme may appear anywhere in the string; parse below then
        // decides.
        if (StringUtils.isEmpty(url) || !(url.contains("http://") || url.contains("https://"))) {
            return url;
        }

        HttpUrl parsedUrl = HttpUrl.parse(url);

        // HttpUrl.parse returns null for malformed input; the original string is returned instead
        // of throwing.
        if (parsedUrl == null) {
            return url;
        }

        Request request = new Request.Builder()
                .url(parsedUrl)
                .head() // We don't need the GET information; we just want the final url.
                .build();

        try {
            Response response = okHttpClient.newCall(request).execute();
            if (response.code() == 200) {
                // The request attached to the final response reflects the redirects OkHttp
                // followed, so its url is the last hop.
                String finalUrl = response.request().url().toString();

                if (!StringUtils.isEmpty(finalUrl)) {
                    return finalUrl;
                }
            }
        } catch (IOException e) {
            // Network failures are only logged and fall through to returning the input.
            Timber.w(e, e.getMessage());
        }

        return url;
    }
}
