/*
 * Carries one community as Gson builds it from the community, brand and feed answers, plus a few
 * fields the app sets itself for the repost picker, the profile list and a pending join. loops,
 * filteredLoops and chats start as empty lists, so they stay empty rather than null when the
 * answer lacks their keys; every other list starts null. Every method is a plain accessor except
 * the four that return fixed profile address prefixes for the social ids.
 */
package com.lanmedor.core.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

/** A community as the community, brand and feed APIs return it. */
public class CommunityModel implements Serializable {
    @SerializedName("slug")
    @Expose
    private String slug;
    @SerializedName("community_id")
    @Expose
    private String communityId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("handle")
    @Expose
    private String handle;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("dp")
    @Expose
    private String dp;
    @SerializedName("dp_s")
    @Expose
    private String dpS;
    @SerializedName("banner")
    @Expose
    private String banner;
    @SerializedName("color_code")
    @Expose
    private String colorCode;
    @SerializedName("text_color_code")
    @Expose
    private String textColorCode;
    /**
     * type, role and loggedInUserRole are separate server ints with no constants here; role and
     * loggedInUserRole come from different keys, so setting one does not change the other.
     */
    @SerializedName("type")
    @Expose
    private int type;
    @SerializedName("role")
    @Expose
    private int role;
    @SerializedName("logged_in_user_role")
    @Expose
    private int loggedInUserRole;
    /**
     * brand, guideLines, actionList and moderatorList start null and stay null when the answer
     * lacks their keys, so callers have to check them before use.
     */
    @SerializedName("brand")
    @Expose
    private BrandModel brand;
    @SerializedName("guidelines")
    @Expose
    private ArrayList<GuideLineModel> guideLines;
    /**
     * Starts empty so code reading loops need not check for null when the answer has no loops key;
     * setLoops can still store null.
     */
    @SerializedName("loops")
    @Expose
    private ArrayList<LoopsModel> loops = new ArrayList<>();
    /** The loops the repost screen lists for this community after its search (of chats). */
    private ArrayList<RepostDestinationsModel> filteredLoops = new ArrayList<>();
    /**
     * Member, loop and video counts arrive as strings, not numbers.
     */
    @SerializedName("no_of_members")
    @Expose
    private String noOfMembers;
    @SerializedName("no_of_loops")
    @Expose
    private String noOfLoops;
    @SerializedName("no_of_videos")
    @Expose
    private String noOfVideos;
    @SerializedName("share_url")
    @Expose
    private String shareUrl;
    @SerializedName("welcome_loop_id")
    @Expose
    private String welcomeLoopId;
    /**
     * Filled from the is_join_requested key; isJoining next to it has no key and changes only
     * through setJoining.
     */
    @SerializedName("is_join_requested")
    @Expose
    private boolean isCommunityJoinRequested;
    private boolean isJoining;
    @SerializedName("loop_creation_allowed")
    @Expose
    private boolean isLoopCreationAllowed;
    /**
     * Has no JSON key, so it is false after parsing and changes only through setExpandedOnProfile.
     */
    private boolean isExpandedOnProfile;
    @SerializedName("pinned_groups_count")
    @Expose
    private int pinnedGroupsCount;
    @SerializedName("action_list")
    @Expose
    private ArrayList<ActionModel> actionList;
    @SerializedName("moderators")
    @Expose
    private ArrayList<MembersModel> moderatorList;
    /**
     * Bare social handles. Only twitterId, instaId, linkedinId and redditId have a prefix getter
     * below; discordId and socialWebURL have none.
     */
    @SerializedName("twitter_id")
    @Expose
    private String twitterId;
    @SerializedName("insta_id")
    @Expose
    private String instaId;
    @SerializedName("linkedin_id")
    @Expose
    private String linkedinId;
    @SerializedName("reddit_id")
    @Expose
    private String redditId;
    @SerializedName("discord_id")
    @Expose
    private String discordId;
    @SerializedName("social_web_url")
    @Expose
    private String socialWebURL;
    @SerializedName("text")
    @Expose
    private String text;
    /** The loops of this community a post can be reposted to (the repost destinations list). */
    @SerializedName("chats")
    @Expose
    private ArrayList<RepostDestinationsModel> chats = new ArrayList<>();
    /**
     * Unlike loops and chats this list has no initial value, so it is null when the answer has no
     * categories key.
     */
    @SerializedName("categories")
    @Expose
    private ArrayList<CommunityCategoryModel> categories;
    /** The community's setup checklist (the steps done so far). */
    @SerializedName("community_setup")
    @Expose
    private CommunitySetupModel communitySetupModel;
    /** The community's leader; null when the answer names none. */
    @SerializedName("leader")
    @Expose
    private MembersModel leader;
    /** A list's stable id for the community (the profile numbers its sections). */
    private int uniqueId;

