/*
 * Binds a list of EpiModel rows to episode cards in a DetailsActivity and drives playback,
 * download and purchase actions from those cards. Binding loads images with Glide, marks a row as
 * seen when Hawk holds a saved position for it, and toggles the download, subtitle, QR and "new"
 * badges. A tap on the card or its play button goes through playing(), which checks pay_control,
 * the free-app flag, the episode's ghofl value and the plan state before start_play() notifies the
 * listener and updates the activity. viewHolderArray[0] holds the one holder styled as playing,
 * and chanColor() resets it before another row takes that style. onCreateViewHolder() must run
 * before any click, because it sets the activity field that the click handlers and chanColor()
 * use.
 */
package ir.rendanex.film.adapters;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.orhanobut.hawk.Hawk;

import ir.rendanex.film.DetailsActivity;
import ir.rendanex.film.R;
import ir.rendanex.film.SubscriptionActivity;
import ir.rendanex.film.models.EpiModel;
import ir.rendanex.film.utils.MyAppClass;
import ir.rendanex.film.utils.PrefManager;
import ir.rendanex.film.utils.PreferenceUtils;
import ir.rendanex.film.utils.ToastMsg;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EpisodeAdapter extends RecyclerView.Adapter<EpisodeAdapter.OriginalViewHolder> {
    private OnTVSeriesEpisodeItemClickListener mOnTVSeriesEpisodeItemClickListener;
    /**
     * Filled by the download click handler with the stream URL and a file name, then passed to
     * activity.downloaddialog.
     */
    String download, namedown;
    List<EpiModel> items;
    String play_type, user_bought, pay_control;
    Context ctx;
    DetailsActivity activity;
    /**
     * Set on every bind: it is 2 only when ghofl is "2" and the user is logged in with an active
     * and valid plan; otherwise it is 1.
     */
    int status = 0;
    /**
     * Set from the Hawk store during a bind and read right after to decide the seen icon.
     */
    long savedPosition = 0;
    OriginalViewHolder viewHolder;
    /**
     * Single-slot array holding the holder currently styled as playing; it is null until a row is
     * highlighted.
     */
    final OriginalViewHolder[] viewHolderArray = {null};

    public EpisodeAdapter(Context context, List<EpiModel> items, String type, String pay_control, String user_bought) {
        ctx = context;
        this.items = items;
        this.play_type = type;
        this.user_bought = user_bought;
        this.pay_control = pay_control;
    }

    public void setOnEmbedItemClickListener(final OnTVSeriesEpisodeItemClickListener mItemClickListener) {
        this.mOnTVSeriesEpisodeItemClickListener = mItemClickListener;
    }

    public static class OriginalViewHolder extends RecyclerView.ViewHolder {
        public TextView name, playStatusTv, qr_code_send, episode_download_text, is_new;
        public ImageView episodIv, image2, seen;
        public ProgressBar progress;
        public RelativeLayout cardView, episode_download;
        ImageView play_episode, episode_download_subtitle;

        public OriginalViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.name);
            name.setSelected(true);
            playStatusTv = v.findViewById(R.id.play_status_tv);
            cardView = v.findViewById(R.id.lyt_parent);
            episodIv = v.findViewById(R.id.image);
            image2 = v.findViewById(R.id.image2);
            play_episode = v.findViewById(R.id.play_episode);
            qr_code_send = v.findViewById(R.id.qr_code_send);
            seen = v.findViewById(R.id.seen);
            episode_download = v.findViewById(R.id.episode_download);
            progress = v.findViewById(R.id.progress);
            is_new = v.findViewById(R.id.is_new);
            episode_download_text = v.findViewById(R.id.episode_download_text);
            episode_download_subtitle = v.findViewById(R.id.episode_download_subtitle);
        }
    }

    @Override
    public OriginalViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // The cast needs ctx to be a DetailsActivity; any other Context throws ClassCastException
        // when the first holder is created.
        activity = (DetailsActivity) ctx;
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_episode_item, parent, false);
        return new OriginalViewHolder(v);
    }

    public void onBindViewHolder(final OriginalViewHolder holder, int position) {

        final EpiModel obj = items.get(position);
        holder.name.setText(obj.getEpi());
        Glide.with(MyAppClass.getContext()).load(obj.getImageUrl()).into(holder.episodIv);
        Glide.with(MyAppClass.getContext()).load(obj.gettumbnail()).placeholder(R.drawable.poster_placeholder).into(holder.image2);

        if (obj.getghofl().equals("2")) {
            status = 1;
            if (new PrefManager(ctx).getBoolean("LOGGED")) {
                if (PreferenceUtils.isActivePlan((Activity) ctx)) {
                    if (PreferenceUtils.isValid(ctx)) {
                        status = 2;
                    }
                }
            }
        } else {
            status = 1;
        }

        if (play_type.equals("movie")) {
            // Movies are stored under "m_" + id and series episodes under "s_" + id; the stored
            // value must be a Long for the cast to work.
            if (Hawk.get("m_" + obj.getid()) != null)
                savedPosition = (long) Hawk.get("m_" + obj.getid());
        } else {
            if (Hawk.get("s_" + obj.getid()) != null)
                savedPosition = (long) Hawk.get("s_" + obj.getid());
        }

        if (savedPosition > 0) {
            holder.seen.setVisibility(View.VISIBLE);
            // savedPosition is a field shared by all rows. It is cleared here so that one row's
            // saved position cannot mark the next row as seen when that row has nothing stored.
            savedPosition = 0;
        } else {
            holder.seen.setVisibility(View.GONE);
        }
        holder.cardView.setOnClickListener(view -> playing(holder, obj, position, view));
        holder.play_episode.setOnClickListener(view -> playing(holder, obj, position, view));

        // A down value of "0" hides the download area; the pay_control "4" block further down can
        // show it again.
        if (obj.getdown().equals("0")) {
            holder.episode_download.setVisibility(View.GONE);
        } else {
            holder.episode_download.setVisibility(View.VISIBLE);
        }

        holder.episode_download.setOnClickListener(view -> {
            // With pay_control "4" the button opens the stream URL in an external viewer instead
            // of starting a download.
            if (pay_control.equals("4")) {
                Intent i = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(obj.getStreamURL()));
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(MyAppClass.getContext(), R.anim.slide_in_left,
                                R.anim.slide_out_right).toBundle();
                ctx.startActivity(i, bndlanimation);
            } else {
                download = obj.getStreamURL();
                if (play_type.equals("movie")) {
                    // For example, serial "X" and episode "E1" give "X_E1" for a movie; a series
                    // also adds "_" and the season.
                    namedown = obj.getserial() + "_" + obj.getEpi();
                } else {
                    namedown = obj.getserial() + "_" + obj.getEpi() + "_" + obj.getSeson();
                }

                // Embed-type servers get an error toast and no download dialog.
                if (obj.getServerType().equals("embed")) {
                    new ToastMsg(MyAppClass.getContext()).toastIconError("این فایل قابل دانلود نیست.");
                    return;
                }
                // Download checks run in this order: the global free-download flag, then a ghofl
                // value of "0" for a free episode, then the plan and purchase checks.
                if (new PrefManager(view.getContext()).getString("IS_DOWNLOAD_FREE").equals("1")) {
                    if (download != null)
                        activity.downloaddialog(namedown, download, obj);
                } else if (obj.getghofl().equals("0")) {
                    if (download != null)
                        activity.downloaddialog(namedown, download, obj);
                } else {
                    // With no active plan and no purchase, the user is sent to the subscription
                    // screen. With a plan that fails isValid, the subscription status is refreshed
                    // instead of downloading.
                    if (!DetailsActivity.isActivePlan() && !user_bought.equals("true")) {
                        new ToastMsg(MyAppClass.getContext()).toastIconError("برای دانلود محتوا باید اشتراک خریداری کنید.");
                        activity.startActivity(new Intent(activity, SubscriptionActivity.class));
                        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    } else if (!PreferenceUtils.isValid(ctx) && !user_bought.equals("true")) {
                        PreferenceUtils.updateSubscriptionStatus(activity);
                    } else {
                        if (download != null)
                            activity.downloaddialog(namedown, download, obj);
                    }
                }
            }
        });


        // The activity reports the id of the episode now playing; 0 means no episode is playing.
        int play_id = ((DetailsActivity) ctx).get_player_episode_id();

        // A recycled holder that carries the playing style is reset before it shows its new row.
        if (viewHolderArray[0] == holder) chanColor(holder);
        if (play_id != 0) {
            // The model id is a string, so the int id is turned into text before comparing; this
            // restores the playing style when that row is rebound.
            if (obj.getid().equalsIgnoreCase(String.valueOf(play_id))) {
                chanColor(viewHolderArray[0]);
                holder.name.setTextColor(ctx.getResources().getColor(R.color.colorPrimary));
                holder.playStatusTv.setText("درحال پخش");
                holder.playStatusTv.setVisibility(View.VISIBLE);

                viewHolderArray[0] = holder;
            }
        }

        // This runs after the down check above, so pay_control "4" always shows the area,
        // relabelled as a purchase button with a cart icon.
        if (pay_control.equals("4")) {
            holder.play_episode.setVisibility(View.GONE);
            holder.episode_download_text.setText("خرید قانونی");
            holder.episode_download.setVisibility(View.VISIBLE);

            Drawable img = ContextCompat.getDrawable(ctx, R.drawable.cart_plus_shop);
            holder.episode_download_text.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
        }

        // The QR button is shown only when the stream URL is non-empty, and pay_control "4" hides
        // it again below.
        if (obj.getStreamURL().equals("")) {
            holder.qr_code_send.setVisibility(View.GONE);
        } else {
            holder.qr_code_send.setVisibility(View.VISIBLE);
        }

        if (pay_control.equals("4")) {
            holder.qr_code_send.setVisibility(View.GONE);
        }

        // The subtitle button opens only the first subtitle's URL, so it is shown only when the
        // list has at least one entry.
        if (!obj.getSubtitleList().isEmpty()) {
            holder.episode_download_subtitle.setVisibility(View.VISIBLE);
        } else {
            holder.episode_download_subtitle.setVisibility(View.GONE);
        }
        holder.episode_download_subtitle.setOnClickListener(view -> {
            Intent i = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(obj.getSubtitleList().get(0).getUrl()));
            activity.startActivity(i);
            activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

        });

        // Only series rows can show the "new" badge. The add date is parsed as dd-MM-yyyy and a
        // parse failure leaves dateB null, which hides the badge.
        if (play_type.equals("series")) {
            String date = obj.getadd_date();
            Date dateB = null;
            try {
                dateB = new SimpleDateFormat("dd-MM-yyyy").parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Date dateE = Calendar.getInstance().getTime();
            if (dateB == null) {
                holder.is_new.setVisibility(View.GONE);
            } else {
                // The day count is the absolute gap in whole days plus 1. Added 30 hours ago gives
                // 1 + 1 = 2, which is below 3, so the badge shows. Added 50 hours ago gives 2 + 1
                // = 3, which hides it.
                long difference = Math.abs(dateB.getTime() - dateE.getTime());
                long differenceDates = difference / (24 * 60 * 60 * 1000);
                differenceDates += 1;
                if (differenceDates < 3) {
                    holder.is_new.setVisibility(View.VISIBLE);
                } else {
                    holder.is_new.setVisibility(View.GONE);
                }
            }
        } else {
            holder.is_new.setVisibility(View.GONE);
        }

    }

    /**
     * With pay_control "4" a tap does nothing. Otherwise the IS_APP_FREE flag, a ghofl value of
     * "0", then plan and purchase checks decide whether start_play runs, in the same order as the
     * download checks.
     */
    public void playing(OriginalViewHolder holder, final EpiModel obj, int position, View view) {
        if (!pay_control.equals("4")) {
            if (new PrefManager(view.getContext()).getString("IS_APP_FREE").equals("1")) {
                start_play(holder, obj, position, view);
            } else {
                if (obj.getghofl().equals("0")) {
                    start_play(holder, obj, position, view);
                } else {
                    if (!DetailsActivity.isActivePlan() && !user_bought.equals("true")) {
                        new ToastMsg(MyAppClass.getContext()).toastIconError("برای پخش محتوا باید اشتراک خریداری کنید.");
                        activity.startActivity(new Intent(activity, SubscriptionActivity.class));
                        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    } else if (!PreferenceUtils.isValid(ctx) && !user_bought.equals("true")) {
                        PreferenceUtils.updateSubscriptionStatus(activity);
                    } else {
                        start_play(holder, obj, position, view);
                    }
                }
            }
        }
    }

    /**
     * Embed episodes only notify the listener with "embed". Normal episodes notify with "normal",
     * update the activity's watching data, episode, media URL and layout, then move the playing
     * style to this holder.
     */
    public void start_play(OriginalViewHolder holder, final EpiModel obj, final int position, View view) {
        if (obj.getServerType().equalsIgnoreCase("embed")) {
            if (mOnTVSeriesEpisodeItemClickListener != null) {
                mOnTVSeriesEpisodeItemClickListener.onEpisodeItemClickTvSeries("embed", obj, position, viewHolder, items);
            }
        } else {
            if (mOnTVSeriesEpisodeItemClickListener != null) {
                mOnTVSeriesEpisodeItemClickListener.onEpisodeItemClickTvSeries("normal", obj, position, viewHolder, items);
            }
            ((DetailsActivity) ctx).updateContinueWatchingData();
            ((DetailsActivity) ctx).setepisode(obj.getEpi(), obj.getSeson());
            ((DetailsActivity) ctx).setMediaUrlForTvSeries(obj.getStreamURL());
            ((DetailsActivity) ctx).hideDescriptionLayout();

            // The previous holder is reset before this one is styled, so only one row ever shows
            // "playing" and a hidden play button.
            chanColor(viewHolderArray[0]);
            holder.name.setTextColor(ctx.getResources().getColor(R.color.paypalColor));
            holder.playStatusTv.setText("درحال پخش");
            holder.playStatusTv.setVisibility(View.VISIBLE);
            holder.play_episode.setVisibility(View.GONE);

            viewHolderArray[0] = holder;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Calls activity.setdesable() even when no holder is given, then restores white text, hides
     * the status label and shows the play button.
     */
    private void chanColor(OriginalViewHolder viewHolder) {
        activity.setdesable();
        if (viewHolder != null) {
            viewHolder.name.setTextColor(ctx.getResources().getColor(R.color.white));
            viewHolder.playStatusTv.setVisibility(View.GONE);
            viewHolder.play_episode.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Highest position animated so far, so scrolling back to earlier rows does not replay the
     * animation.
     */
    private int lastPosition = -1;

    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(ctx, R.anim.downfast);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    /**
     * click_type is "embed" or "normal"; position and the full item list are passed along with the
     * clicked model.
     */
    public interface OnTVSeriesEpisodeItemClickListener {
        void onEpisodeItemClickTvSeries(String click_type, EpiModel obj, int position, OriginalViewHolder holder, List<EpiModel> items);
    }
}
