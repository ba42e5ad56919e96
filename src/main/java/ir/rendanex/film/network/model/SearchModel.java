/*
 * Gson model of a search reply that holds two lists, movies as CommonModel and live channels as
 * Channel; a list whose key is missing stays null rather than empty.
 */
package ir.rendanex.film.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class SearchModel {
    @SerializedName("movie")
    @Expose
    private List<CommonModel> movie;
    @SerializedName("tv_channels")
    @Expose
    private List<Channel> tvChannels;

    public List<CommonModel> getMovie() { return movie; }
    public List<Channel> getTvChannels() { return tvChannels; }
}
