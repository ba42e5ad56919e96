/*
 * One blog post from the blog endpoint as Gson reads it: its title, its body content and a
 * thumbnail URL.
 */
package ir.rendanex.film.models.home_content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Blog {
    @SerializedName("post_title")
    @Expose
    private String postTitle;
    @SerializedName("content")
    @Expose
    private String content;
    @SerializedName("thumbnail_url")
    @Expose
    private String thumbnailUrl;

    /**
     * These getter names follow the JSON keys, not the field names.
     */
    public String getpost_title() { return postTitle; }
    public String getcontent() { return content; }
    public String getthumbnail_url() { return thumbnailUrl; }
}
