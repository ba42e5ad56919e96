package ir.rendanex.film;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.rendanex.film.adapters.ReportsAdapter;
import ir.rendanex.film.models.GetReportsModel;
import ir.rendanex.film.network.RetrofitClient;
import ir.rendanex.film.network.apis.ReportsApi;
import ir.rendanex.film.utils.PrefManager;
import ir.rendanex.film.utils.RtlUtils;
import ir.rendanex.film.utils.ToastMsg;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportsActivity extends AppCompatActivity {
    private final List<GetReportsModel> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RtlUtils.setScreenDirection(this);
        setTheme(R.style.AppThemeDark);
        setContentView(R.layout.activity_list);
        TextView title = findViewById(R.id.title);
        title.setText(R.string.reports);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ReportsAdapter adapter = new ReportsAdapter(this, list);
        recyclerView.setAdapter(adapter);
        PrefManager prf = new PrefManager(this);
        if (!prf.getBoolean("LOGGED")) {
            title.setText(R.string.login_first);
            return;
        }
        RetrofitClient.getRetrofitInstance().create(ReportsApi.class)
                .getReports("YOUR_API_KEY", prf.getString("USER_COLUMN_USER_ID")).enqueue(new Callback<List<GetReportsModel>>() {
                    @Override
                    public void onResponse(Call<List<GetReportsModel>> call, Response<List<GetReportsModel>> response) {
                        if (response.code() == 200 && response.body() != null) {
                            list.addAll(response.body());
                            adapter.notifyDataSetChanged();
                            if (list.isEmpty()) title.setText("گزارشی ثبت نشده است.");
                        }
                    }

                    @Override
                    public void onFailure(Call<List<GetReportsModel>> call, Throwable t) {
                        new ToastMsg(ReportsActivity.this).toastIconError(getString(R.string.no_internet));
                    }
                });
    }
}
