/*
 * Shows payment records in card_report rows. Each row shows the record's name and date, a fixed
 * status text and a green verified icon. Tapping the name opens DetailsActivity for the record's
 * video type and id. ctx must be an Activity, because it is cast to one for the transition
 * animation.
 */
package ir.rendanex.film.adapters;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.rendanex.film.DetailsActivity;
import ir.rendanex.film.R;
import ir.rendanex.film.models.GetpaymentsModel;

import java.util.ArrayList;
import java.util.List;

public class PaymentAdapter extends RecyclerView.Adapter<PaymentAdapter.OriginalViewHolder> {

    /**
     * Replaced in the constructor by the caller's list itself, so positions index that list.
     */
    private List<GetpaymentsModel> items = new ArrayList<>();

    private Context ctx;


    public class OriginalViewHolder extends RecyclerView.ViewHolder {


        private TextView name;

        private TextView namenio;
        private TextView date;
        private TextView message;
        private TextView status;
        private TextView admin_reply;
        ImageView verified;

        private TextView status2;
        private TextView status3;

        public OriginalViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.name);

            namenio = v.findViewById(R.id.namenio);
            date = v.findViewById(R.id.date);
            message = v.findViewById(R.id.message);
            status = v.findViewById(R.id.status);
            admin_reply = v.findViewById(R.id.admin_reply);
            verified = v.findViewById(R.id.verified);

            status2 = v.findViewById(R.id.status2);
            status3 = v.findViewById(R.id.status3);


        }
    }

    /**
     * ctx gives the strings and starts the details screen; the cast in the click handler fails
     * unless it is an Activity.
     */
    public PaymentAdapter(Context ctx, List<GetpaymentsModel> items) {

        this.items = items;

        this.ctx = ctx;
    }

    @Override
    public PaymentAdapter.OriginalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View cardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_report, parent, false);
        return new OriginalViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(final OriginalViewHolder holder, final int position) {
        final GetpaymentsModel obj = items.get(position);
        holder.name.setText(obj.getname());
        // The prefix string is joined straight to getdate(), with no separator added.
        holder.date.setText(ctx.getString(R.string.single_pay_15) + obj.getdate());
        // Every row sets the same visibility on each view, so a reused holder always looks the
        // same: message, admin_reply, status and status3 are hidden, and status2 shows a fixed
        // string.
        holder.admin_reply.setVisibility(View.GONE);
        holder.message.setVisibility(View.GONE);
        holder.status2.setVisibility(View.VISIBLE);
        holder.status2.setText(ctx.getString(R.string.single_pay_14));

        holder.namenio.setText(ctx.getString(R.string.single_pay_13));
        holder.status.setVisibility(View.GONE);


        holder.status3.setVisibility(View.GONE);

        // Every row gets the green icon, whatever the record holds.
        holder.verified.setImageResource(R.drawable.ic_baseline_verified_green);


        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // obj is final and captured, so the click opens the record this holder was last
                // bound to.
                Intent intent = new Intent(ctx, DetailsActivity.class);
                intent.putExtra("vType", obj.getvideo_type());
                intent.putExtra("id", obj.getvideo_id());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // makeCustomAnimation gets ctx cast to Activity; a non-Activity context throws
                // ClassCastException here, before startActivity.
                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation((Activity) ctx, R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                ctx.startActivity(intent, bndlanimation);
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
