/*
 * Holds the moderation changes made on a community, each in its own field: moderators and members
 * added as lists that start empty, and a removed moderator, a removed member and an approved join
 * request as single values that stay null until set, so a receiver can check each field on its
 * own.
 */
package com.lanmedor.ui.data.eventbus;

import com.lanmedor.core.data.model.MembersModel;
import java.util.ArrayList;

/** Moderation on a community changed: moderators or members added, removed or approved. Posted on the default EventBus. */
public class ModActionEvent {
    private ArrayList<MembersModel> moderatorsAdded = new ArrayList<>();
    /**
     * Removals are given by user id only, while an approved request carries the whole member
     * model.
     */
    private String moderatorRemovedId;
    private String memberRemovedId;
    private MembersModel memberRequestApproved;
    private ArrayList<MembersModel> membersAdded = new ArrayList<>();

    public ArrayList<MembersModel> getModeratorsAdded() {
        return moderatorsAdded;
    }

    public void setModeratorsAdded(ArrayList<MembersModel> moderatorsAdded) {
        this.moderatorsAdded = moderatorsAdded;
    }

    public String getModeratorRemovedId() {
        return moderatorRemovedId;
    }

    public void setModeratorRemovedId(String moderatorRemovedId) {
        this.moderatorRemovedId = moderatorRemovedId;
    }

    public String getMemberRemovedId() {
        return memberRemovedId;
    }

    public void setMemberRemovedId(String memberRemovedId) {
        this.memberRemovedId = memberRemovedId;
    }

    public MembersModel getMemberRequestApproved() {
        return memberRequestApproved;
    }

    public void setMemberRequestApproved(MembersModel memberRequestApproved) {
        this.memberRequestApproved = memberRequestApproved;
    }

    public ArrayList<MembersModel> getMembersAdded() {
        return membersAdded;
    }

    public void setMembersAdded(ArrayList<MembersModel> membersAdded) {
        this.membersAdded = membersAdded;
    }
}
