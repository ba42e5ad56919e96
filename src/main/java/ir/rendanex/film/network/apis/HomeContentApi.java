/*
 * Retrofit endpoints for the home screen data, blog posts and the two logout calls, all keyed by
 * the API-KEY query parameter.
 */
package ir.rendanex.film.network.apis;

import java.util.List;

import ir.rendanex.film.models.home_content.Blog;
import ir.rendanex.film.models.home_content.HomeContent;
import ir.rendanex.film.network.model.RatingModel;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface HomeContentApi {
    /**
     * Returns the whole HomeContent tree in one response. A null user id is dropped from the
     * query.
     */
    @GET("home_content_for_android")
    Call<HomeContent> getHomeContent(@Query("API-KEY") String apiKey,
                                     @Query("user_id") String userId);

    @GET("blog")
    Call<List<Blog>> getBlog(@Query("API-KEY") String apiKey);

    @FormUrlEncoded
    @POST("log_out_user")
    Call<RatingModel> setlog_ot_user(@Query("API-KEY") String apiKey,
                                     @Field("user_id") String userId,
                                     @Field("android_id") String androidId);

    /**
     * Takes the same form as setlog_ot_user plus a device_id field, and posts it to log_out_device
     * instead of log_out_user.
     */
    @FormUrlEncoded
    @POST("log_out_device")
    Call<RatingModel> setlog_ot_user_new(@Query("API-KEY") String apiKey,
                                         @Field("user_id") String userId,
                                         @Field("android_id") String androidId,
                                         @Field("device_id") String deviceId);
}
