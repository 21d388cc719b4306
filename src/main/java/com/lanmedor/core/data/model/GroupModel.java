/*
 * Holds one group as Gson reads it from JSON: each annotated field is bound to its snake_case key,
 * and the counts of members, videos, views and subscribers stay the strings the JSON carries, so
 * callers must parse them. Members and subscribers are both lists of MembersModel. Because the
 * class is Serializable, the whole object, lists included, can go through Java serialization only
 * while MembersModel stays Serializable too.
 */
package com.lanmedor.core.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

/** The group (loop container) a loop belongs to. */
public class GroupModel implements Serializable {
    @SerializedName("group_id")
    @Expose
    private String groupId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("dp")
    @Expose
    private String dp;
    @SerializedName("dp_s")
    @Expose
    private String dpS;
    @SerializedName("color_code")
    @Expose
    private String colorCode;
    @SerializedName("text_color_code")
    @Expose
    private String textColorCode;
    /**
     * This count is held as text, not as a number. A missing key leaves it null, so a reader must
     * check for null before parsing.
     */
    @SerializedName("no_of_members")
    @Expose
    private String noOfMembers;
    @SerializedName("no_of_videos")
    @Expose
    private String noOfVideos;
    @SerializedName("no_of_views")
    @Expose
    private String noOfViews;
    /**
     * This is the only primitive field. A missing "type" key leaves the Java default 0, which a
     * caller can't tell apart from a 0 that was sent.
     */
    @SerializedName("type")
    @Expose
    private int type;
    @SerializedName("community_id")
    @Expose
    private String communityId;
    /** The loop's members (its creator has memberRole "1"). */
    @SerializedName("members")
    @Expose
    private ArrayList<MembersModel> members;
    /**
     * It has the same element type as members. The two lists are filled separately, and neither is
     * derived from the other.
     */
    @SerializedName("subscribers")
    @Expose
    private ArrayList<MembersModel> subscribers;
    @SerializedName("no_of_subscribers")
    @Expose
    private String noOfSubscribers;

    public String getGroupId() { return groupId; }
    public void setGroupId(String value) { this.groupId = value; }
    public String getName() { return name; }
    public void setName(String value) { this.name = value; }
    public String getDescription() { return description; }
    public void setDescription(String value) { this.description = value; }
    public String getDp() { return dp; }
    public void setDp(String value) { this.dp = value; }
    public String getDpS() { return dpS; }
    public void setDpS(String value) { this.dpS = value; }
    public String getColorCode() { return colorCode; }
    public void setColorCode(String value) { this.colorCode = value; }
    public String getTextColorCode() { return textColorCode; }
    public void setTextColorCode(String value) { this.textColorCode = value; }
    public String getNoOfMembers() { return noOfMembers; }
    public void setNoOfMembers(String value) { this.noOfMembers = value; }
    public String getNoOfVideos() { return noOfVideos; }
    public void setNoOfVideos(String value) { this.noOfVideos = value; }
    public String getNoOfViews() { return noOfViews; }
    public void setNoOfViews(String value) { this.noOfViews = value; }
    public int getType() { return type; }
    public void setType(int value) { this.type = value; }
    public String getCommunityId() { return communityId; }
    public void setCommunityId(String value) { this.communityId = value; }
    /**
     * Returns the list itself, not a copy, so adding or removing entries through it changes this
     * group's members.
     */
    public ArrayList<MembersModel> getMembers() { return members; }
    public void setMembers(ArrayList<MembersModel> value) { this.members = value; }
    public ArrayList<MembersModel> getSubscribers() { return subscribers; }
    public void setSubscribers(ArrayList<MembersModel> value) { this.subscribers = value; }
    public String getNoOfSubscribers() { return noOfSubscribers; }
    public void setNoOfSubscribers(String value) { this.noOfSubscribers = value; }

}
