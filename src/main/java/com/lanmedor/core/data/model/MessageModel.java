/*
 * Holds one post as Gson reads it, together with playback, upload and view-tracking state that
 * only the client sets on the same object. Description mentions come in as a JSON string: wordsOf
 * turns it into CommentWordModel words, and getDescriptionTextBuilder renders those words with
 * mentions in bold. setSparkStatus keeps sparkCount and isSparked in step. viewVideo, readVideo
 * and callApiForMarkVideoComplete set their local flag first and then send a fire-and-forget POST
 * through postQuietly, so the guarded calls go out at most once per object. downloadSpriteImage
 * and preLoadThumbnail only warm Glide's caches.
 */
package com.lanmedor.core.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

/** One post (video message) of a loop, as the feed and loop APIs return it. */
public class MessageModel implements Serializable {
    /**
     * This id is sent by the view, read and complete calls, and each of them sends nothing while
     * it is null. ExploreViewModel.convId falls back to it when its item gives no conversation id.
     */
    @SerializedName("message_id")
    @Expose
    private String messageId;
    @SerializedName("chat_id")
    @Expose
    private String chatId;
    @SerializedName("group_id")
    @Expose
    private String groupId;
    @SerializedName("community_id")
    @Expose
    private String communityId;
    @SerializedName("media_url")
    @Expose
    private String mediaUrl;
    @SerializedName("media_url_m3u8")
    @Expose
    private String mediaUrlM3U8;
    /**
     * preLoadThumbnail uses this URL only when videoThumbnailLarge is null or empty.
     */
    @SerializedName("thumbnail_url")
    @Expose
    private String thumbnailUrl;
    @SerializedName("video_thumbnail_large")
    @Expose
    private String videoThumbnailLarge;
    private String localVideoPath;
    /**
     * This is the URL that downloadSpriteImage fetches. Nothing is fetched while it is null or
     * empty.
     */
    @SerializedName("sprite_image_path")
    @Expose
    private String spriteImagePath;
    @SerializedName("share_url")
    @Expose
    private String shareURL;
    @SerializedName("link")
    @Expose
    private String link;
    @SerializedName("slug")
    @Expose
    private String slug;
    @SerializedName("message_at")
    @Expose
    private String messageAt;
    /**
     * getDescriptionTextBuilder shows this plain text as it is when it has no words to render.
     */
    @SerializedName("description")
    @Expose
    private String descriptionText;
    /**
     * The raw JSON array is kept as a string and parsed only on demand by wordsOf, so a malformed
     * value surfaces as an empty word list, not as a failure when the post is read.
     */
    @SerializedName("description_data")
    @Expose
    private String descriptionData;
    /**
     * The counts are strings as sent. For sparkCount, setSparkStatus parses the string, changes it
     * and writes it back.
     */
    @SerializedName("no_of_comments")
    @Expose
    private String noOfComments;
    @SerializedName("no_of_sparks")
    @Expose
    private String sparkCount;
    /**
     * The server's answer to whether the current user has sparked the post. setSparkStatus updates
     * it locally when the state flips.
     */
    @SerializedName("is_sparked")
    @Expose
    private boolean isSparked;
    /**
     * This is the last value passed to setSparkStatus. It is stored even when it matches
     * isSparked.
     */
    private boolean sparkStatus;
    @SerializedName("owner")
    @Expose
    private MembersModel owner;
    @SerializedName("repost")
    @Expose
    private RepostModel repostModel;
    @SerializedName("sponsored")
    @Expose
    private SponsoredModel sponsoredModel;
    @SerializedName("ad_config")
    @Expose
    private AdConfigModel adConfigModel;
    @SerializedName("meta_data")
    @Expose
    private MetaDataModel metaData;
    /**
     * prepareLinkOutData and containsLinkOuts both treat null and empty alike, as having no
     * link-outs.
     */
    @SerializedName("link_outs")
    @Expose
    private ArrayList<LinkOutModel> linkOuts;
    @SerializedName("link_outs_id")
    @Expose
    private Integer linkOutsId;
    @SerializedName("link_outs_in_app_browser")
    @Expose
    private boolean isLinkOutsInAppBrowser;
    private boolean isLinkoutTimerInitiated;
    private long seekTime;
    private int videoPlayCount;
    /**
     * Set by callApiForMarkVideoComplete before any request, so it stays true even when no request
     * is sent.
     */
    private boolean isVideoWatched;
    /**
     * Comes from the server and also guards readVideo, so a post that arrives already read never
     * sends a read call.
     */
    @SerializedName("is_read")
    @Expose
    private boolean isRead;
    /**
     * Guards viewVideo. Once it is true, later calls on this object send nothing, even if the
     * first request failed.
     */
    private boolean isViewCountUpdated;
    private boolean isEventLogged;
    private boolean isSeekContextNeeded;
    private boolean containsOldSeekPosition;
    private boolean shouldShowLatestFrame;
    @SerializedName("is_house_ad")
    @Expose
    private boolean isHouseAd;
    @SerializedName("is_sponsored")
    @Expose
    private boolean isSponsored;
    @SerializedName("video_type")
    @Expose
    private int videoType;
    @SerializedName("card_layout_id")
    @Expose
    private Integer cardLayoutId;
    @SerializedName("video_layout_id")
    @Expose
    private Integer videoLayoutId;
    /**
     * These placement layout ids have no JSON key. Callers assign them after parsing.
     */
    private Integer placementCardLayoutId;
    private Integer placementCardSectionLayoutId;
    @SerializedName("section")
    @Expose
    private PlacementSectionModel section;
    /**
     * Nested posts of this same type. Gson fills them recursively, so each one carries its own
     * local flags.
     */
    @SerializedName("messages")
    @Expose
    private ArrayList<MessageModel> messages;
    @SerializedName("attributes")
    @Expose
    private AttributesModel attributes;
    /**
     * Not bound to a snake_case key, so the loop a post belongs to is attached by the client.
     */
    private LoopsModel loopsModel;
    @SerializedName("community")
    @Expose
    private CommunityModel community;
    @SerializedName("no_channel_id")
    @Expose
    private String noChannelId;
    @SerializedName("video_url")
    @Expose
    private String videoURL;
    private boolean isMediaPlay;
    /**
     * Client playback state. Nothing in this class reads or changes it apart from its accessors.
     */
    private long seekPos;
    private boolean isRetry;
    private boolean isPendingUpload;
    private int uploadProgress;
    private int videoProgress;
    private int maxVideoProgress;
    @SerializedName("transcript")
    @Expose
    private String transcript;
    private boolean isTranscriptExpanded;
    private boolean isTranscriptionLoading;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("type")
    @Expose
    private int type;

