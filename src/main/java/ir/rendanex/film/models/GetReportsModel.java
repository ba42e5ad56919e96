package ir.rendanex.film.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetReportsModel {
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("admin_reply")
    @Expose
    private String adminReply;
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("video_id")
    @Expose
    private String videoId;
    @SerializedName("video_type")
    @Expose
    private String videoType;

    public String getname() { return name; }
    public String getdate() { return date; }
    public String getmessage() { return message; }
    public String getadmin_reply() { return adminReply; }
    public String getstatus() { return status; }
    public String getvideo_id() { return videoId; }
    public String getvideo_type() { return videoType; }
}
