/*
 * Runs the launch screen. It forces right-to-left layout, applies one-time preference resets, and
 * reads a film id from a deep link or the intent extras. It then probes every server in
 * AppConfig.laist at once and continues with the first one whose test reply says success. That
 * server is saved as SERVER_URL and the remote configuration is fetched and copied into
 * PrefManager, Hawk and Constants; the reply then leads to an update dialog, a subscription status
 * check or direct navigation. Shared fields carry state across the asynchronous callbacks: runapp
 * and errortimes coordinate the parallel probes, IRAN picks between the goinapp1 and goinapp2
 * routes, and filmid and filmtype are forwarded to the next screen.
 */
package ir.rendanex.film;

import android.Manifest;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.orhanobut.hawk.Hawk;

import ir.rendanex.film.network.RetrofitClient;
import ir.rendanex.film.network.apis.ConfigurationApi;
import ir.rendanex.film.network.apis.SubscriptionApi;
import ir.rendanex.film.network.model.ActiveStatus;
import ir.rendanex.film.network.model.ActiveStatusNew;
import ir.rendanex.film.network.model.config.ApkUpdateInfo;
import ir.rendanex.film.utils.Constants;
import ir.rendanex.film.utils.MyAppClass;
import ir.rendanex.film.utils.PrefManager;
import ir.rendanex.film.utils.TLSSocketFactory;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Holds view handles and the flags that the Volley and Retrofit callbacks share. On Android both
 * libraries deliver their callbacks on the main thread, so these fields are read and written
 * without locking.
 */
public class SplashScreenActivity extends AppCompatActivity {



    /**
     * tryagain restarts the whole probing round. updateapp and goinapp are only filled in when the
     * update or free-subscription dialog is built, so they stay null until one of those dialogs
     * exists.
     */
    Button tryagain, updateapp, goinapp;
    /**
     * serverlog shows connection progress and errors. change_logs is assigned only inside
     * showupdateDialog.
     */
    TextView serverlog, change_logs;
    ProgressBar numberProgressBar;
    /**
     * Target of the next screen. Both stay null when the launch intent has neither a data URI nor
     * extras, and goinapp1 only opens DetailsActivity when filmid is non-null.
     */
    String filmid = null, filmtype = null;
    /**
     * Counts failed probes in the current round. checkservernew resets it to 0, and the callbacks
     * compare it with the server count to decide when every server has failed.
     */
    int errortimes = 0;
    PrefManager prf;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor sharedEditor;
    /**
     * Route selector: 1 sends users through the subscription check and goinapp1, and any other
     * value sends them to goinapp2. It is static, so it keeps its value across instances of this
     * activity in the same process.
     */
    static int IRAN;
    /**
     * Loop index over AppConfig.laist in checkservernew. The callbacks reset it to 0 but never
     * read it.
     */
    static int nurl;
    /**
     * Version name sent with the status request. If the package lookup fails it keeps its previous
     * value, which is null on the first call.
     */
    String versionname;
    /**
     * Set by the first probe that answers success, so later successful probes in the same round
     * neither overwrite SERVER_URL nor fetch the configuration again.
     */
    boolean runapp = false;


    /**
     * Runs after onCreate on every start, so prf already exists when the reset blocks below use
     * it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Configuration configuration = getResources().getConfiguration();
        // A Persian locale gives a right-to-left layout direction, which is pushed into the
        // resources with the current display metrics.
        configuration.setLayoutDirection(new Locale("fa"));
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        // getPreferences returns a private file owned by this activity. The three one-shot flags
        // below live there, separate from PrefManager's store.
        sharedPreferences = getPreferences(MODE_PRIVATE);
        sharedEditor = sharedPreferences.edit();
        // On the very first run the user is marked logged out, both in the login_status file and
        // in PrefManager's LOGGED flag.
        if (isItFirestTime()) {
            SharedPreferences app_preferences =
                    getSharedPreferences("login_status", MODE_PRIVATE);
            SharedPreferences.Editor editor = app_preferences.edit();
            editor.putBoolean("login_status", false);
            editor.putBoolean("status", true);
            editor.apply();
            editor.commit();
            prf.setBoolean("LOGGED", false);
        }
        // Wipes all Hawk storage once per install, or again after app data is cleared, guarded by
        // its own flag.
        if (isItFirestTimeversion()) {
            Hawk.deleteAll();
        }

        // Seeds default text size 20, white text on a transparent background, the matching colour
        // codes and two profile flags, once per install.
        if (isItFirestTimeversion2()) {
            prf.setInt("TXT_SIZE", 20);
            prf.setInt("TXT_COLOR", Color.WHITE);
            prf.setInt("BG_COLOR", Color.TRANSPARENT);
            prf.setInt("txt_COLOR_CODE", 1);
            prf.setInt("BG_COLOR_CODE", 0);
            prf.setBoolean("SECRET_PROFILE", false);
            prf.setBoolean("IS_SHOWED", false);

        }

    }

    /**
     * Returns true only the first time it runs against this preferences file, because it flips
     * firstTimee to false before returning. commit writes synchronously, so the flag is already
     * stored when the reset in onStart runs.
     */
    public boolean isItFirestTime() {
        if (sharedPreferences.getBoolean("firstTimee", true)) {
            sharedEditor.putBoolean("firstTimee", false);
            sharedEditor.commit();
            sharedEditor.apply();
            return true;
        }
        return false;
    }

