package com.calrorix.android.core.data.model;

import android.util.Log;

import org.json.JSONObject;

/**
 * Holds the master ad data.
 * 
 */
 
public class TedMasterAd {
    
    private static final String TAG = TedMasterAd.class.getSimpleName();
    
    /**
     * A Boolean, so it stays null if parsing fails before it is read. Unboxing getHouseAd() then
     * throws.
     */
    private Boolean houseAd;
    private int lineItemId;
    private int creativeId;
    private String target, postrollUrl, prerollUrl, impressionUrl, type;

    
    /**
     * Builds a master ad from the given response JSON.
     * @param jsonResponse The response JSON.
     * @param adUnit The value substituted for {adUnit} in the roll URLs.
     */
    public TedMasterAd(String jsonResponse, String adUnit) {

        // A missing or mistyped key throws JSONException, which is logged here. Every field read
        // after the failing key keeps its default of null or 0.
        try {

            JSONObject jsonRoot = new JSONObject(jsonResponse);
            JSONObject jsonMessage = jsonRoot.getJSONObject("ad");

            type = jsonMessage.getString("type");
            houseAd = jsonMessage.getBoolean("houseAd");
            impressionUrl = jsonMessage.getString("impression");
            lineItemId = jsonMessage.getInt("lineItemId");
            creativeId = jsonMessage.getInt("creativeId");
            postrollUrl = jsonMessage.getString("postrollURL");
            // Every literal "{adUnit}" is replaced. For example, ".../{adUnit}/pre" with "talk"
            // becomes ".../talk/pre". A null adUnit throws and is caught below.
            postrollUrl = postrollUrl.replace("{adUnit}", adUnit);
            prerollUrl = jsonMessage.getString("prerollURL");
            prerollUrl = prerollUrl.replace("{adUnit}", adUnit);
            target = jsonMessage.getString("target");
            
        } catch (Exception e) {
            
            Log.e(TAG, "Failed to parse json in master ad response", e);
            
        }
        
    }
    
    public String getImpressionUrl() {
        return impressionUrl;
    }
    
    /**
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * @return the houseAd
     */
    public Boolean getHouseAd() {
        return houseAd;
    }

    /**
     * @return the lineItemId
     */
    public int getlineItemId() {
        return lineItemId;
    }

    /**
     * @return the creativeId
     */
    public int getcreativeId() {
        return creativeId;
    }

    /**
     * @return the postroll URL
     */
    public String getPostrollUrl() {
        return postrollUrl;
    }

    /**
     * @return the preroll URL
     */
    public String getPrerollUrl() {
        return prerollUrl;
    }
    

    /**
     * @return the target
     */
    public String getTarget() {
        return target;
    }

}
