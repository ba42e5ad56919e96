/*
 * Shows comment replies in card_reply rows: user name, comment text, profile image loaded with
 * Glide, and the comment date. A verified badge shows only when the admin flag is "1", and tapping
 * it shows a success toast.
 */
package ir.rendanex.film.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import ir.rendanex.film.R;
import ir.rendanex.film.models.GetCommentsModel;
import ir.rendanex.film.utils.MyAppClass;
import ir.rendanex.film.utils.ToastMsg;

import java.util.ArrayList;
import java.util.List;

public class ReplyAdapter extends RecyclerView.Adapter<ReplyAdapter.OriginalViewHolder> {

    /**
     * Replaced in the constructor by the caller's list itself, so positions index that list.
     */
    private List<GetCommentsModel> items = new ArrayList<>();

    private Context ctx;


    public class OriginalViewHolder extends RecyclerView.ViewHolder {



        private View lyt_parent;
        private TextView name;
        private TextView date;
        private TextView comment;

        private ImageView imageView;

        private ImageView verified;


        public OriginalViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.name);
            lyt_parent = v.findViewById(R.id.lyt_parent);
            imageView = v.findViewById(R.id.profile_img);
            date = v.findViewById(R.id.date);
            comment = v.findViewById(R.id.comments);
            verified = v.findViewById(R.id.verified);


        }
    }

    /**
     * ctx is kept only to build the toast shown on a badge tap.
     */
    public ReplyAdapter(Context ctx, List<GetCommentsModel> items) {

        this.items = items;

        this.ctx = ctx;
    }

    @Override
    public OriginalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View cardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_reply, parent, false);
        return new OriginalViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(final OriginalViewHolder holder, final int position) {
        final GetCommentsModel obj = items.get(position);

        // getis_admin() must not be null, because equals is called on it. Only the exact string
        // "1" shows the badge; both branches set visibility, so a reused holder never keeps the
        // old state.
        if (obj.getis_admin().equals("1")) {
            holder.verified.setVisibility(View.VISIBLE);
        } else {
            holder.verified.setVisibility(View.GONE);

        }



        // The listener stays set even while the badge is hidden, but a hidden view gets no taps.
        holder.verified.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ToastMsg(ctx).toastIconSuccess("ادمین تایید شده.");
            }
        });



        // A null date is shown blank, so a reused holder does not keep the previous row's date.
        if (obj.getcomment_at() != null) {
            holder.date.setText(obj.getcomment_at());
        } else {
            holder.date.setText("");
        }


        holder.name.setText(obj.getUserName());
        holder.comment.setText(obj.getComments());

        // The image load is tied to the context MyAppClass.getContext() returns, not to the row's
        // view.
        Glide.with(MyAppClass.getContext()).load(obj.getUserImgUrl()).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