    // The members below are the ones the UI SDK's screens (loop, profile, upload) use.
    /** The thumbnail file of a post made on this device, until its upload finishes. */
    private String localImagePath;
    /**
     * Upload stages of a post made on this device: the video 0 waiting, 1 uploading, 2 file uploaded, 3 posted;
     * its thumbnail and picture 0 waiting, 1 uploading, 2 uploaded; compression 0 pending, 1 done.
     */
    private int videoUploadStatus;
    /**
     * isVideoAndImageUploaded compares this with 2, the thumbnail's uploaded stage.
     * videoUploadStatus must be at least 2 for the same check.
     */
    private int imageUploadStatus;
    private int dpUploadStatus;
    private int compressionStatus;
    /** The compression command kept for a retry of a post made on this device. */
    private String ffMpegCommand;
    /** The kind of conversation the post belongs to (VideoConvType's value). */
    @SerializedName("conv_type")
    @Expose
    private int convType;
    @SerializedName("tracking_id")
    @Expose
    private String trackingId;
    /** The questions the post answers. */
    @SerializedName("questions")
    @Expose
    private ArrayList<QuestionModel> questions;
    /** An audio post's link (its media plays from here; such posts show no video play icon). */
    @SerializedName("clickable_url")
    @Expose
    private String clickableURL;
    /**
     * isDeleted and setDeleted read and write this same flag.
     */
    @SerializedName("is_video_deleted")
    @Expose
    private boolean isVideoDeleted;
    @SerializedName("is_repost_source_available")
    @Expose
    private boolean isRepostSourceAvailable;
    /** The backend's line naming who recorded the post ("" when it sends none). */
    @SerializedName("recorded_by_text")
    @Expose
    private String recordedByText;
    /** The label of a sponsored post ("Sponsored" when it has none). */
    @SerializedName("tag")
    @Expose
    private String tag;
    @SerializedName("is_transcribed")
    @Expose
    private boolean isTranscribed;
    @SerializedName("is_pinned")
    @Expose
    private boolean isPinned;
    @SerializedName("no_of_views")
    @Expose
    private String noOfViews;
    /** Shown in the profile's (collapsed) list of the loop's posts. */
    private boolean isVisibleOnProfileScreen;
    /** Plays by itself once its loop opens (set for the post a notification or link opens). */
    private boolean autoPlay;
    /**
     * preLoadThumbnail never uses this small thumbnail. It reads only the large thumbnail and
     * thumbnailUrl.
     */
    @SerializedName("video_thumbnail_small")
    @Expose
    private String videoThumbnailSmall;
    /** The post picked in a loop's strip of posts (it shows the expand icon). */
    private boolean isSelected;
    /** A list's stable id for the post (the profile numbers its rows). */
    private long uniqueId;

