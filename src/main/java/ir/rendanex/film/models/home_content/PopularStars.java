package ir.rendanex.film.models.home_content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PopularStars {
    @SerializedName("star_id")
    @Expose
    private String starId;
    @SerializedName("star_name")
    @Expose
    private String starName;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;

    public String getStartId() { return starId; }
    public String getStarName() { return starName; }
    public String getImageUrl() { return imageUrl; }
}
