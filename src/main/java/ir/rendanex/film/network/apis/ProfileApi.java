/*
 * Posts a user's new name and province as a form to update_profile. The reply is parsed as a
 * RatingModel, the reply type shared by most write calls here.
 */
package ir.rendanex.film.network.apis;

import ir.rendanex.film.network.model.RatingModel;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ProfileApi {
    @FormUrlEncoded
    @POST("update_profile")
    Call<RatingModel> updateProfile(@Query("API-KEY") String apiKey,
                                    @Field("user_id") String userId,
                                    @Field("name") String name,
                                    @Field("province") String province);
}
