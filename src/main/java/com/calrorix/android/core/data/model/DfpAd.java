package com.calrorix.android.core.data.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A splash ad served from the ad manager feed: its image, the impression URL to call when it is
 * shown and any third-party impression URLs.
 */
public class DfpAd implements Serializable {

    private static final long serialVersionUID = 1L;

    private String identifier;
    private String impressionUrl;
    private String assetUrl;
    private final List<String> thirdPartyImpressions = new ArrayList<>();

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getImpressionUrl() {
        return impressionUrl;
    }

    public void setImpressionUrl(String impressionUrl) {
        this.impressionUrl = impressionUrl;
    }

    public String getAssetUrl() {
        return assetUrl;
    }

    public void setAssetUrl(String assetUrl) {
        this.assetUrl = assetUrl;
    }

    public List<String> getThirdPartyImpressions() {
        return thirdPartyImpressions;
    }

    public void addThirdPartyImpressions(String url) {
        thirdPartyImpressions.add(url);
    }
}
