/*
 * Binds each Slide into a card of a CardSliderAdapter slider, loading its image with Glide and
 * showing its title. A tap on the card reads the slide's action type, compared ignoring case, and
 * opens the matching screen. That screen is the details screen for movies, series and tv, a web
 * view, the external browser, a list filtered by genre or country, the subscription screen, a
 * store listing, or a share chooser. Login is checked through PrefManager flags before the details
 * and subscription screens. Activities start from MyAppClass's context with FLAG_ACTIVITY_NEW_TASK
 * and a slide-in animation bundle; only the share action uses the card view's own context.
 */
package ir.rendanex.film.adapters;

import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.islamkhsh.CardSliderAdapter;
import com.orhanobut.hawk.Hawk;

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

/**
 * Supplies one card layout and its binding to the slider library; the superclass keeps the item
 * list.
 */
public class SliderAdapterNew extends CardSliderAdapter<Slide> {

    Context context;

    public SliderAdapterNew(ArrayList<Slide> items, String type_loading, Context context) {

        super(items);
        this.context = context;
    }

    @Override
    public int getItemContentLayout(int i) {
        // Uses the same layout at every position, so it must contain the imageview, textView and
        // lyt_parent ids that bindView looks up.
        return R.layout.image_slider_layout_item;
    }

    @Override
    public void bindView(int i, View view, final Slide slide) {
        // Leaves a card bound to a null slide exactly as it was, with its previous image, title
        // and click listener.
        if (slide != null) {
            ImageView imageView = view.findViewById(R.id.imageview);

            // Gives Glide the application context, so the load follows the application's lifecycle
            // rather than an activity's.
            Glide.with(MyAppClass.getContext()).load(slide.getImageLink()).into(imageView);

            TextView textView = view.findViewById(R.id.textView);
            textView.setText(slide.getTitle());

            RelativeLayout lyt_parent= view.findViewById(R.id.lyt_parent);
            // Sets a listener on each bind that captures this slide, replacing the listener left
            // by the card's previous slide.
            lyt_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getActionType must not be null. The chain checks the types in order and the
                    // first match wins; an unrecognised type does nothing.
                    if (slide.getActionType().equalsIgnoreCase("tvseries") || slide.getActionType().equalsIgnoreCase("movie")) {
                        PrefManager prefManager = new PrefManager(MyAppClass.getContext());
                        // When the config flag requires login, a user without the LOGGED flag goes
                        // to LoginActivity instead of the details screen. When the flag is off,
                        // the details screen opens directly.
                        if (prefManager.getBoolean("CONFIG_COLUMN_MANDATORY_LOGIN")) {
                            if (prefManager.getBoolean("LOGGED")) {
                                // Passes the action type unchanged as vType and the action id as
                                // id, so movie and series slides differ only in vType.
                                Intent i = new Intent(MyAppClass.getContext(), DetailsActivity.class);
                                i.putExtra("vType", slide.getActionType());
                                i.putExtra("id", slide.getActionId());
                                // NEW_TASK is needed because the activity is started from the
                                // application context rather than from an activity.
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // Builds the enter and exit animations once into a bundle that is
                                // passed along with startActivity.
                                Bundle bndlAnimation =
                                        ActivityOptions.makeCustomAnimation(MyAppClass.getContext(), R.anim.slide_in_left,
                                                R.anim.slide_out_right).toBundle();
                                MyAppClass.getContext().startActivity(i, bndlAnimation);
                            } else {
                                // Opens the login screen without the animation bundle.
                                MyAppClass.getContext().startActivity(new Intent(MyAppClass.getContext(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            }

                        } else {
                            Intent i = new Intent(MyAppClass.getContext(), DetailsActivity.class);
                            i.putExtra("vType", slide.getActionType());
                            i.putExtra("id", slide.getActionId());
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Bundle bndlAnimation =
                                    ActivityOptions.makeCustomAnimation(MyAppClass.getContext(), R.anim.slide_in_left,
                                            R.anim.slide_out_right).toBundle();
                            MyAppClass.getContext().startActivity(i, bndlAnimation);
                        }

                    } else if (slide.getActionType().equalsIgnoreCase("webview")) {
                        // Passes the action URL, not the action id, under "url".
                        Intent i = new Intent(MyAppClass.getContext(), WebViewActivity.class);
                        i.putExtra("url", slide.getActionUrl());
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(MyAppClass.getContext(), R.anim.slide_in_left,
                                R.anim.slide_out_right).toBundle();
                        MyAppClass.getContext().startActivity(i, bndlAnimation);

                    } else if (slide.getActionType().equalsIgnoreCase("external_browser")) {
                        // Uses ACTION_VIEW on the action URL, so the system picks a browser or
                        // another handler for it.
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(slide.getActionUrl()));
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(MyAppClass.getContext(), R.anim.slide_in_left,
                                R.anim.slide_out_right).toBundle();
                        MyAppClass.getContext().startActivity(i, bndlAnimation);
                    } else if (slide.getActionType().equalsIgnoreCase("tv")) {
                        // Applies the same login gating as movie and series slides, with vType set
                        // to "tv".
                        PrefManager prefManager = new PrefManager(MyAppClass.getContext());
                        if (prefManager.getBoolean("CONFIG_COLUMN_MANDATORY_LOGIN")) {
                            if (prefManager.getBoolean("LOGGED")) {
                                Intent i = new Intent(MyAppClass.getContext(), DetailsActivity.class);
                                i.putExtra("vType", slide.getActionType());
                                i.putExtra("id", slide.getActionId());
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(MyAppClass.getContext(), R.anim.slide_in_left,
                                        R.anim.slide_out_right).toBundle();
                                MyAppClass.getContext().startActivity(i, bndlAnimation);
                            } else {
                                MyAppClass.getContext().startActivity(new Intent(MyAppClass.getContext(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            }

                        } else {
                            Intent i = new Intent(MyAppClass.getContext(), DetailsActivity.class);
                            i.putExtra("vType", slide.getActionType());
                            i.putExtra("id", slide.getActionId());
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(MyAppClass.getContext(), R.anim.slide_in_left,
                                    R.anim.slide_out_right).toBundle();
                            MyAppClass.getContext().startActivity(i, bndlAnimation);
                        }

                    } else if (slide.getActionType().equalsIgnoreCase("genre")) {
                        // Opens ItemMovieActivity with the action id, the slide title and a type
                        // naming the filter. The country branch below does the same with type
                        // "country", and its intent also carries CLEAR_TOP.
                        Intent i = new Intent(MyAppClass.getContext(), ItemMovieActivity.class);
                        i.putExtra("id", slide.getActionId());
                        i.putExtra("title", slide.getTitle());
                        i.putExtra("type", "genre");
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(MyAppClass.getContext(), R.anim.slide_in_left,
                                R.anim.slide_out_right).toBundle();
                        MyAppClass.getContext().startActivity(i, bndlAnimation);
                    } else if (slide.getActionType().equalsIgnoreCase("country")) {
                        Intent i = new Intent(MyAppClass.getContext(), ItemMovieActivity.class);
                        i.putExtra("id", slide.getActionId());
                        i.putExtra("title", slide.getTitle());
                        i.putExtra("type", "country");
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(MyAppClass.getContext(), R.anim.slide_in_left,
                                R.anim.slide_out_right).toBundle();
                        MyAppClass.getContext().startActivity(i, bndlAnimation);

                    } else if (slide.getActionType().equalsIgnoreCase("sub")) {

                        // Checks only LOGGED here, not the mandatory-login config flag.
                        PrefManager prefManager = new PrefManager(MyAppClass.getContext());
                        if (prefManager.getBoolean("LOGGED")) {
                            Intent i = new Intent(MyAppClass.getContext(), SubscriptionActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(MyAppClass.getContext(), R.anim.slide_in_left,
                                    R.anim.slide_out_right).toBundle();
                            MyAppClass.getContext().startActivity(i, bndlAnimation);
                        } else {
                            Intent i = new Intent(MyAppClass.getContext(), LoginActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(MyAppClass.getContext(), R.anim.slide_in_left,
                                    R.anim.slide_out_right).toBundle();
                            MyAppClass.getContext().startActivity(i, bndlAnimation);
                        }


                    } else if (slide.getActionType().equalsIgnoreCase("play")) {
                        // The action URL of a play slide holds an app package name.
                        final String appPackageName = slide.getActionUrl();
                        try {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(MyAppClass.getContext(), R.anim.slide_in_left,
                                    R.anim.slide_out_right).toBundle();
                            MyAppClass.getContext().startActivity(i, bndlAnimation);


                        } catch (ActivityNotFoundException anfe) {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(MyAppClass.getContext(), R.anim.slide_in_left,
                                    R.anim.slide_out_right).toBundle();
                            MyAppClass.getContext().startActivity(i, bndlAnimation);
                        }

                    } else if (slide.getActionType().equalsIgnoreCase("star")) {


                    } else if (slide.getActionType().equalsIgnoreCase("share")) {
                        // Shares plain text made of two newlines, the share_body string and the
                        // value stored in Hawk under LANDING_PAGE. If that value is null, string
                        // concatenation appends the text "null".
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        String body = "\n\n" + MyAppClass.getContext().getString(R.string.share_body) + Hawk.get("LANDING_PAGE");
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Share app");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, body);
                        sendIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Starts from the card view's context rather than the application context,
                        // wrapping the send intent in a chooser titled "Share using".
                        view.getContext().startActivity(Intent.createChooser(sendIntent, "Share using"));
                    }

                }
            });
        }
    }
}
