/*
 * Shows notification slides in an auto image slider as title-only pages; tapping a page opens a
 * full-size, bottom-aligned dialog with the slide's title and description and an optional action
 * button. onBindViewHolder forwards the slide's fields to NotifDialog, which builds a fresh Dialog
 * on the stored ctx on every tap. The button routes by action type much like the home slider,
 * starting each screen from MyAppClass.getContext() and reading the login flags through one
 * PrefManager made per dialog. The list is held by reference, and only clear changes it.
 */
package ir.rendanex.film.adapters;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.smarteist.autoimageslider.SliderViewAdapter;

import ir.rendanex.film.DetailsActivity;
import ir.rendanex.film.ItemMovieActivity;
import ir.rendanex.film.LoginActivity;
import ir.rendanex.film.R;
import ir.rendanex.film.SubscriptionActivity;
import ir.rendanex.film.WebViewActivity;
import ir.rendanex.film.models.home_content.Slide;
import ir.rendanex.film.utils.MyAppClass;
import ir.rendanex.film.utils.PrefManager;

import java.util.ArrayList;
import java.util.List;

public class SliderNotifs
        extends SliderViewAdapter<SliderNotifs.SliderAdapterVH> {

    /**
     * Used only to build the dialog, so it must be a context that can show a window, such as an
     * Activity. A dialog built on an application context fails when shown.
     */
    private Context ctx;

    /**
     * Holds the caller's list without copying it, so clear empties that same list.
     */
    private List<Slide> mSliderItems = new ArrayList<>();

    public SliderNotifs(List<Slide> sliderItems, Context ctx) {
        this.mSliderItems = sliderItems;
        this.ctx = ctx;
    }

    public void clear() {
        this.mSliderItems.clear();
        notifyDataSetChanged();

    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slider_notif, null);
        return new SliderAdapterVH(inflate);
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, final int position) {
        // A null entry is skipped, so a recycled holder keeps the text and click listener it had
        // for its previous slide.
        final Slide slide = mSliderItems.get(position);
        if (slide != null) {
            viewHolder.textView.setText(slide.getTitle());
            // The listener captures this slide and reads its five fields only when the page is
            // tapped, then passes them to NotifDialog.
            viewHolder.lyt_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NotifDialog(slide.getTitle(), slide.getDescription(), slide.getActionType(), slide.getActionId(), slide.getActionUrl());
                }
            });
        }
    }

    @Override
    public int getCount() {
        // An empty list gives zero pages.
        return mSliderItems.size();
    }

    /**
     * Builds and shows a new dialog on each call. Nothing keeps a reference to it, so it lasts
     * until the close icon, the clicked layout or the back key dismisses it (setCancelable(true)).
     * actiontype must not be null, because equals is called on it before any branch runs.
     */
    public void NotifDialog(String title, String desc, String actiontype, String actionid, String actionurl) {
        final Dialog dialog = new Dialog(ctx, R.style.PauseDialogdark);
        // The no-title feature must be requested before setContentView, since window features
        // cannot be changed once content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // The transparent window background leaves only the drawn layout visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        // The window is sized to MATCH_PARENT in both directions and its gravity set to BOTTOM,
        // and setAttributes then applies the changed gravity.
        WindowManager.LayoutParams wlp = window.getAttributes();
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        dialog.setContentView(R.layout.dialog_notification);
        final RelativeLayout rl_base = dialog.findViewById(R.id.clicked);
        final TextView dialog_title = dialog.findViewById(R.id.dialog_title);
        final TextView dialog_desc = dialog.findViewById(R.id.dialog_desc);
        final ImageView dialog_icon_close = dialog.findViewById(R.id.dialog_close);
        final Button button = dialog.findViewById(R.id.goinapp);
        dialog_desc.setText(desc);
        dialog_title.setText(title);
        dialog_icon_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // A tap on the clicked layout dismisses the dialog, just as the close icon does.
        rl_base.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // This check is case-sensitive, unlike the routing below. Only the exact "nothing" hides
        // the button, while "Nothing" leaves it visible, and since it matches no branch a tap does
        // nothing.
        if (actiontype.equals("nothing")) {
            button.setVisibility(View.GONE);
        }
        // There is one PrefManager per dialog, but getBoolean runs on each button tap. A login
        // completed while the dialog is open is therefore seen by the next tap.
        final PrefManager prf = new PrefManager(MyAppClass.getContext());
        // The button does not dismiss the dialog, so the dialog stays open under the started
        // screen. An action type with no matching branch makes a tap do nothing.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same gate as the home slider: with CONFIG_COLUMN_MANDATORY_LOGIN true
                // and LOGGED false the button opens LoginActivity; otherwise DetailsActivity
                // receives actiontype as vType and actionid as id. The gated details start adds
                // NEW_TASK only, while the ungated one sets NEW_TASK together with CLEAR_TOP.
                if (actiontype.equalsIgnoreCase("tvseries") || actiontype.equalsIgnoreCase("movie")){
                    if (prf.getBoolean("CONFIG_COLUMN_MANDATORY_LOGIN")) {
                        if (prf.getBoolean("LOGGED")){
                            Intent detailsIntent = new Intent(MyAppClass.getContext(), DetailsActivity.class);
                            detailsIntent.putExtra("vType", actiontype);
                            detailsIntent.putExtra("id", actionid);
                            detailsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Bundle bndlanimation = ActivityOptions.makeCustomAnimation(MyAppClass.getContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                            MyAppClass.getContext().startActivity(detailsIntent, bndlanimation);
                        } else {
                            MyAppClass.getContext().startActivity(new Intent(MyAppClass.getContext(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    } else {
                        Intent detailsIntent = new Intent(MyAppClass.getContext(), DetailsActivity.class);
                        detailsIntent.putExtra("vType", actiontype);
                        detailsIntent.putExtra("id", actionid);
                        detailsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Bundle bndlanimation = ActivityOptions.makeCustomAnimation(MyAppClass.getContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                        MyAppClass.getContext().startActivity(detailsIntent, bndlanimation);
                    }
                } else if (actiontype.equalsIgnoreCase("webview")) {
                    // WebViewActivity receives actionurl unchanged under the url extra.
                    Intent browserIntent = new Intent(MyAppClass.getContext(), WebViewActivity.class);
                    browserIntent.putExtra("url", actionurl);
                    browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(MyAppClass.getContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                    MyAppClass.getContext().startActivity(browserIntent, bndlanimation);
                } else if (actiontype.equalsIgnoreCase("external_browser")) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(actionurl));
                    browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(MyAppClass.getContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                    MyAppClass.getContext().startActivity(browserIntent, bndlanimation);
                } else if (actiontype.equalsIgnoreCase("tv")) {
                    if (prf.getBoolean("CONFIG_COLUMN_MANDATORY_LOGIN")) {
                        if (prf.getBoolean("LOGGED")){
                            Intent detailsIntent = new Intent(MyAppClass.getContext(), DetailsActivity.class);
                            detailsIntent.putExtra("vType", actiontype);
                            detailsIntent.putExtra("id", actionid);
                            detailsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            Bundle bndlanimation = ActivityOptions.makeCustomAnimation(MyAppClass.getContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                            MyAppClass.getContext().startActivity(detailsIntent, bndlanimation);
                        } else {
                            MyAppClass.getContext().startActivity(new Intent(MyAppClass.getContext(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    } else {
                        Intent detailsIntent = new Intent(MyAppClass.getContext(), DetailsActivity.class);
                        detailsIntent.putExtra("vType", actiontype);
                        detailsIntent.putExtra("id", actionid);
                        detailsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Bundle bndlanimation = ActivityOptions.makeCustomAnimation(MyAppClass.getContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                        MyAppClass.getContext().startActivity(detailsIntent, bndlanimation);
                    }
                } else if (actiontype.equalsIgnoreCase("genre")) {
                    // ItemMovieActivity takes the dialog title as its title, with the fixed type
                    // "genre". The country branch differs only in that type value.
                    Intent intent = new Intent(MyAppClass.getContext(), ItemMovieActivity.class);
                    intent.putExtra("id", actionid);
                    intent.putExtra("title", title);
                    intent.putExtra("type", "genre");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(MyAppClass.getContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                    MyAppClass.getContext().startActivity(intent, bndlanimation);
                } else if (actiontype.equalsIgnoreCase("country")) {
                    Intent intent = new Intent(MyAppClass.getContext(), ItemMovieActivity.class);
                    intent.putExtra("id", actionid);
                    intent.putExtra("title", title);
                    intent.putExtra("type", "country");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(MyAppClass.getContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                    MyAppClass.getContext().startActivity(intent, bndlanimation);
                } else if (actiontype.equalsIgnoreCase("sub")) {
                    // Only LOGGED decides here: a logged-in user reaches SubscriptionActivity, and
                    // anyone else gets LoginActivity with the same animation.
                    if (prf.getBoolean("LOGGED")) {
                        Intent subscriptionIntent = new Intent(MyAppClass.getContext(), SubscriptionActivity.class);
                        subscriptionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Bundle bndlanimation = ActivityOptions.makeCustomAnimation(MyAppClass.getContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                        MyAppClass.getContext().startActivity(subscriptionIntent, bndlanimation);
                    } else {
                        Intent loginIntent = new Intent(MyAppClass.getContext(), LoginActivity.class);
                        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Bundle bndlanimation = ActivityOptions.makeCustomAnimation(MyAppClass.getContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                        MyAppClass.getContext().startActivity(loginIntent, bndlanimation);
                    }
                } else if (actiontype.equalsIgnoreCase("music")) {

                } else if (actiontype.equalsIgnoreCase("play")) {
                    // For this type actionurl carries a package name. The market: URI is tried
                    // first, and the https store page is the fallback when
                    // ActivityNotFoundException shows that no app handles market:.
                    final String appPackageName = actionurl;
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Bundle bndlanimation = ActivityOptions.makeCustomAnimation(MyAppClass.getContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                        MyAppClass.getContext().startActivity(intent, bndlanimation);
                    } catch (ActivityNotFoundException anfe) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                        browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Bundle bndlanimation = ActivityOptions.makeCustomAnimation(MyAppClass.getContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                        MyAppClass.getContext().startActivity(browserIntent, bndlanimation);
                    }
                } else if (actiontype.equalsIgnoreCase("star")) {

                } else if (actiontype.equalsIgnoreCase("share")) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    // The share text is two newlines, then share_body, then the LANDING_PAGE value
                    // stored in Hawk, appended as is.
                    String shareText = "\n\n" + MyAppClass.getContext().getString(R.string.share_body) + Hawk.get("LANDING_PAGE");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share app");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // v is the dialog's button, so the chooser starts from the dialog's context
                    // rather than MyAppClass.getContext().
                    v.getContext().startActivity(Intent.createChooser(shareIntent, "Share using"));
                }
            }
        });
        // The dialog is shown only after every view and listener is set up.
        dialog.show();
    }

    /**
     * Caches each page's title view and its clickable root layout. The notification page has no
     * image view.
     */
    class SliderAdapterVH extends SliderViewAdapter.ViewHolder {

        TextView textView;
        RelativeLayout lyt_parent;

        public SliderAdapterVH(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text);
            lyt_parent = itemView.findViewById(R.id.lyt_parent);
        }
    }

}
