/*
 * Handles taps on notification action buttons on the IntentService worker thread. Each incoming
 * intent may first cancel the notification whose id it carries. It is then dispatched on its
 * action extra. Adding a talk resolves the deep-link URI to a talk and puts it in my list; a
 * download starts the activity intent packed in an extra. Dependencies are injected in the
 * constructor, so they are set before any intent is handled. The add path runs asynchronously
 * through RxJava and reports back with a toast posted on the injected handler.
 */
package com.calrorix.android.view;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.calrorix.android.R;
import com.calrorix.android.ReferenceApplication;
import com.calrorix.android.interactor.GetMyList;
import com.calrorix.android.interactor.GetTalks;
import com.calrorix.android.interactor.StoreMyList;
import com.calrorix.android.model.MyListEntity;
import com.calrorix.android.model.Talk;
import com.calrorix.android.utility.ActionUtil;
import com.calrorix.android.utility.LeanplumHelper;
import com.calrorix.android.utility.deeplink.DeepLinkDestination;
import com.calrorix.android.utility.deeplink.RedirectDeepLinkDestinationFactory;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class NotificationActionService extends IntentService {

    /**
     * URI string that the add-to-list action resolves into a deep-link destination.
     */
    public static final String EXTRA_URI = "extra:uri";

    /**
     * Holds the ready-made Intent that the download action launches.
     */
    public static final String EXTRA_INTENT_BUNDLE = "extra:intent_bundle";
    /**
     * Id of the notification to cancel before the action runs; when the extra is absent the
     * notification is left alone.
     */
    public static final String EXTRA_SHOULD_CLOSE_NOTIFICATION = "extra:should_close_notification";

    @Inject
    GetMyList getMyList;

    @Inject
    StoreMyList storeMyList;

    @Inject
    GetTalks getTalks;

    @Inject
    RedirectDeepLinkDestinationFactory redirectDeepLinkDestinationFactory;

    @Inject
    Handler handler;

    @Inject
    LeanplumHelper leanplumHelper;

    /**
     * IntentService needs a name for its worker thread. Injecting here rather than in onCreate
     * fills the fields as soon as the service object exists.
     */
    public NotificationActionService() {
        super("NotificationActionService");

        ReferenceApplication.component().inject(this);
    }

    @Override
    protected void onHandleIntent(@Nullable final Intent intent) {
        if (intent != null) {
            // Runs before dispatch, so the notification closes even for intents with no action
            // extra or an action not handled below.
            closeNotificationIfApplicable(intent);

            if (intent.hasExtra("extra:action")) {
                // Actions other than the two cases fall through and do nothing.
                switch (ActionUtil.Action.getValue(intent.getStringExtra("extra:action"))) {
                    case ADD_TALK_TO_MY_LIST:
                        addToMyListAction(intent);
                        break;
                    case DOWNLOAD:
                        downloadAction(intent);
                        break;
                }
            }
        }
    }

    private void addToMyListAction(final Intent intent) {
        // Only deep links to a talk with a non-empty slug pass the filter; any other destination
        // emits nothing, so no lookup, tracking, store call or toast happens.
        redirectDeepLinkDestinationFactory
                .build(intent.getStringExtra(NotificationActionService.EXTRA_URI))
                .filter(new Func1<DeepLinkDestination, Boolean>() {
                    @Override
                    public Boolean call(DeepLinkDestination deepLinkDestination) {
                        return deepLinkDestination.type == DeepLinkDestination.Type.TALK
                                && !TextUtils.isEmpty(deepLinkDestination.slug);
                    }
                })
                .flatMap(new Func1<DeepLinkDestination, Observable<Talk>>() {
                    @Override
                    public Observable<Talk> call(DeepLinkDestination deepLinkDestination) {
                        return getTalks.getForSlug(deepLinkDestination.slug);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(new Action1<Talk>() {
                    @Override
                    public void call(final Talk talk) {
                        // Runs on the main thread because of observeOn. Tracking happens even when
                        // the talk is already in the list.
                        leanplumHelper.trackNotificationAddToMyTalks(talk);

                        // The membership check keeps a duplicate entry out. The store call is
                        // subscribed with no callbacks, so its result and errors are ignored.
                        if (!getMyList.isWithinMyList(talk)) {
                            storeMyList.add(new MyListEntity("talk", talk.id))
                                    .subscribe();
                        }

                        // The toast is shown both for a newly added talk and for one that was
                        // already listed.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(NotificationActionService.this,
                                        getResources().getString(R.string.snackbar_my_list),
                                        Toast.LENGTH_SHORT)
                                        .show();
                            }
                        });
                    }
                }, new Action1<Throwable>() {
                    // Supplying an error handler keeps RxJava from throwing
                    // OnErrorNotImplementedException when the URI or slug lookup fails.
                    @Override
                    public void call(Throwable throwable) {
                        // The talk could not be resolved, so there is nothing to add.
                    }
                });
    }

    /**
     * Expects EXTRA_INTENT_BUNDLE to hold an Intent. FLAG_ACTIVITY_NEW_TASK is required because
     * the activity is started from a service context rather than from an activity.
     */
    private void downloadAction(Intent intent) {
        Intent i = intent.getParcelableExtra(EXTRA_INTENT_BUNDLE);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    private void closeNotificationIfApplicable(Intent intent) {
        // -1 is the sentinel for "no id"; for example, an extra of 42 cancels notification 42,
        // while a missing extra skips both steps below.
        int id = intent.getIntExtra(EXTRA_SHOULD_CLOSE_NOTIFICATION, -1);

        if (id != -1) {
            NotificationManagerCompat.from(this).cancel(id);
            // The close-system-dialogs broadcast collapses the notification shade, so the user is
            // returned to what was on screen after tapping the action.
            sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    }
}
