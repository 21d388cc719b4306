/*
 * Opens HTTP GET streams for feed URLs and builds the User-Agent header sent with every request.
 * getTEDApiInputStream prefixes a fixed host to a relative path and passes it to getInputStream,
 * which uses HttpURLConnection. getDoubleClickInputStream uses Apache DefaultHttpClient and
 * unwraps gzip bodies, and getAuthInputString adds Basic credentials. getUserAgent combines the
 * app version from the package manager with getDeviceName, and convertStreamToString reads a
 * returned stream into one string.
 */
package com.calrorix.android.data.helper;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Base64;

import com.calrorix.android.TedApplication;
import com.calrorix.android.core.utility.Logging;
import com.calrorix.android.core.utility.PersistentCookieStore;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.NoSuchElementException;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.params.HttpParams;

public class FeedHelper
{
    private static final Logging LOG = Logging.getInstance( 2 );
    private static final String TAG = FeedHelper.class.getSimpleName();

    /**
     * Joined to the path by plain concatenation, so links must begin with a slash.
     */
    public static final String TED_HOST = "https://api.example";
    public static final String TED_API_KEY = "YOUR_API_KEY";

    private static BasicClientCookie cooky = null;
    private static BasicCookieStore cookieStore = new BasicCookieStore();

    public static InputStream getTEDApiInputStream( String link ) throws IOException
    {
        String feedUrl = TED_HOST + link;
        return getInputStream( feedUrl );
    }

    public static InputStream getInputStream( String feedUrl ) throws IOException
    {

        LOG.d( TAG, "Feed url: " + feedUrl );

        URL url = new URL( feedUrl );
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        // Only the connect phase is bounded, at 5000 ms; getInputStream then sends the request and
        // throws IOException on connection failure or an error status.
        urlConnection.setConnectTimeout( 5000 );
        urlConnection.setRequestProperty( "User-Agent", getUserAgent() );
        return urlConnection.getInputStream();

    }

    public static InputStream getDoubleClickInputStream( String feedUrl ) throws IOException
    {
        DefaultHttpClient client = new DefaultHttpClient();
        // Cookies go to a PersistentCookieStore built on the application instance, not to the
        // static cookieStore field.
        PersistentCookieStore cookieStore = new PersistentCookieStore( TedApplication.getInstance() );
        client.setCookieStore( cookieStore );

        HttpParams httpParameters = client.getParams();
        // Both the connect and the socket read are limited to 3000 ms.
        org.apache.http.params.HttpConnectionParams.setConnectionTimeout( httpParameters, 3000 );
        org.apache.http.params.HttpConnectionParams.setSoTimeout( httpParameters, 3000 );

        HttpGet get = new HttpGet( feedUrl );
        get.setHeader( "User-Agent", getUserAgent() );
        // Lets the server send a compressed body, which is handled by the Content-Encoding check
        // below.
        get.setHeader( "Accept-Encoding", "gzip, deflate" );
        get.setHeader( "Accept", "*/*" );
        get.setHeader( "Accept-Language", "en-us" );
        get.setHeader( "Pragma", "no-cache" );

        // Execute HTTP Get Request
        HttpResponse response = client.execute( get );

        HttpEntity entity = response.getEntity();
        InputStream inputStream = null;
        Header contentEncodingHeader = response.getFirstHeader( "Content-Encoding" );

        inputStream = entity.getContent();

        // With no Content-Encoding header the raw entity stream is returned unbuffered. With a
        // header, any value containing "gzip" in any case, such as "GZIP", is unzipped; any other
        // value is only buffered.
        if ( contentEncodingHeader != null )
        {
            LOG.d( TAG, "Content-Encoding: " + contentEncodingHeader.getValue() );

            if ( contentEncodingHeader.getValue().toLowerCase().contains( "gzip" ) )
            {
                try
                {
                    // The GZIPInputStream constructor reads the gzip header at once, so a body
                    // that is not gzip fails here rather than on a later read.
                    inputStream = new BufferedInputStream( new GZIPInputStream( inputStream ) );
                }
                catch ( Exception e )
                {
                    try
                    {
                        inputStream.close();
                    }
                    catch ( IOException closeError )
                    {
                    }
                    // Callers must handle a null return when unzipping fails.
                    inputStream = null;
                    LOG.e( TAG, "ERROR getting ad InputStream", e );
                }
            }
            else
            {
                try
                {
                    inputStream = new BufferedInputStream( inputStream );
                }
                catch ( Exception e )
                {
                    inputStream = null;
                    LOG.e( TAG, "ERROR getting ad InputStream", e );
                }
            }
        }

        return inputStream;

    }

    public static InputStream getAuthInputString( String feedUrl, String user, String pass ) throws IOException
    {

        // Credentials are joined as "user:pass"; a colon inside the user name would shift the
        // split on the server side.
        String encodedString = user + ":" + pass;
        // NO_WRAP keeps the header value on a single line
        String encodedCredentials = Base64.encodeToString( encodedString.getBytes( "UTF-8" ), Base64.NO_WRAP );

        URL url = null;
        HttpURLConnection urlConnection = null;

        url = new URL( feedUrl );
        urlConnection = (HttpURLConnection) url.openConnection();
        // The header value is "Basic " followed by the Base64 text of the joined credentials.
        urlConnection.setRequestProperty( "Authorization", "Basic " + encodedCredentials );
        return urlConnection.getInputStream();
    }

    /**
     * @param is
     * @return String value of inputSteam
     */
    public static String convertStreamToString( java.io.InputStream is )
    {
        // An empty stream makes Scanner.next throw NoSuchElementException, which is caught, so ""
        // is returned.
        String s = "";
        try
        {
            // "\\A" matches only the beginning of input, so next() returns the whole stream
            s = new java.util.Scanner( is ).useDelimiter( "\\A" ).next();
        }
        catch ( NoSuchElementException e )
        {
        }

        return s;
    }

    /**
     * Returns user-agent used by the application during HttpRequets.
     *
     * @return user-agent string
     */
    public static String getUserAgent()
    {
        // Returned unchanged if the package lookup or device name fails.
        String userAgent = "Talks Android;";

        try
        {
            final PackageInfo pInfo = TedApplication.getInstance().getPackageManager().getPackageInfo( TedApplication.getInstance().getPackageName(), 0 );

            // For example, versionName "2.0", manufacturer "maker", model "X1" and release "9"
            // give "Talks Android; Version 2.0;  Maker X1 9".
            userAgent = "Talks Android" + "; " + "Version " + pInfo.versionName + ";  " + getDeviceName() + " " + android.os.Build.VERSION.RELEASE;
        }
        catch ( Exception e )
        {
            LOG.d( TAG, "Failed to get useragent" + e );
        }

        return userAgent;
    }

    public static String getDeviceName()
    {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the maker when the model already includes it; the check is
        // case-sensitive, so "maker" and "maker X1" give "Maker X1", while "Maker" and "maker X1"
        // give "Maker maker X1".
        if ( model.startsWith( manufacturer ) )
        {
            return capitalize( model );
        }
        else
        {
            return capitalize( manufacturer ) + " " + model;
        }
    }

    private static String capitalize( String s )
    {
        // Null or empty input yields an empty string rather than an exception.
        if ( s == null || s.length() == 0 )
        {
            return "";
        }
        char first = s.charAt( 0 );
        if ( Character.isUpperCase( first ) )
        {
            return s;
        }
        else
        {
            // Only the first character changes, so "maker" becomes "Maker".
            return Character.toUpperCase( first ) + s.substring( 1 );
        }
    }
}
