/*
 * Decides which feed call-to-action pills are shown (join for a community, and post or subscribe
 * bell for a group). It uses SDK permission and redirection checks, brand config switches, the
 * user's community role and the model's joining or subscribing flags. The joined/requested label
 * and the bell animation stay visible for 3000 ms on the main looper. After that, an EventBus
 * event tells other listeners the animation is done. The subscribe path then calls manageLoopCTA
 * again with the same loop, so the pills are re-evaluated from the loop's flags at that moment.
 */
package com.lanmedor.core.common

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import com.lanmedor.lanmedor.SDKSettings
import com.lanmedor.core.R
import com.lanmedor.core.core.enums.CommunityMemberRole
import com.lanmedor.core.data.eventbus.CommunityBroadcastToFeedEvent
import com.lanmedor.core.data.eventbus.GroupSubscriptionEvent
import com.lanmedor.core.data.model.CommunityModel
import com.lanmedor.core.data.model.EPIdentityModel
import com.lanmedor.core.data.model.LoopsModel
import com.lanmedor.core.databinding.IncludeBellPillBinding
import com.lanmedor.core.databinding.IncludeJoinPillBinding
import com.lanmedor.core.databinding.IncludePostPillBinding
import org.greenrobot.eventbus.EventBus

object FeedCTAManager {

    /**
     * Does nothing when pillJoin is null. A null community falls back to the NONE role value, so
     * only the plain join CTA branch can apply.
     */
    fun manageCommunityCTA(
        activity: Activity?,
        pillJoin: IncludeJoinPillBinding?,
        community: CommunityModel?,
        epIdentityModel: EPIdentityModel?
    ) {
        val role = community?.getLoggedInUserRole() ?: CommunityMemberRole.NONE.getValue()

        if (pillJoin != null) {
            // allowVisibility is true only when activity is non-null, which is what lets the
            // activity!! calls below proceed.
            var allowVisibility = activity != null && SDKSettings.canPerformLockedAction(activity)
            // All four gates must pass. If any one fails, the pill and its spinner are hidden in
            // the else branch.
            if (allowVisibility && SDKSettings.getBrandConfigs()?.isJoinEnabled == true && SDKSettings.isRedirectionEnable(
                    epIdentityModel
                ) && SDKSettings.isCommunityRedirectionEnable(epIdentityModel)
            ) {
                // Show joining UI if community is joining and user became a member or requested to join
                if (community != null && community.isJoining() && role == CommunityMemberRole.MEMBER.getValue()) {
                    // The member check comes first, so a joining community where the user is
                    // already a member shows "joined" even if a join request flag is also set.
                    showJoinPill(pillJoin, community, activity!!, true)
                } else if (community != null && community.isJoining() && community.isCommunityJoinRequested()) {
                    showJoinPill(pillJoin, community, activity!!, false)
                } else {
                    // Show join CTA only to users without a role in the community
                    if (role == CommunityMemberRole.NONE.getValue()) {
                        // A user with no role but a pending request sees no pill at all, neither
                        // the join CTA nor the requested label.
                        if (community != null && community.isCommunityJoinRequested()) {
                            pillJoin.progressLoopJoin.visibility = View.GONE
                            pillJoin.root.visibility = View.GONE
                        } else {
                            pillJoin.root.visibility = View.VISIBLE
                            pillJoin.tvJoin.text =
                                LanguageManager.getStringFromKeyResourceId(activity!!.resources, R.string.jn_cta)
                            pillJoin.root.setContentDescription(
                                activity.getResources().getString(R.string.acc_join_button)
                            )
                            // The spinner is shown next to the join CTA only while a join is in
                            // progress.
                            if (community != null && community.isJoining()) pillJoin.progressLoopJoin.visibility =
                                View.VISIBLE
                            else pillJoin.progressLoopJoin.visibility = View.GONE
                        }
                    } else {
                        // Any role other than NONE that is not in the joining states hides the
                        // pill.
                        pillJoin.root.visibility = View.GONE
                        pillJoin.progressLoopJoin.visibility = View.GONE
                    }
                }
            } else {
                pillJoin.root.visibility = View.GONE
                pillJoin.progressLoopJoin.visibility = View.GONE
            }
        }
    }

