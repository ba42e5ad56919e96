package ir.rendanex.film;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.rendanex.film.adapters.BlogAdapter;
import ir.rendanex.film.models.home_content.Blog;
import ir.rendanex.film.utils.RtlUtils;

import java.util.ArrayList;
import java.util.List;

public class BlogActivity extends AppCompatActivity {
    private final List<Blog> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RtlUtils.setScreenDirection(this);
        setTheme(R.style.AppThemeDark);
        setContentView(R.layout.activity_list);
        ((TextView) findViewById(R.id.title)).setText(R.string.blog);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new BlogAdapter(this, list));
    }
}
