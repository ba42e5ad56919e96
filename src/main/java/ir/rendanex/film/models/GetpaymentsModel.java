/*
 * Gson model for one payment row with four read-only string fields. GetReportsModel extends it, so
 * renaming a JSON key here also changes how reports parse.
 */
package ir.rendanex.film.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetpaymentsModel {
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("video_id")
    @Expose
    private String videoId;
    @SerializedName("video_type")
    @Expose
    private String videoType;

    public String getname() { return name; }
    public String getdate() { return date; }
    public String getvideo_id() { return videoId; }
    public String getvideo_type() { return videoType; }
}
