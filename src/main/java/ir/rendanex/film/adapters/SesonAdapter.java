/*
 * Shows a vertical list of seasons. Each row has a header, a toggle and a collapsible panel
 * holding a horizontal episode list. Expanding a row calls startlist to bind that season's
 * episodes, animates the panel's height from zero to a pixel target derived from dp, and collapses
 * the previously expanded row through chanview. Seasons with more than pageSize episodes also get
 * a strip of page buttons. A page click comes back through EpisodePageItemClickListener, which
 * refills pageList in place and refreshes pageAdapter. The fields dip, pixels, listAnimator,
 * closed and viewHolderArray carry state between binds and clicks, so the order in which they are
 * updated matters.
 */
package ir.rendanex.film.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.rendanex.film.R;
import ir.rendanex.film.models.EpiModel;
import ir.rendanex.film.models.SesonModel;
import ir.rendanex.film.models.single_details.Genre;

import java.util.ArrayList;
import java.util.List;

public class SesonAdapter extends RecyclerView.Adapter<SesonAdapter.OriginalViewHolder> implements  EpisodesDetails.EpisodePageItemClickListener {
    /**
     * Holds the position of the row the user last collapsed by hand, or 100 after chanview has
     * collapsed a row. chanview compares it with the clicked position. It is static, so every
     * instance shares it.
     */
    static int closed=100;
    /**
     * Sets the number of episodes per page. A season is paged only when its list is strictly
     * larger, so a season of exactly 50 episodes stays unpaged.
     */
    static int pageSize = 50;
    Context ctx;
    /**
     * Static, so constructing another SesonAdapter replaces the list that every instance reads.
     */
    private static List<SesonModel> items;
    /**
     * Animates the expand from 0 to pixels. It is rebuilt on each bind, and again by startlist for
     * paged seasons. All rows share it, which is why the click handlers clear its update listeners
     * before adding their own.
     */
    ValueAnimator listAnimator;
    /**
     * Holds the page-button entries of the paged season bound last; startlist clears and refills
     * it.
     */
    List<Genre> listRelated = new ArrayList<>();
    /**
     * Holds the holder of the row expanded most recently. It stays null until position 0 is bound
     * or a row is expanded.
     */
    final OriginalViewHolder[] viewHolderArray = {null};
    /**
     * Sets the expanded panel height in dp. It starts at 155, and startlist sets it to 205 for a
     * paged season to make room for the page strip; nothing resets it afterwards.
     */
    float dip = 155;
    /**
     * Holds dip converted to pixels for the current display; for example, 155 dp at density 2.0
     * gives 310 px.
     */
    float pixels;
    /**
     * Passed unchanged to every EpisodeAdapter.
     */
    String pay_control;

    public static class OriginalViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        RecyclerView recyclerView;
        ImageView download_all;

        ImageView btnMore;
        LinearLayout more;
        RelativeLayout backgenre;
        RecyclerView recyclerViewpages;
        RelativeLayout sesonepisodes;


