/*
 * Retrofit GET endpoints for browsing. They return paged video lists by star, genre and country
 * and of movies and series, and unpaged lists of stars, countries and channels.
 */
package ir.rendanex.film.network.apis;

import java.util.List;

import ir.rendanex.film.models.home_content.AllCountry;
import ir.rendanex.film.models.home_content.PopularStars;
import ir.rendanex.film.models.home_content.Video;
import ir.rendanex.film.network.model.Channel;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MovieApi {
    @GET("content_by_star_id")
    Call<List<Video>> getMovieByStarId(@Query("API-KEY") String apiKey,
                                       @Query("id") String id,
                                       @Query("page") int page);

    @GET("content_by_genre_id")
    Call<List<Video>> getMovieByGenreId(@Query("API-KEY") String apiKey,
                                        @Query("id") String id,
                                        @Query("page") int page);

    /**
     * The same id query key serves star, genre and country lookups; only the path tells which kind
     * of id it is.
     */
    @GET("content_by_country_id")
    Call<List<Video>> getMovieByCountryId(@Query("API-KEY") String apiKey,
                                          @Query("id") String id,
                                          @Query("page") int page);

    @GET("movies")
    Call<List<Video>> getMovies(@Query("API-KEY") String apiKey,
                                @Query("page") int page);

    @GET("tvseries")
    Call<List<Video>> getTvSeries(@Query("API-KEY") String apiKey,
                                  @Query("page") int page);

    @GET("all_stars")
    Call<List<PopularStars>> getStars(@Query("API-KEY") String apiKey);

    /**
     * Returns AllCountry items, which CountryFragment maps to grid entries.
     */
    @GET("all_country")
    Call<List<AllCountry>> getCountries(@Query("API-KEY") String apiKey);

    @GET("all_tv_channel")
    Call<List<Channel>> getChannels(@Query("API-KEY") String apiKey);
}
