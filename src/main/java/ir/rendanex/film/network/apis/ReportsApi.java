package ir.rendanex.film.network.apis;

import java.util.List;

import ir.rendanex.film.models.GetActiveDeviceModel;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ReportsApi {
    @GET("active_devices")
    Call<List<GetActiveDeviceModel>> gettuseractivedevice(@Query("API-KEY") String apiKey,
                                                          @Query("user_id") String userId,
                                                          @Query("device_id") String deviceId);
}
