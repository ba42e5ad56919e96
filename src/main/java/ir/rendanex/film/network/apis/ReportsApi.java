/*
 * Retrofit endpoints for a user's records: active devices, submitted reports and payments, plus
 * posting a new report. The lists come back as Gson-parsed model lists, and the post returns a
 * RatingModel.
 */
package ir.rendanex.film.network.apis;

import java.util.List;

import ir.rendanex.film.models.GetActiveDeviceModel;
import ir.rendanex.film.models.GetReportsModel;
import ir.rendanex.film.models.GetpaymentsModel;
import ir.rendanex.film.network.model.RatingModel;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ReportsApi {
    /**
     * device_id goes in the query string together with user_id.
     */
    @GET("active_devices")
    Call<List<GetActiveDeviceModel>> gettuseractivedevice(@Query("API-KEY") String apiKey,
                                                          @Query("user_id") String userId,
                                                          @Query("device_id") String deviceId);

    @FormUrlEncoded
    @POST("add_report")
    Call<RatingModel> addReport(@Query("API-KEY") String apiKey,
                                @Field("user_id") String userId,
                                @Field("videos_id") String videoId,
                                @Field("video") String video,
                                @Field("audio") String audio,
                                @Field("subtitle") String subtitle,
                                @Field("message") String message);

    @GET("user_reports")
    Call<List<GetReportsModel>> getReports(@Query("API-KEY") String apiKey,
                                           @Query("user_id") String userId);

    /**
     * Same query shape as getReports, with a different path and element type.
     */
    @GET("user_payments")
    Call<List<GetpaymentsModel>> getPayments(@Query("API-KEY") String apiKey,
                                             @Query("user_id") String userId);
}
