/*
 * Screen that shows the signed-in user's favourite titles in a three-column grid. onCreate only
 * builds the grid and the adapter. onResume fetches the favourite list each time the screen comes
 * to the foreground, using the user id stored in PrefManager. On success it replaces the contents
 * of the grid.
 */
package ir.rendanex.film.nav_fragments;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;

import ir.rendanex.film.ListActivity;
import ir.rendanex.film.R;
import ir.rendanex.film.adapters.CommonGridAdapter;
import ir.rendanex.film.models.CommonModels;
import ir.rendanex.film.models.home_content.Video;
import ir.rendanex.film.network.RetrofitClient;
import ir.rendanex.film.network.apis.FavouriteApi;
import ir.rendanex.film.utils.PrefManager;
import ir.rendanex.film.utils.ToastMsg;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavoriteFragment extends ListActivity {
    private final List<CommonModels> list = new ArrayList<>();
    /**
     * The adapter is kept as a field because the response callback in onResume must notify it.
     */
    private CommonGridAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText(R.string.favorites);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new CommonGridAdapter(this, list);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Reloaded on every return, as the details screen can add or remove a favourite.
     */
    @Override
    protected void onResume() {
        super.onResume();
        PrefManager prf = new PrefManager(this);
        // Without the LOGGED flag no request is made and the title shows a sign-in message
        // instead. Items loaded earlier stay in the grid.
        if (!prf.getBoolean("LOGGED")) {
            title.setText(R.string.please_login_first_to_see_favorite_list);
            return;
        }
        RetrofitClient.getRetrofitInstance().create(FavouriteApi.class)
                .getFavoriteList("YOUR_API_KEY", prf.getString("USER_COLUMN_USER_ID")).enqueue(new Callback<List<Video>>() {
                    @Override
                    public void onResponse(Call<List<Video>> call, Response<List<Video>> response) {
                        if (response.code() == 200 && response.body() != null) {
                            // The list is cleared only after a successful response, so a failed
                            // reload keeps the previous items on screen instead of blanking the
                            // grid.
                            list.clear();
                            for (Video video : response.body()) {
                                list.add(CommonModels.of(video));
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }

                    // A non-200 status shows nothing; only a transport failure shows the
                    // no-internet toast.
                    @Override
                    public void onFailure(Call<List<Video>> call, Throwable t) {
                        new ToastMsg(FavoriteFragment.this).toastIconError(getString(R.string.no_internet));
                    }
                });
    }
}
