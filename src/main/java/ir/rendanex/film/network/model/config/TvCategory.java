/*
 * Gson model of one live TV category name, held in Configuration's tv_category list and in the
 * shared Constants.tvCategoryList.
 */
package ir.rendanex.film.network.model.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TvCategory {
    @SerializedName("live_tv_category")
    @Expose
    private String liveTvCategory;

    public String getLiveTvCategory() { return liveTvCategory; }
}
