/*
 * Checks Utility's session and permission rules directly against the encrypted SharedPreferences
 * from SharedPrefUtils, with no backend. Each test starts from emptied preferences and writes keys
 * through put, which commits at once so the next Utility call sees the value. The tests cover
 * which stored token marks an old user, which keys clearLocalData keeps, how the cached user JSON
 * decides profile completeness, and how actions, community roles and loop membership decide
 * posting and viewing rights.
 */
package com.lanmedor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.test.core.app.ApplicationProvider;

import com.lanmedor.core.common.SharedPrefUtils;
import com.lanmedor.core.common.Utility;
import com.lanmedor.core.core.enums.CommunityMemberRole;
import com.lanmedor.core.data.model.ActionModel;
import com.lanmedor.core.data.model.MemberInfoModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.calrorix.android.AppHost;
import org.robolectric.annotation.Config;

/**
 * Rules that sessions rest on: which sign-in a session belongs to (token refresh and logout
 * endpoints), what a logout wipes, when a profile counts as complete and who may see and
 * post in a loop.
 */
@RunWith(AppHost.class)
@Config(sdk = 35, application = com.calrorix.android.PlainHostApplication.class)
public class CoreSessionRulesTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void emptyPreferences() throws Exception {
        prefs = SharedPrefUtils.INSTANCE.getEncryptedSharedPreferences(context);
        // commit rather than apply, so the preferences are empty before the test body runs.
        prefs.edit().clear().commit();
    }

    private SharedPreferences prefs;

    private void put(String key, String value) {
        // Synchronous commit; with apply a following Utility read could still see the old value.
        prefs.edit().putString(key, value).commit();
    }

    private static void awaitTrue(AtomicBoolean flag) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about 5 seconds, then fails if the flag is still false.
        for (int i = 0; i < 500 && !flag.get(); i++) Thread.sleep(10);
        assertTrue(flag.get());
    }

    @Test
    public void sessionKindAndLogoutWipe() throws Exception {
        assertFalse(Utility.isOldUser(context));
        put("genu_xat", "legacy-token");
        // The legacy genu_xat token alone makes an old user; adding gn-access-token below turns
        // that back to false.
        assertTrue(Utility.isOldUser(context));
        put("gn-access-token", "at-1");
        assertFalse(Utility.isOldUser(context));

        put("brand_configs", "{\"brand_id\":7}");
        put("device_token", "dev-1");
        put("genu_user", "u-1");
        AtomicBoolean done = new AtomicBoolean();
        // The callback is a Kotlin function returning Unit, so the lambda returns Unit.INSTANCE;
        // the wipe is asynchronous, hence awaitTrue.
        Utility.clearLocalData(context, () -> { done.set(true); return kotlin.Unit.INSTANCE; });
        awaitTrue(done);
        // the user's data goes; the brand and the install's device token stay
        assertEquals("", SharedPrefUtils.getStringPreference(context, "genu_user"));
        assertEquals("", SharedPrefUtils.getStringPreference(context, "gn-access-token"));
        assertEquals("{\"brand_id\":7}", SharedPrefUtils.getStringPreference(context, "brand_configs"));
        assertEquals("dev-1", SharedPrefUtils.getStringPreference(context, "device_token"));
    }

    @Test
    public void profileCompleteness() {
        // With no user_object stored the profile is incomplete.
        assertFalse(Utility.isSDKProfileComplete(context));
        put("user_object", "{\"name\":\"Ann\",\"profile_image\":\"\"}");
        // A name with an empty profile_image is still incomplete; is_avatar true below is enough.
        assertFalse(Utility.isSDKProfileComplete(context));
        put("user_object", "{\"name\":\"Ann\",\"is_avatar\":true}");
        assertTrue(Utility.isSDKProfileComplete(context));
        // the server's own flag wins
        put("user_object", "{\"name\":\"Ann\",\"is_avatar\":true,\"is_profile_complete\":false}");
        assertFalse(Utility.isSDKProfileComplete(context));
    }

    private static List<ActionModel> postingAction(int actionId, int accessTypeId) {
        ActionModel a = new ActionModel();
        a.setActionId(actionId);
        a.setAccessTypeId(accessTypeId);
        List<ActionModel> list = new ArrayList<>();
        list.add(a);
        return list;
    }

    @Test
    public void loopPostingAndViewingRights() {
        // Role values come from the enum, so the checks follow any change to their numbers.
        int none = CommunityMemberRole.NONE.getValue();
        int member = CommunityMemberRole.MEMBER.getValue();
        int leader = CommunityMemberRole.LEADER.getValue();
        MemberInfoModel loopMember = new MemberInfoModel();
        loopMember.setRole("member");
        MemberInfoModel requested = new MemberInfoModel();
        requested.setRole("member");
        requested.setStatus("requested");

        // A leader may post with no actions and no loop membership.
        assertTrue(Utility.canCreateGroupPosts(null, leader, null));
        assertTrue(Utility.canCreateGroupPosts(null, none, loopMember));
        // A requested status denies posting even though the role is member.
        assertFalse(Utility.canCreateGroupPosts(null, none, requested));
        // With action 3, access type 5 lets a member post, access type 6 does not, and a user with
        // no role cannot post under 5.
        assertTrue(Utility.canCreateGroupPosts(postingAction(3, 5), member, null));
        assertFalse(Utility.canCreateGroupPosts(postingAction(3, 6), member, null));
        assertFalse(Utility.canCreateGroupPosts(postingAction(3, 5), none, null));

        // public community loops are open to all; private ones to members only
        assertTrue(Utility.canSeeGroupPosts(postingAction(3, 5), none, null));
        // With action 4 and access type 7, viewing needs the member role or loop membership.
        assertFalse(Utility.canSeeGroupPosts(postingAction(4, 7), none, null));
        assertTrue(Utility.canSeeGroupPosts(postingAction(4, 7), member, null));
        assertTrue(Utility.canSeeGroupPosts(postingAction(4, 7), none, loopMember));
    }
}
