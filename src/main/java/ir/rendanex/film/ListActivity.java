/*
 * Base screen for title-over-list pages. onCreate sets direction and theme, inflates the layout
 * and hands title and recyclerView to subclasses, which fill them after calling super.onCreate.
 * userList is a shared helper for lists tied to the logged-in user. It checks the stored login
 * flag, lets the caller choose the ReportsApi request through UserCall, and appends the results to
 * the caller's list and adapter.
 */
package ir.rendanex.film;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.rendanex.film.network.RetrofitClient;
import ir.rendanex.film.network.apis.ReportsApi;
import ir.rendanex.film.utils.PrefManager;
import ir.rendanex.film.utils.RtlUtils;
import ir.rendanex.film.utils.ToastMsg;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A screen on layout activity_list: a title over a list.
 */
public abstract class ListActivity extends AppCompatActivity {
    protected TextView title;
    protected RecyclerView recyclerView;

    /**
     * Picks which ReportsApi request to make for a user id; userList enqueues the returned Call
     * itself.
     */
    interface UserCall<T> {
        Call<List<T>> of(ReportsApi api, String userId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RtlUtils.setScreenDirection(this);
        // The theme is set before setContentView so the layout inflates with the dark theme.
        setTheme(R.style.AppThemeDark);
        setContentView(R.layout.activity_list);
        title = findViewById(R.id.title);
        // Both views are null until this point, so subclasses must call super.onCreate before
        // using them.
        recyclerView = findViewById(R.id.recycler_view);
    }

    /**
     * Lists the logged-in user's records that request asks for; says so when there are none.
     */
    protected <T> void userList(int titleId, List<T> list, RecyclerView.Adapter<?> adapter, String empty, UserCall<T> request) {
        title.setText(titleId);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        PrefManager prf = new PrefManager(this);
        // Without the LOGGED flag no request is made; the adapter is still attached, so the list
        // just stays empty under the login message.
        if (!prf.getBoolean("LOGGED")) {
            title.setText(R.string.login_first);
            return;
        }
        request.of(RetrofitClient.getRetrofitInstance().create(ReportsApi.class), prf.getString("USER_COLUMN_USER_ID")).enqueue(new Callback<List<T>>() {
            @Override
            public void onResponse(Call<List<T>> call, Response<List<T>> response) {
                if (response.code() == 200 && response.body() != null) {
                    list.addAll(response.body());
                    adapter.notifyDataSetChanged();
                    // Checked after addAll, so empty shows only when the list holds nothing at
                    // all; a non-200 response changes nothing and shows no message.
                    if (list.isEmpty()) title.setText(empty);
                }
            }

            @Override
            public void onFailure(Call<List<T>> call, Throwable t) {
                new ToastMsg(ListActivity.this).toastIconError(getString(R.string.no_internet));
            }
        });
    }
}
