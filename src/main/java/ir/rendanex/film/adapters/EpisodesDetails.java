/*
 * Shows a row of numbered page buttons, one per Genre entry, labelled from 1, with the button at
 * index pages highlighted. A tap notifies the listener with the tapped index and the pos value
 * fixed at construction, then moves the highlight. viewHolderArray[0] tracks the highlighted
 * holder so chanColor() can reset its background when another button is tapped. Taps change
 * nothing when no listener is set.
 */
package ir.rendanex.film.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.rendanex.film.R;
import ir.rendanex.film.models.single_details.Genre;
import ir.rendanex.film.utils.MyAppClass;

import java.util.List;

public class EpisodesDetails extends RecyclerView.Adapter<EpisodesDetails.GenreHolder> {
    int pos, pages;
    private EpisodePageItemClickListener mEpisodePageItemClickListener;
    public void setListener(EpisodePageItemClickListener mItemClickListen) {
        this.mEpisodePageItemClickListener = mItemClickListen;
    }
    final EpisodesDetails.GenreHolder[] viewHolderArray = {null};


    public static class GenreHolder extends RecyclerView.ViewHolder {
        public TextView text_view_item_genre_title;

        public GenreHolder(View v) {
            super(v);
            text_view_item_genre_title = v.findViewById(R.id.text_view_item_genre_title);

        }
    }

    /**
     * position is kept as pos and returned unchanged on every tap; page is the index highlighted
     * at first.
     */
    public EpisodesDetails(List<Genre> genreList, int position, int page) {
        this.genreList = genreList;
        this.pos = position;
        this.pages = page;
    }

    private final List<Genre> genreList;

    @Override
    public GenreHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_number, parent, false);
        return new GenreHolder(v);
    }

    public void onBindViewHolder(final GenreHolder holder, final int position) {
        // The button whose index equals pages gets the light background and is recorded as the
        // highlighted holder.
        if (pages==position){
            holder.text_view_item_genre_title.setBackground(MyAppClass.getContext().getResources().getDrawable(R.drawable.bg_genre_lite));
            viewHolderArray[0] = holder;
        }else {
            holder.text_view_item_genre_title.setBackground(MyAppClass.getContext().getResources().getDrawable(R.drawable.bg_genre));

        }
        // Labels are one-based: index 0 shows "1".
        holder.text_view_item_genre_title.setText(String.valueOf(position + 1));
        holder.text_view_item_genre_title.setOnClickListener(v -> {
            if (mEpisodePageItemClickListener != null) {
                // Order matters: the listener is notified first, then pages moves to this index,
                // the old holder is reset and this one is highlighted.
                mEpisodePageItemClickListener.EpisodePageItemClickListener(position,pos);
                pages = position;
                chanColor(viewHolderArray[0]);
                viewHolderArray[0] = holder;
                holder.text_view_item_genre_title.setBackground(MyAppClass.getContext().getResources().getDrawable(R.drawable.bg_genre_lite));

            }
        });
    }


    @Override
    public int getItemCount() {
        return genreList.size();
    }


    /**
     * Puts the normal background back on a previously highlighted holder; null means nothing was
     * highlighted yet.
     */
    private void chanColor(GenreHolder viewHolder) {
        if (viewHolder != null) {
            viewHolder.text_view_item_genre_title.setBackground(MyAppClass.getContext().getResources().getDrawable(R.drawable.bg_genre));
        }
    }

    private int lastPosition = -1;

    /**
     * Plays the downfast animation only for positions beyond the highest already animated.
     */
    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(MyAppClass.getContext(), R.anim.downfast);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    public interface EpisodePageItemClickListener {
        void EpisodePageItemClickListener(int position, int pos);
    }

}
