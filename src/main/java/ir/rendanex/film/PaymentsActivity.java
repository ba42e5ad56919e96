package ir.rendanex.film;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.rendanex.film.adapters.PaymentAdapter;
import ir.rendanex.film.models.GetpaymentsModel;
import ir.rendanex.film.utils.RtlUtils;

import java.util.ArrayList;
import java.util.List;

public class PaymentsActivity extends AppCompatActivity {
    private final List<GetpaymentsModel> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RtlUtils.setScreenDirection(this);
        setTheme(R.style.AppThemeDark);
        setContentView(R.layout.activity_list);
        ((TextView) findViewById(R.id.title)).setText(R.string.payments);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new PaymentAdapter(this, list));
    }
}
