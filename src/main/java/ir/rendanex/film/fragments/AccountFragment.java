/*
 * Builds the account screen from locally stored login and subscription data and turns each row
 * into a navigation action. When the stored login flag is set, the screen shows the user's name
 * and profile image. Otherwise it hides the member-only rows and turns the sign-out button into a
 * sign-in entry. Most rows start another activity with one shared slide animation bundle. The
 * support and social rows read their links from Hawk storage. The subscription area turns a stored
 * expiry date into a count of remaining days. Sign-out asks for confirmation, tells the server,
 * clears the stored user data and restarts the app from the splash screen. A bottom dialog
 * collects a four-field request and posts it to the server.
 */
package ir.rendanex.film.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.orhanobut.hawk.Hawk;

import ir.rendanex.film.InviteActivity;
import ir.rendanex.film.LoginActivity;
import ir.rendanex.film.MainActivity;
import ir.rendanex.film.PaymentsActivity;
import ir.rendanex.film.ProfileActivity;
import ir.rendanex.film.R;
import ir.rendanex.film.ReportsActivity;
import ir.rendanex.film.SettingsActivity;
import ir.rendanex.film.SplashScreenActivity;
import ir.rendanex.film.SubscriptionActivity;
import ir.rendanex.film.WebViewActivity;
import ir.rendanex.film.nav_fragments.Activitywhatch;
import ir.rendanex.film.nav_fragments.FavoriteFragment;
import ir.rendanex.film.network.RetrofitClient;
import ir.rendanex.film.network.apis.HomeContentApi;
import ir.rendanex.film.network.apis.MovieRequestApi;
import ir.rendanex.film.network.model.RatingModel;
import ir.rendanex.film.utils.PrefManager;
import ir.rendanex.film.utils.PreferenceUtils;
import ir.rendanex.film.utils.ToastMsg;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountFragment extends Fragment {

    /**
     * Set in onCreateView by casting the host activity. Because of the cast, the fragment only
     * works inside MainActivity; any other host throws ClassCastException. It supplies isDark, the
     * dialog context and finishAffinity on sign-out.
     */
    private MainActivity activity;

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        // The view is inflated without attaching it to a parent; the fragment manager adds the
        // returned view to the container itself.
        return inflater.inflate(R.layout.account_fragment,null,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // One animation bundle built here is reused by every row that starts an activity. The
        // support row builds its own bundle on the external-link path.
        final Bundle bundle = ActivityOptions.makeCustomAnimation(getContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();

        final PrefManager prf=new PrefManager(getContext());
        // A snapshot taken once when the view is built. The sign-out button acts on this value,
        // while the subscription button reads LOGGED again on each tap.
        final boolean loggedIn = prf.getBoolean("LOGGED");

        LinearLayout layout = view.findViewById(R.id.layoutnams);
        // Hidden by default so the name and avatar block appears only for a logged-in user.
        layout.setVisibility(View.GONE);

        if(loggedIn){
            layout.setVisibility(View.VISIBLE);
            ((TextView)view.findViewById(R.id.title)).setText(prf.getString("USER_COLUMN_NAME"));
            ImageView imageView=view.findViewById(R.id.user_iv);
            // Both Glide caches are bypassed, so the image is fetched again each time the view is
            // built and a changed profile picture shows at once. The same drawable is used while
            // loading and on failure.
            Glide.with(getContext()).load(prf.getString("USER_COLUMN_PROFILE_IMAGE_URL"))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .placeholder(R.drawable.ic_account_circle_black)
                    .error(R.drawable.ic_account_circle_black)
                    .into(imageView);
        } else {
            // Signed-out users see none of these six rows. The sign-out button gets sign-in text,
            // and its listener below opens the login screen while the snapshot flag is false.
            view.findViewById(R.id.profile).setVisibility(View.GONE);
            view.findViewById(R.id.invite).setVisibility(View.GONE);
            view.findViewById(R.id.reports).setVisibility(View.GONE);
            view.findViewById(R.id.subscr).setVisibility(View.GONE);
            view.findViewById(R.id.fav).setVisibility(View.GONE);
            view.findViewById(R.id.payments).setVisibility(View.GONE);
            ((Button)view.findViewById(R.id.sign_out)).setText("ورود / ثبت نام");
        }
        view.findViewById(R.id.profile).setOnClickListener(e -> {
            Intent intent = new Intent(getActivity(), ProfileActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            startActivity(intent, bundle);
        });
        view.findViewById(R.id.payments).setOnClickListener(e -> {
            Intent intent = new Intent(getActivity(), PaymentsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            startActivity(intent, bundle);
        });
        view.findViewById(R.id.invite).setOnClickListener(e -> {
            Intent intent = new Intent(getActivity(), InviteActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            startActivity(intent, bundle);
        });
        view.findViewById(R.id.reports).setOnClickListener(e -> {
            Intent intent = new Intent(getActivity(), ReportsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            startActivity(intent, bundle);
        });
        // This row opens the request dialog defined below, not a share sheet.
        view.findViewById(R.id.shareapp).setOnClickListener(e ->
                movieRequestDialog(activity.isDark));

        view.findViewById(R.id.conwhch).setOnClickListener(e -> {
            Intent intent = new Intent(getActivity(), Activitywhatch.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            startActivity(intent, bundle);
        });
        view.findViewById(R.id.support).setOnClickListener(e -> {
            // A SUPPORT_TYPE of "inapp" opens SUPPORT_LINK inside WebViewActivity. Any other value
            // hands the link to whichever app handles ACTION_VIEW for that URI.
            String supportType=Hawk.get("SUPPORT_TYPE");
            if(supportType.equals("inapp")){
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("url",(String)Hawk.get("SUPPORT_LINK"));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent,bundle);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Hawk.get("SUPPORT_LINK")));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                // This bundle is built from the fragment's context and started through
                // getContext() rather than the fragment's startActivity.
                Bundle bundle1 = ActivityOptions.makeCustomAnimation(getContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                getContext().startActivity(intent, bundle1);
            }
        });
        view.findViewById(R.id.rate).setOnClickListener(e -> {
            try {
                // Tries the store app's market scheme first. If no installed activity handles it,
                // startActivity throws ActivityNotFoundException and the https store page is
                // opened instead.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getContext().getPackageName())));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getContext().getPackageName())));
            }
        });
        view.findViewById(R.id.dls).setOnClickListener(e -> {

        });
        view.findViewById(R.id.settings).setOnClickListener(e -> {
            Intent intent = new Intent(getActivity(), SettingsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            startActivity(intent, bundle);
        });
        view.findViewById(R.id.fav).setOnClickListener(e -> {
            Intent intent = new Intent(getActivity(), FavoriteFragment.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            startActivity(intent, bundle);
        });
        view.findViewById(R.id.insta).setOnClickListener(v -> {
            // Targets one app package first. isIntentAvailable checks whether that package can
            // resolve the link. If it cannot, the same URI is sent without a package so any
            // handler, such as a browser, can open it.
            Uri webpage = Uri.parse(Hawk.get("insta_link"));
            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
            intent.setPackage("com.instagram.android");
            if (isIntentAvailable(getContext(), intent)) {
                startActivity(intent);
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Hawk.get("insta_link"))));
            }
        });
        view.findViewById(R.id.insta2).setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Hawk.get("tele_link")))));
        ((TextView)view.findViewById(R.id.code_team)).setText((CharSequence)Hawk.get("COPYRIGHT"));

        final TextView subscrButton=view.findViewById(R.id.subscr);
        final TextView subscribeDate=view.findViewById(R.id.subscribe_date);
        final ImageView subscriber=view.findViewById(R.id.subscriber);

        // isActivePlan receives the context cast to Activity, so this line also depends on the
        // fragment being attached.
        if(PreferenceUtils.isActivePlan((Activity) getContext())){
            subscrButton.setText("تمدید اشتراک");

            // The stored expiry is expected in dd-MM-yyyy form. A parse then yields midnight at
            // the start of that day in the default time zone.
            String expireDate1=prf.getString("SUBS_COLUMN_EXPIRE_DATE");

            Date date1 = null;
            try {
                // If parsing fails, date1 stays null and no day count is shown.
                date1 = new SimpleDateFormat("dd-MM-yyyy").parse(expireDate1);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The current moment is the other end of the remaining-days difference.
            Date date2= Calendar.getInstance().getTime();

            if (date1 == null) {
                subscribeDate.setVisibility(View.GONE);
            } else {
                long diff = date1.getTime() - date2.getTime();
                long diff2 = Math.abs(diff);
                // Works on the absolute gap, truncated to whole days, plus one. For example, an
                // expiry 10 days and 3 hours ahead gives 10 from the conversion, so 11 is shown.
                // An expiry earlier today leaves a gap of a few hours, which gives 0 + 1 = 1.
                long dayCount1=TimeUnit.DAYS.convert(diff2, TimeUnit.MILLISECONDS)+1;
                // The count picks one of three labels: the end-day text, the unlimited text above
                // 1200 days, or the remaining-days text with the number.
                if(dayCount1==0) {
                    subscribeDate.setText("روز پایان اشتراک");
                } else if(dayCount1>1200) {
                    // very long plans are shown as unlimited
                    subscribeDate.setText("اشتراک نامحدود");
                } else {
                    subscribeDate.setText("اشتراک باقی مانده : "+String.valueOf(dayCount1) +" روز");
                }
            }

            // The subscriber badge is shown only for an active plan, whether or not a day count
            // could be shown.
            subscriber.setVisibility(View.VISIBLE);
        } else {
            subscriber.setVisibility(View.GONE);
            subscribeDate.setVisibility(View.GONE);
        }

        subscrButton.setOnClickListener(e -> {
            // A signed-out user is sent to the login screen along with an error toast. A signed-in
            // user goes to SubscriptionActivity.
            if (!prf.getBoolean("LOGGED")) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
                new ToastMsg(getActivity()).toastIconError(getString(R.string.login_first));
            } else {
                Intent intent = new Intent(getActivity(), SubscriptionActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                startActivity(intent, bundle);
            }
        });

        final Button logoutBtn = view.findViewById(R.id.sign_out);
        logoutBtn.setOnClickListener(v -> {
            // Uses the loggedIn snapshot from when the view was built, so a login made after that
            // still shows this path until the view is rebuilt.
            if (!loggedIn) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                startActivity(intent, bundle);

            } else {
                // Sign-out happens only after the positive button. The negative button cancels the
                // dialog and nothing is cleared.
                new MaterialAlertDialogBuilder(getActivity(),R.style.AlertDialogTheme)
                        .setMessage("آیا می خواهید از حسابتان خارج شوید؟")
                        .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The device's ANDROID_ID is sent with the stored user id so the
                                // server can match this device's sign-out.
                                @SuppressLint("HardwareIds") String android_id = Settings.Secure.getString(getContext().getContentResolver(),
                                        Settings.Secure.ANDROID_ID);
                                // The call runs in the background. Everything after enqueue runs
                                // at once, so local sign-out never waits for or depends on the
                                // server's answer, including onFailure.
                                Call<RatingModel> call=RetrofitClient.getRetrofitInstance().create(HomeContentApi.class).setlog_ot_user("YOUR_API_KEY",prf.getString("USER_COLUMN_USER_ID"),android_id);
                                call.enqueue(new Callback<RatingModel>() {
                                    @Override
                                    public void onResponse(Call<RatingModel> call, Response<RatingModel> response) {
                                        RatingModel ratingModel=response.body();

                                        // body() is null on error codes, and nothing is done then.
                                        if(ratingModel != null && ratingModel.getStatus().equalsIgnoreCase("success")){

                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<RatingModel> call, Throwable t) {

                                    }
                                });

                                // The success toast appears before any local data is cleared,
                                // whatever the server returns.
                                new ToastMsg(getContext()).toastIconSuccess("خروج از حساب با موفقیت انجام شد.");

                                // A separate "login_status" preferences file holds its own flag,
                                // set false here next to the LOGGED flag in PrefManager.
                                SharedPreferences preferences = getActivity().getSharedPreferences("login_status",
                                        Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor= preferences.edit();
                                editor.putBoolean("login_status", false);
                                editor.apply();
                                editor.commit();

                                // Removes the cached user fields and sets LOGGED false. Stored
                                // subscription data is then cleared through PreferenceUtils, so
                                // the next launch sees a signed-out user with no plan.
                                prf.remove("USER_COLUMN_NAME");
                                prf.remove("USER_COLUMN_EMAIL");
                                prf.remove("USER_COLUMN_STATUS");
                                prf.remove("USER_COLUMN_PROFILE_IMAGE_URL");
                                prf.remove("USER_COLUMN_USER_ID");
                                prf.remove("SUBS_COLUMN_EXPIRE_TIME_ST");
                                prf.setBoolean("LOGGED",false);
                                PreferenceUtils.clearSubscriptionSavedData(getActivity());

                                // The app restarts at the splash screen, and finishAffinity then
                                // closes the host and the activities below it with the same
                                // affinity, so Back cannot return to signed-in screens.
                                Intent intent = new Intent(getActivity(), SplashScreenActivity.class);
                                startActivity(intent);
                                activity.finishAffinity();

                            }
                        })
                        .setNegativeButton("لغو", (dialogInterface, which) -> dialogInterface.cancel()).create().show();
            }
        });
    }

    /**
     * Returns true when at least one activity can take the intent. MATCH_DEFAULT_ONLY limits the
     * query to activities that accept CATEGORY_DEFAULT, the same set a plain startActivity can
     * reach.
     */
    private boolean isIntentAvailable(Context ctx, Intent intent) {
        final PackageManager packageManager = ctx.getPackageManager();
        List<ResolveInfo> list =
                packageManager.queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Shows a cancelable, title-less dialog pinned to the bottom. Its send button validates four
     * text fields and posts them to MovieRequestApi.
     */
    private void movieRequestDialog(boolean isDark) {

        final Dialog dialog;
        dialog = new Dialog(activity, R.style.dialogman);
        // Window features must be requested before setContentView, which runs further down.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // A transparent window background lets the layout draw its own shape instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        activity.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Pins the dialog's window to the bottom edge. The change takes effect through
        // setAttributes below.
        wlp.gravity = Gravity.BOTTOM;

        window.setAttributes(wlp);
        dialog.setContentView(R.layout.movie_request_dialog);

        final TextInputEditText nameEt=dialog.findViewById(R.id.nameEditText);
        final TextInputEditText emailEt=dialog.findViewById(R.id.emailEditText);
        final TextInputEditText movieNameEt=dialog.findViewById(R.id.movieNameEditText);
        final TextInputEditText messageEt=dialog.findViewById(R.id.messageEditText);
        final Button sendButton=dialog.findViewById(R.id.sendButton);
        final Button closeButton=dialog.findViewById(R.id.closeButton);

        final RelativeLayout buttns=dialog.findViewById(R.id.buttns);
        final ProgressBar sendreport=dialog.findViewById(R.id.sendreport);
        final TextView title=dialog.findViewById(R.id.title);

        // Tapping the touch area closes the dialog without sending anything.
        RelativeLayout touchArea = dialog.findViewById(R.id.touch);
        touchArea.setOnClickListener(v -> dialog.dismiss());
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name=nameEt.getText().toString().trim();
                String email=emailEt.getText().toString().trim();
                String movieName=movieNameEt.getText().toString().trim();
                String message=messageEt.getText().toString().trim();

                // All four fields are required after trimming. If any one is empty, the tap does
                // nothing and shows no message.
                if(!name.isEmpty()){
                    if(!email.isEmpty()){
                        if(!movieName.isEmpty()){
                            if(!message.isEmpty()){
                                // Swaps the buttons for a progress bar while the request is in
                                // flight, which also blocks a second tap on send.
                                sendreport.setVisibility(View.VISIBLE);
                                buttns.setVisibility(View.GONE);
                                // The four trimmed values go in the same order they were read.
                                Call<ResponseBody> call=RetrofitClient.getRetrofitInstance().create(MovieRequestApi.class).submitRequest("YOUR_API_KEY",name,email,movieName,message);
                                call.enqueue(new Callback<ResponseBody>() {
                                    @Override
                                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                        // Only HTTP 200 counts as success. Any other code,
                                        // including other 2xx codes, shows the error toast.
                                        // The tapped view's context stays valid after the fragment
                                        // has left its activity.
                                        if(response.code()==200)
                                            new ToastMsg(view.getContext()).toastIconSuccess("درخواست ارسال شد.");
                                        else
                                            new ToastMsg(view.getContext()).toastIconError(view.getResources().getString(R.string.something_went_text));

                                        // The buttons are restored and the dialog dismissed after
                                        // any response, so the dialog never stays open after an
                                        // answer.
                                        sendreport.setVisibility(View.GONE);
                                        buttns.setVisibility(View.VISIBLE);
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                                        // Transport failures, such as no network, get the same
                                        // error toast as a non-200 answer and close the dialog the
                                        // same way.
                                        new ToastMsg(view.getContext()).toastIconError(view.getResources().getString(R.string.something_went_text));

                                        sendreport.setVisibility(View.GONE);
                                        buttns.setVisibility(View.VISIBLE);
                                        dialog.dismiss();
                                    }
                                });
                            }
                        }
                    }
                }

            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog without touching the fields or sending anything.
                dialog.dismiss();
            }
        });
        // Nothing is visible until show; all listeners are wired before this call.
        dialog.show();
    }

}
