/*
 * Describes one user in the shapes the APIs send. Gson fills the annotated fields, and both
 * user_id and member_id land in userId, so mention objects and member lists are read the same way.
 * The three unannotated fields (isSelected, isAlreadyAdded, nonGenuinContactName) carry list state
 * that only the client sets. Most booleans have both an isX and a getX reader over one field, and
 * phoneNumber has two pairs of accessors, so writing one field changes what every reader of it
 * returns.
 */
package com.lanmedor.core.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

/** A user (owner of a post, member of a loop or community). */
public class MembersModel implements Serializable {
    /**
     * Gson reads either key into userId but writes only user_id. For example, {"member_id":"7"}
     * gives userId "7" and serializes back as {"user_id":"7"}. When both keys are present, Gson
     * keeps the one it processes last. MessageModel.wordsOf picks this class for objects that hold
     * member_id, so that path depends on this alternate key.
     */
    @SerializedName(value = "user_id", alternate = {"member_id"})
    @Expose
    private String userId;
    @SerializedName("username")
    @Expose
    private String userName;
    @SerializedName("nickname")
    @Expose
    private String nickname;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("first_name")
    @Expose
    private String firstName;
    @SerializedName("last_name")
    @Expose
    private String lastName;
    @SerializedName("profile_image")
    @Expose
    private String profileImage;
    @SerializedName("profile_image_s")
    @Expose
    private String profileImageS;
    @SerializedName("bio")
    @Expose
    private String bio;
    @SerializedName("brand")
    @Expose
    private BrandModel brand;
    @SerializedName("color_code")
    @Expose
    private String colorCode;
    @SerializedName("text_color_code")
    @Expose
    private String textColorCode;
    /**
     * This is a primitive, so an absent "is_avatar" key reads as false rather than as unknown.
     */
    @SerializedName("is_avatar")
    @Expose
    private boolean isAvatar;
    @SerializedName("is_active")
    @Expose
    private boolean isActive;
    /**
     * The JSON key "phone" fills phoneNumber. getPhone/setPhone and getPhoneNumber/setPhoneNumber
     * all read or write this one field.
     */
    @SerializedName("phone")
    @Expose
    private String phoneNumber;
    @SerializedName("email")
    @Expose
    private String email;
    /**
     * role is an int read from "role" and is separate from the string memberRole. Nothing here
     * keeps the two in step.
     */
    @SerializedName("role")
    @Expose
    private int role;
    @SerializedName("is_following")
    @Expose
    private boolean isFollowing;
    /** The display text of an @mention of this member in a description. */
    @SerializedName("text")
    @Expose
    private String text;
    /** The member's role in a loop ("1" its creator, "2" a member; community roles as CommunityMemberRole's values). */
    @SerializedName("member_role")
    @Expose
    private String memberRole;
    /** The member's state in a loop ("1" joined, "2" invited). */
    @SerializedName("member_status")
    @Expose
    private String memberStatus;
    @SerializedName("profile_image_l")
    @Expose
    private String profileImageL;
    @SerializedName("profile_image_m")
    @Expose
    private String profileImageM;
    /** Picked in a member list (collaborators, moderators). */
    private boolean isSelected;
    /** Already in the loop or community the list adds to. */
    private boolean isAlreadyAdded;
    /** A phone contact without an account: the name from the address book. */
    private String nonGenuinContactName;

    /**
     * Plain accessors: each value is returned as stored, with no null check and no default.
     */
    public String getUserId() { return userId; }
    public void setUserId(String value) { this.userId = value; }
    public String getUserName() { return userName; }
    public void setUserName(String value) { this.userName = value; }
    public String getNickname() { return nickname; }
    public void setNickname(String value) { this.nickname = value; }
    public String getName() { return name; }
    public void setName(String value) { this.name = value; }
    public String getFirstName() { return firstName; }
    public void setFirstName(String value) { this.firstName = value; }
    public String getLastName() { return lastName; }
    public void setLastName(String value) { this.lastName = value; }
    public String getProfileImage() { return profileImage; }
    public void setProfileImage(String value) { this.profileImage = value; }
    public String getProfileImageS() { return profileImageS; }
    public void setProfileImageS(String value) { this.profileImageS = value; }
    public String getBio() { return bio; }
    public void setBio(String value) { this.bio = value; }
    public BrandModel getBrand() { return brand; }
    public void setBrand(BrandModel value) { this.brand = value; }
    public String getColorCode() { return colorCode; }
    public void setColorCode(String value) { this.colorCode = value; }
    public String getTextColorCode() { return textColorCode; }
    public void setTextColorCode(String value) { this.textColorCode = value; }
    /**
     * isAvatar and getAvatar read the same field, as does each isX/getX pair below, and only the
     * matching setter writes it.
     */
    public boolean isAvatar() { return isAvatar; }
    public boolean getAvatar() { return isAvatar; }
    public void setAvatar(boolean value) { this.isAvatar = value; }
    public boolean isActive() { return isActive; }
    public boolean getActive() { return isActive; }
    public void setActive(boolean value) { this.isActive = value; }
    public String getPhoneNumber() { return phoneNumber; }
    public void setPhoneNumber(String value) { this.phoneNumber = value; }
    /** The member's phone number (the phoneNumber field; the screens call it phone). */
    public String getPhone() { return phoneNumber; }
    /**
     * Writes phoneNumber, so setPhone("x") also makes getPhoneNumber return "x".
     */
    public void setPhone(String value) { this.phoneNumber = value; }
    public String getEmail() { return email; }
    public void setEmail(String value) { this.email = value; }
    public int getRole() { return role; }
    public void setRole(int value) { this.role = value; }
    public boolean isFollowing() { return isFollowing; }
    public boolean getFollowing() { return isFollowing; }
    public void setFollowing(boolean value) { this.isFollowing = value; }
    public String getText() { return text; }
    public void setText(String value) { this.text = value; }
    public String getMemberRole() { return memberRole; }
    public void setMemberRole(String value) { this.memberRole = value; }
    public String getMemberStatus() { return memberStatus; }
    public void setMemberStatus(String value) { this.memberStatus = value; }
    public String getProfileImageL() { return profileImageL; }
    public void setProfileImageL(String value) { this.profileImageL = value; }
    public String getProfileImageM() { return profileImageM; }
    public void setProfileImageM(String value) { this.profileImageM = value; }
    public boolean isSelected() { return isSelected; }
    public void setSelected(boolean value) { this.isSelected = value; }
    public boolean isAlreadyAdded() { return isAlreadyAdded; }
    public void setAlreadyAdded(boolean value) { this.isAlreadyAdded = value; }
    /**
     * No annotated key fills this field, so it stays null for users read from the APIs until a
     * caller sets it.
     */
    public String getNonGenuinContactName() { return nonGenuinContactName; }
    public void setNonGenuinContactName(String value) { this.nonGenuinContactName = value; }

}
