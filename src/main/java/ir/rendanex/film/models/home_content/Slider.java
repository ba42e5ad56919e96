/*
 * A slider block: its slider_type string and its slides, in JSON order.
 */
package ir.rendanex.film.models.home_content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class Slider {
    @SerializedName("slider_type")
    @Expose
    private String sliderType;
    @SerializedName("slide")
    @Expose
    private ArrayList<Slide> slide;

    public String getSliderType() { return sliderType; }
    /**
     * Returns the list that Gson built, or null when the JSON has no slide key.
     */
    public ArrayList<Slide> getSlideArrayList() { return slide; }
}
