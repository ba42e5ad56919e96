/*
 * Gson model of one movie or series entry, as listed in SearchModel's movie list. All values
 * arrive as Strings, including the rating, the release and both flags, so callers compare or parse
 * them themselves; a missing key leaves its field null.
 */
package ir.rendanex.film.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommonModel {
    @SerializedName("videos_id")
    @Expose
    private String videosId;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("release")
    @Expose
    private String release;
    @SerializedName("imdb_rating")
    @Expose
    private String imdbRating;
    @SerializedName("thumbnail_url")
    @Expose
    private String thumbnailUrl;
    /**
     * is_tvseries and is_persian are flags kept as text, with no conversion to boolean here.
     */
    @SerializedName("is_tvseries")
    @Expose
    private String isTvseries;
    @SerializedName("is_persian")
    @Expose
    private String isPersian;

    public String getVideosId() { return videosId; }
    public String getTitle() { return title; }
    public String getRelease() { return release; }
    public String getimdb() { return imdbRating; }
    public String getThumbnailUrl() { return thumbnailUrl; }
    public String getIsTvseries() { return isTvseries; }
    public String getisPersian() { return isPersian; }
}
