/*
 * Gson target for one comment. Each field is a string filled from the JSON key in its
 * SerializedName; there are no setters, so only parsing sets values, and a missing key leaves
 * null. Flags such as is_admin, is_subscriber, is_liked and spoil stay raw strings that callers
 * compare themselves.
 */
package ir.rendanex.film.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetCommentsModel {
    @SerializedName("comments_id")
    @Expose
    private String commentsId;
    @SerializedName("videos_id")
    @Expose
    private String videosId;
    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("user_name")
    @Expose
    private String userName;
    @SerializedName("user_img_url")
    @Expose
    private String userImgUrl;
    @SerializedName("comments")
    @Expose
    private String comments;
    @SerializedName("comment_at")
    @Expose
    private String commentAt;
    /**
     * A string, not a number, so callers that count with it must parse it and handle null or
     * non-numeric text.
     */
    @SerializedName("reply_count")
    @Expose
    private String replyCount;
    @SerializedName("is_admin")
    @Expose
    private String isAdmin;
    @SerializedName("is_subscriber")
    @Expose
    private String isSubscriber;
    @SerializedName("is_liked")
    @Expose
    private String isLiked;
    @SerializedName("spoil")
    @Expose
    private String spoil;

    public String getCommentsId() { return commentsId; }
    public String getVideosId() { return videosId; }
    public String getUserId() { return userId; }
    public String getUserName() { return userName; }
    public String getUserImgUrl() { return userImgUrl; }
    public String getComments() { return comments; }
    public String getcomment_at() { return commentAt; }
    public String getReplyCount() { return replyCount; }
    public String getis_admin() { return isAdmin; }
    public String getis_subscriber() { return isSubscriber; }
    public String getis_liked() { return isLiked; }
    public String getspoil() { return spoil; }
}
