/*
 * Records account changes (watched, favorites, my-list, sign-out) as pending HTTP requests in the
 * "enqueued_actions" preferences file, then schedules a delayed sync that hands the queue to
 * GetAccountSyncQueue. Each add or remove method formats an API path, and addIfApplicable prefixes
 * the host and the current token only when an account exists. insert drops a request identical to
 * the last one queued, then stores the request as a JSON object under a numeric key. Every insert,
 * duplicate or not, restarts a 3-second timer on the main looper, so a burst of calls collapses
 * into one sync run.
 */
package com.calrorix.android.interactor;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import dagger.Lazy;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class StoreAccountSyncQueue {

    /**
     * HTTP verb stored by name with each queued request.
     */
    public enum RequestType {
        POST,
        DELETE,
        GET
    }

    /**
     * Each path template takes an entity kind ("talk" or "playlist") and a numeric id; formatting
     * with Locale.US keeps the digits ASCII.
     */
    private static final String MY_LIST = "/api/v1/queue/%s/%d/android_v1.json";

    private static final String FAVORITES = "/api/v1/favorites/%s/%d/android_v1.json";

    private static final String WATCHED = "/api/v1/watched/%s/%d/android_v1.json";

    /**
     * Milliseconds between the last queued change and the sync run.
     */
    private static final int UPDATE_DELAY = 3000;

    /**
     * Message code for the sync event; the handler ignores any other message it receives.
     */
    private static final int UPDATE_EVENT = 3452;

    private final GetAccount getAccount;
    private final Lazy<GetAccountSyncQueue> lazyGetAccountSyncQueue;
    private final SharedPreferences sharedPreferences;
    private final ObjectMapper objectMapper;

    /**
     * Bound to the main looper, so removeMessages and sendEmptyMessageDelayed act on the same
     * message queue whatever thread calls pokeUpdateEvent.
     */
    private final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != UPDATE_EVENT) {
                return;
            }
            Timber.d("Background account queue sync initiated");
            // The sync observable's items are collected into one list, the work is subscribed on
            // the io scheduler and the result is delivered on the main thread; only logging
            // follows, on success or on error.
            lazyGetAccountSyncQueue.get().execute()
                    .toList().singleOrDefault(null)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<Void>>() {
                        @Override
                        public void call(List<Void> voids) {
                            Timber.d("Account queue sync completed, this does not" +
                                    " mean it worked");
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Timber.w(throwable, "Error during account queue sync");
                        }
                    });
        }
    };

    @Inject
    public StoreAccountSyncQueue(
            GetAccount getAccount,
            Context context,
            ObjectMapper objectMapper,
            Lazy<GetAccountSyncQueue> lazyGetAccountSyncQueue) {
        this.getAccount = getAccount;
        // The queue lives in its own preferences file, separate from the profile data kept by
        // StoreAccount.
        sharedPreferences =
                context.getSharedPreferences("enqueued_actions", Context.MODE_PRIVATE);
        this.objectMapper = objectMapper;
        this.lazyGetAccountSyncQueue = lazyGetAccountSyncQueue;
    }

    public void destroyToken(String token) {
        // A null or empty token queues nothing and also schedules no sync, because pokeUpdateEvent
        // is only reached through insert.
        if (!TextUtils.isEmpty(token)) {
            // Add directly even if we don't get an account
            insert("https://devices.sample-host.example/api/v1/users/signout/android_v1.json?access_token=" + token,
                    RequestType.GET);
        }
    }

    public void addWatchedForTalkId(long talkId) {
        addIfApplicable(String.format(Locale.US, WATCHED, "talk", talkId), RequestType.POST);
    }

    public void removeWatchedForTalkId(long talkId) {
        addIfApplicable(String.format(Locale.US, WATCHED, "talk", talkId), RequestType.DELETE);
    }

    public void addFavoriteForTalkId(long talkId) {
        addIfApplicable(String.format(Locale.US, FAVORITES, "talk", talkId), RequestType.POST);
    }

    public void removeFavoriteForTalkId(long talkId) {
        addIfApplicable(String.format(Locale.US, FAVORITES, "talk", talkId), RequestType.DELETE);
    }


    public void addFavoriteForPlaylistId(long playlistId) {
        addIfApplicable(String.format(Locale.US, FAVORITES, "playlist", playlistId),
                RequestType.POST);
    }

    public void removeFavoriteForPlaylistId(long playlistId) {
        addIfApplicable(String.format(Locale.US, FAVORITES, "playlist", playlistId),
                RequestType.DELETE);
    }

    public void addMyListForTalkId(long talkId) {
        addIfApplicable(String.format(Locale.US, MY_LIST, "talk", talkId), RequestType.POST);
    }

    public void removeMyListForTalkId(long talkId) {
        addIfApplicable(String.format(Locale.US, MY_LIST, "talk", talkId), RequestType.DELETE);
    }

    public void addMyListForPlaylistId(long playlistId) {
        addIfApplicable(String.format(Locale.US, MY_LIST, "playlist", playlistId), RequestType.POST);
    }

    public void removeMyListForPlaylistId(long playlistId) {
        addIfApplicable(String.format(Locale.US, MY_LIST, "playlist", playlistId),
                RequestType.DELETE);
    }

    /**
     * With no account, nothing is queued and no sync is armed. The token is read at enqueue time,
     * so it is fixed into the stored URL.
     */
    private void addIfApplicable(String unformattedPath,
            RequestType requestType) {
        if (getAccount.getAccount() != null) {
            insert("https://devices.sample-host.example" + unformattedPath + "?access_token=" +
                    getAccount.getToken(), requestType);
        }
    }

    private void insert(String url, RequestType type) {
        boolean duplicate;
        // Only the most recently queued action is compared: the sequence A, A stores one A, while
        // A, B, A stores all three.
        List<GetAccountSyncQueue.Action> enqueued = lazyGetAccountSyncQueue.get().getActions();
        if (enqueued.isEmpty()) {
            duplicate = false;
        } else {
            GetAccountSyncQueue.Action last = enqueued.get(enqueued.size() - 1);
            duplicate = last.requestType.equals(type) && TextUtils.equals(url, last.url);
        }
        ObjectNode objectNode = objectMapper.createObjectNode();
        objectNode.put("url", url);
        objectNode.put("type", type.name());
        // The access token is masked before logging
        Timber.i("insert: %s, %s, %s", url.replaceAll("access_token=[^&]*", "access_token=***"), type.name(),
                String.valueOf(duplicate));
        if (duplicate) {
            Timber.d("Found duplicate request, ignoring");
        } else {
            // Each user holds its own instance, so the free key is picked and taken under the class lock.
            synchronized (StoreAccountSyncQueue.class) {
                // Keys start at the current time in milliseconds and count upward until one is
                // free, so two inserts in the same millisecond get keys T and T+1 instead of
                // overwriting each other.
                long key = System.currentTimeMillis();
                while (sharedPreferences.contains(String.valueOf(key))) {
                    key++;
                }
                if (!sharedPreferences.edit()
                        .putString(String.valueOf(key), objectNode.toString())
                        .commit()) {
                    Timber.w("Failed to commit queue addition");
                }
            }
        }
        // Runs for dropped duplicates too, so any call re-arms the timer.
        pokeUpdateEvent();
    }

    public void pokeUpdateEvent() {
        // Removing the pending message first makes this a debounce: calls one second apart keep
        // pushing the run back, and it fires three seconds after the last one.
        messageHandler.removeMessages(UPDATE_EVENT);
        messageHandler.sendEmptyMessageDelayed(UPDATE_EVENT, UPDATE_DELAY);
    }
}
