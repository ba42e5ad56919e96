/*
 * Shows the user's signed-in devices as cards and lets the user sign another device out.
 * onBindViewHolder picks one of two card states per row from the device code. Tapping the page
 * area opens a yes/no dialog whose positive button calls log_out_user with that row's user and
 * device ids. log_out_user shows the row's progress overlay and sends the request with this
 * phone's ANDROID_ID. On HTTP 200 it asks the hosting ActiveDeviceActivity to reload page 1, so
 * that activity must be the context given to the constructor.
 */
package ir.rendanex.film.adapters;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.rendanex.film.ActiveDeviceActivity;
import ir.rendanex.film.R;
import ir.rendanex.film.models.GetActiveDeviceModel;
import ir.rendanex.film.network.RetrofitClient;
import ir.rendanex.film.network.apis.HomeContentApi;
import ir.rendanex.film.network.model.RatingModel;
import ir.rendanex.film.utils.MyAppClass;
import ir.rendanex.film.utils.ToastMsg;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActiveDeviceAdapter extends RecyclerView.Adapter<ActiveDeviceAdapter.OriginalViewHolder> {

    private Context ctx;
    private List<GetActiveDeviceModel> items = new ArrayList<>();
    String from;
    /**
     * Filled only in onCreateViewHolder by casting ctx; log_out_user reads it to reload the list,
     * so at least one holder must have been created before a response arrives.
     */
    ActiveDeviceActivity activity;


    /**
     * page is the tap target for signing out, page3 is the panel shown instead of it for the "yes"
     * device, and log_out_user_progress is the overlay shown while a request is pending.
     */
    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        private TextView message;
        private TextView date;
        private TextView name;
        RelativeLayout page;
        RelativeLayout bg_active;
        RelativeLayout log_out_user_progress;
        RelativeLayout page3;


        public OriginalViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.name);
            date = v.findViewById(R.id.date);
            message = v.findViewById(R.id.name1);
            page = v.findViewById(R.id.page);
            log_out_user_progress = v.findViewById(R.id.log_out_user_progress);
            bg_active = v.findViewById(R.id.bg_active);
            page3 = v.findViewById(R.id.page3);

        }
    }


    public ActiveDeviceAdapter(Context ctx, List<GetActiveDeviceModel> vDataSet, String from) {
        this.items = vDataSet;
        this.ctx = ctx;
        this.from = from;

    }



    @Override
    public OriginalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Throws ClassCastException unless the context passed to the constructor is an
        // ActiveDeviceActivity; it is reassigned on every holder creation with the same value.
        activity= (ActiveDeviceActivity) ctx;
        View v;
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_active_device, parent, false);
        return new OriginalViewHolder(v);


    }

    @Override
    public void onBindViewHolder(OriginalViewHolder holder, @SuppressLint("RecyclerView") int position) {

        final GetActiveDeviceModel obj = items.get(position);

        // A device whose code is "yes" gets the highlighted background and shows page3 instead of
        // page, so it offers no log-out click. Other devices get the plain card background back.
        if (obj.getdevice_code().equals("yes")){
            holder.bg_active.setBackground(ctx.getResources().getDrawable(R.drawable.dialog_radiusa_strok34));
            holder.page3.setVisibility(View.VISIBLE);
            holder.page.setVisibility(View.GONE);

        }else {
            holder.bg_active.setBackgroundResource(R.color.item_card);
            holder.page3.setVisibility(View.GONE);
            holder.page.setVisibility(View.VISIBLE);

        }
        holder.name.setText(obj.getdevice_type());
        holder.message.setText(obj.getdevice_model());
        // The label text is prefixed to the raw last_login value as it came from the model, with
        // no date formatting.
        holder.date.setText("آخرین تاریخ ورود : "+obj.getlast_login());




        // obj is final, so the listener and the dialog callback keep the ids of the row bound when
        // this listener was set.
        holder.page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx, R.style.Dialogplaying);

                builder.setMessage("آیا مطمعن هستید که میخواهید این دستگاه را بیرون بیندازید؟")
                        .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                log_out_user(obj.getuser_id(),obj.getid(),holder);

                            }
                        })
                        .setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Cancelling only dismisses the dialog; no request is sent and the
                                // overlay stays hidden.
                                dialog.cancel();
                            }
                        })
                        .create()
                        .show();

            }


        });


    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void log_out_user(String user_id,String device_id,OriginalViewHolder holder) {
        // The ANDROID_ID of the phone running the app is sent alongside the user id and the id of
        // the device being signed out.
        String androidId = Settings.Secure.getString(MyAppClass.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // The overlay is shown before the call is queued, and each response and failure path below
        // hides it again.
        holder.log_out_user_progress.setVisibility(View.VISIBLE);
        HomeContentApi api = RetrofitClient.getRetrofitInstance().create(HomeContentApi.class);
        // enqueue runs the request off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, so the views can be touched directly.
        api.setlog_ot_user_new("YOUR_API_KEY",user_id,androidId,device_id).enqueue(new Callback<RatingModel>() {
            @Override
            public void onResponse(Call<RatingModel> call, Response<RatingModel> response) {
                int status_code = response.code();
                // Only HTTP 200 reloads the list; any other status hides the overlay with an error.
                if (status_code == 200) {
                    holder.log_out_user_progress.setVisibility(View.GONE);
                    // Status "success" with message "user_loged_out" shows a success toast. A
                    // success status with any other message shows no toast, but the list is still
                    // reloaded.
                    if (response.body().getStatus().equalsIgnoreCase("success")) {
                        if (response.body().getMessage().equalsIgnoreCase("user_loged_out")) {
                            new ToastMsg(MyAppClass.getContext()).toastIconSuccess("دستگاه با موفقیت خارج شد.");
                        }
                    } else {
                        // For a non-success status only "device_not_found" produces a toast; other
                        // messages fall through silently to the reload.
                        if (response.body().getMessage().equalsIgnoreCase("device_not_found")) {
                            new ToastMsg(MyAppClass.getContext()).toastIconError("این دستگاه پیدا نشد. لطفا دوباره تلاش کنید.");
                        }
                    }

                    // Runs for every HTTP 200 whatever the body says, reloading page 1 of this
                    // user's device list through the activity.
                    activity.getData(user_id, 1);
                } else {
                    holder.log_out_user_progress.setVisibility(View.GONE);
                    new ToastMsg(MyAppClass.getContext()).toastIconError("خطا در اتصال به سرور.");
                }


            }

            @Override
            public void onFailure(Call<RatingModel> call, Throwable t) {
                // Network or parsing failure: the overlay is hidden and a generic connection error
                // is shown, with no reload.
                holder.log_out_user_progress.setVisibility(View.GONE);

                new ToastMsg(MyAppClass.getContext()).toastIconError("خطا در اتصال به سرور.");
            }
        });
    }

}
