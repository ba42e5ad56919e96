/*
 * Lists the servers for a title, with a behavior chosen by the type string given at construction.
 * For "tv", binding the first row starts the player in the details screen with that row's stream.
 * For "server", rows show a seen mark from the "movie_watch" list stored through Hawk, and a tap
 * plays through the listener, greys the previously tapped row and starts a five-minute timer that
 * adds the server id to that list. For "download", a tap builds an episode record and opens the
 * details screen's download dialog. The context must be a DetailsActivity, since it is cast to
 * one.
 */
package ir.rendanex.film.adapters;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.hawk.Hawk;

import ir.rendanex.film.DetailsActivity;
import ir.rendanex.film.R;
import ir.rendanex.film.database.continueWatching.ContinueWatchingDatabase;
import ir.rendanex.film.database.downlaod.DownloadViewModel;
import ir.rendanex.film.models.CommonModels;
import ir.rendanex.film.models.EpiModel;
import ir.rendanex.film.utils.MyAppClass;
import ir.rendanex.film.utils.ToastMsg;

import java.util.ArrayList;
import java.util.List;

public class ServerAdapter extends RecyclerView.Adapter<ServerAdapter.OriginalViewHolder> {
    private Context ctx;
    private String type;
    /**
     * May be null; every click path checks it first and does nothing without a listener.
     */
    private OnItemClickListener mOnItemClickListener;
    private List<CommonModels> items = new ArrayList<>();

