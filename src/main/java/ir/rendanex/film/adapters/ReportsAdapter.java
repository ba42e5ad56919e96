/*
 * Binds a list of user support reports to report cards, one card per item. Each bind fills the
 * name and date, shows the request text and the support reply only when they are present, and
 * picks one of three status views and an icon from the report's status string. Tapping a card's
 * name opens the details screen for the video the report refers to. The adapter holds the list it
 * was given and reads it by position, so the list must not change without the adapter being
 * notified.
 */
package ir.rendanex.film.adapters;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.rendanex.film.DetailsActivity;
import ir.rendanex.film.R;
import ir.rendanex.film.models.GetReportsModel;

import java.util.ArrayList;
import java.util.List;

public class ReportsAdapter extends RecyclerView.Adapter<ReportsAdapter.OriginalViewHolder> {
    private Context ctx;
    /**
     * The empty default is replaced in the constructor by the caller's list reference, so later
     * changes to that list show up here.
     */
    private List<GetReportsModel> items = new ArrayList<>();

    public ReportsAdapter(Context context, List<GetReportsModel> items) {
        this.items = items;
        ctx = context;
    }

    /**
     * Looks up every child view once when the card is inflated, so each bind only sets values on
     * cached views.
     */
    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView date;
        private TextView message;
        private TextView status;
        private TextView admin_reply;
        ImageView verified;
        private TextView status2,status3;



        public OriginalViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.name);
            date = v.findViewById(R.id.date);
            message = v.findViewById(R.id.message);
            status = v.findViewById(R.id.status);
            admin_reply = v.findViewById(R.id.admin_reply);
            verified = v.findViewById(R.id.verified);
            status2 = v.findViewById(R.id.status2);
            status3 = v.findViewById(R.id.status3);
        }
    }

    @Override
    public OriginalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent for layout params but attachToRoot false, because RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_report, parent, false);
        return new OriginalViewHolder(view);
    }

    public void onBindViewHolder(final OriginalViewHolder holder, final int position) {
        final GetReportsModel obj = items.get(position);

        holder.name.setText(obj.getname());
        // The date is shown after a fixed Persian label.
        holder.date.setText("تاریخ : " + obj.getdate());

        // A null or empty reply hides the view, and a reply shows it again on a recycled holder.
        if (obj.getadmin_reply()!=null&&!obj.getadmin_reply().equals("")) {
            holder.admin_reply.setVisibility(View.VISIBLE);
            String s = "پاسخ پشتیبانی : " + obj.getadmin_reply();
            Spannable spannable = new SpannableString(s);
            // Colors only the first 15 characters, taken as the label prefix; the prefix is
            // constant, so the span end never passes the string's length.
            spannable.setSpan(new ForegroundColorSpan(Color.GREEN), 0, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.admin_reply.setText(spannable, TextView.BufferType.SPANNABLE);
        } else {
            holder.admin_reply.setVisibility(View.GONE);
        }
        if (obj.getmessage()!=null&&!obj.getmessage().equals("")) {
            holder.message.setVisibility(View.VISIBLE);
            String s = "متن درخواست : " + obj.getmessage();
            Spannable spannable = new SpannableString(s);
            // The same labeling as the reply, here with a 13-character cyan prefix over the
            // request text.
            spannable.setSpan(new ForegroundColorSpan(Color.CYAN), 0, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.message.setText(spannable, TextView.BufferType.SPANNABLE);
        }
        else{
            // Hidden like the reply view, and shown again above when a message is bound.
            holder.message.setVisibility(View.GONE);
        }
        // Status must not be null, since equals is called on it; "pending" and "resolved" have
        // their own branches and any other value takes the third. Every branch sets all three
        // status views and the icon, so a recycled card never keeps the previous report's state.
        if (obj.getstatus().equals("pending")){
            holder.status.setVisibility(View.VISIBLE);
            holder.status3.setVisibility(View.GONE);
            holder.status2.setVisibility(View.GONE);
            holder.verified.setImageResource(R.drawable.ic_baseline_new_releases_24);
        }
        else if(obj.getstatus().equals("resolved")){
            holder.status2.setVisibility(View.VISIBLE);
            holder.status.setVisibility(View.GONE);
            holder.status3.setVisibility(View.GONE);
            holder.verified.setImageResource(R.drawable.ic_baseline_verified_green);
        }
        else{
            holder.status3.setVisibility(View.VISIBLE);
            holder.status2.setVisibility(View.GONE);
            holder.status.setVisibility(View.GONE);
            holder.verified.setImageResource(R.drawable.ic_baseline_cancel_24);
        }
        // The listener captures this bind's report, so a tap opens the video of the report now
        // shown in the card.
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String vType= obj.getvideo_type();
                String id  = obj.getvideo_id();
                Intent i   = new Intent(ctx, DetailsActivity.class);
                i.putExtra("vType", vType);
                i.putExtra("id",    id);
                // NEW_TASK lets the start work from a non-activity context, and CLEAR_TOP reuses
                // an existing details screen in the task instead of stacking another.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The cast requires the adapter's context to be an Activity; any other context
                // throws ClassCastException when a name is tapped.
                Bundle bndlanimation= ActivityOptions.makeCustomAnimation(((Activity) ctx), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                ctx.startActivity(i,bndlanimation);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the shared list, so an empty list shows no rows.
        return items.size();
    }
}
