/*
 * Shows continue-watching entries as cards with a title and a poster. Tapping a card opens
 * DetailsActivity for the entry's type and content id. The delete icon gets a
 * ContinueWatchingViewModel scoped to the host FragmentActivity and passes it a rebuilt model to
 * delete. On delete, the adapter does not change its own list or call any notify method.
 */
package ir.rendanex.film.adapters;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import ir.rendanex.film.DetailsActivity;
import ir.rendanex.film.R;
import ir.rendanex.film.database.continueWatching.ContinueWatchingModel;
import ir.rendanex.film.database.continueWatching.ContinueWatchingViewModel;
import ir.rendanex.film.nav_fragments.Activitywhatch;
import ir.rendanex.film.utils.MyAppClass;

import java.util.ArrayList;
import java.util.List;

public class ContinueWatchingAdapter2 extends RecyclerView.Adapter<ContinueWatchingAdapter2.ContinueWatchingViewHolder> {
    private List<ContinueWatchingModel> list = new ArrayList<>();
    Activitywhatch act;
    ContinueWatchingViewModel viewModel;
    private Context context;
    /**
     * Starts at -1 so that position 0 counts as new in setAnimation.
     */
    private int lastPosition = -1;

    public ContinueWatchingAdapter2(Context context, List<ContinueWatchingModel> list) {
        this.context= context;
        this.list = list;
    }

    @Override
    public ContinueWatchingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_continue_watching, parent, false);
        return new ContinueWatchingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ContinueWatchingViewHolder holder, int position) {
        final ContinueWatchingModel model = list.get(position);
        // A null entry leaves the row's views and listeners as they were last bound.
        if (model != null) {
            holder.title.setText(model.getName());

            Glide.with(MyAppClass.getContext())
                    .load(model.getImgUrl())
                    .placeholder(R.drawable.poster_placeholder)
                    .into(holder.posterIV);

            holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,
                            DetailsActivity.class);
                    intent.putExtra("vType",model.getType());
                    intent.putExtra("id",model.getContentId());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    Bundle b = ActivityOptions.makeCustomAnimation(context, R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                    context.startActivity(intent,b);
                }
            });

            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The view's context must be a FragmentActivity or the cast throws. The view
                    // model comes from ViewModelProviders for that activity, so the adapter does
                    // not build its own.
                    viewModel = ViewModelProviders.of((FragmentActivity) view.getContext()).get(ContinueWatchingViewModel.class);

                    // Carries over the original's content id, name, image URL and type. The
                    // remaining constructor arguments are fixed values: 0f, 0L, "" and "mp4".
                    ContinueWatchingModel item = new ContinueWatchingModel(model.getContentId(),
                            model.getName(),
                            model.getImgUrl(),
                            0f,
                            0L,
                            "",
                            "mp4",
                            model.getType());
                    viewModel.delete(item);
                }
            });


        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Only delegates to the superclass.
        super.onAttachedToRecyclerView(recyclerView);
    }

    public class ContinueWatchingViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView posterIV;
        private RelativeLayout lyt_parent;
        private ImageView delete;

        public ContinueWatchingViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.name);
            // Selecting the title lets a marquee-ellipsized TextView scroll without having focus,
            // if the layout enables marquee.
            title.setSelected(true);

            posterIV = itemView.findViewById(R.id.image);
            lyt_parent = itemView.findViewById(R.id.lyt_parent);
            delete = itemView.findViewById(R.id.delete);
        }
    }

    /**
     * Animates only positions beyond the highest one animated so far. For example, binding 0, 1
     * and 2 animates each, and then rebinding 1 after scrolling back does not, because
     * lastPosition is 2.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }
}
