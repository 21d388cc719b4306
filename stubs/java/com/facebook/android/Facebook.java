package com.facebook.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Stand-in for the old Facebook SDK's Graph client (the API of SDK 2 that the sharing library calls; Facebook's
 * sign-in is a service that can't be had here), with only the members the library calls. The Graph host is the
 * setting facebook.graph.url (default https://graph.facebook.com/). authorize opens the host's sign-in page
 * (oauth/authorize) in a WebView dialog; the page's redirect to REDIRECT_URI carries the access token, which the
 * client keeps (as it is, without an expiry) and hands to the listener. Requests send the token the client holds.
 */
public class Facebook {
    public static final String REDIRECT_URI = "fbconnect://success";

    private final String appId;
    private String accessToken;

    public Facebook(String appId) {
        this.appId = appId;
    }

    /** The Graph host, ending in "/". */
    static String graphUrl() {
        String url = System.getProperty("facebook.graph.url", "https://graph.facebook.com/");
        return url.endsWith("/") ? url : url + "/";
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String token) {
        accessToken = token;
    }

    /** Opens the sign-in page; the listener hears of the token, an error of the service or of the page, or a cancel. */
    public void authorize(Activity activity, String[] permissions, final DialogListener listener) {
        final Dialog dialog = new Dialog(activity);
        WebView web = new WebView(activity);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.startsWith(REDIRECT_URI)) {
                    return false;
                }
                dialog.dismiss();
                // the answer comes in the fragment (or the query) of the redirect, as URL parameters
                Uri answer = Uri.parse(url.replaceFirst("#", url.contains("?") ? "&" : "?"));
                Bundle values = new Bundle();
                for (String name : answer.getQueryParameterNames()) values.putString(name, answer.getQueryParameter(name));
                if (values.getString("error") != null || values.getString("access_token") == null) {
                    listener.onFacebookError(new FacebookError(String.valueOf(values.getString("error"))));
                } else {
                    setAccessToken(values.getString("access_token"));
                    listener.onComplete(values);
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                dialog.dismiss();
                listener.onError(new DialogError(description));
            }
        });
        dialog.setOnCancelListener(d -> listener.onCancel());
        dialog.setContentView(web);
        web.loadUrl(graphUrl() + "oauth/authorize?client_id=" + Uri.encode(appId) + "&redirect_uri=" + Uri.encode(REDIRECT_URI)
                + "&scope=" + Uri.encode(String.join(",", permissions)) + "&type=user_agent");
        dialog.show();
    }

    public String request(String graphPath) throws IOException {
        return request(graphPath, new Bundle(), "GET");
    }

    /** A Graph call with the parameters (and the token, in JSON format); the answer's body, an error's too. */
    public String request(String graphPath, Bundle parameters, String httpMethod) throws IOException {
        parameters.putString("format", "json");
        if (accessToken != null) parameters.putString("access_token", accessToken);
        StringBuilder form = new StringBuilder();
        for (String key : parameters.keySet()) {
            if (parameters.getString(key) == null) continue;
            form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(key, "UTF-8")).append('=')
                    .append(URLEncoder.encode(parameters.getString(key), "UTF-8"));
        }
        boolean post = "POST".equals(httpMethod);
        HttpURLConnection connection = (HttpURLConnection) new URL(graphUrl() + graphPath + (post ? "" : "?" + form)).openConnection();
        connection.setRequestMethod(httpMethod);
        if (post) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
        }
        InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; in != null && (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
        return body.toString("UTF-8");
    }

    /** Forgets the token. */
    public String logout(Context context) throws IOException {
        accessToken = null;
        return "true";
    }

    /** The sign-in's outcome. */
    public interface DialogListener {
        void onComplete(Bundle values);

        void onFacebookError(FacebookError e);

        void onError(DialogError e);

        void onCancel();
    }
}
