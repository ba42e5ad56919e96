/*
 * Gson model of a user reply: status and data strings alongside the account's id, name, email,
 * image URL and token. Every field is a String that stays null when its key is absent, and nothing
 * here checks status before the other fields are read.
 */
package ir.rendanex.film.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("data")
    @Expose
    private String data;
    @SerializedName("user_id")
    @Expose
    private String userId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("image_url")
    @Expose
    private String imageUrl;
    @SerializedName("token")
    @Expose
    private String token;

    public String getStatus() { return status; }
    public String getData() { return data; }
    public String getUserId() { return userId; }
    public String getName() { return name; }
    public String getEmail() { return email; }
    public String getImageUrl() { return imageUrl; }
    public String gettoken() { return token; }
}
