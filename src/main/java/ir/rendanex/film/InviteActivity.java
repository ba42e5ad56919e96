/*
 * Drives the invite and free-subscription screen: it shows the user's own invite code, lets them
 * enter someone else's code, and offers three reward buttons that open an external app or a share
 * sheet. onCreate binds the views, wires the listeners and starts three independent asynchronous
 * requests: the user's code and invite count, the device and user eligibility check
 * (getDeviceFreeSub, which chains into getuserFreeSub), and the claimed-reward status (insta_tel).
 * A reward claim only bumps the static counter isfreesubcolected; onStart reads that counter when
 * the user returns from the external app and restarts the app from the splash screen. A successful
 * code entry in usecode restarts from the splash screen directly.
 */
package ir.rendanex.film;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.orhanobut.hawk.Hawk;

import ir.rendanex.film.network.RetrofitClient;
import ir.rendanex.film.network.apis.FavouriteApi;
import ir.rendanex.film.network.model.RatingModel;
import ir.rendanex.film.utils.MyAppClass;
import ir.rendanex.film.utils.PrefManager;
import ir.rendanex.film.utils.RtlUtils;
import ir.rendanex.film.utils.ToastMsg;
import ir.rendanex.film.utils.Tools;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InviteActivity extends AppCompatActivity {


    public static final String TAG = "DownloadActivity";
    TextInputEditText enter_invite_code;
    TextView invite_code;
    /**
     * Holds a default label until getInviteCode replaces it with the real code, so sharing or
     * copying before that response arrives uses this label instead of a code.
     */
    String code = "کد دعوت";
    LinearLayout use_invite_code, more;
    RelativeLayout submiy_intive_code, get_invite_code;
    ImageView image_View_bg_top, img_back, share_code;
    TextView you_complited, you_invited, gotoinsta, gototel, shareapp;
    PrefManager prf;

    Button use;
    ProgressBar progress_get_code, progress_enter_code;
    private ProgressDialog dialog;
    /**
     * e_inv and g_inv act as two tabs that switch between the code-entry panel
     * (submiy_intive_code) and the own-code panel (get_invite_code).
     */
    LinearLayout e_inv, g_inv;

   /**
    * Message from the last successful reward claim, shown as a toast by onStart. Because it is
    * static, it is shared by all instances of this activity and lasts as long as the process.
    */
   static String collected;
    /**
     * Count of successful reward claims made through add_free_sub_type. onStart treats any
     * non-zero value as the trigger for a restart, and onCreate resets it to 0.
     */
    static int isfreesubcolected = 0;




    @Override
    public void onBackPressed() {
        // Plays the same slide transition as the img_back button, so both ways of leaving look
        // alike.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        RtlUtils.setScreenDirection(InviteActivity.this);
        super.onCreate(savedInstanceState);
        prf = new PrefManager(InviteActivity.this.getApplicationContext());
        // Forces a right-to-left layout direction by applying the "fa" locale to the resources
        // configuration. It runs before setContentView so that the inflated layout picks it up.
        Configuration config = getResources().getConfiguration();
        Locale locale = new Locale("fa");
        config.setLayoutDirection(locale);
        getResources().updateConfiguration(config,
                getResources().getDisplayMetrics());
       // The theme is set before setContentView because the theme only affects views inflated
       // after it is applied.
       setTheme(R.style.AppThemeDark);
        setContentView(R.layout.activity_invite);

        // The counter is static, so a non-zero value left by an earlier instance would make this
        // instance's first onStart restart the app at once; resetting it here prevents that.
        isfreesubcolected=0;
        // A non-cancelable modal shown only while usecode's request is pending; each of usecode's
        // callback paths cancels it.
        dialog = new ProgressDialog(this);
        dialog.setMessage("لطفا صبر کنید");
        dialog.setCancelable(false);
        invite_code = findViewById(R.id.invite_code);
        gotoinsta = findViewById(R.id.gotoinsta);
        shareapp = findViewById(R.id.shareapp);
        gototel = findViewById(R.id.gototel);
        use_invite_code = findViewById(R.id.use_invite_code);
        enter_invite_code = findViewById(R.id.enter_invite_code);
        img_back = findViewById(R.id.img_back);
        image_View_bg_top = findViewById(R.id.image_View_bg_top);
        submiy_intive_code = findViewById(R.id.submiy_intive_code);
        get_invite_code = findViewById(R.id.get_invite_code);
        you_complited = findViewById(R.id.you_complited);
        share_code = findViewById(R.id.share_code);
        you_invited = findViewById(R.id.you_invited);
        progress_get_code = findViewById(R.id.progress_get_code);
        progress_enter_code = findViewById(R.id.progress_enter_code);
        e_inv = findViewById(R.id.e_inv);
        g_inv = findViewById(R.id.g_inv);
        more = findViewById(R.id.more);
        use = findViewById(R.id.use);


        // share_code keeps its layout-defined visibility unless the stored "SHARE_VISIBLE" value
        // equals "true".
        if (Hawk.get("SHARE_VISIBLE").equals("true"))
            share_code.setVisibility(View.VISIBLE);

        share_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Embeds the current value of the code field, so the message carries the real code
                // only after getInviteCode has succeeded.
                String text = "سلام \n میدونستی اگه اپلیکیشن سان مووی رو نصب کنی و کد دعوت من رو وارد کنی یک روز اشتراک رایگان دریافت میکنی؟ \n" +
                        " پس زود باش نصبش کن که کلی فیلم و سریال جذاب منتظرته. \n" +
                        " کد دعوت من : " + code;
                Tools.share(InviteActivity.this, text);
            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });


        e_inv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tap on the tab that is already active is ignored, so the backgrounds and
                // visibilities are not reapplied.
                if (submiy_intive_code.getVisibility() == View.VISIBLE)
                    return;

                e_inv.setBackground(getResources().getDrawable(R.drawable.bg_btn_register));
                g_inv.setBackgroundResource(0);
                submiy_intive_code.setVisibility(View.VISIBLE);
                get_invite_code.setVisibility(View.GONE);
            }
        });

        g_inv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (get_invite_code.getVisibility() == View.VISIBLE)
                    return;

                g_inv.setBackground(getResources().getDrawable(R.drawable.bg_btn_login));
                e_inv.setBackgroundResource(0);
                submiy_intive_code.setVisibility(View.GONE);
                get_invite_code.setVisibility(View.VISIBLE);
            }
        });


        // These three requests run concurrently and their callbacks can arrive in any order.
        // getDeviceFreeSub and getuserFreeSub run in sequence because the first one starts the
        // second, and both write to use_invite_code and progress_enter_code.
        getInviteCode();
        getDeviceFreeSub();
        insta_tel();


        invite_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the bare code, without the prefix that invite_code displays.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", code);
                clipboard.setPrimaryClip(clip);
                new ToastMsg(InviteActivity.this).toastIconSuccess("کپی شد");
            }
        });

        use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only non-blank trimmed input is submitted. Blank input does nothing and shows no
                // message.
                if (enter_invite_code != null && !enter_invite_code.getText().toString().trim().equals("")) {
                    // This local variable shadows the field of the same name: the field is this
                    // user's own code, while this value is the code the user typed, which belongs
                    // to someone else.
                    String code = enter_invite_code.getText().toString().trim();
                    usecode(code);

                }
            }
        });


        gotoinsta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The positive button is the only action: it opens the app and sends the claim.
                // Dismissing the dialog any other way sends nothing.
                final AlertDialog.Builder builder = new AlertDialog.Builder(InviteActivity.this);
                        builder.setTitle("توجه")
                        .setMessage("اشتراک زمانی برای شما فعال خواهد شد که صفحه را فالو کرده باشید.")
                        .setIcon(R.drawable.ic_warning)
                        .setPositiveButton("متوجه شدم", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                 String uri = "http://instagram.com/_u/";
                                // The claim is sent only when the app package is installed;
                                // otherwise a toast is shown and nothing is sent. The intent is
                                // bound to that package, and an ActivityNotFoundException falls
                                // back to an unbound view intent. Either way, add_free_sub_type
                                // runs right after the start.
                                if (appInstalledOrNot("com.instagram.android")) {
                                    Uri link = Uri.parse(uri);
                                    Intent insta = new Intent(Intent.ACTION_VIEW, link);
                                    insta.setPackage("com.instagram.android");
                                    try {
                                        startActivity(insta);
                                    } catch (ActivityNotFoundException e) {
                                        startActivity(new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("http://instagram.com/")));
                                    }
                                    add_free_sub_type("insta");
                                }
                                else {
                                    new ToastMsg(InviteActivity.this).toastIconSuccess("اینستاگرام نصب نیست");
                                }
                            }

                        }).create().show();



            }
        });

        gototel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final AlertDialog.Builder builder = new AlertDialog.Builder(InviteActivity.this);
                builder.setTitle("توجه")
                        .setMessage("اشتراک زمانی برای شما فعال خواهد شد که عضو کانال شده باشید.")
                        .setIcon(R.drawable.ic_warning)
                        .setPositiveButton("متوجه شدم", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Unlike the "insta" path, there is no installed-app check here.
                                // The view intent is started directly, with a fallback URI on
                                // ActivityNotFoundException, and the "telegram" claim is sent
                                // afterwards in every case.
                                String uri = "https://t.me/+exampleInvite";
                                    Uri link = Uri.parse(uri);
                                    Intent telegram = new Intent(Intent.ACTION_VIEW, link);
                                    try {
                                        startActivity(telegram);
                                    } catch (ActivityNotFoundException e) {
                                        startActivity(new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("https://t.me/")));
                                    }
                                    add_free_sub_type("telegram");
                            }

                        }).create().show();
            }
        });


        shareapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                final AlertDialog.Builder builder = new AlertDialog.Builder(InviteActivity.this);
                builder.setTitle("توجه")
                        .setMessage("لطفا این پیام را باید نفر به اشتراک بگذارید.")
                        .setIcon(R.drawable.ic_warning)
                        .setPositiveButton("متوجه شدم", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens the share sheet with empty text and immediately sends the
                                // "shareapp" claim, without waiting for the share to finish.
                                Tools.share(InviteActivity.this, "");
                                add_free_sub_type("shareapp");
                            }

                        }).create().show();

            }
        });


    }

    /**
     * Asks the server which rewards this user id and device id have already claimed. On HTTP 200
     * all three buttons become visible, and three response fields act as flags: status for
     * "insta", message for "telegram" and user_rates_count for "shareapp". A flag equal to "true"
     * (case-insensitive) relabels its button as received and disables it. A non-200 response or a
     * failure leaves the buttons at their layout visibility.
     */
    private void insta_tel(){
        final String android_id = Settings.Secure.getString(MyAppClass.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        RetrofitClient.getRetrofitInstance().create(FavouriteApi.class)
                .verifyinstatel("YOUR_API_KEY",
                        prf.getString("USER_COLUMN_USER_ID")
                        ,android_id)
                .enqueue(new Callback<RatingModel>() {
                    @Override
                    public void onResponse(Call<RatingModel> call, Response<RatingModel> response) {

                        if (response.code() == 200) {

                            gotoinsta.setVisibility(View.VISIBLE);
                            gototel.setVisibility(View.VISIBLE);
                            shareapp.setVisibility(View.VISIBLE);

                            if (response.body().getStatus().equalsIgnoreCase("true")){
                                gotoinsta.setText("دریافت شده");
                                gotoinsta.setEnabled(false);
                            }


                            if (response.body().getMessage().equalsIgnoreCase("true")){
                                gototel.setText("دریافت شده");
                                gototel.setEnabled(false);
                            }


                            if (response.body().getuser_rates_count().equalsIgnoreCase("true")){
                                shareapp.setText("دریافت شده");
                                shareapp.setEnabled(false);
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<RatingModel> call, Throwable t) {

                    }
                });
    }

    /**
     * Sends one claim of the given type ("insta", "telegram" or "shareapp") together with the user
     * id and the device id. A "success" status changes nothing on screen: it increments
     * isfreesubcolected and stores the message, which onStart acts on when the user comes back
     * from the external app. Any other status shows the server message as a toast. A non-200
     * response is ignored silently.
     */
    private void add_free_sub_type(String type){

        final String android_id = Settings.Secure.getString(MyAppClass.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        RetrofitClient.getRetrofitInstance().create(FavouriteApi.class)
                .add_telegram_insta_free_sub("YOUR_API_KEY",
                        prf.getString("USER_COLUMN_USER_ID")
                        ,android_id,type)
                .enqueue(new Callback<RatingModel>() {
                    @Override
                    public void onResponse(Call<RatingModel> call, Response<RatingModel> response) {

                        if (response.code() == 200) {
                            if (response.body().getStatus().equalsIgnoreCase("success")) {

                                // A response that arrives after onStart has already run for the
                                // return trip is only acted on at the next onStart.
                                isfreesubcolected++;
                                collected=response.body().getMessage();


                            } else
                                new ToastMsg(InviteActivity.this).toastIconSuccess(response.body().getMessage());

                        }

                    }

                    @Override
                    public void onFailure(Call<RatingModel> call, Throwable t) {
                        new ToastMsg(InviteActivity.this).toastIconError("خطا در دریافت اطلاعات");
                    }
                });
    }



    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
     * exception is turned into false.
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return false;
    }


    /**
     * Fetches this user's invite code by user id. On "success", the message is the code: it is
     * shown with a prefix and saved in the code field for sharing and copying, and
     * user_rates_count holds the number of invited users, which is shown only when it is non-null
     * and non-empty. Any other status shows the server message where the code would appear. A
     * failure shows the throwable's message there.
     */
    private void getInviteCode() {

        RetrofitClient.getRetrofitInstance().create(FavouriteApi.class)
                .verifyinvitecode("YOUR_API_KEY", prf.getString("USER_COLUMN_USER_ID"))
                .enqueue(new Callback<RatingModel>() {
                    @Override
                    public void onResponse(Call<RatingModel> call, Response<RatingModel> response) {

                        // A non-200 response skips both branches, so progress_get_code stays
                        // visible.
                        if (response.code() == 200) {


                            if (response.body().getStatus().equalsIgnoreCase("success")) {

                                RatingModel model = response.body();


                                invite_code.setText("کد دعوت شما : " + response.body().getMessage());
                                code = response.body().getMessage();

                                if (model.getuser_rates_count() != null && !model.getuser_rates_count().equalsIgnoreCase(""))
                                    you_invited.setText(" کاربران دعوت شده توسط شما : " + model.getuser_rates_count() + " نفر ");

                                progress_get_code.setVisibility(View.GONE);

                            } else {

                                progress_get_code.setVisibility(View.GONE);
                                invite_code.setText(response.body().getMessage());

                            }

                        }

                    }

                    @Override
                    public void onFailure(Call<RatingModel> call, Throwable t) {

                        invite_code.setText(t.getMessage());
                        progress_get_code.setVisibility(View.GONE);
                    }
                });
    }


    /**
     * Checks by device id whether this device has already received a free subscription.
     * "have_free_sub" hides the entry form and shows the completed notice. Any other message goes
     * on to the user check in getuserFreeSub, so the form can appear only after both checks pass.
     * A non-"success" status, or a failure, hides the form and shows an error toast.
     */
    private void getDeviceFreeSub() {

        final String android_id = Settings.Secure.getString(MyAppClass.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);



        RetrofitClient.getRetrofitInstance().create(FavouriteApi.class)
                .verifydevicefreesub("YOUR_API_KEY", android_id)
                .enqueue(new Callback<RatingModel>() {
                    @Override
                    public void onResponse(Call<RatingModel> call, Response<RatingModel> response) {
                        if (response.code() == 200) {


                            if (response.body().getStatus().equalsIgnoreCase("success")) {

                                if (response.body().getMessage().equals("have_free_sub")){
                                    use_invite_code.setVisibility(View.GONE);
                                    // The spinner is hidden here on the early exit; on the other
                                    // branch getuserFreeSub hides it instead.
                                    progress_enter_code.setVisibility(View.GONE);
                                    you_complited.setVisibility(View.VISIBLE);
                                }else {
                                    getuserFreeSub();

                                }

                            }else {
                                new ToastMsg(InviteActivity.this).toastIconError(response.body().getMessage());
                                use_invite_code.setVisibility(View.GONE);
                                progress_enter_code.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<RatingModel> call, Throwable t) {
                        new ToastMsg(InviteActivity.this).toastIconError("خطا در دریافت اطلاعات");
                        use_invite_code.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Checks by user id whether this account has already used an invite code. "success" means it
     * has, so the form is hidden and the completed notice shown. Any other status reveals the
     * form; this is the only place in this class that makes use_invite_code visible.
     */
    private void getuserFreeSub() {

        RetrofitClient.getRetrofitInstance().create(FavouriteApi.class)
                .checkuserinvited("YOUR_API_KEY", prf.getString("USER_COLUMN_USER_ID"))
                .enqueue(new Callback<RatingModel>() {
                    @Override
                    public void onResponse(Call<RatingModel> call, Response<RatingModel> response) {
                        if (response.code() == 200) {
                            // The spinner is hidden on HTTP 200 whatever the status is. A non-200
                            // response leaves both the spinner and the form unchanged.
                            progress_enter_code.setVisibility(View.GONE);

                            if (response.body().getStatus().equalsIgnoreCase("success")) {
                                use_invite_code.setVisibility(View.GONE);
                                you_complited.setVisibility(View.VISIBLE);
                            }else {

                                use_invite_code.setVisibility(View.VISIBLE);

                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<RatingModel> call, Throwable t) {
                        new ToastMsg(InviteActivity.this).toastIconError("خطا در دریافت اطلاعات");
                        use_invite_code.setVisibility(View.GONE);
                        progress_enter_code.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Submits the entered code together with the user id and the device id, with the modal dialog
     * blocking input until a callback arrives. On "success" it shows the server message, starts
     * SplashScreenActivity and finishes this activity, so the app starts over from the splash
     * screen. Any other status, a non-200 response or a failure shows a toast and leaves the user
     * on this screen to try again.
     */
    private void usecode(String code) {


        final String android_id = Settings.Secure.getString(MyAppClass.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);


        dialog.show();
        RetrofitClient.getRetrofitInstance().create(FavouriteApi.class)
                .verifyinvitebyuser("YOUR_API_KEY",
                        prf.getString("USER_COLUMN_USER_ID")
                        , code,
                        android_id)
                .enqueue(new Callback<RatingModel>() {
                    @Override
                    public void onResponse(Call<RatingModel> call, Response<RatingModel> response) {

                        if (response.code() == 200) {
                            if (response.body().getStatus().equalsIgnoreCase("success")) {

                                new ToastMsg(InviteActivity.this).toastIconSuccess(response.body().getMessage());
                                dialog.cancel();


                                Intent splash = new Intent(InviteActivity.this, SplashScreenActivity.class);
                                startActivity(splash);
                                InviteActivity.this.finish();


                            } else {

                                new ToastMsg(InviteActivity.this).toastIconError(response.body().getMessage());
                                dialog.cancel();
                            }
                        } else {
                            new ToastMsg(InviteActivity.this).toastIconError("خطا در دریافت اطلاعات");
                            dialog.cancel();
                        }
                    }

                    @Override
                    public void onFailure(Call<RatingModel> call, Throwable t) {
                        new ToastMsg(InviteActivity.this).toastIconError("خطا در دریافت اطلاعات");
                        dialog.cancel();
                    }
                });
    }

    // Restart from the splash screen once a free subscription has been collected
    @Override
    public void onStart() {
        // onStart also runs when the user returns from the external app or the share sheet opened
        // by the reward buttons, which is when a claim counted by add_free_sub_type takes effect.
        super.onStart();
        if (isfreesubcolected!=0) {
            new ToastMsg(InviteActivity.this).toastIconSuccess(collected);


            Intent splash = new Intent(InviteActivity.this, SplashScreenActivity.class);

            // NEW_TASK with CLEAR_TASK starts the splash screen as the root of a fresh task, with
            // no animation. finishAffinity then finishes this activity and those below it in the
            // same affinity. The counter is not reset here; the next onCreate resets it.
            splash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            splash.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            splash.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

            startActivity(splash);
            InviteActivity.this.finishAffinity();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

        }
    }
}
