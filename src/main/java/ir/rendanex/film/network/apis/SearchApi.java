/*
 * One search request that combines a text query with paging, a type and numeric filters. The
 * filters cover years, category, genre, country, IMDb range, dubbing and sort order.
 */
package ir.rendanex.film.network.apis;

import ir.rendanex.film.network.model.SearchModel;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SearchApi {
    @GET("search")
    Call<SearchModel> getSearchData(@Query("API-KEY") String apiKey,
                                    @Query("q") String q,
                                    @Query("page") int page,
                                    @Query("type") String type,
                                    @Query("year_max") int yearMax,
                                    @Query("year_min") int yearMin,
                                    @Query("tv_category_id") int tvCategoryId,
                                    @Query("genre_id") int genreId,
                                    @Query("country_id") int countryId,
                                    @Query("imdb_max") int imdbMax,
                                    @Query("imdb_min") int imdbMin,
                                    @Query("dubbed") int dubbed,
                                    @Query("sort") int sort);
}
