/*
 * Edits subtitle style and two switches, saving each change to PrefManager at once. The size
 * buttons step TXT_SIZE by one within 1 to 99. Each colour picker stores both the chosen index and
 * its colour value. showSubtitle redraws the labels and a sample line from those stored values.
 * The dark switch passes its state to MyAppClass.changeSystemDarkMode, and the resume switch
 * stores VIDEO_RESUME as 1 when on and 2 when off.
 */
package ir.rendanex.film;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import ir.rendanex.film.utils.MyAppClass;
import ir.rendanex.film.utils.PrefManager;
import ir.rendanex.film.utils.RtlUtils;

public class SettingsActivity extends AppCompatActivity {
    // the same colour lists and codes as TrackSelectionDialog
    private static final String[] TXT_NAMES = {"سیاه", "سفید", "خاکستری", "سبز", "قرمز", "آبی", "زرد"};
    /**
     * Each colour sits at the same index as its name in TXT_NAMES, and that index is what
     * txt_COLOR_CODE holds.
     */
    private static final int[] TXT_COLORS = {Color.BLACK, Color.WHITE, Color.GRAY, Color.GREEN, Color.RED, Color.BLUE, Color.YELLOW};
    private static final String[] BG_NAMES = {"بی رنگ", "سیاه", "سفید", "خاکستری", "سبز", "قرمز", "آبی", "زرد"};
    /**
     * The background list has an extra entry, transparent, at index 0, so the shared colours are
     * offset by one: black is code 0 for text but code 1 for background.
     */
    private static final int[] BG_COLORS = {Color.TRANSPARENT, Color.BLACK, Color.WHITE, Color.GRAY, Color.GREEN, Color.RED, Color.BLUE, Color.YELLOW};
    private PrefManager prf;
    private TextView size, txtColor, bgColor, sample;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RtlUtils.setScreenDirection(this);
        setTheme(R.style.AppThemeDark);
        setContentView(R.layout.activity_settings);
        prf = new PrefManager(this);
        size = findViewById(R.id.size_txt);
        txtColor = findViewById(R.id.txt_color);
        bgColor = findViewById(R.id.bg_color);
        sample = findViewById(R.id.subtitle_test);
        // Each click reads the saved size rather than a field, so every step starts from the
        // stored value.
        findViewById(R.id.size_plus).setOnClickListener(v -> setSize(prf.getInt("TXT_SIZE") + 1));
        findViewById(R.id.size_neg).setOnClickListener(v -> setSize(prf.getInt("TXT_SIZE") - 1));
        txtColor.setOnClickListener(v -> choose(TXT_NAMES, TXT_COLORS, "txt_COLOR_CODE", "TXT_COLOR"));
        bgColor.setOnClickListener(v -> choose(BG_NAMES, BG_COLORS, "BG_COLOR_CODE", "BG_COLOR"));
        showSubtitle();

        SwitchCompat dark = findViewById(R.id.switch_dark);
        dark.setChecked(getSharedPreferences("push", MODE_PRIVATE).getBoolean("dark", true));
        dark.setOnCheckedChangeListener((button, checked) -> ((MyAppClass) getApplication()).changeSystemDarkMode(checked));

        SwitchCompat resume = findViewById(R.id.switch_resume);
        // Only a stored 1 counts as on; any other value shows the switch off.
        resume.setChecked(prf.getInt("VIDEO_RESUME") == 1);
        resume.setOnCheckedChangeListener((button, checked) -> prf.setInt("VIDEO_RESUME", checked ? 1 : 2));
    }

    private void setSize(int value) {
        // Out-of-range values are dropped without redrawing: plus does nothing at 99 and minus
        // does nothing at 1.
        if (value >= 1 && value <= 99) {
            prf.setInt("TXT_SIZE", value);
            showSubtitle();
        }
    }

    private void choose(String[] names, int[] colors, String codeKey, String colorKey) {
        // The stored code preselects the current entry. A tap saves the index and the colour,
        // redraws, and closes the dialog at once, so no confirm button is needed.
        new AlertDialog.Builder(this).setSingleChoiceItems(names, prf.getInt(codeKey), (dialog, i) -> {
            prf.setInt(codeKey, i);
            prf.setInt(colorKey, colors[i]);
            showSubtitle();
            dialog.dismiss();
        }).show();
    }

    private void showSubtitle() {
        size.setText(String.valueOf(prf.getInt("TXT_SIZE")));
        // Stored codes are used as array indices, so they must stay within 0 to 6 for text and 0
        // to 7 for background.
        txtColor.setText("رنگ زیرنویس : " + TXT_NAMES[prf.getInt("txt_COLOR_CODE")]);
        bgColor.setText("رنگ پس‌زمینه زیرنویس : " + BG_NAMES[prf.getInt("BG_COLOR_CODE")]);
        sample.setTextSize(prf.getInt("TXT_SIZE"));
        sample.setTextColor(prf.getInt("TXT_COLOR"));
        sample.setBackgroundColor(prf.getInt("BG_COLOR"));
    }
}
