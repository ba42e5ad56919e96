/*
 * Gson model of one live TV channel, as listed in SearchModel's tv_channels. Unlike the other
 * reply models here it has setters, so callers can fill in or change a channel after parsing.
 * Every value, including the id, is kept as a String and is null when its JSON key is missing.
 */
package ir.rendanex.film.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Channel {
    @SerializedName("live_tv_id")
    @Expose
    private String liveTvId;
    @SerializedName("tv_name")
    @Expose
    private String tvName;
    @SerializedName("thumbnail_url")
    @Expose
    private String thumbnailUrl;
    /**
     * Kept as the raw text the server sends; nothing in this class relates it to stream_url.
     */
    @SerializedName("stream_from")
    @Expose
    private String streamFrom;
    @SerializedName("stream_url")
    @Expose
    private String streamUrl;

    public String getLiveTvId() { return liveTvId; }
    public void setLiveTvId(String liveTvId) { this.liveTvId = liveTvId; }
    public String getTvName() { return tvName; }
    public void setTvName(String tvName) { this.tvName = tvName; }
    public String getThumbnailUrl() { return thumbnailUrl; }
    public void setThumbnailUrl(String thumbnailUrl) { this.thumbnailUrl = thumbnailUrl; }
    public String getStreamFrom() { return streamFrom; }
    public void setStreamFrom(String streamFrom) { this.streamFrom = streamFrom; }
    public String getStreamUrl() { return streamUrl; }
    public void setStreamUrl(String streamUrl) { this.streamUrl = streamUrl; }
}
