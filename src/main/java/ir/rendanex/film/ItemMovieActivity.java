/*
 * Shows a paged three-column grid of videos picked by the intent's "type" and "id" extras, and
 * appends one page at a time to a shared list. onCreate builds the grid and starts the first load.
 * The scroll listener calls load again each time the bottom is reached. The loading and finished
 * flags, set and cleared by the request callbacks, stop overlapping requests and stop requests
 * after the last page.
 */
package ir.rendanex.film;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.rendanex.film.adapters.CommonGridAdapter;
import ir.rendanex.film.models.CommonModels;
import ir.rendanex.film.models.home_content.Video;
import ir.rendanex.film.network.RetrofitClient;
import ir.rendanex.film.network.apis.MovieApi;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ItemMovieActivity extends ListActivity {
    private final List<CommonModels> list = new ArrayList<>();
    private CommonGridAdapter adapter;
    private String id, type;
    /**
     * Page number sent with the next request; it only advances after a 200 response with a body.
     */
    private int page = 1;
    /**
     * loading is true while a request is in flight; finished becomes true once a page comes back
     * empty.
     */
    private boolean loading, finished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        title.setText(getIntent().getStringExtra("title"));
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new CommonGridAdapter(this, list);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                // canScrollVertically(1) is false once the grid is scrolled to its bottom (or
                // cannot scroll at all), which is when the next page is wanted.
                if (!rv.canScrollVertically(1) && !loading && !finished) load();
            }
        });
        load();
    }

    private void load() {
        loading = true;
        MovieApi api = RetrofitClient.getRetrofitInstance().create(MovieApi.class);
        // "country" uses id as a country, "movie" and "series" ignore id, and any other type, null
        // included, treats id as a genre.
        Call<List<Video>> call = "country".equals(type) ? api.getMovieByCountryId("YOUR_API_KEY", id, page)
                : "movie".equals(type) ? api.getMovies("YOUR_API_KEY", page)
                : "series".equals(type) ? api.getTvSeries("YOUR_API_KEY", page)
                : api.getMovieByGenreId("YOUR_API_KEY", id, page);
        call.enqueue(new Callback<List<Video>>() {
            @Override
            public void onResponse(Call<List<Video>> call, Response<List<Video>> response) {
                loading = false;
                // loading is already cleared and page is unchanged, so the next scroll to the
                // bottom retries the same page.
                if (response.code() != 200 || response.body() == null) return;
                // An empty page ends paging, though page is still incremented.
                finished = response.body().isEmpty();
                page++;
                for (Video video : response.body()) {
                    list.add(CommonModels.of(video));
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<List<Video>> call, Throwable t) {
                // Only the flag is reset, so the same page is asked for again on the next scroll
                // to the bottom.
                loading = false;
            }
        });
    }
}
