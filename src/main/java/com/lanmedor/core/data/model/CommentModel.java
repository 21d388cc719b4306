/*
 * Holds one comment on a post, filled by Gson from the server's JSON and then extended on the
 * device with playback, expansion and upload state. getTranscriptForFile answers from the stored
 * transcript or fetches it through the comment/transcript call, keeping a non-empty answer in that
 * same field so later calls need no request. prepareCommentDataList turns commentData, or failing
 * that commentText, into the word list; until it or setCommentDataList runs, getCommentDataList
 * returns null. Every other member is a plain getter or setter.
 */
package com.lanmedor.core.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

/** A video/audio/text comment on a post; the local fields track one recorded on this device until it is posted. */
public class CommentModel implements Serializable {
    @SerializedName("comment_id")
    @Expose
    private String commentId;
    @SerializedName("video_id")
    @Expose
    private String videoId;
    @SerializedName("chat_id")
    @Expose
    private String chatId;
    @SerializedName("community_id")
    @Expose
    private String communityId;
    @SerializedName("owner")
    @Expose
    private MembersModel owner;
    /**
     * The spark count arrives as text, not a number, so any arithmetic on it needs parsing first.
     */
    @SerializedName("spark_count")
    @Expose
    private String sparkCount;
    @SerializedName("is_sparked")
    @Expose
    private boolean isSparked;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    /**
     * fileType and highlightStatus are plain ints with no constants in this class; their values
     * come straight from the server.
     */
    @SerializedName("file_type")
    @Expose
    private int fileType;
    @SerializedName("duration")
    @Expose
    private String duration;
    @SerializedName("meta_data")
    @Expose
    private MetaDataModel metaData;
    @SerializedName("transcript")
    @Expose
    private String transcript;
    @SerializedName("file_url")
    @Expose
    private String fileURL;
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;
    @SerializedName("video_url_m")
    @Expose
    private String videoUrlM;
    @SerializedName("highlight_status")
    @Expose
    private int highlightStatus;
    /** The words of a text comment, built from commentData by prepareCommentDataList. */
    private ArrayList<CommentWordModel> commentDataList;
    /**
     * A JSON array of whole numbers; null when the answer has no audio_samples key.
     */
    @SerializedName("audio_samples")
    @Expose
    private int[] audioSamples;
    /**
     * From here to recordText the fields carry no JSON key; they hold state set on the device,
     * start at Java defaults and change only through their setters.
     */
    private String fileLocalVideoPath;
    private String imageLocalVideoPath;
    private boolean isRetry;
    private boolean isPendingUpload;
    private int uploadProgress;
    private int compressionStatus;
    private int imageUploadStatus;
    private int fileUploadStatus;
    private String ffMpegCommand;
    private boolean isMediaPlay;
    /** Playback position and length of the comment's video or audio, as the players report them. */
    private double videoProgress;
    private double maxVideoProgress;
    private long seekPos;
    private boolean isExpanded;
    private boolean isTranscriptExpanded;
    private boolean isTranscriptionLoading;
    private String recordText;
    /** A text comment's text. */
    @SerializedName("comment")
    @Expose
    private String commentText;
    /** A text comment's words as JSON text (plain strings and mention/link objects), as the upload sends it and the server returns it. */
    @SerializedName("comment_data")
    @Expose
    private String commentData;
    /** 2 once the comment's create call has answered (the server's comments come with it). */
    private int apiStatus;
    /** The link the commenter attached. */
    @SerializedName("link")
    @Expose
    private String link;
    /** The questions the comment answers. */
    @SerializedName("questions")
    @Expose
    private ArrayList<QuestionModel> questions;

    public String getCommentText() { return commentText; }
    public void setCommentText(String value) { this.commentText = value; }
    public String getCommentData() { return commentData; }
    public void setCommentData(String value) { this.commentData = value; }
    public String getLink() { return link; }
    public void setLink(String value) { this.link = value; }
    public ArrayList<QuestionModel> getQuestions() { return questions; }
    public void setQuestions(ArrayList<QuestionModel> value) { this.questions = value; }

