package ir.rendanex.film;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ir.rendanex.film.utils.PrefManager;
import ir.rendanex.film.utils.RtlUtils;

public class ProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RtlUtils.setScreenDirection(this);
        setTheme(R.style.AppThemeDark);
        setContentView(R.layout.activity_profile);
        PrefManager prf = new PrefManager(this);
        ((TextView) findViewById(R.id.name)).setText(prf.getString("USER_COLUMN_NAME"));
        ((TextView) findViewById(R.id.email)).setText(prf.getString("USER_COLUMN_EMAIL"));
        if ("splash".equals(getIntent().getStringExtra("from"))) {
            View goInApp = findViewById(R.id.go_in_app);
            goInApp.setVisibility(View.VISIBLE);
            goInApp.setOnClickListener(v -> {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            });
        }
    }
}
