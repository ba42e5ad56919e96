package ir.rendanex.film.nav_fragments;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.rendanex.film.R;
import ir.rendanex.film.adapters.ContinueWatchingAdapter2;
import ir.rendanex.film.database.continueWatching.ContinueWatchingModel;
import ir.rendanex.film.database.continueWatching.ContinueWatchingViewModel;
import ir.rendanex.film.utils.RtlUtils;

import java.util.ArrayList;
import java.util.List;

public class Activitywhatch extends AppCompatActivity {
    private final List<ContinueWatchingModel> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RtlUtils.setScreenDirection(this);
        setTheme(R.style.AppThemeDark);
        setContentView(R.layout.activity_list);
        ((TextView) findViewById(R.id.title)).setText(R.string.continue_watching);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        ContinueWatchingAdapter2 adapter = new ContinueWatchingAdapter2(this, list);
        recyclerView.setAdapter(adapter);
        ViewModelProviders.of(this).get(ContinueWatchingViewModel.class).getAllContents().observe(this, contents -> {
            list.clear();
            list.addAll(contents);
            adapter.notifyDataSetChanged();
        });
    }
}