    /**
     * The transcript of the comment's video or audio: the stored one at once, else asked of the backend
     * (comment/transcript); onResult gets (true, text) or (false, the failure message).
     */
    public void getTranscriptForFile(android.content.Context context, kotlin.jvm.functions.Function2<Boolean, String, kotlin.Unit> onResult) {
        // A stored transcript is used only when non-empty; an empty string counts as missing and
        // goes to the backend just like null.
        if (transcript != null && !transcript.isEmpty()) {
            onResult.invoke(true, transcript);
            return;
        }
        // The query carries only comment_id, read from this object at the moment of the call.
        java.util.Map<String, Object> query = new java.util.HashMap<>();
        query.put("comment_id", commentId);
        // The service object is not kept here; its answer reaches the caller only through
        // onResult, from one of the two listener methods below.
        new com.lanmedor.core.data.remote.webservices.BaseAPIService(context, "comment/transcript", false, query,
                new com.lanmedor.core.core.interfaces.ResponseListener() {
                    @Override
                    public void onSuccess(String resultString) {
                        String text = null;
                        try {
                            // Expected answer shape is an object whose data member holds
                            // transcript. A missing data object leaves text null, and a data
                            // object without transcript yields an empty string through the
                            // default.
                            org.json.JSONObject data = new org.json.JSONObject(resultString).optJSONObject("data");
                            if (data != null) text = data.optString("transcript", "");
                        } catch (org.json.JSONException e) {
                            // Unparseable JSON is handled exactly like an answer without a
                            // transcript.
                            text = null;
                        }
                        // Null and empty both end as (false, empty message) and leave transcript
                        // unset, so the next call asks the backend again.
                        if (text == null || text.isEmpty()) {
                            onResult.invoke(false, "");
                        } else {
                            // Stored before the callback runs, so a call made from inside onResult
                            // already finds it and returns at once without a request.
                            transcript = text;
                            onResult.invoke(true, text);
                        }
                    }

                    @Override
                    public void onFailure(String errorString) {
                        // The service's error text is passed on unchanged; nothing is stored.
                        onResult.invoke(false, errorString);
                    }
                }, "GET_DATA", false);
    }

