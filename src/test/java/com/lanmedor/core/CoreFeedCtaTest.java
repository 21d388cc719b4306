package com.lanmedor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.lanmedor.core.common.FeedCTAManager;
import com.lanmedor.core.core.enums.CommunityMemberRole;
import com.lanmedor.core.data.eventbus.CommunityBroadcastToFeedEvent;
import com.lanmedor.core.data.eventbus.GroupSubscriptionEvent;
import com.lanmedor.core.data.model.ActionModel;
import com.lanmedor.core.data.model.BrandConfigModel;
import com.lanmedor.core.data.model.CommunityModel;
import com.lanmedor.core.data.model.LoopsModel;
import com.lanmedor.core.databinding.IncludeBellPillBinding;
import com.lanmedor.core.databinding.IncludeJoinPillBinding;
import com.lanmedor.core.databinding.IncludePostPillBinding;
import com.lanmedor.lanmedor.SDKSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.calrorix.android.AppHost;
import org.robolectric.annotation.Config;

/**
 * The calls to action on a feed post (FeedCTAManager): a loop shows the post pill to whoever may post there, else the
 * subscribe bell to a non-subscriber who may see it, nothing to a subscriber; a subscription in progress plays the bell
 * and then tells the feed; a community shows Join to users without a role, "joined"/"requested" while a join is in
 * progress (then tells the feed); nothing for signed-out users or when the brand turns the action off.
 */
