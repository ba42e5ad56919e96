/*
 * Shows live channels in a three-column grid. The channel list is fetched once in onCreate and
 * added to the adapter's list when it arrives. The title comes from the "title" extra.
 */
package ir.rendanex.film;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;

import ir.rendanex.film.adapters.ChannelAdapter;
import ir.rendanex.film.network.RetrofitClient;
import ir.rendanex.film.network.apis.MovieApi;
import ir.rendanex.film.network.model.Channel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveTvActivity extends ListActivity {
    private final List<Channel> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra("title");
        // A missing or empty "title" extra falls back to the live_tv string.
        title.setText(name == null || name.isEmpty() ? getString(R.string.live_tv) : name);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter reads the same list that the callback fills, so notifying it is enough to
        // show new channels.
        ChannelAdapter adapter = new ChannelAdapter(this, list, "page");
        recyclerView.setAdapter(adapter);
        RetrofitClient.getRetrofitInstance().create(MovieApi.class).getChannels("YOUR_API_KEY").enqueue(new Callback<List<Channel>>() {
            @Override
            public void onResponse(Call<List<Channel>> call, Response<List<Channel>> response) {
                // Bad responses and failures leave the grid empty with no message.
                if (response.code() != 200 || response.body() == null) return;
                list.addAll(response.body());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<List<Channel>> call, Throwable t) {
            }
        });
    }
}
