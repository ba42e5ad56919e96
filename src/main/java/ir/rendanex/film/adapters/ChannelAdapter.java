/*
 * Lists live TV channels and starts playback when a thumbnail is tapped. A channel streamed from
 * "embed" opens WebPlayActivity with only its URL. Any other source opens PlayerActivity with the
 * stream type, URL and title. Both launches go through the application context with a slide
 * animation. setAnimation fades a row in only when its position is higher than any bound before,
 * so scrolling back up replays nothing.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import ir.rendanex.film.PlayerActivity;
import ir.rendanex.film.R;
import ir.rendanex.film.WebPlayActivity;
import ir.rendanex.film.network.model.Channel;
import ir.rendanex.film.utils.MyAppClass;

import java.util.List;

/**
 * Lists live TV channels; type "page" uses the full-page card and any other value the home-row card.
 */
public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ViewHolder> {

    private Context context;
    private List<Channel> channels;
    /**
     * The highest position that has been animated so far. Starting at -1 lets position 0 animate,
     * and it is never reset, even if the list changes.
     */
    private int lastPosition = -1;
    String type;

    public ChannelAdapter(Context context, List<Channel> channels,String type) {
        this.context = context;
        this.channels = channels;
        this.type = type;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Only the exact string "page" selects the full-page card; null would throw here.
        if (type.equals("page")) {
            view = LayoutInflater.from(context).inflate(R.layout.card_live_tv, parent, false);
        }else {
            view = LayoutInflater.from(context).inflate(R.layout.card_live_tv_home, parent, false);
        }


        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Channel channel = channels.get(position);
        // The text and image are set only for a non-null channel, but the click listener below is
        // attached either way.
        if (channel != null) {
            holder.nameTv.setText(channel.getTvName());
            Glide.with(context)
                    .load(channel.getThumbnailUrl())
                    .placeholder(R.drawable.poster_placeholder)
                    .into(holder.channelImage);

        }

        // Only the thumbnail is clickable, not the whole card. The stream source is read when the
        // tap happens, not at bind time.
        holder.channelImage.setOnClickListener(view -> {
            if (channel.getStreamFrom().equals("embed")) {
                Intent intent = new Intent(MyAppClass.getContext(), WebPlayActivity.class);
                intent.putExtra("url", channel.getStreamUrl());
                // Required because the activity is started from the application context, which has
                // no task of its own.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The custom animation bundle slides the new screen in from the left and the old
                // one out to the right.
                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(MyAppClass.getContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                MyAppClass.getContext().startActivity(intent, bndlanimation);


            } else {
                Intent intent = new Intent(MyAppClass.getContext(), PlayerActivity.class);
                // PlayerActivity receives the raw stream source string as stream_Type, along with
                // the URL and the channel name as title.
                intent.putExtra("stream_Type", channel.getStreamFrom());
                intent.putExtra("stream_url", channel.getStreamUrl());
                intent.putExtra("stream_title", channel.getTvName());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(MyAppClass.getContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                MyAppClass.getContext().startActivity(intent, bndlanimation);

            }
        });

        setAnimation(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The listener only forwards to the default implementation, so scrolling changes nothing
        // here.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView v, int s) {
                super.onScrollStateChanged(v, s);
            }
        });
        super.onAttachedToRecyclerView(recyclerView);
    }

    private void setAnimation(View view, int position) {
        // Example: binding positions 0 to 5 animates each and leaves lastPosition at 5. Rebinding
        // 3 on scroll-back does nothing, and binding 6 animates and sets it to 6.
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade);
            view.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * Caches the name, thumbnail and parent layout of one card; cardView is looked up but not used
     * by onBindViewHolder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv;
        ImageView channelImage;
        RelativeLayout cardView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.name);
            channelImage = itemView.findViewById(R.id.image);
            cardView = itemView.findViewById(R.id.lyt_parent);

        }
    }
}