    /**
     * Plain accessors for the upload and screen state described at the fields. Each returns the
     * stored value without a default.
     */
    public String getLocalImagePath() { return localImagePath; }
    public void setLocalImagePath(String value) { this.localImagePath = value; }
    public int getVideoUploadStatus() { return videoUploadStatus; }
    public void setVideoUploadStatus(int value) { this.videoUploadStatus = value; }
    public int getImageUploadStatus() { return imageUploadStatus; }
    public void setImageUploadStatus(int value) { this.imageUploadStatus = value; }
    public int getDpUploadStatus() { return dpUploadStatus; }
    public void setDpUploadStatus(int value) { this.dpUploadStatus = value; }
    public int getCompressionStatus() { return compressionStatus; }
    public void setCompressionStatus(int value) { this.compressionStatus = value; }
    public String getFfMpegCommand() { return ffMpegCommand; }
    public void setFfMpegCommand(String value) { this.ffMpegCommand = value; }
    public int getConvType() { return convType; }
    public void setConvType(int value) { this.convType = value; }
    public String getTrackingId() { return trackingId; }
    public void setTrackingId(String value) { this.trackingId = value; }
    public ArrayList<QuestionModel> getQuestions() { return questions; }
    public void setQuestions(ArrayList<QuestionModel> value) { this.questions = value; }
    public String getClickableURL() { return clickableURL; }
    public void setClickableURL(String value) { this.clickableURL = value; }
    public boolean isVideoDeleted() { return isVideoDeleted; }
    public void setVideoDeleted(boolean value) { this.isVideoDeleted = value; }
    /** The same flag as isVideoDeleted (a loop's latest messages mark a deleted post through it). */
    public boolean isDeleted() { return isVideoDeleted; }
    public void setDeleted(boolean value) { this.isVideoDeleted = value; }
    public boolean isRepostSourceAvailable() { return isRepostSourceAvailable; }
    public void setRepostSourceAvailable(boolean value) { this.isRepostSourceAvailable = value; }
    /**
     * Trims the stored text, and a null value becomes "". For example, "  Recorded by Ann " gives
     * "Recorded by Ann". There is no setter here; Gson fills the field.
     */
    public String getRecordedByText(android.content.Context context) { return recordedByText != null ? recordedByText.trim() : ""; }
    public String getTag() { return tag; }
    public void setTag(String value) { this.tag = value; }
    public boolean isTranscribed() { return isTranscribed; }
    public void setTranscribed(boolean value) { this.isTranscribed = value; }
    public boolean isPinned() { return isPinned; }
    public void setPinned(boolean value) { this.isPinned = value; }
    public String getNoOfViews() { return noOfViews; }
    public void setNoOfViews(String value) { this.noOfViews = value; }
    public boolean isVisibleOnProfileScreen() { return isVisibleOnProfileScreen; }
    public void setVisibleOnProfileScreen(boolean value) { this.isVisibleOnProfileScreen = value; }
    /**
     * Returns the stored flag. Clearing it after the first play is left to the caller.
     */
    public boolean getAutoPlay() { return autoPlay; }
    public void setAutoPlay(boolean value) { this.autoPlay = value; }
    public String getVideoThumbnailSmall() { return videoThumbnailSmall; }
    public void setVideoThumbnailSmall(String value) { this.videoThumbnailSmall = value; }
    public boolean isSelected() { return isSelected; }
    public void setSelected(boolean value) { this.isSelected = value; }
    public long getUniqueId() { return uniqueId; }
    public void setUniqueId(long value) { this.uniqueId = value; }

