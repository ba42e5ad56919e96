package ir.rendanex.film.nav_fragments;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.rendanex.film.R;
import ir.rendanex.film.adapters.CommonGridAdapter;
import ir.rendanex.film.models.CommonModels;
import ir.rendanex.film.utils.RtlUtils;

import java.util.ArrayList;
import java.util.List;

public class FavoriteFragment extends AppCompatActivity {
    private final List<CommonModels> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RtlUtils.setScreenDirection(this);
        setTheme(R.style.AppThemeDark);
        setContentView(R.layout.activity_list);
        ((TextView) findViewById(R.id.title)).setText(R.string.favorites);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(new CommonGridAdapter(this, list));
    }
}
