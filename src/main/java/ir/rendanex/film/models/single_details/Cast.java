/*
 * Cast member of a title as Gson reads it: star_id, star_name and image_url. PopularStars reuses
 * these fields unchanged for the home screen.
 */
package ir.rendanex.film.models.single_details;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Cast {
    @SerializedName("star_id")
    @Expose
    private String starId;
    @SerializedName("star_name")
    @Expose
    private String starName;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;

    public String getStarId() { return starId; }
    public String getStarName() { return starName; }
    public String getImageUrl() { return imageUrl; }
}
