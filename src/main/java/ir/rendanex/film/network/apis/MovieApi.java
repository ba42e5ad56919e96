package ir.rendanex.film.network.apis;

import java.util.List;

import ir.rendanex.film.models.home_content.Video;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MovieApi {
    @GET("content_by_star_id")
    Call<List<Video>> getMovieByStarId(@Query("API-KEY") String apiKey,
                                       @Query("id") String id,
                                       @Query("page") int page);
}
