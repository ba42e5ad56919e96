package ir.rendanex.film;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.rendanex.film.adapters.CommonGridAdapter;
import ir.rendanex.film.models.CommonModels;
import ir.rendanex.film.utils.RtlUtils;

import java.util.ArrayList;
import java.util.List;

public class ItemMovieActivity extends AppCompatActivity {
    private final List<CommonModels> list = new ArrayList<>();
    private String id, type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RtlUtils.setScreenDirection(this);
        setTheme(R.style.AppThemeDark);
        setContentView(R.layout.activity_list);
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(new CommonGridAdapter(this, list));
    }
}
