/*
 * Opens HTTP input streams for remote feeds in three ways: a plain HttpURLConnection GET with a
 * user-agent header, an Apache HttpClient GET that shares a cookie store and unwraps gzip bodies,
 * and an Apache HttpClient GET with Basic authentication. getTEDApiInputStream prefixes the
 * configured scheme-and-host onto a path and hands the full URL to getInputStream. Each method
 * builds its own connection or client per call and returns the response body stream, which the
 * caller must close.
 */
package com.calrorix.android.core.data.helper;

import android.util.Base64;
import android.util.Log;

import com.calrorix.android.core.data.UserAgentProvider;
import com.calrorix.android.core.utility.Logging;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class FeedHelper {

    private static final Logging LOG = Logging.getInstance();

    /**
     * Joined to the path by plain concatenation; the paths passed by the helpers in this document
     * all begin with "/".
     */
    private final String tedApiSchemeAndHost;
    private final UserAgentProvider userAgentProvider;
    /**
     * The same store is attached to every client built in getDoubleClickInputStream, so cookies
     * set by one response are sent on later requests.
     */
    private final CookieStore cookieStore;

    private static final String TAG = FeedHelper.class.getSimpleName();

    public FeedHelper(String tedApiSchemeAndHost, UserAgentProvider userAgentProvider, CookieStore cookieStore) {
        this.tedApiSchemeAndHost = tedApiSchemeAndHost;
        this.userAgentProvider = userAgentProvider;
        this.cookieStore = cookieStore;
    }

    public InputStream getTEDApiInputStream(final String feedUrl) throws IOException {
        Log.d(TAG, "TEDApiInputStream: " + tedApiSchemeAndHost + feedUrl);

        return getInputStream(tedApiSchemeAndHost + feedUrl);
    }

    public InputStream getInputStream(final String feedUrl) throws IOException {
        Log.d(TAG, "getInputStream: " + feedUrl);

        final URL url = new URL(feedUrl);
        // The cast holds for http and https URLs; a URL with another scheme would fail here with a
        // ClassCastException.
        final HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
        // Only the connect phase is limited to 5000 ms; no read timeout is set here.
        urlConnection.setConnectTimeout(5000);

        urlConnection.setRequestProperty("User-Agent", userAgentProvider.getUserAgentString());

        // For an HTTP error status this call throws an IOException instead of returning a body,
        // which is how validateLanguageTalkRelationships detects subtitle feeds that cannot be
        // opened.
        return urlConnection.getInputStream();
    }

    public InputStream getDoubleClickInputStream(final String feedUrl) throws IOException {

        InputStream is = null;

        DefaultHttpClient httpClient = new DefaultHttpClient();
        httpClient.setCookieStore(cookieStore);

        HttpParams httpParameters = httpClient.getParams();
        // Both the connect and the socket read timeouts are 3000 ms on this client.
        HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
        HttpConnectionParams.setSoTimeout(httpParameters, 3000);

        Log.d(TAG, "getDoubleClickInputStream: " + feedUrl);

        HttpGet httpGet = new HttpGet(feedUrl);

        httpGet.setHeader("User-Agent", userAgentProvider.getUserAgentString());
        httpGet.setHeader("Accept-Encoding", "gzip, deflate");
        httpGet.setHeader("Accept", "*/*");
        httpGet.setHeader("Accept-Language", "en-us");
        httpGet.setHeader("Pragma", "no-cache");

        HttpResponse httpResponse = httpClient.execute(httpGet);

        HttpEntity httpEntity = httpResponse.getEntity();

        // When the response has no Content-Encoding header, the raw entity stream is returned
        // without buffering or decoding.
        Header header = httpResponse.getFirstHeader("Content-Encoding");
        is = httpEntity.getContent();

        if (header != null) {
            LOG.d(TAG, "Content-Encoding: " + header.getValue());
            // Lower-cased substring match, so any encoding value containing "gzip", in any case,
            // is unwrapped.
            if (header.getValue().toLowerCase().contains("gzip")) {
                // GZIPInputStream reads the gzip header in its constructor, so an empty or bad
                // body fails here; the entity stream is closed and the IOException is thrown.
                try {
                    is = new BufferedInputStream(new GZIPInputStream(is));
                } catch (IOException e) {
                    LOG.e(TAG, "ERROR getting ad InputStream", e);
                    is.close();
                    throw e;
                }
            } else {
                try {
                    is = new BufferedInputStream(is);
                } catch (Exception e) {
                    is = null;
                    LOG.e(TAG, "ERROR getting ad InputStream", e);
                }
            }
        }

        // Depending on the branch above, this is the raw entity stream, a buffered stream, or a
        // buffered gunzipping stream.
        return is;
    }

    public InputStream getAuthInputStream(final String feedUrl, String user, String pass) throws IOException {
        InputStream is;

        HttpUriRequest request = new HttpGet(feedUrl);

        Log.d(TAG, "getAuthInputStream: " + feedUrl);

        String credentials = user + ":" + pass;
        // NO_WRAP keeps the encoded "user:pass" on one line, so the Authorization header value
        // contains no line break.
        String base64EncodedCredentials = Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
        request.addHeader("Authorization", "Basic " + base64EncodedCredentials);

        request.setHeader("Accept", "application/json");
        // This client gets neither the shared cookie store nor the timeouts used in
        // getDoubleClickInputStream.
        HttpClient httpclient = new DefaultHttpClient();

        HttpResponse response = httpclient.execute(request);
        is = response.getEntity().getContent();

        return is;
    }
}
