package com.calrorix.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * When written as JSON, null fields are omitted and the remaining fields appear in the order
 * listed.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "type",
        "houseAd",
        "impression",
        "lineItemId",
        "creativeId",
        "postrollURL",
        "prerollURL",
        "target"
})
public class TedMasterAd implements Parcelable {

    // Parcelable requires this static CREATOR to rebuild instances and arrays from a Parcel.
    public static final Parcelable.Creator<TedMasterAd> CREATOR = new Parcelable.Creator<TedMasterAd>() {
        @Override public TedMasterAd createFromParcel(Parcel source) {
            return new TedMasterAd(source);
        }

        @Override public TedMasterAd[] newArray(int size) {
            return new TedMasterAd[size];
        }
    };

    @JsonProperty("type")
    private String type;
    @JsonProperty("houseAd")
    private Boolean houseAd;
    @JsonProperty("impression")
    private String impression;
    @JsonProperty("lineItemId")
    private Long lineItemId;
    @JsonProperty("creativeId")
    private Long creativeId;
    @JsonProperty("postrollURL")
    private String postrollURL;
    @JsonProperty("prerollURL")
    private String prerollURL;
    @JsonProperty("target")
    private String target;

    // Reads fields in exactly the order writeToParcel writes them. Reordering either side alone
    // shifts every later field. A parceled instance always comes back with non-null houseAd,
    // lineItemId and creativeId.
    public TedMasterAd(Parcel in) {
        this.type = in.readString();
        // Any nonzero byte reads as true, matching the 1/0 written in writeToParcel.
        this.houseAd = in.readByte() != 0;
        this.impression = in.readString();
        this.lineItemId = in.readLong();
        this.creativeId = in.readLong();
        this.postrollURL = in.readString();
        this.prerollURL = in.readString();
        this.target = in.readString();
    }

    // Used by Jackson, which fills fields through the annotated setters. Any field absent from the
    // JSON stays null.
    public TedMasterAd() {
    }

    @JsonProperty("type")
    public String getType() {
        return type;
    }

    @JsonProperty("type")
    public void setType(String type) {
        this.type = type;
    }

    @JsonProperty("houseAd")
    public Boolean getHouseAd() {
        return houseAd;
    }

    @JsonProperty("houseAd")
    public void setHouseAd(Boolean houseAd) {
        this.houseAd = houseAd;
    }

    /**
     * @return An impression URL
     */
    @JsonProperty("impression")
    public String getImpression() {
        return impression;
    }

    /**
     * @param impression An impression URL
     */
    @JsonProperty("impression")
    public void setImpression(String impression) {
        this.impression = impression;
    }

    /**
     * @return The line item ID of the ad associated with this master ad
     */
    @JsonProperty("lineItemId")
    public Long getLineItemId() {
        return lineItemId;
    }

    /**
     * @param lineItemId The line item ID of the ad associated with this master ad
     */
    @JsonProperty("lineItemId")
    public void setLineItemId(Long lineItemId) {
        this.lineItemId = lineItemId;
    }

    /**
     * @return The creative ID of the ad associated with this master ad
     */
    @JsonProperty("creativeId")
    public Long getCreativeId() {
        return creativeId;
    }

    /**
     * @param creativeId The creative ID of the ad associated with this master ad
     */
    @JsonProperty("creativeId")
    public void setCreativeId(Long creativeId) {
        this.creativeId = creativeId;
    }

    /**
     * @return VAST for ad served after the speaker video
     */
    @JsonProperty("postrollURL")
    public String getPostrollURL() {
        return postrollURL;
    }

    /**
     * @param postrollURL VAST for ad served after the speaker video
     */
    @JsonProperty("postrollURL")
    public void setPostrollURL(String postrollURL) {
        this.postrollURL = postrollURL;
    }

    /**
     * @return VAST for ad served ahead of the speaker video
     */
    @JsonProperty("prerollURL")
    public String getPrerollURL() {
        return prerollURL;
    }

    /**
     * @param prerollURL VAST for ad served ahead of the speaker video
     */
    @JsonProperty("prerollURL")
    public void setPrerollURL(String prerollURL) {
        this.prerollURL = prerollURL;
    }

    /**
     * @return The target context of the ad
     */
    @JsonProperty("target")
    public String getTarget() {
        return target;
    }

    /**
     * @param target The target context of the ad
     */
    @JsonProperty("target")
    public void setTarget(String target) {
        this.target = target;
    }

    // Field order here is a contract with the Parcel constructor. Add, remove or move fields on
    // both sides together.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        // Stored as one byte: true is 1 and false is 0.
        dest.writeByte(Boolean.TRUE.equals(houseAd) ? (byte) 1 : (byte) 0);
        dest.writeString(this.impression);
        dest.writeLong(this.lineItemId != null ? this.lineItemId : 0L);
        dest.writeLong(this.creativeId != null ? this.creativeId : 0L);
        dest.writeString(this.postrollURL);
        dest.writeString(this.prerollURL);
        dest.writeString(this.target);
    }

    @Override
    public int describeContents() {
        // Zero means the parceled data holds no special objects such as file descriptors.
        return 0;
    }
}