    /** Both files of a post made on this device are on the server (only the post call is left to retry). */
    public boolean isVideoAndImageUploaded() { return videoUploadStatus >= 2 && imageUploadStatus == 2; }

    /** The post's link-outs as the upload call sends them (a JSON array; "" when it has none). */
    public String prepareLinkOutData() {
        // Both a null list and an empty list give "", so the upload call sends an empty string,
        // not "[]".
        if (linkOuts == null || linkOuts.isEmpty()) return "";
        // A default Gson writes every non-transient field of LinkOutModel, whether or not the
        // field carries @Expose.
        return new com.google.gson.Gson().toJson(linkOuts);
    }

    /** Fetches the post's seek-preview sprite into the image cache, so scrubbing shows frames at once. */
    public void downloadSpriteImage(android.content.Context context) {
        // Without a context or a sprite URL there is nothing to fetch, so the method returns
        // quietly.
        if (context == null || spriteImagePath == null || spriteImagePath.isEmpty()) return;
        // Using the application context ties the request to the app, not to a screen, and
        // downloadOnly().submit() caches the file without a target. The returned future is not
        // kept.
        com.bumptech.glide.Glide.with(context.getApplicationContext()).downloadOnly().load(spriteImagePath).submit();
    }

    /** Fetches the post's thumbnail into the image cache before it is shown. */
    public void preLoadThumbnail(android.content.Context context) {
        // Prefers the large thumbnail. For example, a large thumbnail of "" and a thumbnailUrl of
        // "t.jpg" preload "t.jpg".
        String url = videoThumbnailLarge != null && !videoThumbnailLarge.isEmpty() ? videoThumbnailLarge : thumbnailUrl;
        if (context == null || url == null || url.isEmpty()) return;
        // preload() loads the image ahead of time with no view to draw into, so the first bind can
        // take it from the cache.
        com.bumptech.glide.Glide.with(context.getApplicationContext()).load(url).preload();
    }

    /**
     * The description's words for editing: description_data (a JSON array of plain strings and mention objects:
     * member_id -> member, community_id -> community, url -> link) read into words; empty when there is none.
     */
    public ArrayList<CommentWordModel> prepareDescriptionDataListForEdit() {
        // Reads descriptionData each time it is called and returns a fresh list, so edits to that
        // list don't change the stored data.
        return wordsOf(descriptionData);
    }

