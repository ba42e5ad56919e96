/*
 * Screen that lists all countries in a three-column grid. It titles itself from the title extra or
 * a default string. It then fetches countries once from all_country and turns each one into a
 * CommonModels item for CountryAdapter.
 */
package ir.rendanex.film.nav_fragments;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;

import ir.rendanex.film.ListActivity;
import ir.rendanex.film.R;
import ir.rendanex.film.adapters.CountryAdapter;
import ir.rendanex.film.models.CommonModels;
import ir.rendanex.film.models.home_content.AllCountry;
import ir.rendanex.film.network.RetrofitClient;
import ir.rendanex.film.network.apis.MovieApi;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CountryFragment extends ListActivity {
    private final List<CommonModels> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra("title");
        // Null is checked before isEmpty, so an intent without the extra does not throw, and an
        // extra of "" also shows the default countries title.
        title.setText(name == null || name.isEmpty() ? getString(R.string.countries) : name);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        CountryAdapter adapter = new CountryAdapter(this, list, "page");
        recyclerView.setAdapter(adapter);
        RetrofitClient.getRetrofitInstance().create(MovieApi.class).getCountries("YOUR_API_KEY").enqueue(new Callback<List<AllCountry>>() {
            @Override
            public void onResponse(Call<List<AllCountry>> call, Response<List<AllCountry>> response) {
                // A non-200 status or a null body returns early, which leaves the grid empty
                // without any message.
                if (response.code() != 200 || response.body() == null) return;
                // Items are appended without clearing because this runs once per activity
                // creation. For example, a body of 5 countries gives 5 cells.
                for (AllCountry c : response.body()) {
                    CommonModels m = new CommonModels();
                    m.setId(c.getCountryId());
                    m.setTitle(c.getName());
                    m.setImageUrl(c.getImageUrl());
                    list.add(m);
                }
                adapter.notifyDataSetChanged();
            }

            // A transport failure is ignored, and the grid stays empty.
            @Override
            public void onFailure(Call<List<AllCountry>> call, Throwable t) {
            }
        });
    }
}
