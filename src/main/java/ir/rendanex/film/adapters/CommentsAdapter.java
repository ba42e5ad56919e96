/*
 * Binds comment records into card_comment rows for a list shown inside DetailsActivity.
 * onCreateViewHolder casts the context to DetailsActivity, so the adapter only works when built
 * with that activity. onBindViewHolder fills the texts and gives the row a different border when
 * the comment's user id matches the id stored in PrefManager. It turns the like, spoiler,
 * subscriber and admin markers on or off from "0"/"1" string flags and loads the avatar with
 * Glide. A tap on the reply count calls back into the activity to open the reply dialog for that
 * comment.
 */
package ir.rendanex.film.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import ir.rendanex.film.DetailsActivity;
import ir.rendanex.film.R;
import ir.rendanex.film.models.GetCommentsModel;
import ir.rendanex.film.utils.MyAppClass;
import ir.rendanex.film.utils.PrefManager;
import ir.rendanex.film.utils.ToastMsg;

import java.util.ArrayList;
import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.OriginalViewHolder> {

    private List<GetCommentsModel> items = new ArrayList<GetCommentsModel>();

    private Context ctx;
    /**
     * Each call to onCreateViewHolder overwrites these, so they only hold the most recently
     * created row and view.
     */
    OriginalViewHolder vh;
    View v;
    DetailsActivity activity;

    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private ImageView imageView;
        private TextView date;
        private TextView comment;
        private TextView reply;
        private ImageView verified;
        private ImageView subscriber;
        private ImageView liked_comment;
        RelativeLayout spoil;
        Button show;
        LinearLayout back;

        public OriginalViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.name);
            imageView = v.findViewById(R.id.profile_img);
            date = v.findViewById(R.id.date);
            comment = v.findViewById(R.id.comments);
            reply = v.findViewById(R.id.tv_replay);
            verified = v.findViewById(R.id.verified);
            spoil = v.findViewById(R.id.spoil);
            show = v.findViewById(R.id.show);
            liked_comment = v.findViewById(R.id.liked_comment);
            subscriber = v.findViewById(R.id.subscriber_badge);
            back = v.findViewById(R.id.back);
        }
    }

    public CommentsAdapter(Context ctx, List<GetCommentsModel> items) {
        this.items = items;
        this.ctx = ctx;
    }


    @Override
    public CommentsAdapter.OriginalViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The cast throws ClassCastException unless ctx is a DetailsActivity. The reply listener
        // set in onBindViewHolder relies on this field being set first.
        activity=((DetailsActivity) ctx);
        v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_comment, viewGroup, false);
        vh = new OriginalViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(CommentsAdapter.OriginalViewHolder holder, final int position) {
        final GetCommentsModel obj = items.get(position);
        // The count is concatenated with a Persian label, so a count of 3 becomes "3" followed by
        // the label.
        holder.reply.setText(obj.getReplyCount()+" پاسخ ");
        holder.name.setText(obj.getUserName());
        holder.comment.setText(obj.getComments());
        if (obj.getcomment_at() != null) {
            holder.date.setText(obj.getcomment_at());
        }

        // When no user id is stored (null or ""), neither border drawable is set, so a recycled
        // row keeps whatever background it last had.
        String id= new PrefManager(ctx).getString("USER_COLUMN_USER_ID");
         if(id!=null && !id.equals("")){
             if(id.equals(obj.getUserId())) {
                holder.back.setBackground(ctx.getResources().getDrawable(R.drawable.dialog_radiusa_strok3));
             }else{
                holder.back.setBackground(ctx.getResources().getDrawable(R.drawable.dialog_radiusa_strok));
             }
         }


        // A "0" flag shows a thumb-down, a "1" flag shows a thumb-up, and any other value hides
        // the icon.
        if(obj.getis_liked().equals("0")){
            holder.liked_comment.setVisibility(View.VISIBLE);
            holder.liked_comment.setImageResource(R.drawable.thumb_down);
        }else if(obj.getis_liked().equals("1")){
            holder.liked_comment.setVisibility(View.VISIBLE);
            holder.liked_comment.setImageResource(R.drawable.thumb_up);
        }else{
            holder.liked_comment.setVisibility(View.GONE);
        }




        // The spoiler cover is made visible again on rebind, at full alpha, since a recycled row's
        // cover may have been faded out.
        if (obj.getspoil().equals("1")) {
            holder.spoil.setAlpha(1f);
            holder.spoil.setVisibility(View.VISIBLE);
        } else {
            holder.spoil.setVisibility(View.GONE);
        }


        // The subscriber badge needs the exact string "1"; any other value hides it, so recycled
        // rows never keep a stale badge.
        if (obj.getis_subscriber().equals("1")) {
            holder.subscriber.setVisibility(View.VISIBLE);
        } else {
            holder.subscriber.setVisibility(View.GONE);
        }


        // The listener is replaced on every bind, so it always fades the cover of the row
        // currently shown. The fade runs for 500 ms.
        holder.show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.spoil.animate()
                        .alpha(0f)
                        .setDuration(500)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // After the fade the cover is set to GONE, so it leaves the layout
                                // and no longer covers the comment. Rebinding restores both its
                                // alpha and its visibility.
                                holder.spoil.setVisibility(View.GONE);
                            }
                        });
            }
        });

        // Only "1" shows the verified mark. Tapping the mark shows a Persian success toast.
        if (obj.getis_admin().equals("1")) {
            holder.verified.setVisibility(View.VISIBLE);
        } else {
            holder.verified.setVisibility(View.GONE);
        }


        holder.verified.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ToastMsg(ctx).toastIconSuccess("ادمین تایید شده.");
            }
        });


        // Loads the user's image URL into the round profile view. It is rebound on every bind, so
        // recycled rows are overwritten.
        Glide.with(MyAppClass.getContext())
                .load(obj.getUserImgUrl())
                .into(holder.imageView);

        holder.reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the dialog while the activity is finishing, so no dialog is opened on a
                // closing screen. The dialog receives the video id and comment id.
                if (!activity.isFinishing()) {
                    activity.showCommentreplyDialog(obj.getVideosId(), obj.getCommentsId());
                }
            }
        });


    }


    @Override
    public int getItemCount() {
        return items.size();
    }

}
