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
    @SerializedName("spark_count")
    @Expose
    private String sparkCount;
    @SerializedName("is_sparked")
    @Expose
    private boolean isSparked;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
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
    @SerializedName("comment_data")
    @Expose
    private ArrayList<CommentWordModel> commentDataList;
    @SerializedName("audio_samples")
    @Expose
    private int[] audioSamples;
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
    private int videoProgress;
    private int maxVideoProgress;
    private long seekPos;
    private boolean isExpanded;
    private boolean isTranscriptExpanded;
    private boolean isTranscriptionLoading;
    private String recordText;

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
    public int getVideoProgress() { return videoProgress; }
    public void setVideoProgress(int value) { this.videoProgress = value; }
    public int getMaxVideoProgress() { return maxVideoProgress; }
    public void setMaxVideoProgress(int value) { this.maxVideoProgress = value; }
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

}
