/*
 * Shared card model for titles: a mutable set of string fields with getters and setters, plus a
 * factory that builds one from a home_content Video. Every field starts null except listSub, which
 * starts as an empty list.
 */
package ir.rendanex.film.models;

import java.util.ArrayList;
import java.util.List;

public class CommonModels {
    /** A grid card for a title of a list answer. */
    public static CommonModels of(ir.rendanex.film.models.home_content.Video video) {
        CommonModels models = new CommonModels();
        // Values are copied by reference: the id comes from getVideosId and the image from the
        // thumbnail URL. Description, poster, stream and the other fields are left null.
        models.setId(video.getVideosId());
        models.setTitle(video.getTitle());
        models.setImageUrl(video.getThumbnailUrl());
        models.setimdb(video.getimdbrating());
        models.setReleaseDate(video.getRelease());
        models.setisPersian(video.getisPersian());
        // Only an IsTvseries value of exactly "1" gives "tvseries"; "0", "2" or any other string
        // gives "movie". A null value throws NullPointerException, because equals is called on it.
        models.setVideoType(video.getIsTvseries().equals("1") ? "tvseries" : "movie");
        return models;
    }

    private String id;
    private String title;
    private String description;
    private String brief;
    private String slug;
    private String releaseDate;
    private String runtime;
    private String quality;
    private String imdb;
    /**
     * When built by of, this is either "tvseries" or "movie"; the setter stores any string.
     */
    private String videoType;
    private String isPaid;
    private String isPersian;
    private String totalView;
    private String imageUrl;
    private String posterUrl;
    private String tvName;
    private String stremURL;
    private String serverType;
    /**
     * Starts empty. The getter hands out this live list, so changes made to it change the model.
     */
    private List<SubtitleModel> listSub = new ArrayList<>();

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getdescription() { return description; }
    public void setdescription(String description) { this.description = description; }
    public void setBrief(String brief) { this.brief = brief; }
    public String getslug() { return slug; }
    public void setslug(String slug) { this.slug = slug; }
    public String getReleaseDate() { return releaseDate; }
    public void setReleaseDate(String releaseDate) { this.releaseDate = releaseDate; }
    public String getruntime() { return runtime; }
    public void setruntime(String runtime) { this.runtime = runtime; }
    public void setQuality(String quality) { this.quality = quality; }
    public String getimdb() { return imdb; }
    public void setimdb(String imdb) { this.imdb = imdb; }
    public String getVideoType() { return videoType; }
    public void setVideoType(String videoType) { this.videoType = videoType; }
    public String getIsPaid() { return isPaid; }
    public void setIsPaid(String isPaid) { this.isPaid = isPaid; }
    public String getisPersian() { return isPersian; }
    public void setisPersian(String isPersian) { this.isPersian = isPersian; }
    public String gettotal_view() { return totalView; }
    public void settotal_view(String totalView) { this.totalView = totalView; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getPosterUrl() { return posterUrl; }
    public void setPosterUrl(String posterUrl) { this.posterUrl = posterUrl; }
    public String getTvName() { return tvName; }
    public void setTvName(String tvName) { this.tvName = tvName; }
    public String getStremURL() { return stremURL; }
    public void setStremURL(String stremURL) { this.stremURL = stremURL; }
    public String getServerType() { return serverType; }
    public void setServerType(String serverType) { this.serverType = serverType; }
    public List<SubtitleModel> getListSub() { return listSub; }
    /**
     * Stores the given list itself, not a copy.
     */
    public void setListSub(List<SubtitleModel> listSub) { this.listSub = listSub; }
}