    public String getCommunityId() { return communityId; }
    public void setCommunityId(String value) { this.communityId = value; }
    public String getName() { return name; }
    public void setName(String value) { this.name = value; }
    public String getHandle() { return handle; }
    public void setHandle(String value) { this.handle = value; }
    public String getDescription() { return description; }
    public void setDescription(String value) { this.description = value; }
    public String getDp() { return dp; }
    public void setDp(String value) { this.dp = value; }
    public String getDpS() { return dpS; }
    public void setDpS(String value) { this.dpS = value; }
    public String getBanner() { return banner; }
    public void setBanner(String value) { this.banner = value; }
    public String getColorCode() { return colorCode; }
    public void setColorCode(String value) { this.colorCode = value; }
    public String getTextColorCode() { return textColorCode; }
    public void setTextColorCode(String value) { this.textColorCode = value; }
    public int getType() { return type; }
    public void setType(int value) { this.type = value; }
    public int getRole() { return role; }
    public void setRole(int value) { this.role = value; }
    public int getLoggedInUserRole() { return loggedInUserRole; }
    public void setLoggedInUserRole(int value) { this.loggedInUserRole = value; }
    public BrandModel getBrand() { return brand; }
    public void setBrand(BrandModel value) { this.brand = value; }
    public ArrayList<GuideLineModel> getGuideLines() { return guideLines; }
    public void setGuideLines(ArrayList<GuideLineModel> value) { this.guideLines = value; }
    /**
     * Returns the stored list itself, not a copy, so changes made through it change this model;
     * the same holds for the other list getters.
     */
    public ArrayList<LoopsModel> getLoops() { return loops; }
    public void setLoops(ArrayList<LoopsModel> value) { this.loops = value; }
    public ArrayList<RepostDestinationsModel> getFilteredLoops() { return filteredLoops; }
    public void setFilteredLoops(ArrayList<RepostDestinationsModel> value) { this.filteredLoops = value; }
    public String getNoOfMembers() { return noOfMembers; }
    public void setNoOfMembers(String value) { this.noOfMembers = value; }
    public String getNoOfLoops() { return noOfLoops; }
    public void setNoOfLoops(String value) { this.noOfLoops = value; }
    public String getNoOfVideos() { return noOfVideos; }
    public void setNoOfVideos(String value) { this.noOfVideos = value; }
    public String getShareUrl() { return shareUrl; }
    public void setShareUrl(String value) { this.shareUrl = value; }
    public String getWelcomeLoopId() { return welcomeLoopId; }
    public void setWelcomeLoopId(String value) { this.welcomeLoopId = value; }
    public boolean isCommunityJoinRequested() { return isCommunityJoinRequested; }
    public boolean getCommunityJoinRequested() { return isCommunityJoinRequested; }
    public void setCommunityJoinRequested(boolean value) { this.isCommunityJoinRequested = value; }
    public boolean isJoining() { return isJoining; }
    public boolean getJoining() { return isJoining; }
    public void setJoining(boolean value) { this.isJoining = value; }
    public boolean isLoopCreationAllowed() { return isLoopCreationAllowed; }
    public boolean getLoopCreationAllowed() { return isLoopCreationAllowed; }
    public void setLoopCreationAllowed(boolean value) { this.isLoopCreationAllowed = value; }
    public boolean isExpandedOnProfile() { return isExpandedOnProfile; }
    public boolean getExpandedOnProfile() { return isExpandedOnProfile; }
    public void setExpandedOnProfile(boolean value) { this.isExpandedOnProfile = value; }
    public int getPinnedGroupsCount() { return pinnedGroupsCount; }
    public void setPinnedGroupsCount(int value) { this.pinnedGroupsCount = value; }
    public ArrayList<ActionModel> getActionList() { return actionList; }
    public void setActionList(ArrayList<ActionModel> value) { this.actionList = value; }
    public ArrayList<MembersModel> getModeratorList() { return moderatorList; }
    public void setModeratorList(ArrayList<MembersModel> value) { this.moderatorList = value; }
    public String getTwitterId() { return twitterId; }
    public void setTwitterId(String value) { this.twitterId = value; }
    public String getInstaId() { return instaId; }
    public void setInstaId(String value) { this.instaId = value; }
    public String getLinkedinId() { return linkedinId; }
    public void setLinkedinId(String value) { this.linkedinId = value; }
    public String getRedditId() { return redditId; }
    public void setRedditId(String value) { this.redditId = value; }
    public String getDiscordId() { return discordId; }
    public void setDiscordId(String value) { this.discordId = value; }
    public String getSocialWebURL() { return socialWebURL; }
    public void setSocialWebURL(String value) { this.socialWebURL = value; }
    public String getText() { return text; }
    public void setText(String value) { this.text = value; }
    /**
     * chats and filteredLoops are separate lists; nothing in this class copies one into the other.
     */
    public ArrayList<RepostDestinationsModel> getChats() { return chats; }
    public void setChats(ArrayList<RepostDestinationsModel> value) { this.chats = value; }
    public ArrayList<CommunityCategoryModel> getCategories() { return categories; }
    public void setCategories(ArrayList<CommunityCategoryModel> value) { this.categories = value; }
    public CommunitySetupModel getCommunitySetupModel() { return communitySetupModel; }
    public void setCommunitySetupModel(CommunitySetupModel value) { this.communitySetupModel = value; }
    /** The leader (the about screen keeps its moderators section for a leader even without moderators). */
    public MembersModel getIsLeader() { return leader; }
    /**
     * uniqueId has no JSON key, so it is 0 after parsing until setUniqueId runs.
     */
    public int getUniqueId() { return uniqueId; }
    public void setUniqueId(int value) { this.uniqueId = value; }

    /** Profile addresses the social ids (twitterId, instaId ...) are appended to. */
    public String getTwitterURL() { return "https://twitter.com/"; }
    /**
     * Each prefix ends in a slash, so a handle is appended with no separator of its own.
     */
    public String getInstaURL() { return "https://www.instagram.com/"; }
    public String getLinkedinURL() { return "https://www.linkedin.com/in/"; }
    public String getRedditUrl() { return "https://www.reddit.com/user/"; }

    /**
     * slug, the first field of the class, has its accessors here at the end; like the other
     * strings it is null when the answer has no slug key.
     */
    public String getSlug() { return slug; }
    public void setSlug(String value) { this.slug = value; }
}