    public String getCommentId() { return commentId; }
    public void setCommentId(String value) { this.commentId = value; }
    public String getVideoId() { return videoId; }
    public void setVideoId(String value) { this.videoId = value; }
    public String getChatId() { return chatId; }
    public void setChatId(String value) { this.chatId = value; }
    public String getCommunityId() { return communityId; }
    public void setCommunityId(String value) { this.communityId = value; }
    public MembersModel getOwner() { return owner; }
    public void setOwner(MembersModel value) { this.owner = value; }
    public String getSparkCount() { return sparkCount; }
    public void setSparkCount(String value) { this.sparkCount = value; }
    /**
     * isSparked and getSparked read the same flag, as do the other is/get pairs below; each such
     * flag has one setter.
     */
    public boolean isSparked() { return isSparked; }
    public boolean getSparked() { return isSparked; }
    public void setSparked(boolean value) { this.isSparked = value; }
    public String getCreatedAt() { return createdAt; }
    public void setCreatedAt(String value) { this.createdAt = value; }
    public int getFileType() { return fileType; }
    public void setFileType(int value) { this.fileType = value; }
    public String getDuration() { return duration; }
    public void setDuration(String value) { this.duration = value; }
    public MetaDataModel getMetaData() { return metaData; }
    public void setMetaData(MetaDataModel value) { this.metaData = value; }
    public String getTranscript() { return transcript; }
    public void setTranscript(String value) { this.transcript = value; }
    public String getFileURL() { return fileURL; }
    public void setFileURL(String value) { this.fileURL = value; }
    public String getUrl() { return url; }
    public void setUrl(String value) { this.url = value; }
    public String getThumbnail() { return thumbnail; }
    public void setThumbnail(String value) { this.thumbnail = value; }
    public String getVideoUrlM() { return videoUrlM; }
    public void setVideoUrlM(String value) { this.videoUrlM = value; }
    public int getHighlightStatus() { return highlightStatus; }
    public void setHighlightStatus(int value) { this.highlightStatus = value; }
    /**
     * Null until prepareCommentDataList or setCommentDataList assigns it.
     */
    public ArrayList<CommentWordModel> getCommentDataList() { return commentDataList; }
    public void setCommentDataList(ArrayList<CommentWordModel> value) { this.commentDataList = value; }
    public int[] getAudioSamples() { return audioSamples; }
    public void setAudioSamples(int[] value) { this.audioSamples = value; }
    public String getFileLocalVideoPath() { return fileLocalVideoPath; }
    public void setFileLocalVideoPath(String value) { this.fileLocalVideoPath = value; }
    public String getImageLocalVideoPath() { return imageLocalVideoPath; }
    public void setImageLocalVideoPath(String value) { this.imageLocalVideoPath = value; }
    public boolean isRetry() { return isRetry; }
    public boolean getRetry() { return isRetry; }
    public void setRetry(boolean value) { this.isRetry = value; }
    public boolean isPendingUpload() { return isPendingUpload; }
    public boolean getPendingUpload() { return isPendingUpload; }
    public void setPendingUpload(boolean value) { this.isPendingUpload = value; }
    public int getUploadProgress() { return uploadProgress; }
    public void setUploadProgress(int value) { this.uploadProgress = value; }
    public int getCompressionStatus() { return compressionStatus; }
    public void setCompressionStatus(int value) { this.compressionStatus = value; }
    public int getImageUploadStatus() { return imageUploadStatus; }
    public void setImageUploadStatus(int value) { this.imageUploadStatus = value; }
    public int getFileUploadStatus() { return fileUploadStatus; }
    public void setFileUploadStatus(int value) { this.fileUploadStatus = value; }
    public String getFfMpegCommand() { return ffMpegCommand; }
    public void setFfMpegCommand(String value) { this.ffMpegCommand = value; }
    public boolean isMediaPlay() { return isMediaPlay; }
    public boolean getMediaPlay() { return isMediaPlay; }
    public void setMediaPlay(boolean value) { this.isMediaPlay = value; }
    public double getVideoProgress() { return videoProgress; }
    public void setVideoProgress(double value) { this.videoProgress = value; }
    public double getMaxVideoProgress() { return maxVideoProgress; }
    public void setMaxVideoProgress(double value) { this.maxVideoProgress = value; }
    public long getSeekPos() { return seekPos; }
    public void setSeekPos(long value) { this.seekPos = value; }
    public boolean isExpanded() { return isExpanded; }
    public boolean getExpanded() { return isExpanded; }
    public void setExpanded(boolean value) { this.isExpanded = value; }
    public boolean isTranscriptExpanded() { return isTranscriptExpanded; }
    public boolean getTranscriptExpanded() { return isTranscriptExpanded; }
    public void setTranscriptExpanded(boolean value) { this.isTranscriptExpanded = value; }
    public boolean isTranscriptionLoading() { return isTranscriptionLoading; }
    public boolean getTranscriptionLoading() { return isTranscriptionLoading; }
    public void setTranscriptionLoading(boolean value) { this.isTranscriptionLoading = value; }
    public String getRecordText() { return recordText; }
    public void setRecordText(String value) { this.recordText = value; }
    public int getApiStatus() { return apiStatus; }
    public void setApiStatus(int value) { this.apiStatus = value; }

    /**
     * A text comment's words for the list: commentData parsed (plain strings; objects with member_id, community_id or
     * url as the member, community or link mentioned), or the plain commentText when there is no data.
     */
    public void prepareCommentDataList() {
        // The list from wordsOf is stored as is and may get one word added below, so it has to be
        // a mutable list; a null here would throw at isEmpty.
        ArrayList<CommentWordModel> words = MessageModel.wordsOf(commentData);
        // Fallback when parsing gave no words: the whole commentText becomes one plain word with
        // isMention left false. Example: no parsed words and commentText "Nice one" give a
        // one-item list holding "Nice one"; with commentText null or empty the result is an empty
        // list, and the field is never left null once the method returns.
        if (words.isEmpty() && commentText != null && !commentText.isEmpty()) {
            CommentWordModel word = new CommentWordModel();
            word.setContent(commentText);
            words.add(word);
        }
        // Replaces any earlier list instead of appending, so calling this again after commentData
        // changes rebuilds the words without duplicates.
        commentDataList = words;
    }

}