    /**
     * The checks run in order: early hide, then subscribing animation, then post CTA, then the
     * static bell. Each visible branch returns, so at most one of the post and bell pills ends up
     * visible.
     */
    fun manageLoopCTA(
        activity: Activity?,
        pillPost: IncludePostPillBinding,
        pillBell: IncludeBellPillBinding,
        loop: LoopsModel?,
        communityRole: Int,
        epIdentityModel: EPIdentityModel?
    ) {
        var allowVisibility = activity != null && SDKSettings.canPerformLockedAction(activity)
        // A null activity or loop, a missing locked-action permission, or disabled redirection
        // hides both pills before any other check.
        if (!allowVisibility || loop == null || !SDKSettings.isRedirectionEnable(
                epIdentityModel
            )
            || !SDKSettings.isGroupRedirectionEnable(epIdentityModel)
        ) {
            pillBell.root.visibility = View.GONE
            pillPost.root.visibility = View.GONE
            return
        }

        // 1. Subscribing Logic (Priority Top)
        if (loop.isSubscribing && loop.isSubscriber && SDKSettings.getBrandConfigs()
                ?.isSubscribeEnabled == true
        ) {
            pillPost.root.visibility = View.GONE
            pillBell.root.visibility = View.VISIBLE

            // After the 3000 ms animation this re-runs the whole decision, so what shows next
            // depends on loop.isSubscribing and loop.isSubscriber at that time.
            showSubscribeBell(loop, pillBell) {
                manageLoopCTA(activity, pillPost, pillBell, loop, communityRole, epIdentityModel)
            }
            return
        }

        // 2. Post CTA Logic
        if (Utility.canCreateGroupPosts(
                loop.actionList,
                communityRole,
                loop.memberInfo
            ) &&
            SDKSettings.getBrandConfigs()?.isPostEnabled == true
        ) {
             // The post pill wins over the bell, so a user allowed to post never sees the
             // subscribe bell.
             pillPost.root.visibility = View.VISIBLE
             pillBell.root.visibility = View.GONE
             return
        }

        // Ensure Post CTA is hidden if not allowed (and not handled by subscribing block above)
        pillPost.root.visibility = View.GONE

        // 3. Bell Logic (Fallback)
        // If not showing Post CTA, check if we should show Bell (Subscribe CTA)
        if (SDKSettings.getBrandConfigs()?.isSubscribeEnabled == true) {
            // Don't show if already subscribed
            if (loop.isSubscriber) {
                // Already subscribed and not animating: no bell.
                pillBell.root.visibility = View.GONE
                return
            }
             // Role Logic
             val canSee = Utility.canSeeGroupPosts(
                 loop.actionList,
                 communityRole,
                 loop.memberInfo
             )
                     
             // The static icon is shown and the animated view hidden, so a leftover animation
             // state from showSubscribeBell does not remain.
             if (canSee) {
                 pillBell.root.visibility = View.VISIBLE
                 pillBell.lavBell.visibility = View.GONE
                 pillBell.ivBell.visibility = View.VISIBLE
             } else {
                 pillBell.root.visibility = View.GONE
             }
        } else {
             pillBell.root.visibility = View.GONE
        }
    }

    /**
     * isJoining true selects the "joined" label and false selects the "requested" label. The pill
     * is hidden again by onJoinAnimationEnd.
     */
    private fun showJoinPill(
        pillJoin: IncludeJoinPillBinding,
        community: CommunityModel,
        context: Activity,
        isJoining: Boolean
    ) {
        pillJoin.root.visibility = View.VISIBLE

        // Joined text for members, requested text for join requests
        if (isJoining) {
             pillJoin.tvJoin.text = LanguageManager.getStringFromKeyResourceId(context.resources, R.string.jnd_cta)
        } else {
             pillJoin.tvJoin.text = LanguageManager.getStringFromKeyResourceId(context.resources, R.string.reqd_cta)
        }
        
        pillJoin.progressLoopJoin.visibility = View.GONE

        // The runnable is not stored, so it cannot be cancelled; it hides the pill 3000 ms later
        // whatever state the binding is in by then.
        Handler(Looper.getMainLooper()).postDelayed({
            onJoinAnimationEnd(pillJoin, community)
        }, 3000)
    }

    private fun onJoinAnimationEnd(pillJoin: IncludeJoinPillBinding, community: CommunityModel) {
        pillJoin.root.visibility = View.GONE
        pillJoin.progressLoopJoin.visibility = View.GONE

        // Post event to update UI listeners
        val communityBroadcastToFeedEvent = CommunityBroadcastToFeedEvent()
        communityBroadcastToFeedEvent.communityModel = community
        communityBroadcastToFeedEvent.isJoiningAnimComplete = true
        // isJoiningAnimComplete tells subscribers this event marks the end of the join animation
        // rather than a membership change.
        EventBus.getDefault().post(communityBroadcastToFeedEvent)
    }

    private fun showSubscribeBell(
        loop: LoopsModel,
        pillBell: IncludeBellPillBinding,
        onAnimComplete: () -> Unit
    ) {
        // The static icon and the animated view are swapped so only the animation is visible while
        // it plays.
        pillBell.ivBell.visibility = View.GONE
        pillBell.lavBell.visibility = View.VISIBLE
        pillBell.lavBell.playAnimation()

        Handler(Looper.getMainLooper()).postDelayed({
            onSubscribeAnimationEnd(loop, onAnimComplete)
        }, 3000)
    }

    private fun onSubscribeAnimationEnd(
        loop: LoopsModel,
        onAnimComplete: () -> Unit
    ) {
        val groupSubscriptionEvent = GroupSubscriptionEvent()
        // A null chatId is sent as an empty string.
        groupSubscriptionEvent.chatId = loop.chatId ?: ""
        groupSubscriptionEvent.isSubscribeAnimComplete = true
        EventBus.getDefault().post(groupSubscriptionEvent)

        // The callback runs after the event is posted, so listeners receive the event before the
        // pills are re-evaluated.
        onAnimComplete.invoke()
    }
}
