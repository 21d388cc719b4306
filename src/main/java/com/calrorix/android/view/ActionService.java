/*
 * Handles actions fired from notifications on the IntentService worker thread. Each intent may
 * first dismiss its notification, then is dispatched on its action extra: adding a talk resolves
 * the deep-link URI to a talk, stores it in the user's list if missing and shows a toast, while a
 * download starts the activity intent carried in the extras. Dependencies are injected from the
 * application component when the service is constructed.
 */
package com.calrorix.android.view;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import com.calrorix.android.R;
import com.calrorix.android.ReferenceApplication;
import com.calrorix.android.interactor.GetMyList;
import com.calrorix.android.interactor.GetTalks;
import com.calrorix.android.interactor.StoreMyList;
import com.calrorix.android.model.MyListEntity;
import com.calrorix.android.model.Talk;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.utility.ActionUtil;
import com.calrorix.android.utility.LeanplumHelper;
import com.calrorix.android.utility.deeplink.DeepLinkDestination;
import com.calrorix.android.utility.deeplink.DeepLinkValidatorFunc;
import com.calrorix.android.utility.deeplink.RedirectDeepLinkDestinationFactory;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ActionService extends IntentService {

    /**
     * Holds the id of the notification to cancel; when absent it reads as -1, which leaves
     * notifications alone.
     */
    public static final String EXTRA_SHOULD_CLOSE_NOTIFICATION = "extra:should_close_notification";
    public static final String EXTRA_URI = "extra:uri";
    /**
     * Holds a parcelable Intent that the download action starts as is.
     */
    public static final String EXTRA_INTENT_BUNDLE = "extra:intent_bundle";

    @Inject GetMyList getMyList;
    @Inject StoreMyList storeMyList;
    @Inject GetTalks getTalks;
    @Inject RedirectDeepLinkDestinationFactory redirectDeepLinkDestinationFactory;
    @Inject Handler handler;
    @Inject LeanplumHelper leanplumHelper;
    @Inject UserDataStore userDataStore;
    @Inject DeepLinkValidatorFunc deepLinkValidatorFunc;

    public ActionService() {
        super("ActionService");

        // Injection happens in the constructor, so every field is set before onHandleIntent runs.
        ReferenceApplication.component().inject(this);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // The platform may pass a null intent when restarting the service; nothing is done then.
        if (intent == null) {
            return;
        }

        // Dismissing happens before and regardless of the action, so an intent carrying only the
        // notification extra still clears it.
        closeNotificationIfApplicable(intent);

        if (intent.hasExtra("extra:action")) {
            evaluateIntentForAction(intent);
        }
    }

    private void evaluateIntentForAction(Intent intent) {
        ActionUtil.Action action = ActionUtil.Action.getValue(intent.getStringExtra("extra:action"));
        // Any action besides the two listed is ignored.
        switch (action) {
            case ADD_TALK_TO_MY_LIST:
                addToMyListAction(intent);
                break;
            case DOWNLOAD:
                downloadAction(intent);
                break;
            default:
                break;
        }
    }

    private void addToMyListAction(Intent intent) {
        // Resolution and the talk fetch are subscribed on the computation scheduler and results
        // delivered on the main thread; the chain runs asynchronously from here.
        redirectDeepLinkDestinationFactory.build(intent.getStringExtra(EXTRA_URI))
                .filter(new Func1<DeepLinkDestination, Boolean>() {
                    @Override
                    public Boolean call(DeepLinkDestination destination) {
                        // Only a TALK destination with a non-empty slug goes on; anything else
                        // ends the chain without a toast.
                        return destination.type == DeepLinkDestination.Type.TALK
                                && !TextUtils.isEmpty(destination.slug);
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
                    public void call(Talk talk) {
                        leanplumHelper.trackNotificationAddToMyTalks(talk);

                        // Skips the store when the talk is already listed, so repeated taps add no
                        // duplicate; the store call's result is not observed.
                        if (!getMyList.isWithinMyList(talk)) {
                            storeMyList.add(new MyListEntity("talk", talk.id)).subscribe();
                        }
                        // The toast is posted through the injected Handler and shows even when the
                        // talk was already listed.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ActionService.this,
                                        getResources().getString(R.string.snackbar_my_list), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed lookup or fetch adds nothing and shows no toast.
                    }
                });
    }

    private void downloadAction(Intent intent) {
        Intent intentToStart = intent.getParcelableExtra(ActionService.EXTRA_INTENT_BUNDLE);
        // Starting an activity from a service context requires a new task.
        intentToStart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intentToStart);
    }

    private void closeNotificationIfApplicable(Intent intent) {
        int notificationId = intent.getIntExtra(ActionService.EXTRA_SHOULD_CLOSE_NOTIFICATION, -1);
        if (notificationId != -1) {
            NotificationManagerCompat manager = NotificationManagerCompat.from(this);
            manager.cancel(notificationId);
            //Close the notification drawer
            Intent closeIntent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            // ACTION_CLOSE_SYSTEM_DIALOGS collapses the notification shade after the entry is
            // cancelled.
            sendBroadcast(closeIntent);
        }
    }
}