        public OriginalViewHolder(View v) {
            super(v);
            name =  v.findViewById(R.id.tv_name);
            recyclerView =  v.findViewById(R.id.recyclerView);
            btnMore =  v.findViewById(R.id.btn_more);
            more =  v.findViewById(R.id.more);
            download_all =  v.findViewById(R.id.download_all);
            backgenre =  v.findViewById(R.id.backgenre);

            recyclerViewpages =  v.findViewById(R.id.recyclerViewpages);
            sesonepisodes =  v.findViewById(R.id.sesonepisodes);
        }

    }

    public SesonAdapter(Context context, List<SesonModel> items, String pay_control) {
        this.ctx = context;
        this.items = items;
        this.pay_control = pay_control;
    }

    @Override
    public OriginalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_seson, parent, false);
        return new OriginalViewHolder(v);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final OriginalViewHolder holder, final @SuppressLint("RecyclerView") int position) {
        final SesonModel seson = items.get(position);
        holder.name.setText(seson.getName());


            // Binds row 0 expanded and records it as the open row, so expanding another row later
            // collapses it through chanview. Every other row, including a recycled one, is reset
            // to collapsed.
            if (position == 0) {
                startlist(holder, position);
                holder.sesonepisodes.setVisibility(View.VISIBLE);
                holder.btnMore.setImageDrawable(ctx.getResources().getDrawable(R.drawable.minus_box_outline));
                viewHolderArray[0] = holder;
            } else {
                holder.sesonepisodes.setVisibility(View.GONE);
                holder.btnMore.setImageDrawable(ctx.getResources().getDrawable(R.drawable.plus_box_outline));
            }


             // Recomputed on every bind from the current dip, so once a paged season has raised
             // dip to 205, later binds also use the taller target.
             pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    dip, ctx.getResources().getDisplayMetrics());
            listAnimator = ValueAnimator.ofInt(0, (int) pixels);

        // The header area and the toggle icon run the same logic: a visible panel collapses and a
        // hidden one expands.
        holder.more.setOnClickListener(view -> {

            if (holder.sesonepisodes.getVisibility() == View.VISIBLE) {
                // Records the collapsed position, so reopening this same row does not make
                // chanview close it again.
                closed=position;
                holder.btnMore.setImageDrawable(ctx.getResources().getDrawable(R.drawable.plus_box_outline));
                // Collapses the panel from its current measured height to 0 over 400 ms, writing
                // each animated value into the layout height and requesting a layout pass.
                ValueAnimator mAnimator = ValueAnimator.ofInt(holder.sesonepisodes.getMeasuredHeight(), 0);

                mAnimator.setDuration(400);

                mAnimator.addUpdateListener(valueAnimator -> {
                    holder.sesonepisodes.getLayoutParams().height = (Integer) valueAnimator.getAnimatedValue();
                    holder.sesonepisodes.requestLayout();
                });

                // Sets GONE only when the animation ends, so the shrinking panel stays visible
                // while it runs.
                mAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        holder.sesonepisodes.setVisibility(View.GONE);
                    }
                });

                mAnimator.start();



            } else {
                // Runs startlist before the animator is configured, because for a paged season it
                // replaces listAnimator with one aimed at 205 dp.
                startlist(holder, position);
                holder.btnMore.setImageDrawable(ctx.getResources().getDrawable(R.drawable.minus_box_outline));
                listAnimator.setDuration(400);
                // Removes listeners left by other holders, since listAnimator is shared; otherwise
                // starting it would resize those rows too.
                listAnimator.removeAllUpdateListeners();
                listAnimator.addUpdateListener(animation -> {
                    holder.sesonepisodes.getLayoutParams().height = (Integer)
                            animation.getAnimatedValue();
                    holder.sesonepisodes.requestLayout();
                });
                listAnimator.start();
                holder.sesonepisodes.setVisibility(View.VISIBLE);

                // Collapses the previously open row before this holder becomes the open one. On
                // the first expand after row 0 is bound, the previous row is row 0.
                chanview(viewHolderArray[0],position);


                // Must come after chanview, which still needs the previous holder.
                viewHolderArray[0] = holder;

            }

        });
        holder.btnMore.setOnClickListener(view -> {
            if (holder.sesonepisodes.getVisibility() == View.VISIBLE) {
                closed=position;
                holder.btnMore.setImageDrawable(ctx.getResources().getDrawable(R.drawable.plus_box_outline));

                ValueAnimator mAnimator = ValueAnimator.ofInt(holder.sesonepisodes.getMeasuredHeight(), 0);

                mAnimator.setDuration(400);

                mAnimator.addUpdateListener(valueAnimator -> {
                    holder.sesonepisodes.getLayoutParams().height = (Integer) valueAnimator.getAnimatedValue();
                    holder.sesonepisodes.requestLayout();
                });

                mAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        holder.sesonepisodes.setVisibility(View.GONE);
                    }
                });

                mAnimator.start();

            } else {
                    // Runs the same expand sequence as the header handler, except that the icon is
                    // set after the animation starts.
                    startlist(holder, position);

                    listAnimator.setDuration(400);
                    listAnimator.removeAllUpdateListeners();
                    listAnimator.addUpdateListener(animation -> {
                        holder.sesonepisodes.getLayoutParams().height = (Integer)
                                animation.getAnimatedValue();
                        holder.sesonepisodes.requestLayout();
                    });
                    listAnimator.start();
                    holder.sesonepisodes.setVisibility(View.VISIBLE);


                holder.btnMore.setImageDrawable(ctx.getResources().getDrawable(R.drawable.minus_box_outline));
                chanview(viewHolderArray[0],position);

                viewHolderArray[0] = holder;
            }
        });

    }



    /**
     * Binds the episode list for one season. Seasons with more than `pageSize` episodes get a page
     * strip, a taller panel and only their first page of episodes.
     */
    public void startlist( final OriginalViewHolder holder, final @SuppressLint("RecyclerView") int position){

        final SesonModel seson = items.get(position);

        // For example, a season of 120 episodes takes this branch, while one of 50 or fewer takes
        // the unpaged branch.
        if (items.get(position).getList().size() > pageSize) {

            dip = 205;
            pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    dip, ctx.getResources().getDisplayMetrics());
            listAnimator = ValueAnimator.ofInt(0, (int) pixels);
            holder.recyclerViewpages.setVisibility(View.VISIBLE);
            // Drops the previous season's page entries before adding this season's, since
            // listRelated is shared.
            listRelated.clear();

            double th = pageSize;


            // Rounds the page count up: 120 / 50.0 = 2.4, giving 3 pages. th is a double so the
            // division keeps its fraction.
            items.get(position).setpages((int) Math.ceil((items.get(position).getList().size()) / th));
            // Adds one Genre per page, with ids "0", "1" and so on, as the page-button entries.
            for (int i = 0; i < items.get(position).getpages(); i++) {
                Genre movieGenre = new Genre();
                movieGenre.setGenreId(String.valueOf(i));
                movieGenre.setName("");
                movieGenre.setUrl("");
                listRelated.add(movieGenre);
            }

            List<EpiModel> listIter = new ArrayList<>();
            // Copies the first page. The branch condition guarantees more than pageSize items, so
            // get(i) stays in range.
            for (int i = 0; i < pageSize; i++) {
                listIter.add(items.get(position).getList().get(i));
            }


            final EpisodeAdapter episodeAdapter = new EpisodeAdapter(ctx, listIter, pay_control, "1","1");
            holder.recyclerView.setLayoutManager(new LinearLayoutManager(ctx, RecyclerView.HORIZONTAL, false));
            holder.recyclerView.setAdapter(episodeAdapter);
            holder.recyclerView.setItemViewCacheSize(50);
            // Keeps the copy together with its adapter so EpisodePageItemClickListener can replace
            // its contents in place. Binding another paged season re-points both fields.
            pageList = listIter;
            pageAdapter = episodeAdapter;
            EpisodesDetails pagesAdapter = new EpisodesDetails(listRelated, position, 0);
            // Routes page clicks back to this adapter's EpisodePageItemClickListener with the page
            // index and the season position.
            pagesAdapter.setListener(this);
            holder.recyclerViewpages.setLayoutManager(new LinearLayoutManager(ctx, RecyclerView.HORIZONTAL, false));
            holder.recyclerViewpages.setAdapter(pagesAdapter);

            // The context must implement EpisodeAdapter.OnTVSeriesEpisodeItemClickListener, or
            // this cast throws ClassCastException.
            episodeAdapter.setOnEmbedItemClickListener((EpisodeAdapter.OnTVSeriesEpisodeItemClickListener)ctx);


        } else {

            // Hands the full list to the adapter directly, with no page strip, and leaves dip
            // unchanged.
            holder.recyclerViewpages.setVisibility(View.GONE);
            final EpisodeAdapter episodeAdapter = new EpisodeAdapter(ctx, seson.getList(), pay_control, "1","1");
            holder.recyclerView.setLayoutManager(new LinearLayoutManager(ctx, RecyclerView.HORIZONTAL, false));
            holder.recyclerView.setAdapter(episodeAdapter);
            holder.recyclerView.setItemViewCacheSize(50);

            episodeAdapter.setOnEmbedItemClickListener((EpisodeAdapter.OnTVSeriesEpisodeItemClickListener)ctx);

        }
        // Marks the season with setloaded(1) after either branch has bound it.
        items.get(position).setloaded(1);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Collapses the previously open holder with the same 400 ms height animation as a manual
     * collapse. It does nothing when the holder is null, or when closed equals the clicked
     * position. For example, if the user collapses row 3 by hand (closed = 3) and then expands row
     * 3, the open holder is row 3's own and is left alone.
     */
    private void chanview(final OriginalViewHolder holder, final @SuppressLint("RecyclerView") int position){

        if(holder != null){
            if(closed != position){

                holder.btnMore.setImageDrawable(ctx.getResources().getDrawable(R.drawable.plus_box_outline));
                ValueAnimator mAnimator = ValueAnimator.ofInt(holder.sesonepisodes.getMeasuredHeight(), 0);

                mAnimator.setDuration(400);

                mAnimator.addUpdateListener(valueAnimator -> {
                    holder.sesonepisodes.getLayoutParams().height = (Integer) valueAnimator.getAnimatedValue();
                    holder.sesonepisodes.requestLayout();
                });

                mAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        holder.sesonepisodes.setVisibility(View.GONE);
                    }
                });

                mAnimator.start();
                // Resets closed after an automatic collapse, so a stale position cannot match the
                // next comparison.
                closed=100;
            }}
    }


    /**
     * The episode list of the paged season that startlist bound last, and its adapter.
     */
    List<EpiModel> pageList;
    EpisodeAdapter pageAdapter;

    /**
     * Shows page `page` (50 episodes) of season `position` in that season's episode list.
     */
    @Override
    public void EpisodePageItemClickListener(int page, int position) {
        // For example, with 120 episodes, page 2 takes subList(100, min(120, 150)), which is 20
        // episodes, and page 0 takes indices 0 to 49.
        List<EpiModel> all = items.get(position).getList();
        // pageList is the list given to pageAdapter's constructor, so it is modified in place
        // rather than replaced before notifyDataSetChanged.
        pageList.clear();
        pageList.addAll(all.subList(page * pageSize, Math.min(all.size(), (page + 1) * pageSize)));
        pageAdapter.notifyDataSetChanged();
    }

}
