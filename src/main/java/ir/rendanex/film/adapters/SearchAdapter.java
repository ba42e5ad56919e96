/*
 * Shows search results as poster cards, each with title, rating text, release date and thumbnail.
 * A series gets two extra copies of its thumbnail and a series label, while other items get a
 * movie label instead. A Persian-content badge and a "seen" mark are toggled per item, the seen
 * mark by looking the video id up in the "poster_watch" list stored through Hawk. Taps on a card
 * go to a listener set by the caller.
 */
package ir.rendanex.film.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.orhanobut.hawk.Hawk;

import ir.rendanex.film.R;
import ir.rendanex.film.network.model.CommonModel;
import ir.rendanex.film.utils.ItemAnimation;
import ir.rendanex.film.utils.MyAppClass;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {
    /**
     * These flags are adapter fields, not per row; every bind resets them before use, so they hold
     * only the current bind's result.
     */
    Boolean completed, exist;
    Context context;
    List<CommonModel> commonModels;
    /**
     * Stays null until setOnItemClickListener is called, and taps made before that do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(CommonModel commonModel);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image, image2, image3, seen, completedic;
        public TextView qualityTv, quality_tv3, quality_tv4;
        public RelativeLayout lyt_parent;
        public TextView releaseDateTv;
        public ImageView is_persian;
        public TextView name;

        public ViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.image);
            image2 = v.findViewById(R.id.image2);
            image3 = v.findViewById(R.id.image3);
            quality_tv3 = v.findViewById(R.id.quality_tv3);
            quality_tv4 = v.findViewById(R.id.quality_tv4);
            name = v.findViewById(R.id.name);
            seen = v.findViewById(R.id.seen);
            completedic = v.findViewById(R.id.completedic);
            // Selecting the title lets a marquee ellipsize, if the layout sets one, scroll the
            // text without focus.
            name.setSelected(true);

            lyt_parent = v.findViewById(R.id.lyt_parent);
            qualityTv = v.findViewById(R.id.quality_tv);
            releaseDateTv = v.findViewById(R.id.release_date_tv);
            is_persian = v.findViewById(R.id.is_persian);

            lyt_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        // The position is read at tap time, so the click reports whichever item
                        // the holder shows now.
                        onItemClickListener.onItemClick(commonModels.get(getAdapterPosition()));
                    }
                }
            });

        }
    }


    public SearchAdapter(List<CommonModel> commonModels, Context context) {
        this.commonModels = commonModels;
        this.context = context;
    }

    /**
     * Default list saved under "poster_watch" when no list exists; each bind appends one "0", so
     * after three binds it holds three "0" entries.
     */
    List<String> episodes_watched22 = new ArrayList<>();


    @Override
    public SearchAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.card_home_view, parent, false);
        return new ViewHolder(v);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final SearchAdapter.ViewHolder holder, final int position) {
        CommonModel commonModel;
        commonModel = commonModels.get(position);
        if (commonModel != null) {
            holder.name.setText(commonModel.getTitle());
            // The rating is trimmed before display; a null rating would throw here.
            holder.qualityTv.setText(commonModel.getimdb().trim());
            holder.releaseDateTv.setText(commonModel.getRelease());
            // Glide is given the context from MyAppClass rather than the row's view, and shows the
            // placeholder until the poster loads.
            Glide.with(MyAppClass.getContext())
                    .load(commonModel.getThumbnailUrl())
                    .placeholder(R.drawable.poster_placeholder)
                    .into(holder.image);

            // Both labels get their text on every bind, and the branch below decides which one is
            // visible.
            holder.quality_tv4.setText("سریال");
            holder.quality_tv3.setText("سینمایی");

            // The flag is a string compared to "true"; any other value, including "True", hides
            // the badge.
            if (commonModel.getisPersian().equals("true")) {
                holder.is_persian.setVisibility(View.VISIBLE);
            } else {
                holder.is_persian.setVisibility(View.GONE);
            }

            // A value of "1" marks a series: the thumbnail is loaded twice more into the stacked
            // images and only the series label is shown.
            if (commonModel.getIsTvseries().equals("1")) {

                Glide.with(MyAppClass.getContext())
                        .load(commonModel.getThumbnailUrl())
                        .into(holder.image2);
                Glide.with(MyAppClass.getContext())
                        .load(commonModel.getThumbnailUrl())
                        .into(holder.image3);

                holder.quality_tv4.setVisibility(View.VISIBLE);
                holder.quality_tv3.setVisibility(View.GONE);

                holder.image2.setVisibility(View.VISIBLE);
                holder.image3.setVisibility(View.VISIBLE);


            } else {
                holder.image2.setVisibility(View.GONE);
                holder.image3.setVisibility(View.GONE);

                holder.quality_tv4.setVisibility(View.GONE);
                holder.quality_tv3.setVisibility(View.VISIBLE);
            }



            episodes_watched22.add("0");

            completed = false;
            exist = false;
            // Hawk.get returns null when the key was never stored, which selects the else branch
            // below.
            List<String> episodes_watched = Hawk.get("poster_watch");
            holder.completedic.setVisibility(View.GONE);
            if (episodes_watched != null) {
                // Compares each stored entry with this item's video id; any match sets exist, and
                // the scan continues to the end.
                for (int i = 0; i < episodes_watched.size(); i++) {
                    if (episodes_watched.get(i).equals(commonModel.getVideosId()))
                    {
                        exist = true;
                    }
                }
            } else {
                // Storing the default list means later binds find a list and take the scan path.
                Hawk.put("poster_watch", episodes_watched22);
            }
            if (exist) {
                holder.seen.setVisibility(View.VISIBLE);
            } else {
                holder.seen.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return commonModels.size();
    }

    /**
     * Registers a scroll listener that clears on_attach on the first scroll state change after the
     * list is attached.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                on_attach = false;
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Animates a row only when its position is above the highest one animated so far; with
     * lastPosition 4, position 3 is skipped and position 5 animates and becomes the new mark.
     */
    private int lastPosition = -1;
    private boolean on_attach = true;
    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    private int animation_type = ItemAnimation.FADE_IN;

}
