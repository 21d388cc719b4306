/*
 * Holds the four lists of people a loop change affects: collaborators added and removed, and
 * subscribers added and removed. Each list starts empty, so a receiver can iterate all four
 * without null checks unless a setter was given null, and a poster fills only the lists that
 * changed.
 */
package com.lanmedor.ui.data.eventbus;

import com.lanmedor.core.data.model.MembersModel;
import java.util.ArrayList;

/** A loop's collaborators or subscribers changed. Posted on the default EventBus. */
public class LoopPeopleUpdateEvent {
    private ArrayList<MembersModel> addedMemberList = new ArrayList<>();
    private ArrayList<MembersModel> removedMemberList = new ArrayList<>();
    private ArrayList<MembersModel> addedSubscriberList = new ArrayList<>();
    private ArrayList<MembersModel> removedSubscriberList = new ArrayList<>();

    /**
     * Getters hand out the stored list itself, so adding to it changes the event.
     */
    public ArrayList<MembersModel> getAddedMemberList() {
        return addedMemberList;
    }

    public void setAddedMemberList(ArrayList<MembersModel> addedMemberList) {
        this.addedMemberList = addedMemberList;
    }

    public ArrayList<MembersModel> getRemovedMemberList() {
        return removedMemberList;
    }

    public void setRemovedMemberList(ArrayList<MembersModel> removedMemberList) {
        this.removedMemberList = removedMemberList;
    }

    public ArrayList<MembersModel> getAddedSubscriberList() {
        return addedSubscriberList;
    }

    public void setAddedSubscriberList(ArrayList<MembersModel> addedSubscriberList) {
        this.addedSubscriberList = addedSubscriberList;
    }

    public ArrayList<MembersModel> getRemovedSubscriberList() {
        return removedSubscriberList;
    }

    public void setRemovedSubscriberList(ArrayList<MembersModel> removedSubscriberList) {
        this.removedSubscriberList = removedSubscriberList;
    }
}