    /**
     * Same one-shot pattern with its own key, so this reset fires independently of the first-run
     * and version2 resets.
     */
    public boolean isItFirestTimeversion() {
        if (sharedPreferences.getBoolean("firstTimeinthisversion", true)) {
            sharedEditor.putBoolean("firstTimeinthisversion", false);
            sharedEditor.commit();
            sharedEditor.apply();
            return true;
        }
        return false;
    }

    /**
     * Same one-shot pattern with a third key, guarding the display-default seeding in onStart.
     */
    public boolean isItFirestTimeversion2() {
        if (sharedPreferences.getBoolean("firstTimeinthisversion2", true)) {
            sharedEditor.putBoolean("firstTimeinthisversion2", false);
            sharedEditor.commit();
            sharedEditor.apply();
            return true;
        }
        return false;
    }




    /**
     * Captures the film to open, builds the UI and starts server probing. On Android 12 and later
     * it first asks for notification permission.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A deep link takes priority over extras. For example, the path "/share/movie/123.html"
        // gives filmid "123" and filmtype "movie".
        Uri deeplink = getIntent().getData();
        if (deeplink == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                filmid = extras.getString("id");
                filmtype = extras.getString("vType");
            }
        } else {
            if (deeplink.getPath().contains("/share/movie/")) {
                filmid = deeplink.getPath().replace("/share/movie/", "").replace(".html", "");
                filmtype = "movie";
            } else {
                // Any path without the movie prefix is treated as a series, so
                // "/share/series/45.html" gives "45". A path lacking both prefixes keeps all of
                // its text except ".html".
                filmid = deeplink.getPath().replace("/share/series/", "").replace(".html", "");
                filmtype = "tvseries";
            }
        }

        // Created before probing starts because the probe callbacks, and onStart afterwards, write
        // through prf.
        prf = new PrefManager(getApplicationContext());

        setContentView(R.layout.splashscreen_activity);


        serverlog = findViewById(R.id.serverlog);
        numberProgressBar = findViewById(R.id.progress_bar);
        tryagain = findViewById(R.id.tryagain);
        // Retrying reruns the full round against every server, not only the ones that failed.
        tryagain.setOnClickListener(view -> checkservernew());


        // On API 31 and later, probing waits until POST_NOTIFICATIONS is already granted or the
        // permission request returns. Earlier versions probe immediately.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (checkNotificationPermission()) {
                checkservernew();

            }
        } else {
            checkservernew();
        }

    }

    /**
     * Returns true when notifications are already allowed. Otherwise it starts the system request
     * with code 1 and returns false, leaving onRequestPermissionsResult to begin probing.
     */
    private boolean checkNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    /**
     * Continues with probing for request code 1 whether the user granted or denied, since
     * grantResults is never checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1) {
            checkservernew();
        }
    }



    /**
     * Sends one test request to every base URL in AppConfig.laist without waiting between them, so
     * the probes run concurrently. The first reply with status success wins. Each error or "false"
     * status adds to errortimes, and once that count reaches the list size the try-again button
     * appears. With three servers, two errors and then a success still proceed, while three errors
     * show the button.
     */
    public void checkservernew() {

        // Hides the retry button and clears the round's counters so a retry starts from a clean
        // state.
        tryagain.setVisibility(View.GONE);
        errortimes = 0;
        runapp = false;
        nurl = 0;
        while (nurl < AppConfig.laist.size()) {
            // Copied into a final local because the callbacks run after the loop has already
            // advanced nurl to the list size; reading nurl there would point past the list.
            final int serverIndex = nurl;
            final String testUrl = AppConfig.laist.get(serverIndex) + "rest-api/v130/test?API-KEY=YOUR_API_KEY";
            StringRequest stringRequest = new StringRequest(Request.Method.GET, testUrl,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            Log.d("RESPONSE_SERVER", response);
                            String status = null;

                            try {
                                JSONObject jObj = new JSONObject(response);
                                status = jObj.getString("status");
                                if (status.equals("success")) {
                                    // Only the first success in a round acts, because responses
                                    // arrive one at a time on the main thread and runapp is set
                                    // before anything else.
                                    if (!runapp) {
                                        runapp = true;
                                        prf.setString("SERVER_URL", AppConfig.laist.get(serverIndex));
                                        serverlog.setText("متصل به سرور");
                                        numberProgressBar.setProgress(20);
                                        numberProgressBar.setProgress(40);
                                        // This path sets IRAN to 1 directly before loading the
                                        // configuration.
                                        IRAN = 1;
                                        getConfigurationData();
                                    }


                                } else if (status.equals("false")) {
                                    // Only a literal "false" status counts as a failed server. Any
                                    // other status neither counts nor proceeds, so the round then
                                    // depends on the remaining servers.
                                    errortimes++;
                                    if (errortimes >= AppConfig.laist.size()) {
                                        nurl = 0;
                                        serverlog.setText("خطا در اتصال به سرور");

                                        tryagain.setVisibility(View.VISIBLE);
                                    }
                                }

                            } catch (JSONException e) {
                                // Unparseable JSON shows the retry button at once, without
                                // checking errortimes, even while other probes may still be
                                // pending.
                                e.printStackTrace();
                                nurl = 0;
                                serverlog.setText("خطا در اتصال به سرور");

                                tryagain.setVisibility(View.VISIBLE);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("ERROR_SERVER", error.toString());
                    errortimes++;
                    if (errortimes >= AppConfig.laist.size()) {
                        nurl = 0;
                        serverlog.setText("خطا در اتصال به سرور");
                        tryagain.setVisibility(View.VISIBLE);
                    }
                }
            });

            RequestQueue queue;
            // On API 19 and lower the queue uses a HurlStack built on TLSSocketFactory. If that
            // factory cannot be created, a default HurlStack is used instead.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                HurlStack hurlStack = null;
                try {
                    hurlStack = new HurlStack(null, new TLSSocketFactory());
                } catch (KeyManagementException e) {
                    e.printStackTrace();

                    Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                    hurlStack = new HurlStack();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();

                    Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                    hurlStack = new HurlStack();
                }
                queue = Volley.newRequestQueue(getApplicationContext(), (HttpStack) hurlStack);
            } else {
                // A new request queue is created for every server in the loop.
                queue = Volley.newRequestQueue(getApplicationContext());
            }
            // Uses a 5-second initial timeout with Volley's default retry count and backoff.
            // Caching is off so each probe actually reaches the server.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            stringRequest.setShouldCache(false);
            queue.add(stringRequest);
            nurl++;
        }


    }

    /**
     * Asks SERVER_URL + "json/" for a countryCode. IRAN becomes 1 only when status is success and
     * the code is "IR". Every other outcome sets 0: another country, a non-success status, bad
     * JSON or a network error. Every outcome then calls getConfigurationData, so the flow
     * continues either way.
     */
    private void isFromIran() {
        // This local prf shadows the field and is built from MyAppClass's context instead of the
        // activity's.
        PrefManager prf = new PrefManager(MyAppClass.getContext());
        StringRequest stringRequest =
                new StringRequest(Request.Method.GET, prf.getString("SERVER_URL") + "json/",
                        new Response.Listener<String>() {

                            @Override
                            public void onResponse(String response) {
                                Log.d("RESPONSE_SERVER", response);


                                try {
                                    JSONObject jObj = new JSONObject(response);
                                    String countryCode = jObj.getString("countryCode");
                                    String status = jObj.getString("status");

                                    Log.e("ERROR_SERVER", jObj.toString());

                                    if (status.equals("success")) {


                                        if (countryCode.equals("IR")) {
                                            numberProgressBar.setProgress(40);
                                            IRAN = 1;
                                            getConfigurationData();


                                        } else {
                                            IRAN = 0;
                                            getConfigurationData();
                                        }
                                    } else {
                                        IRAN = 0;
                                        getConfigurationData();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();

                                    IRAN = 0;
                                    getConfigurationData();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("ERROR_SERVER", error.toString());
                        IRAN = 0;
                        getConfigurationData();
                    }
                });

        RequestQueue queue;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            HurlStack hurlStack = null;
            try {
                hurlStack = new HurlStack(null, new TLSSocketFactory());
            } catch (KeyManagementException e) {
                e.printStackTrace();

                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                hurlStack = new HurlStack();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();

                Log.d("Your Wrapper Class", "Could not create new stack for TLS v1.2");
                hurlStack = new HurlStack();
            }
            queue = Volley.newRequestQueue(getApplicationContext(), (HttpStack) hurlStack);
        } else {
            queue = Volley.newRequestQueue(getApplicationContext());
        }
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        stringRequest.setShouldCache(false);
        queue.add(stringRequest);
    }

    /**
     * Loads the remote configuration. On a 200 reply with a body, it copies the values into
     * PrefManager, Hawk and Constants before choosing the next step. A non-200 code, a null body
     * or a network failure shows the try-again button, which restarts the whole round in
     * checkservernew rather than retrying only this call.
     */
    public void getConfigurationData() {

        RetrofitClient.getRetrofitInstance().create(ConfigurationApi.class)

                .getConfigurationData("YOUR_API_KEY").enqueue(new Callback<ir.rendanex.film.network.model.config.Configuration>() {
            @Override
            public void onResponse(Call<ir.rendanex.film.network.model.config.Configuration> call, retrofit2.Response<ir.rendanex.film.network.model.config.Configuration> response) {
                if (response.code() == 200) {
                    ir.rendanex.film.network.model.config.Configuration configuration = response.body();
                    if (configuration != null) {
                        numberProgressBar.setProgress(60);

                        // The country and genre lists go to Hawk, while the TV categories go to a
                        // static field on Constants.
                        Hawk.put("COUNTRY_LIST", configuration.getCountry());
                        Hawk.put("GENRE_LIST", configuration.getGenre());
                        Constants.tvCategoryList = configuration.getTvCategory();


                        // Key names here do not follow the getter names; for example, LOGIN_CHECK
                        // receives getRazorpayExchangeRate(). Lookups must use the key, as
                        // updateActiveStatus does with LOGIN_CHECK and goinapp1 does with
                        // CONFIG_COLUMN_MANDATORY_LOGIN.
                        prf.setBoolean("CONFIG_COLUMN_MANDATORY_LOGIN", configuration.getAppConfig().getMandatoryLogin());
                        prf.setBoolean("PAYMENT_CONFIG_RAZORPAY_ENABLE", configuration.getPaymentConfig().getRazorpayEnable());
                        prf.setString("PAYMENT_CONFIG_RAZOR_PAY_KEY_ID", configuration.getPaymentConfig().getRazorpayKeyId());
                        prf.setBoolean("PAYMENT_CONFIG_OFFLINE_PAYMENT_ENABLED", configuration.getPaymentConfig().isOfflinePaymentEnable());
                        prf.setString("INTRO_VIDEO", configuration.getPaymentConfig().getPaypalClientId());
                        prf.setString("PAYMENT_CONFIG_CURRENCY_SYMBOL", configuration.getPaymentConfig().getCurrencySymbol());
                        prf.setString("LOGIN_CHECK", configuration.getPaymentConfig().getRazorpayExchangeRate());
                        prf.setString("IS_APP_FREE", configuration.getPaymentConfig().getRazorpayKeySecret());
                        prf.setString("IS_DOWNLOAD_FREE", configuration.getPaymentConfig().getPaypalEmail());
                        prf.setString("SUB_LINK", configuration.getPaymentConfig().getOfflinePaymentTitle());
                        // The version code is stored as the raw string from the server;
                        // isNeedUpdate parses the same value separately.
                        prf.setString("VERSION_CODE", configuration.getApkUpdateInfo().getVersionCode());
                        prf.setString("LOGIN_OPEN", configuration.getPaymentConfig().getOfflinePaymentInstruction());
                        prf.setString("LOGIN_LIMIT", configuration.getAppConfig().getlogin_limit());

                        Hawk.put("SUPPORT_LINK", configuration.getAppConfig().getsupport_link());
                        Hawk.put("SUPPORT_TYPE", configuration.getAppConfig().getsupport_type());
                        Hawk.put("TERMS", configuration.getAppConfig().getshop_site_url());
                        Hawk.put("COPYRIGHT", configuration.getAppConfig().getadm_download_link());
                        Hawk.put("CONTACT_US", configuration.getAppConfig().getvlc_download_link());
                        Hawk.put("LANDING_PAGE", configuration.getAppConfig().getmx_download_link());
                        // These flags are stored as their String.valueOf text rather than as the
                        // original values, so readers get strings back from Hawk.
                        Hawk.put("SHARE_VISIBLE", String.valueOf(configuration.getAppConfig().getGenreVisible()));
                        Hawk.put("COUNTRY_VISIBLE", String.valueOf(configuration.getAppConfig().getCountryVisible()));
                        Hawk.put("LIVETV_VISIBLE", String.valueOf(configuration.getAppConfig().getProgramGuideEnable()));
                        Hawk.put("EXTERNAL_PLAYER", String.valueOf(configuration.getAppConfig().getvideo_not_played()));
                        Hawk.put("COUNTING_VISIBLE", String.valueOf(configuration.getAppConfig().getwebsite_url()));
                        Hawk.put("INTERNAL_DOWNLOAD", String.valueOf(configuration.getAppConfig().gettrailer_not_played()));
                        Hawk.put("EXTERNAL_DOWNLOAD", String.valueOf(configuration.getAppConfig().getdownloads_link()));
                        Hawk.put("insta_link", configuration.getAppConfig().getinsta_link());
                        Hawk.put("tele_link", configuration.getAppConfig().gettele_link());


                        String packageName = getPackageName();
                        // Continues only when the installed package name equals the value from
                        // getfree_sub_edu_link(). Otherwise a dialog appears whose button closes
                        // this task's activities through finishAffinity.
                        if (packageName.equals(configuration.getAppConfig().getfree_sub_edu_link())) {
                            // An available update takes priority over everything else. isFinishing
                            // prevents attaching a dialog to an activity that is already closing.
                            if (isNeedUpdate(configuration.getApkUpdateInfo().getVersionCode()) && !isFinishing()) {
                                showupdateDialog(configuration.getApkUpdateInfo());
                            } else {

                                // With IRAN at 1, a stored non-empty user id leads to the status
                                // check first, and a missing or empty id goes to goinapp1. Any
                                // other IRAN value goes to goinapp2.
                                if (IRAN == 1) {
                                    String userId = prf.getString("USER_COLUMN_USER_ID");

                                    if (userId != null && !userId.equals("")) {
                                        updateActiveStatus(userId);
                                    } else {
                                        goinapp1();
                                    }

                                } else {
                                    goinapp2();
                                }


                            }
                        } else {
                            new AlertDialog.Builder(SplashScreenActivity.this)
                                    .setMessage("به نظر میرسه برنامه شما دستکاری شده. امکان ورود به برنامه برای شما وجود ندارد. لطفا برنامه رو از منبع اصلی دانلود کنید.")
                                    .setPositiveButton("متوجه شدم", (dialog, id) -> {
                                        finishAffinity();
                                        finish();
                                    }).create().show();
                        }


                    } else {

                        serverlog.setText("خطا در اتصال به سرور");
                        tryagain.setVisibility(View.VISIBLE);
                    }
                } else {

                    serverlog.setText("خطا در اتصال به سرور");
                    tryagain.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(Call<ir.rendanex.film.network.model.config.Configuration> call, Throwable t) {

                serverlog.setText("خطا در اتصال به سرور");
                tryagain.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Opens ProfileActivity, marked as coming from the splash screen, with slide animations, and
     * closes this screen.
     */
    private void goinappprofile() {
        Intent i = new Intent(this, ProfileActivity.class);
        i.putExtra("from", "splash");
        startActivity(i, ActivityOptions.makeCustomAnimation(MyAppClass.getContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle());
        finish();

    }

    /**
     * Chooses the next screen in order: a pending film id wins, then the LOGGED flag, then the
     * mandatory-login setting from the configuration. For example, a logged-out user with
     * mandatory login true gets LoginActivity, and with it false gets MainActivity.
     */
    private void goinapp1() {

        numberProgressBar.setProgress(100);
        if (filmid != null) {
            Intent i = new Intent(this, DetailsActivity.class);
            i.putExtra("id", filmid);
            i.putExtra("vType", filmtype);
            i.putExtra("from", "splash");
            startActivity(i, ActivityOptions.makeCustomAnimation(MyAppClass.getContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle());
            finish();
        } else {


            if (prf.getBoolean("LOGGED")) {
                Intent i = new Intent(this, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                finish();

            } else {
                if (prf.getBoolean("CONFIG_COLUMN_MANDATORY_LOGIN")) {
                    Intent i = new Intent(this, LoginActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    finish();
                } else {
                    Intent i = new Intent(this, MainActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    finish();
                }
            }
        }

    }

    /**
     * Opens BlogActivity, forwarding filmid and filmtype even when they are null.
     */
    private void goinapp2() {

        numberProgressBar.setProgress(100);
        Intent i = new Intent(this, BlogActivity.class);
        i.putExtra("id", filmid);
        i.putExtra("vType", filmtype);
        i.putExtra("from", "splash");
        startActivity(i, ActivityOptions.makeCustomAnimation(MyAppClass.getContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle());
        finish();


    }


    /**
     * Registers the user id together with this device's ANDROID_ID. A success reply shows the
     * free-subscription dialog; any other status follows the IRAN route.
     */
    private void FreesubRegister(String userId) {
        String deviceId = Settings.Secure.getString(MyAppClass.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        RetrofitClient.getRetrofitInstance().create(SubscriptionApi.class)
                .verifyfreesubregister("YOUR_API_KEY", userId, deviceId)
                .enqueue(new Callback<ActiveStatus>() {
                    @Override
                    public void onResponse(Call<ActiveStatus> call, retrofit2.Response<ActiveStatus> response) {
                        if (response.code() == 200) {
                            ActiveStatus activeStatus = response.body();

                            numberProgressBar.setProgress(80);
                            if (activeStatus.getStatus().equalsIgnoreCase("success")) {
                                showFreeSubDialog(userId);
                            } else {
                                if (IRAN == 1) {
                                    updateActiveStatus(userId);
                                } else {
                                    goinapp2();
                                }
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<ActiveStatus> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
    }


    /**
     * Reports the user id, app version name and device id. It stores the returned subscription
     * details, then routes according to LOGIN_CHECK and the user fields of the reply. On a non-200
     * code or a failure nothing navigates.
     */
    private void updateActiveStatus(String userId) {


        try {
            // Read on every call. On NameNotFoundException the field keeps whatever value it had
            // before.
            versionname = MyAppClass.getContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        String deviceId = Settings.Secure.getString(MyAppClass.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        RetrofitClient.getRetrofitInstance().create(SubscriptionApi.class)
                .getActiveStatusappNew("YOUR_API_KEY", userId, versionname, deviceId)
                .enqueue(new Callback<ActiveStatusNew>() {
                    @Override
                    public void onResponse(Call<ActiveStatusNew> call, retrofit2.Response<ActiveStatusNew> response) {
                        if (response.code() == 200) {
                            numberProgressBar.setProgress(100);
                            ActiveStatusNew activeStatus = response.body();

                            // Clears the five subscription keys right before writing the same five
                            // from the new reply.
                            clear_saved_data();

                            prf.setString("SUBS_COLUMN_STATUS", activeStatus.getStatus());
                            prf.setString("SUBS_COLUMN_PACKAGE_TITLE", activeStatus.getPackageTitle());
                            prf.setString("SUBS_COLUMN_EXPIRE_DATE", activeStatus.getExpireDate());
                            prf.setString("SUBS_COLUMN_EXPIRE_TIME_ST", activeStatus.getexpire_Time());
                            // Keeps only the first nine characters as an int; for "1234567890123"
                            // the stored value is 123456789. The string needs at least nine
                            // characters that parseInt accepts, or this line throws.
                            prf.setInt("SUBS_COLUMN_EXPIRE_TIME_INT", Integer.parseInt(activeStatus.getexpire_Time().substring(0, 9)));


                            // With LOGIN_CHECK "1": an empty user_valid_id goes to goinapp1. A
                            // value of "1" goes to the profile screen when the province is blank,
                            // or to goinapp1 otherwise. Any other value logs the user out and
                            // shows the log-out dialog. If LOGIN_CHECK is anything else, these
                            // checks are skipped.
                            if (prf.getString("LOGIN_CHECK").equals("1")) {
                                if (!response.body().getuser_valid_id().equals(""))
                                {
                                    if (response.body().getuser_valid_id().equals("1"))
                                    {
                                        if(response.body().getuser_province().trim().isEmpty()) // province not set
                                        {
                                            goinappprofile();
                                        }
                                        else
                                        {
                                            goinapp1();
                                        }
                                    } else {
                                        // The local sign-out runs before the dialog, so both
                                        // dialog buttons act on an already cleared session.
                                        logoutUser();
                                        showLogOutDialog();
                                    }
                                } else {
                                    goinapp1();
                                }
                            } else {
                                goinapp1();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ActiveStatusNew> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
    }

    /**
     * Removes exactly the subscription keys that updateActiveStatus writes.
     */
    public void clear_saved_data() {
        prf.remove("SUBS_COLUMN_STATUS");
        prf.remove("SUBS_COLUMN_PACKAGE_TITLE");
        prf.remove("SUBS_COLUMN_EXPIRE_DATE");
        prf.remove("SUBS_COLUMN_EXPIRE_TIME_ST");
        prf.remove("SUBS_COLUMN_EXPIRE_TIME_INT");
    }


    /**
     * Removes the stored user and subscription keys and sets LOGGED to false, then mirrors that in
     * the login_status file, matching the first-run reset in onStart.
     */
    public void logoutUser() {
        prf.remove("USER_COLUMN_NAME");
        prf.remove("USER_COLUMN_EMAIL");
        prf.remove("USER_COLUMN_STATUS");
        prf.remove("USER_COLUMN_PROFILE_IMAGE_URL");
        prf.remove("USER_COLUMN_USER_ID");
        prf.remove("SUBS_COLUMN_EXPIRE_TIME_ST");
        prf.remove("SUBS_COLUMN_EXPIRE_TIME_INT");
        prf.remove("SUBS_COLUMN_STATUS");
        prf.remove("SUBS_COLUMN_PACKAGE_TITLE");
        prf.remove("SUBS_COLUMN_EXPIRE_DATE");
        prf.setBoolean("LOGGED", false);

        SharedPreferences app_preferences =
                getSharedPreferences("login_status", MODE_PRIVATE);
        SharedPreferences.Editor editor = app_preferences.edit();
        editor.putBoolean("login_status", false);
        // apply queues the write, and commit then writes synchronously, so the flag is stored
        // before the method returns.
        editor.apply();
        editor.commit();
    }

    /**
     * Shows a title-less, bottom-anchored dialog from dialog_log_out with two choices: continue
     * into the app through goinapp1, or open LoginActivity and finish.
     */
    private void showLogOutDialog() {
        final Dialog dialog = new Dialog(this, R.style.PauseDialogdark);
        // remove title bar
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams wlp;

        Window window = dialog.getWindow();
        wlp = window.getAttributes();
        // setLayout here targets the activity's own window, making it fill the screen. The
        // dialog's position comes from the gravity set on its own window attributes.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);

        dialog.setContentView(R.layout.dialog_log_out);
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());

        Button goinapp = dialog.findViewById(R.id.goinapp);
        Button login = dialog.findViewById(R.id.login);

        goinapp.setOnClickListener(view -> {

            goinapp1();
        });
        login.setOnClickListener(view -> {

            Intent i = new Intent(this, LoginActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        });
        dialog.show();

    }


    /**
     * Uses the same layout as showLogOutDialog, but only the goinapp button gets a listener, and
     * it leads to goinapp2.
     */
    private void showLogOutDialog2() {
        final Dialog dialog = new Dialog(this, R.style.PauseDialogdark);
        // remove title bar
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams wlp;

        Window window = dialog.getWindow();
        wlp = window.getAttributes();
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);

        dialog.setContentView(R.layout.dialog_log_out);
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());

        Button goinapp = dialog.findViewById(R.id.goinapp);

        goinapp.setOnClickListener(view -> {

            goinapp2();
        });

        dialog.show();

    }

    /**
     * Compares the server's version code with the installed one. For example, a server value of
     * "15" against installed 14 returns true, and "14" returns false. If the package lookup fails,
     * the installed code is taken as 1.
     */
    private boolean isNeedUpdate(String serverVersion) {
        int versionCode = 1;
        try {
            versionCode = MyAppClass.getContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
        // Integer.parseInt throws NumberFormatException when the server value is not a plain
        // integer.
        if (Integer.parseInt(serverVersion) > versionCode) {
            return true;
        }
        return false;
    }


    /**
     * Shows the update dialog with the change log and version name. The update button opens the
     * APK URL with ACTION_VIEW and finishes this screen; the continue button resumes the normal
     * route.
     */
    public void showupdateDialog(ApkUpdateInfo apkUpdateInfo) {
        final Dialog dialog = new Dialog(this, R.style.PauseDialogdark);
        // remove title bar
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams wlp;

        Window window = dialog.getWindow();
        wlp = window.getAttributes();
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);

        dialog.setContentView(R.layout.dialog_update);

        // Assigns the activity fields change_logs, goinapp and updateapp; they keep these
        // references after the dialog closes.
        change_logs = dialog.findViewById(R.id.change_logs);
        goinapp = dialog.findViewById(R.id.goinapp);
        updateapp = dialog.findViewById(R.id.updateapp);
        change_logs.setText(apkUpdateInfo.getWhatsNew());
        TextView tv = dialog.findViewById(R.id.dfjhg);
        updateapp.setOnClickListener(view -> {
            Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(apkUpdateInfo.getApkUrl()));
            startActivity(intent2);
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

        });
        // UPDATE_LINK is saved as soon as the dialog is built, before any button is pressed.
        Hawk.put("UPDATE_LINK", apkUpdateInfo.getApkUrl());

        tv.setText(apkUpdateInfo.getVersionName());

        // A non-skippable update hides the continue button, leaving only the update button.
        if (!apkUpdateInfo.isSkipable()) {
            goinapp.setVisibility(View.GONE);
        }

        goinapp.setOnClickListener(view -> {
            dialog.dismiss();

            // Both branches call updateActiveStatus when a user id is stored. IRAN only decides
            // the route for a missing id: goinapp1 when it is 1, goinapp2 otherwise.
            if (IRAN == 1) {
                String userId = prf.getString("USER_COLUMN_USER_ID");
                if (userId != null && !userId.equals("")) {
                    updateActiveStatus(userId);
                } else {
                    goinapp1();
                }

            } else {
                String userId = prf.getString("USER_COLUMN_USER_ID");
                if (userId != null && !userId.equals("")) {
                    updateActiveStatus(userId);
                } else {
                    goinapp2();
                }

            }

        });
        dialog.show();

    }


    /**
     * Shows the free-subscription dialog. Its button dismisses the dialog and follows the IRAN
     * route: a status check for the given user, or goinapp2.
     */
    public void showFreeSubDialog(String userId) {
        final Dialog dialog = new Dialog(this, R.style.PauseDialogdark);
        // remove title bar
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams wlp;

        Window window = dialog.getWindow();
        wlp = window.getAttributes();
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);

        dialog.setContentView(R.layout.dialog_free_sub);


        goinapp = dialog.findViewById(R.id.goinapp);


        goinapp.setOnClickListener(view -> {
            dialog.dismiss();
            if (IRAN == 1) {
                updateActiveStatus(userId);
            } else {
                goinapp2();
            }

        });
        dialog.show();

    }


    /**
     * Shows the remaining-subscription dialog at most once per day value. day is daytillend + 1
     * and is stored in DIALOG_TIME_SHOW; when the stored value already equals day, the dialog is
     * skipped and goinapp1 runs. For example, daytillend 2 gives day 3; the first call stores 3
     * and shows the dialog, and a later call with 2 goes straight in.
     */
    public void showendofsubDialog(long daytillend) {

        long day = daytillend + 1;

        PrefManager prfff = new PrefManager(getApplicationContext());
        System.out.println(prfff.getInt("DIALOG_TIME_SHOW"));
        // Both sides are compared as int after the cast from long.
        if (prfff.getInt("DIALOG_TIME_SHOW") == (int) day) {

            goinapp1();

        } else {

            prfff.setInt("DIALOG_TIME_SHOW", (int) day);
            final Dialog dialog = new Dialog(this, R.style.PauseDialogdark);
            // remove title bar
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            WindowManager.LayoutParams wlp;

            Window window = dialog.getWindow();
            wlp = window.getAttributes();
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            wlp.gravity = Gravity.BOTTOM;
            window.setAttributes(wlp);

            dialog.setContentView(R.layout.dialog_endof_sub);


            Button goinapp = dialog.findViewById(R.id.goinapp);
            Button payment = dialog.findViewById(R.id.payment);
            TextView desc = dialog.findViewById(R.id.dialog_desc);

            // day is 0 only when daytillend is -1, and then the ends-today text is shown.
            // Otherwise the number of days is placed before the remaining-days text.
            if (day == 0) {
                desc.setText("اشتراک شما امروز به پایان می رسد");
            } else {
                desc.setText(day + " روز تا پایان اشتراک شما باقی مانده");
            }

            goinapp.setOnClickListener(view -> {
                dialog.dismiss();
                goinapp1();

            });
            // Payment opens SubscriptionActivity, marked as coming from the splash screen, and
            // closes this screen.
            payment.setOnClickListener(view -> {
                dialog.dismiss();
                Intent i = new Intent(this, SubscriptionActivity.class);
                i.putExtra("from", "splash");
                startActivity(i, ActivityOptions.makeCustomAnimation(MyAppClass.getContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle());
                finish();
            });
            dialog.show();
        }

    }
}
