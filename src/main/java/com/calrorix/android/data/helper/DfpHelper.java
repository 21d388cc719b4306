/*
 * Fetches a splash advertisement as JSON from an ad server and turns it into a DfpAd. It later
 * reports views by requesting the ad's impression URLs. getSplashDFP builds the request URL from a
 * fixed size and the language, reads the response through the shared FeedHelper, and maps its
 * "splash" object. callImpressionViews takes that ad and fires its main impression URL and each
 * third-party one through callImpression. convertStreamToString is a standalone utility that uses
 * no other member.
 */
package com.calrorix.android.data.helper;

import com.calrorix.android.core.data.helper.FeedHelper;
import com.calrorix.android.core.data.model.DfpAd;
import com.calrorix.android.core.utility.Logging;
import com.calrorix.android.core.utility.Utilities;
import com.calrorix.android.di.TedContainer;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Scanner;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

public class DfpHelper {
    private static final Logging LOG = Logging.getInstance();
    private static final String TAG = DfpHelper.class.getSimpleName();
    /**
     * This is taken from the container once, when the class is initialised. The container must
     * therefore be ready before DfpHelper is first used.
     */
    private static final FeedHelper feedHelper = TedContainer.getInstance().getFeedHelper();

    /**
     * Any IOException from fetching or parsing reaches the caller, except an empty response, which
     * yields null.
     */
    public static DfpAd getSplashDFP(String language) throws IOException {
        String size;
        DfpAd resultAd = null;

        TedContainer.getInstance().getSQLiteDatabase();

        String baseUrl = "http://ad.doubleclick.net/pfadx/tconf.ted/android";

        size = "307x89";
        // For language "en" this gives ".../android;sz=307x89;language=en". In a dev build
        // ";env=test" is added after it.
        String urlParameters = ";sz=" + size + ";language=" + language;

        String urlString = baseUrl + urlParameters;

        if (Utilities.isDev()) {
            urlString = urlString + ";env=test";
        }

        InputStream dfpStream = feedHelper.getDoubleClickInputStream(urlString);

        ObjectMapper mapper = new ObjectMapper();
        try {
            JsonNode savedDfpNode = mapper.readValue(dfpStream, JsonNode.class);
            // Only the "splash" object is read. If it is missing, the method returns null.
            JsonNode dfpNode = savedDfpNode.get("splash");

            LOG.d(TAG, "Start Splash DFP load");

            if (dfpNode != null) {
                JsonNode identifier = dfpNode.get("identifier");
                JsonNode impression = dfpNode.get("impression");
                JsonNode creatives = dfpNode.get("creative");
                // The splash object must carry identifier, impression and creative. A missing one
                // leaves a null node, and reading its text then throws NullPointerException out of
                // the method.
                JsonNode imageUrlNode = creatives.get("mdpi");
                JsonNode thirdPartyImpressions = dfpNode.get("third_party_impressions");

                DfpAd newAd = new DfpAd();
                newAd.setIdentifier(identifier.getTextValue());
                newAd.setImpressionUrl(impression.getTextValue());
                newAd.setAssetUrl(imageUrlNode.getTextValue());

                // Third-party impressions are optional. Their entries are added in the order the
                // feed gives them.
                if (thirdPartyImpressions != null) {
                    Iterator<JsonNode> thirdParty = thirdPartyImpressions.getElements();

                    while (thirdParty.hasNext()) {
                        JsonNode thisImpression = thirdParty.next();
                        newAd.addThirdPartyImpressions(thisImpression
                                .getTextValue());
                    }
                }

                resultAd = newAd;

            } else {
                LOG.d(TAG, "Finished load");
            }
        } catch (EOFException e) {
            // Empty feed

            LOG.d(TAG, "No Data in feed");
        }

        // The result is null when the feed is empty or has no splash object.
        return resultAd;
    }

    /**
     * A null ad is ignored. Otherwise the main impression URL is requested first, then each
     * non-empty third-party URL. The main URL must be non-null, since its length is read.
     */
    public static void callImpressionViews(DfpAd adData) {
        if (adData != null) {

            if (adData.getImpressionUrl().length() > 0) {
                callImpression(adData.getImpressionUrl());
            }

            // An empty list skips the third-party loop.
            if (adData.getThirdPartyImpressions().size() > 0) {
                Iterator<String> thirdParty = adData
                        .getThirdPartyImpressions().iterator();

                while (thirdParty.hasNext()) {
                    String url = thirdParty.next();

                    // Null or empty third-party entries are skipped, not requested.
                    if (url != null && url.length() > 0) {
                        callImpression(url);
                    }
                }

            }
        }
    }

    /**
     * Sends one GET to the URL, waits for the response, and discards the body. Every exception,
     * including a malformed URL, is logged and swallowed. One failing tracker therefore never
     * stops the calls that follow it.
     */
    private static void callImpression(String url) {
        try {
            URL dfpUrl = new URL(url);

            HttpURLConnection urlConnection = (HttpURLConnection) dfpUrl
                    .openConnection();
            // Connecting and reading are each limited to 5 seconds.
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(5000);

            // Getting the input stream is what actually sends the request and waits for the
            // response. The body is never read.
            InputStream dfpStream = urlConnection.getInputStream();
            dfpStream.close();

        } catch (Exception e) {
            LOG.d(TAG, "Impression call failed", e);
        }

    }

    /**
     * Reads a whole stream into one String using the default charset. A stream with no content
     * leaves the initial empty string.
     */
    public static String convertStreamToString(InputStream is) {
        String s = "";
        try {
            // "\\A" matches only the start of input, so the whole stream is one token
            s = new Scanner(is).useDelimiter("\\A").next();
        } catch (NoSuchElementException e) {
            // Empty stream
        }
        return s;
    }
}
