/*
 * Logs a user in through three chained requests: a device check, the credential login, then a
 * subscription-status fetch. Each step starts only from the previous step's successful callback.
 * The shared api and deviceId are set in onCreate. accepted gives the device check and the login
 * the same success test and error toasts. Results go into PrefManager. The flow then either opens
 * ActiveDeviceActivity when the device is not cleared, or restarts the app at the splash screen
 * after the subscription data is stored.
 */
package ir.rendanex.film;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import ir.rendanex.film.network.RetrofitClient;
import ir.rendanex.film.network.apis.LoginApi;
import ir.rendanex.film.network.apis.SubscriptionApi;
import ir.rendanex.film.network.model.ActiveStatusNew;
import ir.rendanex.film.network.model.User;
import ir.rendanex.film.utils.PrefManager;
import ir.rendanex.film.utils.RtlUtils;
import ir.rendanex.film.utils.ToastMsg;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {
    private LoginApi api;
    /**
     * Android ID, read once and sent with both the device check and the login.
     */
    private String deviceId;

    @SuppressLint("HardwareIds")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RtlUtils.setScreenDirection(this);
        setTheme(R.style.AppThemeDark);
        setContentView(R.layout.activity_login);
        api = RetrofitClient.getRetrofitInstance().create(LoginApi.class);
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        EditText user = findViewById(R.id.login_user);
        EditText pass = findViewById(R.id.login_pass);
        findViewById(R.id.login_btn).setOnClickListener(v ->
                loginCheck(user.getText().toString().trim(), pass.getText().toString()));
    }

    /** The server's user when it accepted the call; otherwise says why and returns null. */
    private User accepted(Response<User> response) {
        User body = response.body();
        if (response.code() != 200 || body == null) {
            new ToastMsg(this).toastIconError(getString(R.string.error_toast));
        } else if (!body.getStatus().equalsIgnoreCase("success")) {
            new ToastMsg(this).toastIconError(body.getData());
        } else {
            return body;
        }
        return null;
    }

    private void loginCheck(String user, String pass) {
        api.postLoginCheckNumber("YOUR_API_KEY", user, deviceId).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                User body = accepted(response);
                if (body == null) return;
                // Only the exact data value "user_device_is_ok" goes on to login; any other
                // accepted reply leads to device activation.
                if (body.getData().equals("user_device_is_ok")) {
                    login(user, pass);
                } else {
                    PrefManager prefManager = new PrefManager(getApplicationContext());
                    // The typed credentials are stored, and the user id and "from" = "login" are
                    // passed as extras for ActiveDeviceActivity.
                    prefManager.setString("EMAIL_LOGIN", user);
                    prefManager.setString("PASS_LOGIN", pass);
                    Intent intent = new Intent(LoginActivity.this, ActiveDeviceActivity.class);
                    intent.putExtra("from", "login");
                    intent.putExtra("user_id", body.getUserId());
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                new ToastMsg(LoginActivity.this).toastIconError(getString(R.string.error_toast));
            }
        });
    }

    private void login(String user, String pass) {
        // Sends the fixed values "plus" and "android" and a device label built as manufacturer,
        // space, model.
        api.postLoginStatus_phone("YOUR_API_KEY", user, pass, deviceId, "plus", "android", Build.MANUFACTURER + " " + Build.MODEL).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                User body = accepted(response);
                if (body != null) {
                    PrefManager prefManager = new PrefManager(getApplicationContext());
                    prefManager.setString("USER_COLUMN_NAME", body.getName());
                    prefManager.setString("USER_COLUMN_EMAIL", body.getEmail());
                    prefManager.setString("USER_COLUMN_STATUS", body.getStatus());
                    prefManager.setString("USER_COLUMN_PROFILE_IMAGE_URL", body.getImageUrl());
                    prefManager.setString("USER_COLUMN_USER_ID", body.getUserId());
                    prefManager.setString("USER_TOKEN", body.gettoken());
                    // This is the flag ListActivity.userList checks before loading user records.
                    prefManager.setBoolean("LOGGED", true);
                    // A separate "login_status" preference file gets its own flag; commit writes
                    // it before returning.
                    getSharedPreferences("login_status", Context.MODE_PRIVATE).edit().putBoolean("login_status", true).commit();
                    // Started only after the user's details are stored, so a failed subscription
                    // fetch still leaves the user logged in, but on this screen.
                    updateSubscriptionStatus(body.getUserId());
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                new ToastMsg(LoginActivity.this).toastIconError(getString(R.string.error_toast));
            }
        });
    }

    private void updateSubscriptionStatus(String userId) {
        RetrofitClient.getRetrofitInstance().create(SubscriptionApi.class).getActiveStatus("YOUR_API_KEY", userId).enqueue(new Callback<ActiveStatusNew>() {
            @Override
            public void onResponse(Call<ActiveStatusNew> call, Response<ActiveStatusNew> response) {
                ActiveStatusNew asn = response.body();
                if (response.code() != 200 || asn == null) {
                    new ToastMsg(LoginActivity.this).toastIconError(getString(R.string.error_toast));
                    return;
                }
                PrefManager prefManager = new PrefManager(getApplicationContext());
                prefManager.setString("SUBS_COLUMN_STATUS", asn.getStatus());
                prefManager.setString("SUBS_COLUMN_PACKAGE_TITLE", asn.getPackageTitle());
                prefManager.setString("SUBS_COLUMN_EXPIRE_DATE", asn.getExpireDate());
                prefManager.setString("SUBS_COLUMN_EXPIRE_TIME_ST", asn.getexpire_Time());
                // Keeps the first nine characters of the expire time as an int, e.g. "1234567890"
                // gives 123456789; a shorter or non-digit string throws here, and the splash
                // screen is never started.
                prefManager.setInt("SUBS_COLUMN_EXPIRE_TIME_INT", Integer.parseInt(asn.getexpire_Time().substring(0, 9)));
                startActivity(new Intent(LoginActivity.this, SplashScreenActivity.class));
                // Clears this activity and the ones below it in the task, so Back cannot return to
                // the login screen from the splash screen.
                finishAffinity();
            }

            @Override
            public void onFailure(Call<ActiveStatusNew> call, Throwable t) {
                new ToastMsg(LoginActivity.this).toastIconError(getString(R.string.error_toast));
            }
        });
    }
}
