/*
 * Shows the user's subscription state and a button to subscribe. When PreferenceUtils.isActivePlan
 * is true, the plan line is formatted from the stored package title and expiry date; otherwise a
 * fixed no-subscription text shows. The subscribe button opens the stored SUB_LINK with
 * ACTION_VIEW.
 */
package ir.rendanex.film;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ir.rendanex.film.utils.PrefManager;
import ir.rendanex.film.utils.PreferenceUtils;
import ir.rendanex.film.utils.RtlUtils;

public class SubscriptionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RtlUtils.setScreenDirection(this);
        setTheme(R.style.AppThemeDark);
        setContentView(R.layout.activity_subscription);
        PrefManager prf = new PrefManager(this);
        TextView plan = findViewById(R.id.plan);
        if (PreferenceUtils.isActivePlan(this)) {
            plan.setText(getString(R.string.subscription_plan, prf.getString("SUBS_COLUMN_PACKAGE_TITLE"), prf.getString("SUBS_COLUMN_EXPIRE_DATE")));
        } else {
            plan.setText(R.string.no_subscription);
        }
        findViewById(R.id.subscribe).setOnClickListener(v ->
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(prf.getString("SUB_LINK")))));
    }
}
