/*
 * Lets the user whose id PrefManager holds view and edit their profile. onCreate fills the name,
 * email and avatar from stored values, then asks SubscriptionApi for the active status only to
 * prefill the province field. save sends the trimmed name and province to ProfileApi. On a
 * "success" status the new name is stored locally and the screen closes; if the intent's "from"
 * extra is "splash", it opens MainActivity first.
 */
package ir.rendanex.film;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import ir.rendanex.film.network.RetrofitClient;
import ir.rendanex.film.network.apis.ProfileApi;
import ir.rendanex.film.network.apis.SubscriptionApi;
import ir.rendanex.film.network.model.ActiveStatusNew;
import ir.rendanex.film.network.model.RatingModel;
import ir.rendanex.film.utils.PrefManager;
import ir.rendanex.film.utils.RtlUtils;
import ir.rendanex.film.utils.ToastMsg;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileActivity extends AppCompatActivity {
    private PrefManager prf;
    private EditText name, province;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RtlUtils.setScreenDirection(this);
        setTheme(R.style.AppThemeDark);
        setContentView(R.layout.activity_profile);
        prf = new PrefManager(this);
        name = findViewById(R.id.edit_name);
        province = findViewById(R.id.edit_province);
        name.setText(prf.getString("USER_COLUMN_NAME"));
        ((TextView) findViewById(R.id.email)).setText(prf.getString("USER_COLUMN_EMAIL"));
        // Glide shows the account-circle drawable while the stored image URL loads and again if it
        // fails.
        Glide.with(this).load(prf.getString("USER_COLUMN_PROFILE_IMAGE_URL")).placeholder(R.drawable.ic_account_circle_black)
                .error(R.drawable.ic_account_circle_black).into((ImageView) findViewById(R.id.user_iv));
        findViewById(R.id.devices).setOnClickListener(v -> startActivity(new Intent(this, ActiveDeviceActivity.class)));
        findViewById(R.id.save).setOnClickListener(v -> save());

        RetrofitClient.getRetrofitInstance().create(SubscriptionApi.class).getActiveStatus("YOUR_API_KEY", prf.getString("USER_COLUMN_USER_ID"))
                .enqueue(new Callback<ActiveStatusNew>() {
                    @Override
                    public void onResponse(Call<ActiveStatusNew> call, Response<ActiveStatusNew> response) {
                        // Province is set only while it is still empty, so text the user typed
                        // before this answer arrives is kept; a null body or a failed call leaves
                        // the field unchanged.
                        if (response.body() != null && province.getText().length() == 0)
                            province.setText(response.body().getuser_province());
                    }

                    @Override
                    public void onFailure(Call<ActiveStatusNew> call, Throwable t) {
                    }
                });
    }

    private void save() {
        // Trimmed once here, so the same value is both sent and, on success, written to
        // preferences.
        String newName = name.getText().toString().trim();
        RetrofitClient.getRetrofitInstance().create(ProfileApi.class)
                .updateProfile("YOUR_API_KEY", prf.getString("USER_COLUMN_USER_ID"), newName, province.getText().toString().trim())
                .enqueue(new Callback<RatingModel>() {
                    @Override
                    public void onResponse(Call<RatingModel> call, Response<RatingModel> response) {
                        RatingModel body = response.body();
                        // A non-200 code or a missing body gets the generic error toast. A 200
                        // whose status is not "success" (in any letter case) shows the server's
                        // own message instead.
                        if (response.code() != 200 || body == null) {
                            new ToastMsg(ProfileActivity.this).toastIconError(getString(R.string.error_toast));
                        } else if (!body.getStatus().equalsIgnoreCase("success")) {
                            new ToastMsg(ProfileActivity.this).toastIconError(body.getMessage());
                        } else {
                            // The local copy of the name changes only after the server confirms,
                            // so a failed save leaves preferences as they were.
                            prf.setString("USER_COLUMN_NAME", newName);
                            new ToastMsg(ProfileActivity.this).toastIconSuccess(body.getMessage());
                            // Calling equals on the literal means a missing "from" extra gives
                            // false instead of throwing. Only a launch from splash continues on to
                            // MainActivity; any other caller is simply returned to by finish.
                            if ("splash".equals(getIntent().getStringExtra("from")))
                                startActivity(new Intent(ProfileActivity.this, MainActivity.class));
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<RatingModel> call, Throwable t) {
                        // On a network or parsing failure the generic error toast shows and the
                        // screen stays open.
                        new ToastMsg(ProfileActivity.this).toastIconError(getString(R.string.error_toast));
                    }
                });
    }
}
