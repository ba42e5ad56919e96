package ir.rendanex.film;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.rendanex.film.adapters.CastCrewAdapter;
import ir.rendanex.film.models.CastCrew;
import ir.rendanex.film.utils.RtlUtils;

import java.util.ArrayList;
import java.util.List;

public class ActorsListActivity extends AppCompatActivity {
    private final List<CastCrew> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RtlUtils.setScreenDirection(this);
        setTheme(R.style.AppThemeDark);
        setContentView(R.layout.activity_list);
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(new CastCrewAdapter(this, list, "list"));
    }
}
