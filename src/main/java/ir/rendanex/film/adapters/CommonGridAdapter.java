/*
 * Shows posters in a grid, each with its title, IMDb text, release date and an optional Persian
 * badge. Items whose video type is "tvseries" also get two extra copies of the same poster in
 * image2 and image3. Tapping a poster opens DetailsActivity with the item's type and id. Each bind
 * looks the item's id up in the Hawk list "poster_watch" to show or hide the seen mark, and writes
 * a seed list under that key when it is absent.
 */
package ir.rendanex.film.adapters;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.orhanobut.hawk.Hawk;

import ir.rendanex.film.DetailsActivity;
import ir.rendanex.film.R;
import ir.rendanex.film.models.CommonModels;

import java.util.ArrayList;
import java.util.List;

public class CommonGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    List<CommonModels> items = new ArrayList<>();
    Context ctx;
    /**
     * Gains one "0" entry on every bind and is never cleared. It is only used as the value stored
     * under "poster_watch" when that key is missing.
     */
    List<String> episodes_watched22 = new ArrayList<>();
    /**
     * Shared across binds. It is reset to false before each lookup.
     */
    Boolean exist;

    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView image2;
        ImageView image3;
        View view;
        TextView name;
        TextView qualityTv;
        TextView releaseDateTv;
        ImageView is_persian;
        CardView cardView;
        ImageView seen;


        public OriginalViewHolder(View v) {
            super(v);
            view = v;
            image = v.findViewById(R.id.image);
            seen = v.findViewById(R.id.seen);
            image2 = v.findViewById(R.id.image2);
            image3 = v.findViewById(R.id.image3);
            name = v.findViewById(R.id.name);
            qualityTv = v.findViewById(R.id.quality_tv);
            releaseDateTv = v.findViewById(R.id.release_date_tv);
            is_persian = v.findViewById(R.id.is_persian);
            cardView = v.findViewById(R.id.top_layout);
        }
    }

    public CommonGridAdapter(Context ctx, List<CommonModels> items) {
        this.items = items;
        this.ctx = ctx;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_grid_image_series, parent, false);
        return new OriginalViewHolder(v);

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder1, final int position) {
        final OriginalViewHolder holder = (OriginalViewHolder) holder1;
        final CommonModels models = items.get(position);


        // The IMDb text is trimmed before display.
        holder.qualityTv.setText(models.getimdb().trim());
        holder.releaseDateTv.setText(models.getReleaseDate());
        holder.name.setText(models.getTitle());

        // Only the exact string "true" shows the badge.
        if (models.getisPersian().equals("true")) {
            holder.is_persian.setVisibility(View.VISIBLE);
        } else {
            holder.is_persian.setVisibility(View.GONE);
        }

        Glide.with(ctx)
                .load(models.getImageUrl())
                .placeholder(R.drawable.poster_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.image);

        // Non-series items hide both extra images. This way a recycled series row does not keep
        // showing them for a movie.
        if (models.getVideoType().equals("tvseries")) {
            holder.image2.setVisibility(View.VISIBLE);
            holder.image3.setVisibility(View.VISIBLE);
            Glide.with(ctx)
                    .load(models.getImageUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.image2);
            Glide.with(ctx)
                    .load(models.getImageUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.image3);
        } else {
            holder.image2.setVisibility(View.GONE);
            holder.image3.setVisibility(View.GONE);
        }


        // The slide animation bundle is built once per bind and captured by the click lambda.
        Bundle b = ActivityOptions.makeCustomAnimation(ctx, R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
        holder.image.setOnClickListener(view -> {
            Intent intent = new Intent(ctx, DetailsActivity.class);
            intent.putExtra("vType", models.getVideoType());
            intent.putExtra("id", models.getId());
            // NEW_TASK lets ctx start the activity even when ctx is not an Activity. CLEAR_TOP
            // brings an existing DetailsActivity forward and closes the screens above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ctx.startActivity(intent, b);
        });


        // Example: after three binds this list holds ["0","0","0"].
        episodes_watched22.add("0");
        exist = false;
        // A linear scan that does not stop at the first match. For example, id "42" in ["0","42"]
        // sets exist to true.
        List<String> episodes_watched = Hawk.get("poster_watch");
        if (episodes_watched != null) {
            for (int i = 0; i < episodes_watched.size(); i++) {
                if (episodes_watched.get(i).equals(models.getId())) {
                    exist = true;
                }
            }
        }else{
            // Seeds the key on the first bind that finds no list. From then on the stored list is
            // found, and only an item whose id is "0" can match the seed entries.
            Hawk.put("poster_watch",episodes_watched22);
        }

        if(exist){
            holder.seen.setVisibility(View.VISIBLE);
        }else{
            holder.seen.setVisibility(View.GONE);
        }



    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
