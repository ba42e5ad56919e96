/*
 * Retrofit endpoints for a user's subscription state: a form POST that registers a free
 * subscription for a user and device, and two GETs that return an ActiveStatusNew, one of which
 * also sends the version name and device id. Every call passes the API key as a query parameter.
 */
package ir.rendanex.film.network.apis;

import ir.rendanex.film.network.model.ActiveStatus;
import ir.rendanex.film.network.model.ActiveStatusNew;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SubscriptionApi {
    /**
     * Retrofit requires FormUrlEncoded here because the body is built from Field parameters.
     */
    @FormUrlEncoded
    @POST("free_sub_register")
    Call<ActiveStatus> verifyfreesubregister(@Query("API-KEY") String apiKey,
                                             @Field("user_id") String userId,
                                             @Field("device_id") String deviceId);

    @GET("active_status_new")
    Call<ActiveStatusNew> getActiveStatusappNew(@Query("API-KEY") String apiKey,
                                                @Query("user_id") String userId,
                                                @Query("version_name") String versionName,
                                                @Query("device_id") String deviceId);

    @GET("active_status")
    Call<ActiveStatusNew> getActiveStatus(@Query("API-KEY") String apiKey,
                                          @Query("user_id") String userId);
}
