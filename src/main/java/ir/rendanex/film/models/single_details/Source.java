/*
 * Gson model shared by a title's videos, its download links and each season's episodes. Every
 * field is a string taken from the key in its annotation, except the subtitle list.
 */
package ir.rendanex.film.models.single_details;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ir.rendanex.film.models.SubtitleModel;

import java.util.ArrayList;
import java.util.List;

/** A server or download link of a movie, or an episode of a series. */
public class Source {
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("label")
    @Expose
    private String label;
    @SerializedName("file_type")
    @Expose
    private String fileType;
    @SerializedName("file_url")
    @Expose
    private String fileUrl;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;
    @SerializedName("is_paid")
    @Expose
    private String isPaid;
    @SerializedName("download")
    @Expose
    private String download;
    @SerializedName("add_date")
    @Expose
    private String addDate;
    @SerializedName("subtitle")
    @Expose
    private List<SubtitleModel> subtitle;

    public String getId() { return id; }
    public String getLabel() { return label; }
    public String getFileType() { return fileType; }
    public String getFileUrl() { return fileUrl; }
    public String getImageUrl() { return imageUrl; }
    public String getIsPaid() { return isPaid; }
    public String getDownload() { return download; }
    public String getAddDate() { return addDate; }
    /**
     * Returns a new empty list when the JSON had no subtitle key, so callers can iterate without a
     * null check. Items added to that empty list are not kept.
     */
    public List<SubtitleModel> getSubtitle() { return subtitle == null ? new ArrayList<>() : subtitle; }
}
