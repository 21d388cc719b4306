/*
 * Maps a parsed deep-link destination to the Intent that should open it, as an RxJava Func1 usable
 * as a map step. The TALK, TALK_VIDEO, PLAYLIST, TOPIC and LANGUAGE destinations build their
 * intent from the destination's slug, through IntentFactory or SimpleTalkListActivity, and then
 * get the EXTRA_DEEPLINK flag. Every other type opens HomeActivity without that flag.
 */
package com.calrorix.android.rx;

import android.content.Context;
import android.content.Intent;

import com.calrorix.android.model.DeepLinkDestination;
import com.calrorix.android.view.IntentFactory;
import com.calrorix.android.view.Section;
import com.calrorix.android.view.home.HomeActivity;
import com.calrorix.android.view.home.HomePresenter;
import com.calrorix.android.view.search.SimpleTalkListActivity;

import javax.inject.Inject;

import rx.functions.Func1;

/**
 * The logic to convert a {@link com.calrorix.android.model.DeepLinkDestination} into an Android Intent
 */
public class DeepLinkDestinationToIntentFunc implements Func1<DeepLinkDestination, Intent> {

    /**
     * Key of the boolean extra that wrapWithExtra sets to true; home-screen intents never carry
     * it.
     */
    public static final String EXTRA_DEEPLINK = "extra:deep_link_destination_hook";

    private final IntentFactory factory;
    private final Context context;

    @Inject
    public DeepLinkDestinationToIntentFunc(IntentFactory factory, Context context) {
        this.factory = factory;
        this.context = context;
    }

    @Override
    public Intent call(DeepLinkDestination deepLinkDestination) {
        Intent intent;
        // Switching on a null type throws NullPointerException, so every destination needs a
        // non-null Type.
        switch (deepLinkDestination.getType()) {
            case TALK:
                intent = wrapWithExtra(factory.newDetailInstanceForTalkSlug(deepLinkDestination.getSlug(), Section.DEEPLINK));
                break;
            case TALK_VIDEO:
                intent = wrapWithExtra(factory.newVideoPlayerInstanceForTalkSlug(deepLinkDestination.getSlug(), Section.DEEPLINK));
                break;
            case PLAYLIST:
                intent = wrapWithExtra(factory.newDetailInstanceForPlaylistSlug(deepLinkDestination.getSlug(), Section.DEEPLINK));
                break;
            case TOPIC:
                intent = wrapWithExtra(SimpleTalkListActivity.newInstanceForTagWithSlug(context, deepLinkDestination.getSlug()));
                break;
            case LANGUAGE:
                // For LANGUAGE the slug field carries the value handed over as the locale.
                intent = wrapWithExtra(SimpleTalkListActivity.newInstanceForLanguageWithLocale(context,deepLinkDestination.getSlug()));
                break;

            case SURPRISE_ME:
                // The home screen has no surprise-me section: the plain home opens.
                intent = new Intent(context, HomeActivity.class);
                break;
            case MY_TALKS:
                // The only branch that picks a home section, through the "extra:section" extra.
                intent = new Intent(context, HomeActivity.class)
                        .putExtra("extra:section", HomePresenter.Section.MY_TED);
                break;
            case DISCOVER:
            case ALL_TALKS:
                intent = new Intent(context, HomeActivity.class);
                break;
            // INVALID and any type not listed above fall back to the plain home screen, so call
            // never returns null.
            case INVALID:
            default:
                intent = new Intent(context, HomeActivity.class);
                break;
        }
        return intent;
    }

    private Intent wrapWithExtra(Intent intent) {
        // Intent.putExtra returns the same intent, so the caller gets the original intent back
        // with the flag added.
        return intent.putExtra(EXTRA_DEEPLINK, true);
    }
}
