/*
 * Shortens a link through the awe.sm URL API. getAwesmUrl POSTs the url as form fields with fixed
 * key, tool and channel values, parses the JSON reply with Jackson and returns the text of its
 * "awesm_url" field. A failure to connect, send or parse leaves the original url as the result.
 */
package com.calrorix.android.core.utility;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

public class AwesmHelper {
    private static final String AWESM_APIKEY = "YOUR_AWESM_API_KEY";
    private static final String AWESM_TOOL = "YOUR_AWESM_TOOL_ID";

    static final String TAG = AwesmHelper.class.getSimpleName();
    private static final Logging LOG = Logging.getInstance();

    public static String getAwesmUrl(String url) {
        HttpParams httpParameters = new BasicHttpParams();

        // Only the connection timeout, 3000 ms, is set on these parameters, and each call builds
        // its own client from them.
        int timeoutConnection = 3000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        HttpClient httpclient = new DefaultHttpClient(httpParameters);
        HttpPost httppost = new HttpPost("http://api.awe.sm/url.json");
        // The default result, kept when the request fails or the reply has no "awesm_url" field.
        String awesmUrl = url;
        try {
            // Add your data
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("v", "3"));
            nameValuePairs.add(new BasicNameValuePair("url", url));
            nameValuePairs.add(new BasicNameValuePair("key", AWESM_APIKEY));
            nameValuePairs.add(new BasicNameValuePair("tool", AWESM_TOOL));
            nameValuePairs.add(new BasicNameValuePair("channel", "android-share"));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            // Execute HTTP Post Request
            HttpResponse response = httpclient.execute(httppost);
            InputStream awesmStream = response.getEntity().getContent();
            ObjectMapper m = new ObjectMapper();
            // Jackson's parse errors are IOExceptions, so a malformed reply is caught below just
            // like a network failure.
            JsonNode rootNode = m.readValue(awesmStream, JsonNode.class);
            JsonNode urlNode = rootNode.get("awesm_url");
            if (urlNode != null) {
                awesmUrl = urlNode.getTextValue();
            }
        } catch (ClientProtocolException e) {
            LOG.d(TAG, "ClientProtocolException: Awesm not responding" , e);

        } catch (IOException e) {
            LOG.d(TAG, "Awesm not responding" , e);

        } finally {
            // Runs after success and after every exception, releasing the connections of the
            // client created for this call.
            httpclient.getConnectionManager().shutdown();
        }
        return awesmUrl;
    }

}
