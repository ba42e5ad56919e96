/*
 * Retrofit form posts for phone login and for checking a number, both parsed into a User by Gson.
 */
package ir.rendanex.film.network.apis;

import ir.rendanex.film.network.model.User;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface LoginApi {
    @FormUrlEncoded
    @POST("login")
    Call<User> postLoginStatus_phone(@Query("API-KEY") String apiKey,
                                     @Field("user") String user,
                                     @Field("pass") String pass,
                                     @Field("device_id") String deviceId,
                                     @Field("app_type") String appType,
                                     @Field("platform") String platform,
                                     @Field("device_name") String deviceName);

    @FormUrlEncoded
    @POST("login_check_number")
    Call<User> postLoginCheckNumber(@Query("API-KEY") String apiKey,
                                    @Field("user") String user,
                                    @Field("device_id") String deviceId);
}
