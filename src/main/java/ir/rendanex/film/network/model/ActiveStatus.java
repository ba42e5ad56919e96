/*
 * Gson model for a reply whose only value is the status string, which is null when the JSON lacks
 * it.
 */
package ir.rendanex.film.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ActiveStatus {
    @SerializedName("status")
    @Expose
    private String status;

    public String getStatus() { return status; }
}
