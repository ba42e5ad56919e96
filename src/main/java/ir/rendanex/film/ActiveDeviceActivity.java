/*
 * Lists the devices the server reports as active for a user and, when opened during a login
 * attempt, decides whether that login may go on. onCreate takes the user id from intent extras
 * when "from" is set, otherwise from PrefManager, then initComponent builds the list and calls
 * getData. In login mode getData compares the device count with the stored LOGIN_LIMIT and
 * continues through logincheck or login. A successful login stores the profile, and
 * updateSubscriptionStatus then stores subscription fields and restarts at SplashScreenActivity.
 * All these callbacks share list, devices_id and one progress dialog.
 */
package ir.rendanex.film;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import ir.rendanex.film.adapters.ActiveDeviceAdapter;
import ir.rendanex.film.models.GetActiveDeviceModel;
import ir.rendanex.film.network.RetrofitClient;
import ir.rendanex.film.network.apis.LoginApi;
import ir.rendanex.film.network.apis.ReportsApi;
import ir.rendanex.film.network.apis.SubscriptionApi;
import ir.rendanex.film.network.model.ActiveStatusNew;
import ir.rendanex.film.network.model.User;
import ir.rendanex.film.utils.MyAppClass;
import ir.rendanex.film.utils.NetworkInst;
import ir.rendanex.film.utils.PrefManager;
import ir.rendanex.film.utils.RtlUtils;
import ir.rendanex.film.utils.SpacingItemDecoration;
import ir.rendanex.film.utils.ToastMsg;
import ir.rendanex.film.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActiveDeviceActivity extends AppCompatActivity {

    /**
     * Backing list handed to ActiveDeviceAdapter by reference in initComponent, so it is cleared
     * and refilled in place and followed by notifyDataSetChanged; reassigning it would detach the
     * adapter from later updates.
     */
    private List<GetActiveDeviceModel> list = new ArrayList<>();
    private RelativeLayout coordinatorLayout;
    private RecyclerView recyclerView;
    private TextView tvNoItem;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ActiveDeviceAdapter mAdapter;
    private RelativeLayout shimmerFrameLayout;
    private ProgressBar progressBar;
    private ProgressDialog dialog;
    /**
     * Device codes from getdevice_code(), in the same order as list; rebuilt on every getData call
     * and scanned for "yes" when the device count equals the limit.
     */
    private List<String> devices_id = new ArrayList<>();
    /**
     * Only ever set to 1 in this class; the empty-state and error branches show coordinatorLayout
     * only when it is 1.
     */
    private int pageCount = 1;
    private int checkPass=0;
    /**
     * Either the "user_id" intent extra in login mode or the stored USER_COLUMN_USER_ID; sent to
     * the server by getData.
     */
    private String  userId=""  ;
    /**
     * Non-null only when logincheck relaunched this activity with "from" = "login"; it switches
     * getData into login mode and is also passed to the adapter.
     */
    String from = null;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Same slide animation as the toolbar up button, so both exits look alike.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RtlUtils.setScreenDirection(this);
        setTheme(R.style.AppThemeDark);
        setContentView(R.layout.fragment_movies);
        PrefManager prefManager = new PrefManager(getApplicationContext());
        // Read here only to fill in the dialog text; getData reads and parses it again on its own.
        String count = prefManager.getString("LOGIN_LIMIT");
        from = getIntent().getStringExtra("from");
        // Login mode: the user could not sign in on this device, so a non-cancelable notice
        // showing the limit appears over the list.
        if (from != null) {
            userId = getIntent().getStringExtra("user_id");
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme)
                    .setMessage("تعداد دستگاه های حساب کاربری شما بیش از حد مجاز است. برای ورود به حساب با دستگاه جدید باید یکی از دستگاه های قبلی را از سیستم خارج کنید. حداکثر دستگاه قابل استفاده : " + count)
                    // Add action buttons
                    .setNegativeButton("متوجه شدم", new DialogInterface.OnClickListener() {
                        // The notice's only button just closes it; the device list stays on
                        // screen.
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    }).setCancelable(false);

// Create the alert dialog
            AlertDialog dialog = builder.create();

// Show the dialog
            dialog.show();
        } else {

            userId = prefManager.getString("USER_COLUMN_USER_ID");

        }
        // Must run after userId is set, because it may call getData with it straight away.
        initComponent();

        Button btn = findViewById(R.id.continue_watching_clear_btn);
        // The reused fragment_movies layout contains this button, which has no role on this
        // screen.
        btn.setVisibility(View.GONE);
    }


    private void initComponent() {
        swipeRefreshLayout = findViewById(R.id.swipe_layout);
        coordinatorLayout = findViewById(R.id.coordinator_lyt);
        progressBar = findViewById(R.id.item_progress_bar);
        shimmerFrameLayout = findViewById(R.id.shimmer_view_container);
        tvNoItem = findViewById(R.id.tv_noitem);
        // One shared non-cancelable dialog; logincheck shows it, and the login and subscription
        // callbacks close it on each error path or after navigating.
        dialog = new ProgressDialog(this);
        dialog.setMessage("لطفا صبر کنید");
        dialog.setCancelable(false);

// TOOLBAR
        Toolbar toolbar = findViewById(R.id.appBar);
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        if (null != getSupportActionBar()) {
            getSupportActionBar().setTitle("دستگاه های فعال شما");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setBackgroundColor(getResources().getColor(R.color.black_window_light));

        recyclerView = findViewById(R.id.recyclerView);
        // A one-column grid acts as a plain vertical list; the spacing decoration adds zero dp
        // between rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.addItemDecoration(new SpacingItemDecoration(1, Tools.dpToPx(this, 0), true));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemViewCacheSize(100);

        mAdapter = new ActiveDeviceAdapter(this, list, from);
        recyclerView.setAdapter(mAdapter);

        // Refresh empties the list and notifies the adapter before fetching, so old rows disappear
        // even when the device is offline; the offline branch stops the spinner itself because no
        // callback will.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            recyclerView.removeAllViews();
            pageCount = 1;
            list.clear();
            mAdapter.notifyDataSetChanged();
            if (new NetworkInst(ActiveDeviceActivity.this).isNetworkAvailable()) {
                getData(userId, pageCount);
            } else {
                tvNoItem.setText(getString(R.string.no_internet));
                shimmerFrameLayout.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                coordinatorLayout.setVisibility(View.VISIBLE);
            }
        });

        // Only this first load checks userId for null; the refresh handler calls getData without
        // that check.
        if (new NetworkInst(ActiveDeviceActivity.this).isNetworkAvailable()) {

            if (userId == null) {
                tvNoItem.setText(getString(R.string.please_login_first_to_see_favorite_list));
                shimmerFrameLayout.setVisibility(View.GONE);
                coordinatorLayout.setVisibility(View.VISIBLE);
            } else {
                getData(userId, pageCount);
            }
        } else {
            tvNoItem.setText(getString(R.string.no_internet));
            shimmerFrameLayout.setVisibility(View.GONE);
            coordinatorLayout.setVisibility(View.VISIBLE);

        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar up arrow finishes the activity with the same transition as back; super is
        // still called afterwards.
        if (id == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the user id and this device's ANDROID_ID; pageNum is not sent. On HTTP 200 it fills
     * list and devices_id, and in login mode it picks the next login step.
     */
    public void getData(String userID, int pageNum) {
        @SuppressLint("HardwareIds") String deviceId = Settings.Secure.getString(MyAppClass.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Both lists are cleared before the async call so that the callback's addAll leaves
        // exactly the latest response.
        list.clear();
        devices_id.clear();
        Call<List<GetActiveDeviceModel>> call = RetrofitClient.getRetrofitInstance().create(ReportsApi.class).gettuseractivedevice("YOUR_API_KEY", userID, deviceId);
        call.enqueue(new Callback<List<GetActiveDeviceModel>>() {
            @Override
            public void onResponse(Call<List<GetActiveDeviceModel>> call, Response<List<GetActiveDeviceModel>> response) {
                // Only HTTP 200 counts as success; any other code shows response.message() in an
                // error toast.
                if (response.code() == 200) {
                    swipeRefreshLayout.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                    shimmerFrameLayout.setVisibility(View.GONE);
                    PrefManager prefManager = new PrefManager(getApplicationContext());
                    // Expects LOGIN_LIMIT to hold a decimal integer string; Integer.parseInt
                    // throws NumberFormatException otherwise.
                    int count = Integer.parseInt(prefManager.getString("LOGIN_LIMIT"));
                    // No active devices: shows the empty state and, in login mode, checks the
                    // stored credentials again with logincheck, since no device holds a slot.
                    if (response.body().size() == 0 && pageCount == 1) {
                        coordinatorLayout.setVisibility(View.VISIBLE);
                        tvNoItem.setText( " چیزی پیدا نشد" );
                         pageCount = 1;
                        if (from != null) {
                            String login = prefManager.getString("EMAIL_LOGIN");
                            String pass = prefManager.getString("PASS_LOGIN");
                            logincheck(login, pass);
                        }
                    } else {
                        coordinatorLayout.setVisibility(View.GONE);
                        list.addAll(response.body());

                        for (int i = 0; i < response.body().size(); i++) {
                            devices_id.add(response.body().get(i).getdevice_code());
                        }
                        // Login-mode decision, for example with a limit of 3: two devices call
                        // logincheck; three devices scan devices_id for "yes"; four or more run
                        // neither branch, so only the list stays on screen.
                        if (from != null) {

                                if (list.size() < count) {
                                    String login = prefManager.getString("EMAIL_LOGIN");
                                    String pass = prefManager.getString("PASS_LOGIN");
                                    logincheck(login, pass);

                                } else if (list.size() == count) {

                                    // Each code equal to "yes" shows the dialog and calls login,
                                    // so two matching codes would send two login requests.
                                    for (int i = 0; i < devices_id.size(); i++) {
                                        if (devices_id.get(i).equals("yes")) {

                                            dialog.show();
                                            String login = prefManager.getString("EMAIL_LOGIN");
                                            String pass = prefManager.getString("PASS_LOGIN");
                                            login(login, pass);
                                        }
                                    }

                                }

                            }

                    }
                    // Runs for both the empty and non-empty results, after list has been changed.
                    mAdapter.notifyDataSetChanged();
                } else {
                    progressBar.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    shimmerFrameLayout.setVisibility(View.GONE);
                    new ToastMsg(ActiveDeviceActivity.this).toastIconError(response.message());
                    // The empty-state layout is shown over the list only for the first page; the
                    // failure callback below handles this the same way.
                    if (pageCount == 1) {
                        coordinatorLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<GetActiveDeviceModel>> call, Throwable t) {
                // Network failure: stops every loading indicator and shows the throwable's
                // message.
                progressBar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                shimmerFrameLayout.setVisibility(View.GONE);
                new ToastMsg(ActiveDeviceActivity.this).toastIconError(t.getMessage());
                if (pageCount == 1) {
                    coordinatorLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Posts the credentials with this device's ANDROID_ID, the fixed values "plus" and "android",
     * and getDeviceName(). On success it stores the profile and chains to
     * updateSubscriptionStatus, which closes the dialog.
     */
    private void login(String user, final String pass) {
        Log.e("ERROR_SERVER", "20sss");
        @SuppressLint("HardwareIds") String deviceId = Settings.Secure.getString(MyAppClass.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        // HIDE SOFT KEYBOARD
        View view = getCurrentFocus();
        // Hides the soft keyboard only when some view has focus, since getCurrentFocus can return
        // null.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        Call<User> call = RetrofitClient.getRetrofitInstance().create(LoginApi.class).postLoginStatus_phone("YOUR_API_KEY", user, pass, deviceId, "plus", "android", getDeviceName());
        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                if (response.code() == 200) {

                    // The JSON status is checked apart from the HTTP code; on any other status the
                    // body's data field holds the message for the toast.
                    if (response.body().getStatus().equalsIgnoreCase("success")) {
                        User results = response.body();
                        PrefManager prefManager = new PrefManager(getApplicationContext());
                        prefManager.setString("USER_COLUMN_NAME", results.getName());
                        prefManager.setString("USER_COLUMN_EMAIL", results.getEmail());
                        prefManager.setString("USER_COLUMN_STATUS", results.getStatus());
                        prefManager.setString("USER_COLUMN_PROFILE_IMAGE_URL", results.getImageUrl());
                        prefManager.setString("USER_COLUMN_USER_ID", results.getUserId());
                        prefManager.setString("USER_TOKEN", results.gettoken());
                        prefManager.setBoolean("LOGGED", true);
                        // Writes a login flag to a separate "login_status" preferences file in
                        // addition to the LOGGED flag in PrefManager.
                        SharedPreferences preferences = getSharedPreferences("login_status", Context.MODE_PRIVATE);

                        SharedPreferences.Editor ed = preferences.edit();

                        ed.putBoolean("login_status", true);
                        ed.apply();

                        ed.commit();
                        // The dialog stays open here; updateSubscriptionStatus cancels it on every
                        // path that has a body or an error.
                        updateSubscriptionStatus(results.getUserId());

                    } else {

                        new ToastMsg(ActiveDeviceActivity.this).toastIconError(response.body().getData());
                        dialog.dismiss();}

                } else {
                    dialog.cancel();
                    new ToastMsg(ActiveDeviceActivity.this).toastIconError(getString(R.string.error_toast));
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                dialog.cancel();
                new ToastMsg(ActiveDeviceActivity.this).toastIconError(getString(R.string.error_toast));
            }
        });
    }


    /**
     * Fetches the subscription status for the given user id, stores its fields in PrefManager, and
     * on success restarts the app from SplashScreenActivity.
     */
    public void updateSubscriptionStatus(String s_id) {
        Call<ActiveStatusNew> call = RetrofitClient.getRetrofitInstance().create(SubscriptionApi.class).getActiveStatus("YOUR_API_KEY", s_id);
        call.enqueue(new Callback<ActiveStatusNew>() {
            @Override
            public void onResponse(Call<ActiveStatusNew> call, Response<ActiveStatusNew> response) {
                if (response.code() == 200) {

                    // With a null body nothing is stored and no navigation happens.
                    if (response.body() != null) {
                        ActiveStatusNew asn = response.body();
                        PrefManager prefManager = new PrefManager(getApplicationContext());
                        prefManager.setString("SUBS_COLUMN_STATUS", asn.getStatus());
                        prefManager.setString("SUBS_COLUMN_PACKAGE_TITLE", asn.getPackageTitle());
                        prefManager.setString("SUBS_COLUMN_EXPIRE_DATE", asn.getExpireDate());
                        prefManager.setString("SUBS_COLUMN_EXPIRE_TIME_ST", asn.getexpire_Time());
                        // Keeps only the first nine characters as an int: an expire time of
                        // "123456789012" is stored as 123456789. Strings shorter than nine
                        // characters make substring throw, and non-digit ones make parseInt throw.
                        prefManager.setInt("SUBS_COLUMN_EXPIRE_TIME_INT", Integer.parseInt(asn.getexpire_Time().substring(0,9)));
                        Intent intent = new Intent(ActiveDeviceActivity.this, SplashScreenActivity.class);
                        startActivity(intent);
                        // finishAffinity finishes this activity and those below it in the task, so
                        // the splash screen starts on a fresh stack.
                        finishAffinity();
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                        dialog.cancel();
                    }
                } else {
                    dialog.cancel();
                    new ToastMsg(ActiveDeviceActivity.this).toastIconError(getString(R.string.error_toast));
                }
            }

            @Override
            public void onFailure(Call<ActiveStatusNew> call, Throwable t) {
                t.printStackTrace();
                dialog.cancel();
                new ToastMsg(ActiveDeviceActivity.this).toastIconError(getString(R.string.error_toast));
            }
        });
    }

    /**
     * Asks the server whether this device may log in for the given user. "user_device_is_ok" goes
     * on to login. Any other success data relaunches this activity in login mode so the user can
     * see and remove active devices.
     */
    public void logincheck(String usename, final String pass) {
        @SuppressLint("HardwareIds") String deviceId = Settings.Secure.getString(MyAppClass.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // HIDE SOFT KEYBOARD
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // Shown before the request; error paths close it, and the success path leaves it for login
        // or the relaunch.
        dialog.show();
        Call<User> call = RetrofitClient.getRetrofitInstance().create(LoginApi.class).postLoginCheckNumber("YOUR_API_KEY", usename, deviceId);
        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                if (response.code() == 200) {

                    if (response.body().getStatus().equalsIgnoreCase("success")) {

                        if (response.body().getData().equals("user_device_is_ok")) {
                            login(usename, pass);


                        } else {
                            // Credentials are saved so that the relaunched instance's getData can
                            // read EMAIL_LOGIN and PASS_LOGIN again.
                            PrefManager prefManager = new PrefManager(MyAppClass.getContext());
                            prefManager.setString("EMAIL_LOGIN", usename);
                            prefManager.setString("PASS_LOGIN", pass);
                            Intent intent = new Intent(ActiveDeviceActivity.this, ActiveDeviceActivity.class);
                            // NEW_TASK together with CLEAR_TASK replaces the whole task, so this
                            // instance and anything under it are finished and back does not return
                            // to them.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra("from", "login");
                            // The server's user id becomes userId in the new instance, because
                            // login mode does not read it from preferences.
                            intent.putExtra("user_id", response.body().getUserId());
                            startActivity(intent);


                        }

                    } else {

                        new ToastMsg(ActiveDeviceActivity.this).toastIconError(response.body().getData());
                        dialog.dismiss();
                    }
                } else {
                    dialog.cancel();
                    new ToastMsg(ActiveDeviceActivity.this).toastIconError(getString(R.string.error_toast));
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                dialog.cancel();
                new ToastMsg(ActiveDeviceActivity.this).toastIconError(getString(R.string.error_toast));
            }
        });

    }

    /**
     * Avoids repeating the maker: manufacturer "acme" with model "acme X100" gives "Acme X100",
     * and with model "X100" gives "Acme X100" too. The prefix test ignores case.
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }


    /**
     * Returns "" for null or empty input and upper-cases only the first character, leaving the
     * rest as is: "abc" becomes "Abc", and "Abc" is returned unchanged.
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }
}
