/*
 * Boots the application process: a static Dagger component is built when the class loads, gets the
 * application in attachBaseContext, and injects this class's fields partway through onCreate.
 * Before that injection, onCreate configures Leanplum and defines six custom actions: tip, image
 * alert, welcome dialog, inline announcement, account sync and in-app browser. Their callbacks
 * only queue work, which later runs against the activity Leanplum reports as current, and five of
 * them render only when that activity is HomeActivity. After injection it starts Leanplum with an
 * SD-card user attribute, stores the default locale, checks the saved app language off the main
 * thread, and registers connectivity receivers and lifecycle callbacks.
 */
package com.calrorix.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.analytics.HitBuilders;
import com.leanplum.ActionArgs;
import com.leanplum.ActionContext;
import com.leanplum.Leanplum;
import com.leanplum.LeanplumActivityHelper;
import com.leanplum.LeanplumPushService;
import com.leanplum.annotations.Parser;
import com.leanplum.callbacks.ActionCallback;
import com.leanplum.callbacks.PostponableAction;
import com.leanplum.callbacks.VariablesChangedCallback;
import com.squareup.picasso.Picasso;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.di.AppComponent;
import com.calrorix.android.di.AppModule;
import com.calrorix.android.di.DaggerAppComponent;
import com.calrorix.android.interactor.GetLanguages;
import com.calrorix.android.interactor.StoreLanguages;
import com.calrorix.android.peripheral.ExternalMediaStateCache;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.utility.BackgroundUtil;
import com.calrorix.android.utility.ConnectivityReceiver;
import com.calrorix.android.utility.HostOverride;
import com.calrorix.android.utility.LeanplumHelper;
import com.calrorix.android.utility.NetworkManager;
import com.calrorix.android.view.BrowserActivity;
import com.calrorix.android.view.NotificationCustomizer;
import com.calrorix.android.view.home.HomeActivity;
import com.calrorix.android.view.home.HomePresenter;
import com.calrorix.android.view.home.Tip;
import com.calrorix.android.view.home.talks.Announcement;
import com.calrorix.android.view.splash.SplashActivity;
import com.calrorix.android.view.svg.SvgCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class ReferenceApplication extends MultiDexApplication {
    /**
     * Key of the user attribute passed to Leanplum.start, holding whether external media was
     * present when the process started.
     */
    private static final String SD_CARD_USER_ATTRIBUTE = "hasSDCard";

    /**
     * Shared by the whole process. setApplication is called on it from attachBaseContext and again
     * in onCreate, so anything the component builds that needs the application has to be requested
     * after attachBaseContext.
     */
    private static final AppModule APP_MODULE;
    private static final AppComponent COMPONENT;

    @Inject Picasso picasso;

    static {
        // Runs at class load, before any Context exists, so the module starts with no application
        // set; the component built here is the single instance that component() returns for the
        // life of the process.
        APP_MODULE = new AppModule();
        COMPONENT = DaggerAppComponent.builder().appModule(APP_MODULE).build();
    }

    /**
     * These fields stay null until COMPONENT.inject(this) runs midway through onCreate. The
     * Leanplum callbacks registered earlier in onCreate read svgCache and userDataStore, so they
     * depend on being invoked after that injection, not while defineAction runs.
     */
    @Inject BackgroundUtil backgroundUtil;
    @Inject ConnectivityReceiver connectivityReceiver;
    @Inject NetworkManager networkManager;
    @Inject SharedPreferences preferences;
    @Inject UserDataStore userDataStore;
    @Inject SvgCache svgCache;
    @Inject GetLanguages getLanguages;
    @Inject StoreLanguages storeLanguages;
    @Inject Tracker tracker;
    @Inject ExternalMediaStateCache externalMediaStateCache;
    @Inject NotificationCustomizer notificationCustomizer;

    /**
     * The manifest's receivers are made after this and before onCreate; CastMediaIntentReceiver
     * injects when it is made, so the module holds the application from here on.
     */
    @Override
    protected void attachBaseContext(Context base) {
        // The base context is attached first, and only then is the application handed to the
        // module.
        super.attachBaseContext(base);
        APP_MODULE.setApplication(this);
    }

    /**
     * Order matters here: every action and handler is registered with Leanplum before
     * Leanplum.start; injection happens before start because the user attributes read
     * externalMediaStateCache; the receivers, which use injected objects, are registered last.
     */
    @Override
    public void onCreate() {
        // Initialize Leanplum and device ID
        String deviceId = getAppboyDeviceId();
        // A missing or empty stored id skips setDeviceId, and Leanplum keeps its own device id.
        if (!TextUtils.isEmpty(deviceId)) {
            Leanplum.setDeviceId(deviceId);
        }

        Leanplum.setApplicationContext(this);

        // Lifecycle callbacks let LeanplumActivityHelper track the foreground activity. Every
        // action below depends on this through getCurrentActivity or queueActionUponActive.
        LeanplumActivityHelper.enableLifecycleCallbacks(this);
        // Messages that arrive while SplashActivity is in front are held back until another
        // activity is shown.
        LeanplumActivityHelper.deferMessagesForActivities(SplashActivity.class);

        Leanplum.setAppIdForProductionMode("YOUR_LEANPLUM_APP_ID", "YOUR_LEANPLUM_PRODUCTION_KEY");
        // Leanplum 5 takes the push sender from the Firebase set-up: no sender ID is set here.

        Parser.parseVariablesForClasses(LeanplumVariables.class);

        // The tip reads its icon with stringNamed, so it gets a URL string rather than a
        // downloaded stream. For that reason it only waits for an active activity and not for
        // downloads. Each section argument defaults to the all-subsection of its own area, for
        // example PLAYLIST_ALL for the playlist section.
        Leanplum.defineAction("Custom: Tip", 3,
            new ActionArgs()
                .with(LeanplumHelper.ACTION_TIP_TEXT, null)
                .withAction(LeanplumHelper.ACTION_TIP_URI, null)
                .with(LeanplumHelper.ACTION_TIP_TALKS_SECTION, Tip.Subsection.TALKS_ALL.toString())
                .with(LeanplumHelper.ACTION_TIP_PLAYLIST_SECTION, Tip.Subsection.PLAYLIST_ALL.toString())
                .with(LeanplumHelper.ACTION_TIP_PODCAST_SECTION, Tip.Subsection.PODCAST_ALL.toString())
                .with(LeanplumHelper.ACTION_TIP_SURPRISE_ME_SECTION, Tip.Subsection.SURPRISE_ME_ALL.toString())
                .with(LeanplumHelper.ACTION_TIP_MY_TALKS_SECTION, Tip.Subsection.MY_TALKS_ALL.toString())
                .withFile(LeanplumHelper.ACTION_TIP_ICON_URL, null),
            new ActionCallback() {
                // Returning true reports the action as handled at once, even though the tip is
                // only queued and is never shown if the current activity is not HomeActivity.
                @Override public boolean onResponse(final ActionContext context) {
                    LeanplumActivityHelper.queueActionUponActive(new VariablesChangedCallback() {
                        @Override public void variablesChanged() {
                            Activity activity = LeanplumActivityHelper.getCurrentActivity();
                            // Only show messages on the home activity due to the tip being
                            // displayed on that screen.
                            if (activity instanceof HomeActivity) {
                                final HomePresenter presenter = ((HomeActivity) activity).getPresenter();
                                final String text = context.stringNamed(LeanplumHelper.ACTION_TIP_TEXT);
                                // A null text means no tip is created at all, whatever the other
                                // arguments hold.
                                if (text != null) {
                                    // Gathers subsections from all five section arguments into one
                                    // set, so a subsection named by more than one argument is
                                    // stored once. Each getValues call pairs an argument's string
                                    // with the main section it belongs to.
                                    Set<Tip.Subsection> subsections = new HashSet<>();
                                    subsections.addAll(Tip.Subsection.getValues(context.stringNamed(LeanplumHelper.ACTION_TIP_TALKS_SECTION), Tip.MainSection.TALKS));
                                    subsections.addAll(Tip.Subsection.getValues(context.stringNamed(LeanplumHelper.ACTION_TIP_PLAYLIST_SECTION), Tip.MainSection.PLAYLISTS));
                                    subsections.addAll(Tip.Subsection.getValues(context.stringNamed(LeanplumHelper.ACTION_TIP_PODCAST_SECTION), Tip.MainSection.PODCASTS));
                                    subsections.addAll(Tip.Subsection.getValues(context.stringNamed(LeanplumHelper.ACTION_TIP_SURPRISE_ME_SECTION), Tip.MainSection.SURPRISE_ME));
                                    subsections.addAll(Tip.Subsection.getValues(context.stringNamed(LeanplumHelper.ACTION_TIP_MY_TALKS_SECTION), Tip.MainSection.MY_TALKS));
                                    String imageUrl = context.stringNamed(LeanplumHelper.ACTION_TIP_ICON_URL);
                                    // Both handlers remove the tip from the presenter. A click
                                    // first runs the tracked URI action, while a close instead
                                    // records a tip-closed event through LeanplumHelper.
                                    Tip.OnClickTipListener listener = new Tip.OnClickTipListener() {
                                        @Override public void onClick(Tip tip) {
                                            context.runTrackedActionNamed(LeanplumHelper.ACTION_TIP_URI);
                                            presenter.removeTip(tip);
                                        }

                                        @Override public void onClose(Tip tip) {
                                            LeanplumHelper.trackTipClosed();
                                            presenter.removeTip(tip);
                                        }
                                    };
                                    presenter.addTip(new Tip(text, listener, subsections, imageUrl));
                                }
                            }
                        }
                    });
                    return true;
                }
            });

        // This action reads its image with streamNamed, so after waiting for an active activity it
        // waits once more. The one-shot handler fires when variables have changed and no file
        // downloads are pending, so the image file has been fetched before it is read.
        Leanplum.defineAction("Custom: Alert with Image", 3,
                new ActionArgs()
                    .with("Title", null)
                    .with("Message", null)
                    .with("Button 1 Text", null)
                    .withAction("Button 1 Action", null)
                    .with("Button 2 Text", null)
                    .withAction("Button 2 Action", null)
                    .withFile("Image", null),
                new ActionCallback() {
            @Override
            public boolean onResponse(final ActionContext context) {
                LeanplumActivityHelper.queueActionUponActive(new VariablesChangedCallback() {
                    @Override
                    public void variablesChanged() {
                        Leanplum.addOnceVariablesChangedAndNoDownloadsPendingHandler(new VariablesChangedCallback() {
                            @Override public void variablesChanged() {
                                Activity activity = LeanplumActivityHelper.getCurrentActivity();
                                if (activity instanceof HomeActivity) {
                                    LayoutInflater factory = activity.getLayoutInflater();
                                    View view = factory.inflate(R.layout.dialog_alert_with_image, null);

                                    ImageView imageView = (ImageView) view.findViewById(R.id.icon);
                                    // A null stream leaves the icon as the layout defines it.
                                    // BitmapFactory.decodeStream returns null for data it cannot
                                    // decode, which clears the image, and any thrown exception is
                                    // logged; the stream is closed in finally either way.
                                    InputStream inputStream = context.streamNamed("Image");
                                    if (inputStream != null) {
                                        try {
                                            imageView.setImageBitmap(BitmapFactory.decodeStream(inputStream));
                                        } catch (Exception e) {
                                            Timber.w(e, "Error loading image");
                                        } finally {
                                            closeQuietly(inputStream);
                                        }
                                    }

                                    ((TextView) view.findViewById(R.id.title)).setText(context.stringNamed("Title"));
                                    ((TextView) view.findViewById(R.id.message)).setText(context.stringNamed("Message"));

                                    // Button 2 is bound to the positive slot and Button 1 to the
                                    // negative slot, and AlertDialog hides a button whose text is
                                    // null or empty. setCancelable(false) is followed by
                                    // setCanceledOnTouchOutside(true), which on Android's Dialog
                                    // makes the dialog cancelable again, so back and outside
                                    // touches dismiss it without running either action.
                                    new AlertDialog.Builder(activity, R.style.AppCompatDialog)
                                        .setView(view)
                                        .setPositiveButton(context.stringNamed("Button 2 Text"),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    context.runTrackedActionNamed("Button 2 Action");
                                                }
                                            })
                                        .setNegativeButton(context.stringNamed("Button 1 Text"),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    context.runTrackedActionNamed("Button 1 Action");
                                                }
                                            })
                                        .setCancelable(false)
                                        .show()
                                        .setCanceledOnTouchOutside(true);
                                }
                            }
                        });
                    }
                });
                return true;
            }
        });

        // Uses the same two-stage wait as the image alert, because the header image is also read
        // as a downloaded stream.
        Leanplum.defineAction(LeanplumHelper.ACTION_WELCOME, 3,
                new ActionArgs()
                        .with(LeanplumHelper.ACTION_WELCOME_TITLE, null)
                        .with(LeanplumHelper.ACTION_WELCOME_DESCRIPTION, null)
                        .with(LeanplumHelper.ACTION_WELCOME_FIRST_TEXT, null)
                        .withAction(LeanplumHelper.ACTION_WELCOME_FIRST_ACTION, null)
                        .with(LeanplumHelper.ACTION_WELCOME_SECOND_TEXT, null)
                        .withAction(LeanplumHelper.ACTION_WELCOME_SECOND_ACTION, null)
                        .withFile(LeanplumHelper.ACTION_WELCOME_HEADER_IMAGE_URL, null),
                new ActionCallback() {
                    @Override
                    public boolean onResponse(final ActionContext actionContext) {
                        LeanplumActivityHelper.queueActionUponActive(new VariablesChangedCallback() {
                            @Override
                            public void variablesChanged() {
                                Leanplum.addOnceVariablesChangedAndNoDownloadsPendingHandler(new VariablesChangedCallback() {
                                    @Override
                                    public void variablesChanged() {
                                        Activity activity = LeanplumActivityHelper.getCurrentActivity();
                                        if (activity instanceof HomeActivity) {
                                            View root = activity.getLayoutInflater().inflate(R.layout.dialog_welcome, null);
                                            ImageView headerImage = (ImageView) root.findViewById(R.id.headerImage);
                                            final ImageView closeButton = (ImageView) root.findViewById(R.id.closeButton);
                                            // The close icon is drawn from the injected svgCache
                                            // and tinted with the grey colour resource.
                                            closeButton.setImageDrawable(svgCache.getDrawableForId(R.raw.ic_close, R.color.grey));
                                            final InputStream inputStream = actionContext.streamNamed(LeanplumHelper.ACTION_WELCOME_HEADER_IMAGE_URL);
                                            // With no header stream the image view is set to GONE
                                            // so it takes no space; a decode failure instead
                                            // leaves the view visible with whatever bitmap the
                                            // decode produced.
                                            if (inputStream != null) {
                                                try {
                                                    headerImage.setImageBitmap(BitmapFactory.decodeStream(inputStream));
                                                } catch (Exception e) {
                                                    Timber.w(e, "Error loading image");
                                                } finally {
                                                    closeQuietly(inputStream);
                                                }
                                            } else {
                                                headerImage.setVisibility(View.GONE);
                                            }
                                            ((TextView) root.findViewById(R.id.title)).setText(actionContext.stringNamed(LeanplumHelper.ACTION_WELCOME_TITLE));
                                            ((TextView) root.findViewById(R.id.contentText)).setText(actionContext.stringNamed(LeanplumHelper.ACTION_WELCOME_DESCRIPTION));

                                            String firstText = actionContext.stringNamed(LeanplumHelper.ACTION_WELCOME_FIRST_TEXT);
                                            String secondText = actionContext.stringNamed(LeanplumHelper.ACTION_WELCOME_SECOND_TEXT);
                                            // When neither button has text, the first button gets
                                            // the ok string so the dialog still has a labelled
                                            // button. For example, if both texts are null, only
                                            // the negative button shows, labelled from
                                            // R.string.ok, and tapping it still runs FIRST_ACTION.
                                            if (TextUtils.isEmpty(firstText) && TextUtils.isEmpty(secondText)) {
                                                firstText = getResources().getString(R.string.ok);
                                            }

                                            // Button order mirrors the image alert: the second
                                            // text and action go to the positive slot, and the
                                            // first text and action go to the negative slot.
                                            AlertDialog dialog = new AlertDialog.Builder(activity, R.style.AppCompatDialog)
                                                    .setView(root)
                                                    .setPositiveButton(secondText, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface alertDialog, int which) {
                                                            actionContext.runTrackedActionNamed(LeanplumHelper.ACTION_WELCOME_SECOND_ACTION);
                                                        }
                                                    })
                                                    .setNegativeButton(firstText, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface alertDialog, int which) {
                                                            actionContext.runTrackedActionNamed(LeanplumHelper.ACTION_WELCOME_FIRST_ACTION);
                                                        }
                                                    }).setCancelable(false)
                                                    .show();

                                            // Called on the dialog after show(); as with the image
                                            // alert, Dialog.setCanceledOnTouchOutside(true) also
                                            // makes the dialog cancelable despite
                                            // setCancelable(false).
                                            dialog.setCanceledOnTouchOutside(true);

                                            // The close icon cancels the dialog without running
                                            // either tracked action.
                                            closeButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    dialog.cancel();
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        });
                        return true;
                    }
                });

        // Instead of opening a dialog, this action hands an Announcement to the home presenter. It
        // waits for downloads because the image is read as a stream.
        Leanplum.defineAction("Custom: Inline with Image (Home Talks)", 3,
                new ActionArgs()
                    .with("Title", null)
                    .with("Message", null)
                    .with("Button 1 Text", null)
                    .withAction("Button 1 Action", null)
                    .with("Button 2 Text", null)
                    .withAction("Button 2 Action", null)
                    .withFile("Image", null)
                    .with("Style", LeanplumHelper.InlineModalStyle.RED_STYLE.ordinal()),
                new ActionCallback() {
            @Override
            public boolean onResponse(final ActionContext context) {
                LeanplumActivityHelper.queueActionUponActive(new VariablesChangedCallback() {
                    @Override
                    public void variablesChanged() {
                        Leanplum.addOnceVariablesChangedAndNoDownloadsPendingHandler(new VariablesChangedCallback() {
                            @Override public void variablesChanged() {
                                Activity activity = LeanplumActivityHelper.getCurrentActivity();
                                if (activity instanceof HomeActivity) {
                                    final HomePresenter presenter = ((HomeActivity) activity).getPresenter();
                                    // If the home activity has no presenter yet, the message is
                                    // dropped.
                                    if (presenter != null) {
                                        // The image stays null when there is no stream or when
                                        // decoding throws, and the Announcement is then built with
                                        // a null image.
                                        BitmapDrawable image = null;
                                        InputStream inputStream = context.streamNamed("Image");
                                        if (inputStream != null) {
                                            try {
                                                image = new BitmapDrawable(activity.getResources(),
                                                        BitmapFactory.decodeStream(inputStream));
                                            } catch (Exception e) {
                                                Timber.w(e, "Error loading image");
                                            } finally {
                                                closeQuietly(inputStream);
                                            }
                                        }

                                        String title = context.stringNamed("Title");
                                        String body = context.stringNamed("Message");
                                        // The Style argument holds an InlineModalStyle ordinal,
                                        // and its default is RED_STYLE's ordinal. parse turns the
                                        // number back into a style and is given RED_STYLE as its
                                        // second argument.
                                        LeanplumHelper.InlineModalStyle style = LeanplumHelper.InlineModalStyle.parse(context.numberNamed("Style").intValue(), LeanplumHelper.InlineModalStyle.RED_STYLE);
                                        String btn1text = context.stringNamed("Button 1 Text");
                                        // Each button runs its own tracked action and then clears
                                        // the announcement by setting it to null.
                                        View.OnClickListener listener1 = new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                context.runTrackedActionNamed("Button 1 Action");
                                                presenter.setAnnouncement(null);
                                            }
                                        };
                                        String btn2text = context.stringNamed("Button 2 Text");
                                        View.OnClickListener listener2 = new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                context.runTrackedActionNamed("Button 2 Action");
                                                presenter.setAnnouncement(null);
                                            }
                                        };

                                        Announcement announcement = new Announcement(title, body, btn1text, btn2text,
                                                listener1, listener2, image, style);
                                        presenter.setAnnouncement(announcement);
                                    }
                                }
                            }
                        });
                    }
                });
                return true;
            }
        });

        // Takes no arguments and does not wait for downloads; the dialog is built only from app
        // resources and the svgCache icon.
        Leanplum.defineAction("Custom: Account Sync", 1, new ActionArgs(),
                new ActionCallback() {
                    @Override public boolean onResponse(final ActionContext actionContext) {
                        LeanplumActivityHelper.queueActionUponActive(new VariablesChangedCallback() {
                            @Override public void variablesChanged() {
                                final Activity activity = LeanplumActivityHelper.getCurrentActivity();
                                if (activity instanceof HomeActivity) {
                                    LayoutInflater factory = activity.getLayoutInflater();
                                    View view = factory.inflate(R.layout.dialog_account_sync, null);

                                    ImageView imageView = (ImageView) view.findViewById(R.id.icon);
                                    imageView.setImageDrawable(svgCache.getDrawableForId(R.raw.account_sync, R.color.key_color));

                                    // The negative button has no listener and the cancel listener
                                    // is null, so declining or cancelling just dismisses the
                                    // dialog with no tracking.
                                    new AlertDialog.Builder(activity, R.style.AppCompatDialog)
                                            .setView(view)
                                            .setPositiveButton(R.string.account_sync_dialog_action2,
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // Opens the mytalks deep link with SINGLE_TOP and
                                                        // CLEAR_TOP, so a matching activity already in the
                                                        // task is brought forward instead of a new one being
                                                        // stacked. The home activity is then finished, and
                                                        // overridePendingTransition(0, 0) suppresses the
                                                        // transition animation.
                                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("ted://mytalks"));
                                                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                        activity.startActivity(intent);
                                                        activity.finish();
                                                        activity.overridePendingTransition(0, 0);
                                                    }
                                                })
                                            .setNegativeButton(R.string.account_sync_dialog_action1, null)
                                            .setOnCancelListener(null)
                                            .show()
                                            .setCanceledOnTouchOutside(true);
                                }
                            }
                        });
                        return true;
                    }
                });

        // Launches BrowserActivity with URL and title extras. Unlike the other actions, it has no
        // HomeActivity check, so the browser opens over any current activity.
        Leanplum.defineAction("Custom: In-app Browser", 2,
                new ActionArgs()
                        .with("URL", null)
                        .with("Title", null),
                new ActionCallback() {
                    @Override
                    public boolean onResponse(final ActionContext context) {
                        // The intent and its flags are fixed when the action arrives, based on
                        // what Leanplum.getContext() returns at that moment.
                        final Intent intent =
                                new Intent(Leanplum.getContext(), BrowserActivity.class);
                        intent.putExtra("extra:url", context.stringNamed("URL"));
                        intent.putExtra("extra:title", context.stringNamed("Title"));

                        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from
                        // a non-Activity context. The deep-link hook extra is set only in that
                        // same case.
                        if (!(Leanplum.getContext() instanceof Activity)) {
                            intent.putExtra("extra:deep_link_destination_hook", true);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }

                        // Starting is postponed through a PostponableAction until an activity is
                        // active, and then runs with the context Leanplum holds at that time.
                        LeanplumActivityHelper.queueActionUponActive(new PostponableAction() {
                            @Override
                            public void run() {
                                Leanplum.getContext().startActivity(intent);
                            }
                        });
                        return true;
                    }
                });

        // Set default overrides using LeanplumVariables
        Leanplum.addVariablesChangedAndNoDownloadsPendingHandler(new VariablesChangedCallback() {
            @Override
            public void variablesChanged() {
                // The handler removes itself first, so the override below is applied at most once
                // per process even if variables change again later.
                Leanplum.removeVariablesChangedAndNoDownloadsPendingHandler(this);
                // Fallback subtitles are turned on only when both the Leanplum variable and
                // userDataStore's check are true; in any other case nothing is written.
                if (LeanplumVariables.defaultBackupSubsOn && userDataStore.showOverrideFallbackSubtitleMessage()) {
                    userDataStore.setFallbackSubtitlesEnabled(true);
                }
            }
        });

        APP_MODULE.setApplication(this);
        // Fills every @Inject field of this class. It has to run before the user attributes below
        // read externalMediaStateCache.
        COMPONENT.inject(this);

        Map<String, Object> userAttributes = new HashMap<>();
        // For example, when external media is present the map becomes {hasSDCard=true}, and
        // Leanplum.start receives it as the user's attributes.
        userAttributes.put(SD_CARD_USER_ATTRIBUTE, externalMediaStateCache.hasExternalMedia());

        // Called just before Leanplum.start, so whatever it sets is in place when the session
        // starts.
        HostOverride.pointLeanplum(this);
        Leanplum.start(this, userAttributes);

        super.onCreate();

        getString(R.string.app_id);
        // Leanplum push notifications are passed through the injected NotificationCustomizer.
        LeanplumPushService.setCustomizer(notificationCustomizer);

        // Store the default locale on each app start
        preferences.edit().putString("default_language_tag", StoreLanguages.getLocaleTag(Locale.getDefault())).commit();

        // firstOrDefault(null) turns an empty result into a single null, so the subscriber always
        // receives one value. The read runs on the io scheduler and the check runs on the main
        // thread. A null language means nothing is saved and nothing changes. Errors are only
        // logged.
        getLanguages.getAppLanguage()
                    .firstOrDefault(null)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(language -> {
                        // If the saved language is unsupported, reset it to the default
                        if (language != null && !getLanguages.isValidAppLanguage(language)) {
                            // Storing null resets the app language to the default, and the tracker
                            // then records a settings event labelled default.
                            storeLanguages.setAppLanguage(null);
                            tracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("settings")
                                    .setAction("setAppLanguage")
                                    .setLabel("default"));
                        }
                    }, e -> Timber.w(e, "Error occurred while checking valid app language"));

        // Broadcasts without extras are ignored; any other connectivity broadcast tells
        // networkManager that connectivity changed.
        registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) {
                if (intent.getExtras() != null) {
                    networkManager.onConnectivityChanged();
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Hands the injected backgroundUtil's callbacks to the application, so it hears about
        // every activity's lifecycle in this process.
        registerActivityLifecycleCallbacks(backgroundUtil.getCallbacks());

        // The injected connectivityReceiver receives the same CONNECTIVITY_ACTION broadcasts as
        // the anonymous receiver above, independently of it.
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Returns null when the named preferences file has no device_id entry, which leads onCreate to
     * skip setDeviceId; mode 0 is Context.MODE_PRIVATE.
     */
    private String getAppboyDeviceId() {
        return getSharedPreferences("com.appboy.device", 0).getString("device_id", null);
    }

    /**
     * Called from the finally blocks after each image decode. Callers check that the stream is
     * non-null first, and an IOException from close is logged rather than thrown, so cleanup never
     * propagates an exception into the Leanplum callbacks.
     */
    private static void closeQuietly(InputStream stream) {
        try {
            stream.close();
        } catch (IOException e) {
            Timber.w(e, "Error closing image stream");
        }
    }

    /**
     * The component exists from class load, but APP_MODULE gets the application only in attachBaseContext.
     * Objects built from it should be requested after that.
     */
    public static AppComponent component() {
        return COMPONENT;
    }
}
