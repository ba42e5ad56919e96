/*
 * Lists blog posts in a single column. One getBlog call appends every returned post to the list
 * that BlogAdapter was built with and then refreshes the adapter. A non-200 status, a null body
 * and a network failure each show the same error toast and leave the list as it was.
 */
package ir.rendanex.film;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import ir.rendanex.film.adapters.BlogAdapter;
import ir.rendanex.film.models.home_content.Blog;
import ir.rendanex.film.network.RetrofitClient;
import ir.rendanex.film.network.apis.HomeContentApi;
import ir.rendanex.film.utils.ToastMsg;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BlogActivity extends ListActivity {
    /**
     * Starts empty with each new instance, so the single addAll below gives exactly the server's
     * posts in the server's order.
     */
    private final List<Blog> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText(R.string.blog);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        BlogAdapter adapter = new BlogAdapter(this, list);
        recyclerView.setAdapter(adapter);
        RetrofitClient.getRetrofitInstance().create(HomeContentApi.class).getBlog("YOUR_API_KEY").enqueue(new Callback<List<Blog>>() {
            @Override
            public void onResponse(Call<List<Blog>> call, Response<List<Blog>> response) {
                // Both conditions must hold. For example, a 200 with a null body falls through to
                // the error toast, the same as a 500 would.
                if (response.code() == 200 && response.body() != null) {
                    // Appends rather than replaces; onCreate issues one request per instance, so
                    // nothing is listed twice.
                    list.addAll(response.body());
                    adapter.notifyDataSetChanged();
                } else {
                    new ToastMsg(BlogActivity.this).toastIconError(getString(R.string.error_toast));
                }
            }

            @Override
            public void onFailure(Call<List<Blog>> call, Throwable t) {
                new ToastMsg(BlogActivity.this).toastIconError(getString(R.string.error_toast));
            }
        });
    }
}
