/*
 * Retrofit declaration of the config request, which sends the key as the API-KEY query parameter
 * and parses a Configuration.
 */
package ir.rendanex.film.network.apis;

import ir.rendanex.film.network.model.config.Configuration;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ConfigurationApi {
    @GET("config")
    Call<Configuration> getConfigurationData(@Query("API-KEY") String apiKey);
}
