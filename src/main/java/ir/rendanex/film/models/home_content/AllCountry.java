/*
 * Gson-filled country entry that adds an image_url to the inherited country_id and name, for
 * country lists that show pictures.
 */
package ir.rendanex.film.models.home_content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import ir.rendanex.film.models.single_details.Country;

public class AllCountry extends Country {
    @SerializedName("image_url")
    @Expose
    private String imageUrl;

    public String getImageUrl() { return imageUrl; }
}
