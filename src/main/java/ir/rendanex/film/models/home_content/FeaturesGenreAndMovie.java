/*
 * Genre row for the home screen: the fields of AllGenre plus the list of videos under the JSON key
 * videos.
 */
package ir.rendanex.film.models.home_content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class FeaturesGenreAndMovie extends AllGenre {
    @SerializedName("videos")
    @Expose
    private List<Video> videos;

    public List<Video> getVideos() { return videos; }
}
