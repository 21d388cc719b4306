package com.calrorix.android.utility;

import android.content.Context;

import com.calrorix.android.R;
import com.leanplum.Leanplum;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A setting that points every HTTP request of the app's clients at one server (e.g. a local stub
 * server): the system property app.host.override, else the string resource host_override, as
 * scheme://host:port. Empty (the default) means requests go to the hosts the code names.
 */
public final class HostOverride {

    public static final String PROPERTY = "app.host.override";

    private HostOverride() {
    }

    /** The override target, or null when none is set. */
    public static HttpUrl target(Context context) {
        String value = System.getProperty(PROPERTY);
        if ((value == null || value.trim().isEmpty()) && context != null) {
            value = context.getString(R.string.host_override);
        }
        return value == null || value.trim().isEmpty() ? null : HttpUrl.parse(value.trim());
    }

    /** Sends Leanplum's API calls (its own client, not the app's) to the override target too, when one is set. */
    public static void pointLeanplum(Context context) {
        HttpUrl target = target(context);
        if (target != null) {
            Leanplum.setApiConnectionSettings(target.host() + ":" + target.port(), "api", target.isHttps());
        }
    }

    /**
     * Rewrites each request's scheme, host and port to the target's (read at each request), keeping
     * path and query, and passes the original host in X-Original-Host so that one server can answer
     * for all hosts. With no target set, requests go out unchanged.
     */
    public static Interceptor interceptor(final Context context) {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                HttpUrl target = target(context);
                if (target == null) {
                    return chain.proceed(request);
                }
                HttpUrl url = request.url();
                HttpUrl rewritten = url.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
                return chain.proceed(request.newBuilder().url(rewritten).header("X-Original-Host", url.host()).build());
            }
        };
    }

    /**
     * A network interceptor beside {@link #interceptor}: OkHttp follows redirects below the application
     * interceptors, so a redirect's absolute Location is pointed at the target here, and each hop goes there too,
     * with the Location's host in X-Original-Host (the hop follows on the same thread).
     */
    public static Interceptor redirects(final Context context) {
        final ThreadLocal<String[]> nextHop = new ThreadLocal<>();
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                String[] hop = nextHop.get();
                nextHop.remove();
                if (hop != null && hop[0].equals(request.url().toString())) {
                    request = request.newBuilder().header("X-Original-Host", hop[1]).build();
                }
                Response response = chain.proceed(request);
                HttpUrl target = target(context);
                HttpUrl location = response.isRedirect() ? HttpUrl.parse(String.valueOf(response.header("Location"))) : null;
                if (target == null || location == null) {
                    return response;
                }
                String rewritten = location.newBuilder().scheme(target.scheme())
                        .host(target.host()).port(target.port()).build().toString();
                nextHop.set(new String[] {rewritten, location.host()});
                return response.newBuilder().header("Location", rewritten).build();
            }
        };
    }
}
