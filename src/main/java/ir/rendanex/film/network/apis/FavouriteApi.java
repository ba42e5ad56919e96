/*
 * Retrofit endpoints for favourites, invite codes, free subscriptions and device checks, relative
 * to the base URL of RetrofitClient. Every method sends the key as the API-KEY query parameter.
 * The GET methods put the other values in the query string. The POST methods send them as a form
 * body, which is why each POST carries @FormUrlEncoded. Each returned Call runs once, so a retry
 * needs a clone.
 */
package ir.rendanex.film.network.apis;

import java.util.List;

import ir.rendanex.film.models.home_content.Video;
import ir.rendanex.film.network.model.RatingModel;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface FavouriteApi {
    /**
     * Sends the user and device ids in the query string; Retrofit leaves out any query parameter
     * passed as null.
     */
    @GET("verify_insta_tel")
    Call<RatingModel> verifyinstatel(@Query("API-KEY") String apiKey,
                                     @Query("user_id") String userId,
                                     @Query("device_id") String deviceId);

    @FormUrlEncoded
    @POST("add_telegram_insta_free_sub")
    Call<RatingModel> add_telegram_insta_free_sub(@Query("API-KEY") String apiKey,
                                                  @Field("user_id") String userId,
                                                  @Field("device_id") String deviceId,
                                                  @Field("type") String type);

    @GET("invite_code")
    Call<RatingModel> verifyinvitecode(@Query("API-KEY") String apiKey,
                                       @Query("user_id") String userId);

    @GET("device_free_sub")
    Call<RatingModel> verifydevicefreesub(@Query("API-KEY") String apiKey,
                                          @Query("device_id") String deviceId);

    @GET("check_user_invited")
    Call<RatingModel> checkuserinvited(@Query("API-KEY") String apiKey,
                                       @Query("user_id") String userId);

    @FormUrlEncoded
    @POST("use_invite_code")
    Call<RatingModel> verifyinvitebyuser(@Query("API-KEY") String apiKey,
                                         @Field("user_id") String userId,
                                         @Field("code") String code,
                                         @Field("device_id") String deviceId);

    /**
     * Returns Video summaries in the same shape the listing endpoints use, so FavoriteFragment
     * maps each one with CommonModels.of.
     */
    @GET("favorite")
    Call<List<Video>> getFavoriteList(@Query("API-KEY") String apiKey,
                                      @Query("user_id") String userId);

    @FormUrlEncoded
    @POST("add_favorite")
    Call<RatingModel> addToFavorite(@Query("API-KEY") String apiKey,
                                    @Field("user_id") String userId,
                                    @Field("videos_id") String videoId);

    @FormUrlEncoded
    @POST("remove_favorite")
    Call<RatingModel> removeFromFavorite(@Query("API-KEY") String apiKey,
                                         @Field("user_id") String userId,
                                         @Field("videos_id") String videoId);
}
