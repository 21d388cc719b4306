/*
 * Uploads serialized reports as form-encoded POSTs and keeps any that fail so they are retried on
 * the next flush. All list access runs on one single-thread executor, so additions and sends
 * happen one at a time in submission order without locking. A flush runs whenever a report is
 * added and when initialized() is called.
 */
package com.calrorix.android.analytics;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.RequestBody;

import timber.log.Timber;

@Singleton
public class KibanaQueue {

    private static final MediaType TYPE = MediaType.parse("application/x-www-form-urlencoded");

    private final Executor executor;
    private final OkHttpClient okHttpClient;
    /**
     * Reports the server has not yet accepted, oldest first. Only executor tasks touch this list.
     */
    private final List<String> pendingNodeOperations;

    @Inject
    public KibanaQueue(OkHttpClient okHttpClient) {
        this.executor = Executors.newSingleThreadExecutor();
        this.pendingNodeOperations = new ArrayList<>();

        this.okHttpClient = okHttpClient;
    }

    public void initialized() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                sendPendingOperations();
            }
        });
    }

    public void add(final String node) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The new report joins the end of the list, and then the whole list is resent,
                // earlier failures included.
                pendingNodeOperations.add(node);
                sendPendingOperations();
            }
        });
    }

    //
    // private
    //

    private void sendPendingOperations() {
        for (Iterator<String> it = pendingNodeOperations.iterator(); it.hasNext();) {
            String op = it.next();

            Timber.d("data: %s", op);
            try {
                // Each report travels as a single form field named message, URL-encoded as UTF-8.
                RequestBody body = RequestBody.create(TYPE, "message=" + URLEncoder.encode(op, "UTF-8"));

                Request request = new Request.Builder()
                        .url("https://error-collector.example")
                        .post(body)
                        .build();

                Response response = okHttpClient.newCall(request).execute();
                boolean successful = response.isSuccessful();
                // The success flag is read first, then the body is closed so the connection can be
                // reused.
                response.body().close();
                if (successful) {
                    Timber.i("Reported successfully");
                    // Only an accepted report is removed through the iterator. A failure leaves
                    // the report in place for the next flush, and later entries are still tried.
                    it.remove();
                } else {
                    Timber.i("Report failed, will retry later");
                }
            } catch (IOException ioError) {
                Timber.i("Report failed, will retry later");
            }
        }
    }
}
