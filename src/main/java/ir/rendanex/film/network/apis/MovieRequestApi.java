/*
 * Posts a title request form with a name, an email, the movie name and a message. The reply stays
 * a raw OkHttp ResponseBody, so callers must read or close it themselves.
 */
package ir.rendanex.film.network.apis;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface MovieRequestApi {
    @FormUrlEncoded
    @POST("movie_request")
    Call<ResponseBody> submitRequest(@Query("API-KEY") String apiKey,
                                     @Field("name") String name,
                                     @Field("email") String email,
                                     @Field("movie_name") String movieName,
                                     @Field("message") String message);
}
