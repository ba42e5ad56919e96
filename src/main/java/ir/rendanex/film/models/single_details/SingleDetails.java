/*
 * Full record of one title, returned by single_details and also as the reply to like. It inherits
 * every Video summary field and adds genres, countries, cast, playable sources, download links and
 * seasons. It also adds the current user's like, favourite and purchase state.
 */
package ir.rendanex.film.models.single_details;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ir.rendanex.film.models.home_content.Video;

import java.util.List;

public class SingleDetails extends Video {
    @SerializedName("genre")
    @Expose
    private List<Genre> genre;
    @SerializedName("country")
    @Expose
    private List<Country> country;
    @SerializedName("cast")
    @Expose
    private List<Cast> cast;
    /**
     * The key videos holds playable Sources and differs from the inherited videos_id key, so Gson
     * accepts both. A subclass field that reused a parent's key would make Gson throw.
     */
    @SerializedName("videos")
    @Expose
    private List<Source> videos;
    @SerializedName("download_links")
    @Expose
    private List<Source> downloadLinks;
    @SerializedName("season")
    @Expose
    private List<Season> season;
    /**
     * The counts and the per-user flags are strings straight from the server and are null when
     * their key is missing.
     */
    @SerializedName("like_count")
    @Expose
    private String likeCount;
    @SerializedName("dislike_count")
    @Expose
    private String dislikeCount;
    @SerializedName("user_like")
    @Expose
    private String userLike;
    @SerializedName("is_favorite")
    @Expose
    private String isFavorite;
    @SerializedName("user_bought")
    @Expose
    private String userBought;

    public List<Genre> getGenre() { return genre; }
    public List<Country> getCountry() { return country; }
    public List<Cast> getCast() { return cast; }
    public List<Source> getVideos() { return videos; }
    public List<Source> getDownloadLinks() { return downloadLinks; }
    public List<Season> getSeason() { return season; }
    public String getLikeCount() { return likeCount; }
    public String getDislikeCount() { return dislikeCount; }
    public String getUserLike() { return userLike; }
    public String getIsFavorite() { return isFavorite; }
    public String getUserBought() { return userBought; }
}