@RunWith(AppHost.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
public class CoreFeedCtaTest {
    private AppCompatActivity activity;
    private IncludePostPillBinding post;
    private IncludeBellPillBinding bell;
    private IncludeJoinPillBinding join;
    private final List<Object> events = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        activity = CoreTestSupport.hostActivity(R.style.GenuinSDKTheme);
        CoreTestSupport.initSdk(activity);
        CoreTestSupport.put("genu_user", "u-1");
        brand("{\"join_enabled\":true,\"subscribe_enabled\":true,\"post_enabled\":true}");
        post = IncludePostPillBinding.inflate(activity.getLayoutInflater());
        bell = IncludeBellPillBinding.inflate(activity.getLayoutInflater());
        join = IncludeJoinPillBinding.inflate(activity.getLayoutInflater());
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        SDKSettings.INSTANCE.updateBrandConfigs(null);
    }

    private LoopsModel shownLoop;

    /** The feed's part (FeedAbstractFragment.manageGroupSubscription): told the animation ended, it clears the flag. */
    @Subscribe public void on(GroupSubscriptionEvent e) {
        events.add(e);
        if (e.isSubscribeAnimComplete() && shownLoop != null && shownLoop.getChatId().equals(e.getChatId())) shownLoop.setSubscribing(false);
    }
    @Subscribe public void on(CommunityBroadcastToFeedEvent e) { events.add(e); }

    private static void brand(String json) {
        SDKSettings.INSTANCE.updateBrandConfigs(new Gson().fromJson(json, BrandConfigModel.class));
    }

    /** A loop of a public community (anyone may see its posts; posting is for its members). */
    private static LoopsModel loop(boolean subscriber) {
        LoopsModel loop = new LoopsModel();
        loop.setChatId("loop-1");
        ActionModel postAction = new ActionModel();
        postAction.setActionId(3);
        postAction.setAccessTypeId(5);
        ArrayList<ActionModel> actions = new ArrayList<>();
        actions.add(postAction);
        loop.setActionList(actions);
        loop.setSubscriber(subscriber);
        return loop;
    }

    private String pills() {
        return (post.getRoot().getVisibility() == View.VISIBLE ? "post" : "-") + "/"
                + (bell.getRoot().getVisibility() == View.VISIBLE ? "bell" : "-");
    }

    private String loopCta(LoopsModel loop, CommunityMemberRole role) {
        FeedCTAManager.INSTANCE.manageLoopCTA(activity, post, bell, loop, role.getValue(), null);
        return pills();
    }

    @Test
    public void aLoopShowsPostToPostersElseTheBellToNonSubscribers() {
        assertEquals("post/-", loopCta(loop(false), CommunityMemberRole.LEADER));
        assertEquals("post/-", loopCta(loop(true), CommunityMemberRole.MEMBER));
        assertEquals("-/bell", loopCta(loop(false), CommunityMemberRole.NONE));
        assertEquals(View.VISIBLE, bell.ivBell.getVisibility());
        assertEquals(View.GONE, bell.lavBell.getVisibility());
        assertEquals("-/-", loopCta(loop(true), CommunityMemberRole.NONE));
        // the brand allows no posts: members get the bell instead
        brand("{\"subscribe_enabled\":true,\"post_enabled\":false}");
        assertEquals("-/bell", loopCta(loop(false), CommunityMemberRole.MEMBER));
        // no subscriptions either, or signed out: nothing
        brand("{\"subscribe_enabled\":false,\"post_enabled\":false}");
        assertEquals("-/-", loopCta(loop(false), CommunityMemberRole.NONE));
        brand("{\"subscribe_enabled\":true,\"post_enabled\":true}");
        CoreTestSupport.put("genu_user", "");
        assertEquals("-/-", loopCta(loop(false), CommunityMemberRole.LEADER));
        assertEquals("-/-", loopCta(null, CommunityMemberRole.LEADER));
    }

    @Test
    public void aSubscriptionInProgressPlaysTheBellThenTellsTheFeed() {
        LoopsModel loop = shownLoop = loop(true);
        loop.setSubscribing(true);
        assertEquals("-/bell", loopCta(loop, CommunityMemberRole.NONE));
        assertEquals(View.VISIBLE, bell.lavBell.getVisibility());
        assertTrue(events.isEmpty());
        // three seconds on the feed is told, clears the flag, and the pills are worked out again: a subscriber gets no bell
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        GroupSubscriptionEvent told = (GroupSubscriptionEvent) events.get(0);
        assertEquals("loop-1", told.getChatId());
        assertTrue(told.isSubscribeAnimComplete());
        assertEquals("-/-", pills());
    }

    @Test
    public void aCommunityShowsJoinThenTheJoinsOutcome() {
        CommunityModel c = new CommunityModel();
        c.setCommunityId("c-1");
        FeedCTAManager.INSTANCE.manageCommunityCTA(activity, join, c, null);
        assertEquals(View.VISIBLE, join.getRoot().getVisibility());
        assertEquals(View.GONE, join.progressLoopJoin.getVisibility());
        String joinText = join.tvJoin.getText().toString();

        // joining: the spinner; joined: "joined" for three seconds, then the pill goes and the feed is told
        c.setJoining(true);
        FeedCTAManager.INSTANCE.manageCommunityCTA(activity, join, c, null);
        assertEquals(View.VISIBLE, join.progressLoopJoin.getVisibility());
        c.setLoggedInUserRole(CommunityMemberRole.MEMBER.getValue());
        FeedCTAManager.INSTANCE.manageCommunityCTA(activity, join, c, null);
        assertEquals(View.VISIBLE, join.getRoot().getVisibility());
        assertNotEquals(joinText, join.tvJoin.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, join.getRoot().getVisibility());
        assertTrue(((CommunityBroadcastToFeedEvent) events.get(0)).isJoiningAnimComplete());

        // a member (join over), a pending request, join turned off by the brand: no pill
        c.setJoining(false);
        FeedCTAManager.INSTANCE.manageCommunityCTA(activity, join, c, null);
        assertEquals(View.GONE, join.getRoot().getVisibility());
        CommunityModel requested = new CommunityModel();
        requested.setCommunityJoinRequested(true);
        FeedCTAManager.INSTANCE.manageCommunityCTA(activity, join, requested, null);
        assertEquals(View.GONE, join.getRoot().getVisibility());
        brand("{\"join_enabled\":false}");
        FeedCTAManager.INSTANCE.manageCommunityCTA(activity, join, new CommunityModel(), null);
        assertEquals(View.GONE, join.getRoot().getVisibility());
    }
}