    /** Words of a mention-data JSON array (a description's or a comment's); empty for none or broken JSON. */
    static ArrayList<CommentWordModel> wordsOf(String data) {
        // This list is returned in every case: empty, partly built (never, see the catch) or full.
        ArrayList<CommentWordModel> words = new ArrayList<>();
        // A null or empty string skips parsing and gives an empty list.
        if (data == null || data.isEmpty()) return words;
        com.google.gson.Gson gson = new com.google.gson.Gson();
        try {
            // A string that isn't a JSON array throws JSONException here, which the catch below
            // turns into an empty list.
            org.json.JSONArray array = new org.json.JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                Object item = array.get(i);
                Object content = null;
                // A string element becomes a plain word as it is, spaces and punctuation included.
                if (item instanceof String) {
                    content = item;
                } else if (item instanceof org.json.JSONObject) {
                    org.json.JSONObject json = (org.json.JSONObject) item;
                    // The keys are checked in order, member_id, then community_id, then url, so an
                    // object with both member_id and community_id becomes a member. Only
                    // JSONException is caught, so a Gson parse error reaches the caller.
                    if (json.has("member_id")) content = gson.fromJson(json.toString(), MembersModel.class);
                    else if (json.has("community_id")) content = gson.fromJson(json.toString(), CommunityModel.class);
                    else if (json.has("url")) content = gson.fromJson(json.toString(), HyperlinkModel.class);
                }
                // Numbers, booleans, JSON nulls and objects with none of the three keys are
                // dropped, not kept as empty words. For example, ["Hi ",
                // {"member_id":"7","text":"@ann"}, 5] gives two words: the plain "Hi " and a
                // member mention.
                if (content == null) continue;
                CommentWordModel word = new CommentWordModel();
                word.setContent(content);
                // Everything that isn't a string is flagged as a mention, links included, which is
                // what makes getDescriptionTextBuilder show it in bold.
                word.setMention(!(content instanceof String));
                words.add(word);
            }
        } catch (org.json.JSONException e) {
            // Any error drops the words already added, so callers get either every word or none.
            words.clear();
        }
        return words;
    }

    /** The text of [words] for an editor: plain words as they are, mentions and links by their text in bold. */
    public android.text.SpannableStringBuilder getDescriptionTextBuilder(java.util.List<CommentWordModel> words) {
        // Each call builds a new builder, and the stored description fields are left unchanged.
        android.text.SpannableStringBuilder builder = new android.text.SpannableStringBuilder();
        // With no words, the builder holds the plain descriptionText, or nothing when that is
        // null. Words, when present, replace the plain text entirely.
        if (words == null || words.isEmpty()) {
            if (descriptionText != null) builder.append(descriptionText);
            return builder;
        }
        for (CommentWordModel word : words) {
            Object content = word.getContent();
            String text;
            // Each content type gives its own display text. An unknown type gives null and is
            // skipped below.
            if (content instanceof String) text = (String) content;
            else if (content instanceof MembersModel) text = ((MembersModel) content).getText();
            else if (content instanceof CommunityModel) text = ((CommunityModel) content).getText();
            else if (content instanceof HyperlinkModel) text = ((HyperlinkModel) content).getText();
            else text = null;
            // Words without text add nothing, so no empty span is created.
            if (text == null) continue;
            // The start is taken before the append, so the span covers only this word. For
            // example, "Hi " then "@ann" puts bold over positions 3 to 7.
            int start = builder.length();
            builder.append(text);
            if (word.isMention()) {
                // EXCLUSIVE_EXCLUSIVE keeps the bold from spreading to text typed right before or
                // after the mention.
                builder.setSpan(new android.text.style.StyleSpan(android.graphics.Typeface.BOLD), start, builder.length(),
                        android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    public String getMessageId() { return messageId; }
    public void setMessageId(String value) { this.messageId = value; }
    public String getChatId() { return chatId; }
    public void setChatId(String value) { this.chatId = value; }
    public String getGroupId() { return groupId; }
    public void setGroupId(String value) { this.groupId = value; }
    public String getCommunityId() { return communityId; }
    public void setCommunityId(String value) { this.communityId = value; }
    public String getMediaUrl() { return mediaUrl; }
    public void setMediaUrl(String value) { this.mediaUrl = value; }
    public String getMediaUrlM3U8() { return mediaUrlM3U8; }
    public void setMediaUrlM3U8(String value) { this.mediaUrlM3U8 = value; }
    public String getThumbnailUrl() { return thumbnailUrl; }
    public void setThumbnailUrl(String value) { this.thumbnailUrl = value; }
    public String getVideoThumbnailLarge() { return videoThumbnailLarge; }
    public void setVideoThumbnailLarge(String value) { this.videoThumbnailLarge = value; }
    public String getLocalVideoPath() { return localVideoPath; }
    public void setLocalVideoPath(String value) { this.localVideoPath = value; }
    public String getSpriteImagePath() { return spriteImagePath; }
    public void setSpriteImagePath(String value) { this.spriteImagePath = value; }
    public String getShareURL() { return shareURL; }
    public void setShareURL(String value) { this.shareURL = value; }
    public String getLink() { return link; }
    public void setLink(String value) { this.link = value; }
    public String getSlug() { return slug; }
    public void setSlug(String value) { this.slug = value; }
    public String getMessageAt() { return messageAt; }
    public void setMessageAt(String value) { this.messageAt = value; }
    public String getDescriptionText() { return descriptionText; }
    public void setDescriptionText(String value) { this.descriptionText = value; }
    public String getDescriptionData() { return descriptionData; }
    public void setDescriptionData(String value) { this.descriptionData = value; }
    public String getNoOfComments() { return noOfComments; }
    public void setNoOfComments(String value) { this.noOfComments = value; }
    public String getSparkCount() { return sparkCount; }
    public void setSparkCount(String value) { this.sparkCount = value; }
    public boolean isSparked() { return isSparked; }
    public boolean getSparked() { return isSparked; }
    public void setSparked(boolean value) { this.isSparked = value; }
    public boolean isSparkStatus() { return sparkStatus; }
    public boolean getSparkStatus() { return sparkStatus; }
    /** The signed-in user's spark changed: the message's sparked flag and its count follow. */
    public void setSparkStatus(boolean value) {
        // The count changes only when the state flips, so setting the same value twice changes the
        // count once.
        if (value != isSparked) {
            // A null or empty count is treated as 0. Any other value must be a plain decimal
            // integer, or Long.parseLong throws NumberFormatException.
            long count = sparkCount == null || sparkCount.isEmpty() ? 0 : Long.parseLong(sparkCount);
            // Adds or takes one. For example, a count of "5" with isSparked false and value true
            // gives "6", and value false afterwards gives "5" again.
            sparkCount = String.valueOf(count + (value ? 1 : -1));
            isSparked = value;
        }
        // Stored on every call, after the count and isSparked are brought into step.
        this.sparkStatus = value;
    }
    public MembersModel getOwner() { return owner; }
    public void setOwner(MembersModel value) { this.owner = value; }
    public RepostModel getRepostModel() { return repostModel; }
    public void setRepostModel(RepostModel value) { this.repostModel = value; }
    public SponsoredModel getSponsoredModel() { return sponsoredModel; }
    public void setSponsoredModel(SponsoredModel value) { this.sponsoredModel = value; }
    public AdConfigModel getAdConfigModel() { return adConfigModel; }
    public void setAdConfigModel(AdConfigModel value) { this.adConfigModel = value; }
    public MetaDataModel getMetaData() { return metaData; }
    public void setMetaData(MetaDataModel value) { this.metaData = value; }
    public ArrayList<LinkOutModel> getLinkOuts() { return linkOuts; }
    public void setLinkOuts(ArrayList<LinkOutModel> value) { this.linkOuts = value; }
    public Integer getLinkOutsId() { return linkOutsId; }
    public void setLinkOutsId(Integer value) { this.linkOutsId = value; }
    public boolean isLinkOutsInAppBrowser() { return isLinkOutsInAppBrowser; }
    public boolean getLinkOutsInAppBrowser() { return isLinkOutsInAppBrowser; }
    public void setLinkOutsInAppBrowser(boolean value) { this.isLinkOutsInAppBrowser = value; }
    public boolean isLinkoutTimerInitiated() { return isLinkoutTimerInitiated; }
    public boolean getLinkoutTimerInitiated() { return isLinkoutTimerInitiated; }
    public void setLinkoutTimerInitiated(boolean value) { this.isLinkoutTimerInitiated = value; }
    public long getSeekTime() { return seekTime; }
    public void setSeekTime(long value) { this.seekTime = value; }
    public int getVideoPlayCount() { return videoPlayCount; }
    public void setVideoPlayCount(int value) { this.videoPlayCount = value; }
    public boolean isVideoWatched() { return isVideoWatched; }
    public boolean getVideoWatched() { return isVideoWatched; }
    public void setVideoWatched(boolean value) { this.isVideoWatched = value; }
    public boolean isRead() { return isRead; }
    public boolean getRead() { return isRead; }
    public void setRead(boolean value) { this.isRead = value; }
    public boolean isViewCountUpdated() { return isViewCountUpdated; }
    public boolean getViewCountUpdated() { return isViewCountUpdated; }
    public void setViewCountUpdated(boolean value) { this.isViewCountUpdated = value; }
    public boolean isEventLogged() { return isEventLogged; }
    public boolean getEventLogged() { return isEventLogged; }
    public void setEventLogged(boolean value) { this.isEventLogged = value; }
    public boolean isSeekContextNeeded() { return isSeekContextNeeded; }
    public boolean getSeekContextNeeded() { return isSeekContextNeeded; }
    public void setSeekContextNeeded(boolean value) { this.isSeekContextNeeded = value; }
    public boolean isContainsOldSeekPosition() { return containsOldSeekPosition; }
    public boolean getContainsOldSeekPosition() { return containsOldSeekPosition; }
    public void setContainsOldSeekPosition(boolean value) { this.containsOldSeekPosition = value; }
    public boolean isShouldShowLatestFrame() { return shouldShowLatestFrame; }
    public boolean getShouldShowLatestFrame() { return shouldShowLatestFrame; }
    public void setShouldShowLatestFrame(boolean value) { this.shouldShowLatestFrame = value; }
    public boolean isHouseAd() { return isHouseAd; }
    public boolean getHouseAd() { return isHouseAd; }
    public void setHouseAd(boolean value) { this.isHouseAd = value; }
    public boolean isSponsored() { return isSponsored; }
    public boolean getSponsored() { return isSponsored; }
    public void setSponsored(boolean value) { this.isSponsored = value; }
    public int getVideoType() { return videoType; }
    public void setVideoType(int value) { this.videoType = value; }
    public Integer getCardLayoutId() { return cardLayoutId; }
    public void setCardLayoutId(Integer value) { this.cardLayoutId = value; }
    public Integer getVideoLayoutId() { return videoLayoutId; }
    public void setVideoLayoutId(Integer value) { this.videoLayoutId = value; }
    public Integer getPlacementCardLayoutId() { return placementCardLayoutId; }
    public void setPlacementCardLayoutId(Integer value) { this.placementCardLayoutId = value; }
    public Integer getPlacementCardSectionLayoutId() { return placementCardSectionLayoutId; }
    public void setPlacementCardSectionLayoutId(Integer value) { this.placementCardSectionLayoutId = value; }
    public PlacementSectionModel getSection() { return section; }
    public void setSection(PlacementSectionModel value) { this.section = value; }
    public ArrayList<MessageModel> getMessages() { return messages; }
    public void setMessages(ArrayList<MessageModel> value) { this.messages = value; }
    public AttributesModel getAttributes() { return attributes; }
    public void setAttributes(AttributesModel value) { this.attributes = value; }
    /**
     * The loop is attached on the client and is not filled from JSON (see the field).
     * ExploreViewModel reads loops through its own interface instead.
     */
    public LoopsModel getLoopsModel() { return loopsModel; }
    public void setLoopsModel(LoopsModel value) { this.loopsModel = value; }
    public CommunityModel getCommunity() { return community; }
    public void setCommunity(CommunityModel value) { this.community = value; }
    public String getNoChannelId() { return noChannelId; }
    public void setNoChannelId(String value) { this.noChannelId = value; }
    public String getVideoURL() { return videoURL; }
    public void setVideoURL(String value) { this.videoURL = value; }
    public boolean isMediaPlay() { return isMediaPlay; }
    public boolean getMediaPlay() { return isMediaPlay; }
    public void setMediaPlay(boolean value) { this.isMediaPlay = value; }
    public long getSeekPos() { return seekPos; }
    public void setSeekPos(long value) { this.seekPos = value; }
    public boolean isRetry() { return isRetry; }
    public boolean getRetry() { return isRetry; }
    public void setRetry(boolean value) { this.isRetry = value; }
    public boolean isPendingUpload() { return isPendingUpload; }
    public boolean getPendingUpload() { return isPendingUpload; }
    public void setPendingUpload(boolean value) { this.isPendingUpload = value; }
    public int getUploadProgress() { return uploadProgress; }
    public void setUploadProgress(int value) { this.uploadProgress = value; }
    public int getVideoProgress() { return videoProgress; }
    public void setVideoProgress(int value) { this.videoProgress = value; }
    public int getMaxVideoProgress() { return maxVideoProgress; }
    public void setMaxVideoProgress(int value) { this.maxVideoProgress = value; }
    public String getTranscript() { return transcript; }
    public void setTranscript(String value) { this.transcript = value; }
    public boolean isTranscriptExpanded() { return isTranscriptExpanded; }
    public boolean getTranscriptExpanded() { return isTranscriptExpanded; }
    public void setTranscriptExpanded(boolean value) { this.isTranscriptExpanded = value; }
    public boolean isTranscriptionLoading() { return isTranscriptionLoading; }
    public boolean getTranscriptionLoading() { return isTranscriptionLoading; }
    public void setTranscriptionLoading(boolean value) { this.isTranscriptionLoading = value; }
    public String getCreatedAt() { return createdAt; }
    public void setCreatedAt(String value) { this.createdAt = value; }
    public int getType() { return type; }
    public void setType(int value) { this.type = value; }

    /** True when the post carries link-outs to show. */
    public boolean containsLinkOuts() { return linkOuts != null && !linkOuts.isEmpty(); }

    /**
     * Counts one view of this video on the backend (the players call it at the half-way mark); the
     * flag is set at once, so the ticks of the same second don't send it again.
     */
    public void viewVideo(android.content.Context context, int convType, String screen) {
        // Returns silently when the view was already counted or the post has no id.
        if (isViewCountUpdated || messageId == null) return;
        // The flag is set before the request is sent, so a failed or dropped request is never
        // retried for this object.
        isViewCountUpdated = true;
        // A LinkedHashMap keeps the keys in insertion order in the JSON that is sent.
        java.util.Map<String, Object> body = new java.util.LinkedHashMap<>();
        body.put("video_id", messageId);
        body.put("chat_id", chatId);
        // Sends the convType argument, not the convType field of this post.
        body.put("conv_type", convType);
        body.put("screen", screen);
        postQuietly(context, "users/video/video_view", body);
    }

    /** Marks this video read for the user in its loop (after a second of play), so the loop's unread count drops. */
    public void readVideo(android.content.Context context, String userId, String chatId) {
        // Returns silently when the post is already read, as the server reported or a call here
        // set, or when it has no id.
        if (isRead || messageId == null) return;
        isRead = true;
        java.util.Map<String, Object> body = new java.util.LinkedHashMap<>();
        body.put("user_id", userId);
        // A chatId argument overrides the post's own chat. The post's chatId is used only when the
        // argument is null.
        body.put("chat_id", chatId != null ? chatId : this.chatId);
        // A single-element list becomes a one-item JSON array, so the request shape matches a read
        // of several posts.
        body.put("message_ids", java.util.Collections.singletonList(messageId));
        postQuietly(context, "users/conversation/read/", body);
    }

    /** Marks this video watched to the end, here and on the backend, with the play's tracking properties. */
    public void callApiForMarkVideoComplete(android.content.Context context, java.util.Map<String, ?> properties) {
        // Set before the id check and never guarded, so each call with an id posts again.
        isVideoWatched = true;
        if (messageId == null) return;
        java.util.Map<String, Object> body = new java.util.LinkedHashMap<>();
        body.put("video_id", messageId);
        body.put("chat_id", chatId);
        // org.json wraps a nested map as a JSON object, so the properties arrive as an object
        // under "properties", and nothing is added when they are null.
        if (properties != null) body.put("properties", properties);
        postQuietly(context, "users/video/mark_complete", body);
    }

    /** A POST whose answer nobody waits for (no loader, no listener). */
    private static void postQuietly(android.content.Context context, String endpoint, java.util.Map<String, Object> body) {
        // A null context sends nothing, yet the callers' flags are already set, so the guarded
        // view and read calls won't be tried again.
        if (context == null) return;
        // The map is turned into JSON text, and then into an OkHttp request body by the common
        // Utility helper.
        okhttp3.RequestBody requestBody = com.lanmedor.core.common.Utility.getRequestBody(new org.json.JSONObject(body).toString());
        // The service is built with the endpoint, the body and "POST", and it is not kept, so the
        // caller gets no result or error back.
        new com.lanmedor.core.data.remote.webservices.BaseAPIService(context, endpoint, requestBody, false, null, "POST", false);
    }

}
