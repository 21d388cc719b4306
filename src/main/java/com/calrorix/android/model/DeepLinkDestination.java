package com.calrorix.android.model;

/**
 * A struct like object for deciding which activity we should start from a deep link
 *
 * See: {@link com.calrorix.android.rx.DeepLinkDestinationToIntentFunc} for how these get mapped to intents
 */
public class DeepLinkDestination {

    /**
     * DISCOVER, ALL_TALKS and INVALID all open the plain home screen with no section extra; see
     * DeepLinkDestinationToIntentFunc.
     */
    public static enum Type {
        TALK, TALK_VIDEO, PLAYLIST, TOPIC, LANGUAGE, DISCOVER, SURPRISE_ME, MY_TALKS, ALL_TALKS, INVALID
    }

    private final Type type;

    // The slug or tag of the destination
    private final String slug;

    // The original uri, which might be useful
    private final String originUri;

    /**
     * Values are stored as given, with no null checks; the fields never change after construction.
     */
    public DeepLinkDestination(Type type, String slug, String originUri) {
        this.type = type;
        this.slug = slug;
        this.originUri = originUri;
    }

    public Type getType() {
        return type;
    }

    public String getSlug() {
        return slug;
    }

    public String getOriginUri() {
        return originUri;
    }
}
