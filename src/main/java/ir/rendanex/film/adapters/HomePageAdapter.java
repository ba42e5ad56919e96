/*
 * Fills one horizontal strip of poster cards, and a tap opens DetailsActivity with the item's
 * fields as extras. The mode string picks three things: the card layout ("main" for the series
 * card, anything else for the filmnama card), whether runtime and genres are looked up and filled
 * ("filmnama"), and whether a justified description is set ("second"). Each bind also scans a list
 * of watched ids stored in Hawk under "poster_watch" to show or hide the seen mark. It writes a
 * starting list there when none exists.
 */
package ir.rendanex.film.adapters;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.orhanobut.hawk.Hawk;

import ir.rendanex.film.DetailsActivity;
import ir.rendanex.film.R;
import ir.rendanex.film.models.CommonModels;
import ir.rendanex.film.utils.ItemAnimation;
import ir.rendanex.film.utils.MyAppClass;

import java.util.ArrayList;
import java.util.List;

public class HomePageAdapter extends RecyclerView.Adapter<HomePageAdapter.OriginalViewHolder>
{
    private List<CommonModels> items = new ArrayList<>();
    private int lastPosition = -1;
    private boolean on_attach = true;
    private int animation_type = ItemAnimation.FADE_IN;


    private Context ctx;
    /**
     * Shared across binds and reset to false at the start of each watched-id check.
     */
    Boolean exist;
    /**
     * A "0" is appended to this list on every bind. It is the list written to Hawk when no
     * "poster_watch" entry exists yet.
     */
    List<String> episodes_watched22 = new ArrayList<>();
    Boolean completed;
    String mode;
    
    public class OriginalViewHolder extends RecyclerView.ViewHolder
    {
        public TextView name;
        public ImageView image;
        public ImageView image2;
        public ImageView image3;
        public ImageView seen;
        public RelativeLayout lyt_parent;
        public TextView qualityTv;
        public ImageView is_persian;
        public TextView releaseDateTv;
        public TextView desc;
        public TextView genres;
        public TextView runtime;
        public RelativeLayout new_episode;
        public ImageView completedic;

        public OriginalViewHolder(View v)
        {
            super(v);
            image = v.findViewById(R.id.image);
            image2 = v.findViewById(R.id.image2);
            image3 = v.findViewById(R.id.image3);
            seen = v.findViewById(R.id.seen);
            name = v.findViewById(R.id.name);
            new_episode = v.findViewById(R.id.new_episode);
            completedic = v.findViewById(R.id.completedic);
            lyt_parent = v.findViewById(R.id.clickd);
            desc = v.findViewById(R.id.desc);
            qualityTv = v.findViewById(R.id.quality_tv);
            is_persian = v.findViewById(R.id.is_persian);
            releaseDateTv = v.findViewById(R.id.release_date_tv);
            // mode is read from the outer adapter, which the constructor sets before any holder is
            // created. In other modes, runtime and genres stay null and the bind never touches
            // them.
            if (mode.equals("filmnama"))
            {
                runtime = v.findViewById(R.id.runtime);
                genres = v.findViewById(R.id.genres);
            }
        }
    }

    public HomePageAdapter(Context context, List<CommonModels> items, String mod)
    {
        this.items = items;
        ctx = context;
        mode = mod;
    }

    @Override
    public OriginalViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v;
        // Only the exact value "main" selects the series card. "filmnama", "second" and any other
        // mode inflate the filmnama card.
        if (mode.equals("main"))
        {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_home_view_series, parent, false);
        }
        else
        {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_home_view_filmnama, parent, false);
        }

        return new OriginalViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final OriginalViewHolder holder, final int position)
    {
        final CommonModels obj = items.get(position);
        holder.name.setText(obj. getTitle());
        // "second" mode fills the description. Inter-word justification is applied only from API
        // 26 (O), where setJustificationMode was added.
        if (mode.equals("second"))
        {
            holder.desc.setText(obj.getdescription());
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
            {
                holder.desc.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
            }
        }

        // The Persian flag is compared as a string, so any value other than "true" hides it.
        if(obj.getisPersian().equals("true")){
            holder.is_persian.setVisibility(View.VISIBLE);
        }else{
            holder.is_persian.setVisibility(View.GONE);
        }

        // The new-episode badge and the two extra image views are hidden on every bind, so
        // recycled holders never show them.
        holder.new_episode.setVisibility(View.GONE);

        // Loads the poster into the main image through Glide with the application context, showing
        // the placeholder until the image arrives.
        Glide.with(MyAppClass.getContext()).load(obj.getImageUrl()).placeholder(R.drawable.poster_placeholder).into(holder.image);
        holder.image2.setVisibility(View.GONE);
        holder.image3.setVisibility(View.GONE);



        // The rating is trimmed and suffixed, so " 7.8" is shown as "7.8/10".
        holder.qualityTv.setText(obj.getimdb().trim()+"/10");
        holder.releaseDateTv.setText(obj.getReleaseDate());

        if (mode.equals("filmnama"))
        {
            holder.runtime.setText(obj.getruntime());
            holder.genres.setText(obj.getslug());
        }

        holder.lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {

                // Copies the item's type, id, title, images, server type, date, rating,
                // description, slug, runtime and view count into the extras for DetailsActivity.
                Intent intent = new Intent(ctx, DetailsActivity.class);
                intent.putExtra("vType",obj.getVideoType());
                intent.putExtra("id",obj.getId());
                intent.putExtra("anime_title",obj.getTitle());
                intent.putExtra("anime_img",obj.getImageUrl());
                intent.putExtra("anime_Poster", obj.getPosterUrl());
                intent.putExtra("anime_Type",obj.getServerType());
                intent.putExtra("anime_Date",obj.getReleaseDate());
                intent.putExtra("anime_imdb",obj.getimdb());
                intent.putExtra("anime_description",obj.getdescription());
                intent.putExtra("anime_jp_name",obj.getslug());
                intent.putExtra("anime_runtime",obj.getruntime());
                intent.putExtra("anime_total_view",obj.gettotal_view());            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                // ctx is cast to Activity here, so a tap throws ClassCastException if the adapter
                // was built with a non-activity context.
                Bundle bndlanimation = ActivityOptions.makeCustomAnimation((Activity)ctx, R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                ctx.startActivity(intent,bndlanimation);


            }
        });

        episodes_watched22.add("0");
        exist = false;

        // Linear scan over the stored ids. exist becomes true on any match, and the loop does not
        // stop early.
        List<String> episodes_watched = Hawk.get("poster_watch");
        holder.completedic.setVisibility(View.GONE);
        
        if(episodes_watched != null)
        {
            for (int i = 0; i < episodes_watched.size(); i++)
            {
                if (episodes_watched.get(i).equals(obj.getId()))
                {
                    exist = true;
                }
            }
        }else
        {
            // With nothing stored, the list is written under "poster_watch" so later binds find
            // it. The seen mark stays hidden for this bind.
            Hawk.put("poster_watch" ,  episodes_watched22);
        }

        // The seen mark shows only when this item's id appeared in the stored list.
        if(exist)
        {
            holder.seen.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.seen.setVisibility(View.GONE);
        }
    }



    @Override
    public int getItemCount()
    {
        return items.size();
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView)
    {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                on_attach = false;
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        super.onAttachedToRecyclerView(recyclerView);
    }

    private void setAnimation(View viewToAnimate, int position)
    {
        if (position > lastPosition)
        {
            ItemAnimation.animate(viewToAnimate, on_attach ? position : -1, animation_type);
            lastPosition = position;
        }
    }
}
