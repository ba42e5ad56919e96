/*
 * Root of the home_content_for_android response. Gson fills two sliders and a notification block
 * that has the same Slider shape. It also fills lists of genres, countries, stars, featured
 * channels and genre rows with their videos. Any section missing from the JSON stays null, so
 * callers check each getter before they use it.
 */
package ir.rendanex.film.models.home_content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class HomeContent {
    /**
     * This field has no JSON key annotation, so Gson fills it only from a key spelled exactly
     * homeContentId; otherwise it is set through setHomeContentId.
     */
    private int homeContentId;
    @SerializedName("slider")
    @Expose
    private Slider slider;
    @SerializedName("slider_second")
    @Expose
    private Slider sliderSecond;
    @SerializedName("notification")
    @Expose
    private Slider notification;
    @SerializedName("all_genre")
    @Expose
    private List<AllGenre> allGenre;
    @SerializedName("all_country")
    @Expose
    private List<AllCountry> allCountry;
    @SerializedName("popular_stars")
    @Expose
    private List<PopularStars> popularStars;
    @SerializedName("featured_tv_channel")
    @Expose
    private List<FeaturedTvChannel> featuredTvChannel;
    @SerializedName("features_genre_and_movie")
    @Expose
    private List<FeaturesGenreAndMovie> featuresGenreAndMovie;

    public void setHomeContentId(int homeContentId) { this.homeContentId = homeContentId; }
    public Slider getSlider() { return slider; }
    public Slider getslidersecond() { return sliderSecond; }
    public Slider getnotification() { return notification; }
    public List<AllGenre> getAllGenre() { return allGenre; }
    public List<AllCountry> getAllCountry() { return allCountry; }
    public List<PopularStars> getPopularStarsList() { return popularStars; }
    public List<FeaturedTvChannel> getFeaturedTvChannel() { return featuredTvChannel; }
    public List<FeaturesGenreAndMovie> getFeaturesGenreAndMovie() { return featuresGenreAndMovie; }
}
