/*
 * Shows a three-column grid of stars. The screen title comes from the "title" intent extra, and
 * one asynchronous getStars call fills the list the adapter was built with. Each PopularStars row
 * is copied into a CastCrew with its id, name and image URL, and the adapter is then told that the
 * whole list changed.
 */
package ir.rendanex.film;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;

import ir.rendanex.film.adapters.CastCrewAdapter;
import ir.rendanex.film.models.CastCrew;
import ir.rendanex.film.models.home_content.PopularStars;
import ir.rendanex.film.network.RetrofitClient;
import ir.rendanex.film.network.apis.MovieApi;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * title and recyclerView are inherited from ListActivity and are used only after super.onCreate
 * has run.
 */
public class ActorsListActivity extends ListActivity {
    private final List<CastCrew> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText(getIntent().getStringExtra("title"));
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        CastCrewAdapter adapter = new CastCrewAdapter(this, list, "list");
        recyclerView.setAdapter(adapter);
        RetrofitClient.getRetrofitInstance().create(MovieApi.class).getStars("YOUR_API_KEY").enqueue(new Callback<List<PopularStars>>() {
            @Override
            public void onResponse(Call<List<PopularStars>> call, Response<List<PopularStars>> response) {
                // A status other than 200 or a null body returns at once: the grid stays empty and
                // no message is shown.
                if (response.code() != 200 || response.body() == null) return;
                for (PopularStars s : response.body()) {
                    CastCrew c = new CastCrew();
                    c.setId(s.getStarId());
                    c.setName(s.getStarName());
                    c.setImageUrl(s.getImageUrl());
                    list.add(c);
                }
                // Runs once after the loop has appended every star, so the grid rebinds a single
                // time rather than per row.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<List<PopularStars>> call, Throwable t) {
            }
        });
    }
}
