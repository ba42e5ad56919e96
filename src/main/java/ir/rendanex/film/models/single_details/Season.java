/*
 * One season of a series: its name and its episodes, each episode carried as a Source with its own
 * file URL and subtitles.
 */
package ir.rendanex.film.models.single_details;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Season {
    @SerializedName("seasons_name")
    @Expose
    private String seasonsName;
    @SerializedName("episodes")
    @Expose
    private List<Source> episodes;

    public String getSeasonsName() { return seasonsName; }
    public List<Source> getEpisodes() { return episodes; }
}
