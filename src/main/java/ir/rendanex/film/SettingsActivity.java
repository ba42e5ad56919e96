package ir.rendanex.film;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import ir.rendanex.film.utils.MyAppClass;
import ir.rendanex.film.utils.PrefManager;
import ir.rendanex.film.utils.RtlUtils;

public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RtlUtils.setScreenDirection(this);
        setTheme(R.style.AppThemeDark);
        setContentView(R.layout.activity_settings);
        PrefManager prf = new PrefManager(this);

        SwitchCompat dark = findViewById(R.id.switch_dark);
        dark.setChecked(getSharedPreferences("push", MODE_PRIVATE).getBoolean("dark", true));
        dark.setOnCheckedChangeListener((button, checked) -> ((MyAppClass) getApplication()).changeSystemDarkMode(checked));

        SwitchCompat resume = findViewById(R.id.switch_resume);
        resume.setChecked(prf.getInt("VIDEO_RESUME") == 1);
        resume.setOnCheckedChangeListener((button, checked) -> prf.setInt("VIDEO_RESUME", checked ? 1 : 2));
    }
}
