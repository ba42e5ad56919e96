/*
 * Top-level Gson model of the configuration reply, bundling the app, payment and update blocks
 * with the genre, country and live TV category lists. Nested blocks and lists stay null when their
 * key is missing. Genre and Country are the model types of the single_details package, reused here
 * rather than separate config types.
 */
package ir.rendanex.film.network.model.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import ir.rendanex.film.models.single_details.Country;
import ir.rendanex.film.models.single_details.Genre;
import java.util.List;

public class Configuration {
    @SerializedName("app_config")
    @Expose
    private AppConfig appConfig;
    @SerializedName("payment_config")
    @Expose
    private PaymentConfig paymentConfig;
    @SerializedName("apk_update_info")
    @Expose
    private ApkUpdateInfo apkUpdateInfo;
    @SerializedName("genre")
    @Expose
    private List<Genre> genre;
    @SerializedName("country")
    @Expose
    private List<Country> country;
    @SerializedName("tv_category")
    @Expose
    private List<TvCategory> tvCategory;

    public AppConfig getAppConfig() { return appConfig; }
    public PaymentConfig getPaymentConfig() { return paymentConfig; }
    public ApkUpdateInfo getApkUpdateInfo() { return apkUpdateInfo; }
    public List<Genre> getGenre() { return genre; }
    public List<Country> getCountry() { return country; }
    public List<TvCategory> getTvCategory() { return tvCategory; }
}
