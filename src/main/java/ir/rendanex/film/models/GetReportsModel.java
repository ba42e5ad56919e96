/*
 * Gson model for one report: it inherits name, date, video_id and video_type from GetpaymentsModel
 * and adds message, admin_reply and status, all read-only strings.
 */
package ir.rendanex.film.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetReportsModel extends GetpaymentsModel {
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("admin_reply")
    @Expose
    private String adminReply;
    @SerializedName("status")
    @Expose
    private String status;

    public String getmessage() { return message; }
    public String getadmin_reply() { return adminReply; }
    public String getstatus() { return status; }
}
