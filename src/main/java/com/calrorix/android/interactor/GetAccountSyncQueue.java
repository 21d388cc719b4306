/*
 * Replays queued HTTP requests kept in the private "enqueued_actions" preferences, where each key
 * is a number and each value is JSON holding a url and a request type. getActions parses the
 * entries into Actions, skipping any it cannot read, and sorts them by key. execute sends them in
 * that order with OkHttp, deletes each entry once its request counts as done, and stops at the
 * first one that does not. A static lock keeps two runs from walking the queue at once.
 */
package com.calrorix.android.interactor;

import android.content.Context;
import android.content.SharedPreferences;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calrorix.android.utility.NodeUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import rx.Observable;
import rx.functions.Func0;

import timber.log.Timber;

public class GetAccountSyncQueue {

    /**
     * Static, so every instance shares it, and runs from separate instances still wait for each
     * other.
     */
    private final static Object LOCK = new Object();
    private final SharedPreferences sharedPreferences;
    private final ObjectMapper objectMapper;
    private final OkHttpClient okHttpClient;

    @Inject
    public GetAccountSyncQueue(
            final Context context,
            final ObjectMapper objectMapper,
            final OkHttpClient okHttpClient) {
        sharedPreferences = context.getSharedPreferences("enqueued_actions", Context.MODE_PRIVATE);
        this.objectMapper = objectMapper;
        this.okHttpClient = okHttpClient;
    }

    public Observable<Void> execute() {
        // Deferred, so the queue is read and sent only on subscription, on the subscribing thread.
        return Observable.defer(new Func0<Observable<Void>>() {
            @Override
            public Observable<Void> call() {
                synchronized (LOCK) {
                    List<Action> actions = getActions();
                    Timber.d("Found %d pending actions", actions.size());
                    for (Action action : actions) {
                        boolean success = false;
                        int code = -1;

                        Request request = null;
                        // A type matching none of the three cases leaves request null, so success
                        // stays false and the run halts at that action.
                        switch (action.requestType) {
                            case DELETE:
                                request = new Request.Builder()
                                        .url(action.url)
                                        .delete()
                                        .build();
                                break;
                            case GET:
                                request = new Request.Builder()
                                        .url(action.url)
                                        .get()
                                        .build();
                                break;
                            case POST:
                                request = new Request.Builder()
                                        .url(action.url)
                                        .post(RequestBody.create(null, ""))
                                        .build();
                                break;
                            default:
                                // No-op
                                break;
                        }

                        if (request != null) {
                            try {
                                Response response = okHttpClient.newCall(request).execute();
                                code = response.code();
                                // 401, 404, 422 and 500 also count as done, so those actions are
                                // removed instead of blocking the queue; any other code, or an
                                // IOException, leaves success false.
                                success = response.isSuccessful()
                                        || response.code() == 401
                                        || response.code() == 500
                                        || response.code() == 422
                                        || response.code() == 404;
                                response.body().close();
                            } catch (IOException e) {
                                Timber.w(e);
                            }
                        }

                        Timber.d("Executing '%s', type is %s |= " + (success ? "SUCCESS" : "FAILURE") + "(%d)", action.url, action.requestType.name(), code);

                        if (!success) {
                            // Stop at the first failure; this and the later actions stay queued
                            break;
                        }

                        // commit writes synchronously; a failed removal is only logged and the
                        // loop goes on, so that action may be sent again on a later run.
                        if (!sharedPreferences.edit().remove(String.valueOf(action.when)).commit()) {
                            Timber.w("Failed to remove action");
                        }
                    }
                }

                // Emits one null however the loop ended; request failures reach only the log, not
                // the subscriber.
                return Observable.just(null);
            }
        });
    }

    /**
     * An unparsable key, bad JSON, a non-string value or an unknown type throws inside the try and
     * is logged and skipped, but the entry stays stored.
     */
    public List<Action> getActions() {
        List<Action> actions = new ArrayList<>();

        Map<String, ?> pending = sharedPreferences.getAll();
        for (String key : pending.keySet()) {
            try {
                String serialized = sharedPreferences.getString(key, null);
                if (serialized != null) {
                    JsonNode node = objectMapper.readTree(serialized);
                    if (node != null) {
                        String url = NodeUtils.nodeToString(node.get("url"));
                        StoreAccountSyncQueue.RequestType requestType = StoreAccountSyncQueue.RequestType.valueOf(NodeUtils.nodeToString(node.get("type")));
                        long when = Long.valueOf(key);

                        actions.add(new Action(url, requestType, when));
                    }
                }
            } catch (Exception e) {
                Timber.w(e);
            }
        }

        // Ascending by key: keys 1700, 1500 and 1600 come out as 1500, 1600, 1700, instead of the
        // map's unordered iteration.
        Collections.sort(actions, new Comparator<Action>() {
            @Override
            public int compare(Action lhs, Action rhs) {
                return Long.valueOf(lhs.when).compareTo(rhs.when);
            }
        });

        return actions;
    }

    /**
     * Snapshot of one stored entry; when is the parsed key that execute uses to remove it.
     */
    public static class Action {
        public final String url;
        public final StoreAccountSyncQueue.RequestType requestType;
        public final long when;

        private Action(final String url, final StoreAccountSyncQueue.RequestType requestType, final long when) {
            this.url = url;
            this.requestType = requestType;
            this.when = when;
        }

        @Override
        public String toString() {
            return "Action{" +
                    "when=" + when +
                    ", url='" + url + '\'' +
                    ", requestType=" + requestType +
                    '}';
        }
    }

}
