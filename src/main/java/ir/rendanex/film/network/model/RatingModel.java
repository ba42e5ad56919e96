/*
 * Gson model of a rating reply: status, message and user_rates_count, which is kept as a String,
 * so a caller that needs a count must parse it.
 */
package ir.rendanex.film.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RatingModel {
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("user_rates_count")
    @Expose
    private String userRatesCount;

    public String getStatus() { return status; }
    public String getMessage() { return message; }
    public String getuser_rates_count() { return userRatesCount; }
}