    public ServerAdapter(Context context, List<CommonModels> items, String type) {
        this.items = items;
        ctx = context;
        this.type = type;
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, CommonModels obj, int position, ServerAdapter.OriginalViewHolder holder);
        void getFirstUrl(String url);
        void hideDescriptionLayout();
    }

    private DownloadViewModel viewModel;
    /**
     * Remembers the holder of the first "tv" row that started playback.
     */
    private OriginalViewHolder viewHolder;

    ContinueWatchingDatabase db;

    /**
     * Set on each holder creation from the context and used by download taps, so the context must
     * be a DetailsActivity.
     */
    DetailsActivity activity;
    public class OriginalViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public ImageView seen;

        public CardView cardView;
        CountDownTimer timer;

        public OriginalViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.name);
            cardView = v.findViewById(R.id.card_view_home);
            seen = v.findViewById(R.id.seen);
        }
    }

    @Override
    public OriginalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         activity = (DetailsActivity) ctx;
        View view;
        // "download" rows use their own layout and every other type uses the other server card.
        if (type.equals("download")) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_server_down, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_server_two, parent, false);
        }
        return new OriginalViewHolder(view);
    }

    /**
     * A one-element array holding the last tapped "server" row, shared across binds so the next
     * tap can grey it and cancel its timer.
     */
    final OriginalViewHolder[] viewHolderArray = {null};
    List<String> episodes_watched = new ArrayList<>();
    /**
     * Default list saved under "movie_watch" when no list exists yet.
     */
    List<String> episodes_watched22 = new ArrayList<>();
    Boolean exist;
    @Override
    public void onBindViewHolder(final OriginalViewHolder holder, final int position) {
        final CommonModels obj = items.get(position);

        holder.name.setText(obj.getTitle());

        // Runs every time row 0 is bound in "tv" mode, not only the first time, starting the
        // player with this row's stream and server type and highlighting the row.
        if (position == 0 && type.equals("tv")) {
            viewHolder = holder;
            ((DetailsActivity)ctx).initMoviePlayer(obj.getStremURL(), obj.getServerType(), ctx,obj.getId());
            holder.name.setTextColor(ctx.getResources().getColor(R.color.colorPrimary));

            ((DetailsActivity) ctx).initServerTypeForTv(obj.getServerType());

            if (mOnItemClickListener != null) {
                mOnItemClickListener.getFirstUrl(obj.getStremURL());
            }


        }
        if (type.equals("server")) {
            // The local list shadows the field of the same name for this check only.
            List<String> episodes_watched = Hawk.get("movie_watch");
            exist = false;
            if (episodes_watched != null) {
                for (int i = 0; i < episodes_watched.size(); i++) {
                    if (episodes_watched.get(i).equals(obj.getId()))
                        exist = true;
                }
            } else {
                // Each bind that finds no list appends a "0" and stores it, so the key exists
                // before any tap reads it back.
                episodes_watched22.add("0");
                Hawk.put("movie_watch", episodes_watched22);
            }
            if (exist) {
                holder.seen.setVisibility(View.VISIBLE);
            } else {
                holder.seen.setVisibility(View.GONE);
            }
        }
        if (type.equals("server")) {
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (mOnItemClickListener != null) {
                        // Uses the position captured at bind time to fetch the item passed to the
                        // listener.
                        mOnItemClickListener.onItemClick(v, items.get(position), position, holder);
                        // Only non-embed servers hide the description layout; embed servers leave
                        // it shown.
                        if (!obj.getServerType().equals("embed"))
                        {
                            mOnItemClickListener.hideDescriptionLayout();
                        }


                            // Greys and stops the timer of the previous tapped row before this row
                            // takes its place; on the first tap the slot is null and chanColor
                            // does nothing.
                            chanColor(viewHolderArray[0], position);
                            viewHolderArray[0] = holder;

                            ((DetailsActivity) ctx).setepisode(obj.getTitle(), "");
                            if (type.equals("server")) {
                                // This row's id is looked up in the stored list, as other rows' binds
                                // overwrite exist.
                                if (!((List<String>) Hawk.get("movie_watch")).contains(obj.getId())) {
                                    // Cancelling first keeps at most one pending timer per row
                                    // when the same row is tapped again.
                                    if (holder.timer != null) {
                                        holder.timer.cancel();
                                    }
                                    // Mark the movie as watched after five minutes
                                    holder.timer = new CountDownTimer(300000, 1000) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {

                                        }

                                        @Override
                                        public void onFinish() {
                                            holder.seen.setVisibility(View.VISIBLE);
                                            // Re-reads the stored list at finish, so ids added by
                                            // other timers in the meantime are kept.
                                            episodes_watched = Hawk.get("movie_watch");
                                            episodes_watched.add(obj.getId());
                                            Hawk.put("movie_watch", episodes_watched);

                                        }
                                    }.start();

                                }
                            }

                    }

                }
            });

        } else if (type.equals("download")) {
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {

                        // Embed servers have no direct file, so the tap only shows an error toast.
                        if (obj.getServerType().equals("embed")){
                            new ToastMsg(MyAppClass.getContext()).toastIconError("این فایل قابل دانلود نیست.");
                        }
                        else {

                            // The episode record for a movie server has an empty season, the title
                            // prefixed by "_" as its episode, download flag "1" and server type
                            // fixed to "mp4", with the image used as both image and thumbnail.
                            EpiModel epiModel = new EpiModel();
                            epiModel.setSeson("");

                            epiModel.setEpi("_" + obj.getTitle());
                            epiModel.setid(obj.getId());

                            epiModel.setserial(obj.getTvName());
                            epiModel.setdown("1");
                            epiModel.setStreamURL(obj.getStremURL());
                            epiModel.setServerType("mp4");
                            epiModel.setImageUrl(obj.getImageUrl());
                            epiModel.setSubtitleList(obj.getListSub());
                            epiModel.settumbnail(obj.getImageUrl());
                            epiModel.setghofl(obj.getIsPaid());
                            epiModel.setdescription(obj.getdescription());
                            // The download name joins the show name and the server title with "_",
                            // and the record goes to the details screen's dialog.
                            activity.downloaddialog(obj.getTvName()+"_"+obj.getTitle() ,obj.getStremURL(),epiModel );
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Null-safe so it can be called with the empty slot; it greys the row's name and cancels any
     * pending watch timer, and pos is not read.
     */
    public void chanColor(OriginalViewHolder holder, int pos) {
        if (holder != null){
            holder.name.setTextColor(ctx.getResources().getColor(R.color.grey_60));

            if (holder.timer != null) {
                holder.timer.cancel();
            }
        }
    }



}
