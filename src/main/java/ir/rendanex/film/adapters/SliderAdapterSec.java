/*
 * Feeds slides to an auto image slider: each page shows a slide's title and image, and a tap on
 * the image opens a screen chosen by the slide's action type. The adapter keeps one list reference
 * taken from the caller and changes it in place, and every edit method calls notifyDataSetChanged
 * so the slider rebinds its pages. onCreateViewHolder inflates a page and caches its views in
 * SliderAdapterVH, and onBindViewHolder fills those views and installs the click listener for that
 * position. Each navigation starts from MyAppClass.getContext() with FLAG_ACTIVITY_NEW_TASK and,
 * on most branches, a custom animation bundle.
 */
package ir.rendanex.film.adapters;

import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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

public class SliderAdapterSec
     extends SliderViewAdapter<SliderAdapterSec.SliderAdapterVH> {

    /**
     * The constructor and renewItems replace this with the caller's own list object, so addItem,
     * deleteItem, addAllItem and clear edit that list and need it to be mutable. A fixed-size list
     * such as the one from Arrays.asList throws UnsupportedOperationException on add or remove.
     */
    private List<Slide> mSliderItems = new ArrayList<>();

    /**
     * Keeps the given list without copying it. A null list makes getCount throw
     * NullPointerException when the slider first asks for the page count.
     */
    public SliderAdapterSec(List<Slide> sliderItems) {
        this.mSliderItems = sliderItems;
    }

    /**
     * Swaps in a new list reference rather than copying entries, then rebinds every page. Later
     * edits apply to this new list, and the old one is left untouched.
     */
    public void renewItems(List<Slide> sliderItems) {
        this.mSliderItems = sliderItems;
        notifyDataSetChanged();
    }

    /**
     * position must be in 0..size-1, or List.remove throws IndexOutOfBoundsException. For example,
     * with 3 slides, deleteItem(1) moves the slide at old index 2 to index 1.
     */
    public void deleteItem(int position) {
        this.mSliderItems.remove(position);
        notifyDataSetChanged();
    }

    public void addItem(Slide sliderItem) {
        this.mSliderItems.add(sliderItem);
        notifyDataSetChanged();
    }

    /**
     * Appends the slides in their given order after the current entries. For example, with 2
     * existing slides and 3 added, the new ones take positions 2, 3 and 4.
     */
    public void addAllItem(List<Slide> slides) {
        this.mSliderItems.addAll(slides);
        notifyDataSetChanged();
    }

    /**
     * Empties the shared list, so the caller's list is emptied too and getCount then returns 0.
     */
    public void clear() {
        this.mSliderItems.clear();
        notifyDataSetChanged();

    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        // With a null root, the layout_ attributes of the inflated root element are not resolved
        // against a parent.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slider_layout_sec, null);
        return new SliderAdapterVH(inflate);
    }

    @Override
    public void onBindViewHolder(final SliderAdapterVH viewHolder, final int position) {
        // The slider passes a position below getCount. The lookup stays in range as long as the
        // list is never changed without a following notifyDataSetChanged.
        final Slide slide = mSliderItems.get(position);
        viewHolder.textView.setText(slide.getTitle());

        // getImageLink must not be null. When it is empty no load is started, and the page shows
        // the placeholder instead of a previous slide's image.
        if (!slide.getImageLink().isEmpty()) {
            Glide.with(MyAppClass.getContext()).load(slide.getImageLink())
                    .placeholder(R.drawable.poster_placeholder)
                    .into(viewHolder.iv_auto_image_slider);
        } else {
            Glide.with(MyAppClass.getContext()).clear(viewHolder.iv_auto_image_slider);
            viewHolder.iv_auto_image_slider.setImageResource(R.drawable.poster_placeholder);
        }

        // A new listener is set on every bind and replaces the one left from the slide this
        // recycled page showed before; it captures this binding's slide. getActionType must not be
        // null. Types are compared ignoring case, so "Movie" and "movie" take the same branch, and
        // a type that matches no branch makes the tap do nothing.
        viewHolder.iv_auto_image_slider.setOnClickListener(v -> {
            // Login gate: when CONFIG_COLUMN_MANDATORY_LOGIN is true and LOGGED is false, the tap
            // opens LoginActivity. Otherwise DetailsActivity receives the action type as vType and
            // the action id as id. For example, flag true with LOGGED true opens details, and flag
            // false opens details whatever LOGGED holds.
            if (slide.getActionType().equalsIgnoreCase("tvseries") || slide.getActionType().equalsIgnoreCase("movie")){
                // The PrefManager is built at tap time, so the login flags read here are the
                // current ones, not those from bind time.
                PrefManager prefManager = new PrefManager(MyAppClass.getContext());
                if (prefManager.getBoolean("CONFIG_COLUMN_MANDATORY_LOGIN")) {
                    if (prefManager.getBoolean("LOGGED")){
                        Intent detailsIntent = new Intent(MyAppClass.getContext(), DetailsActivity.class);
                        detailsIntent.putExtra("vType", slide.getActionType());
                        detailsIntent.putExtra("id", slide.getActionId());
                        // NEW_TASK is added so that the start does not depend on the shared
                        // context being an Activity.
                        detailsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Bundle bndlanimation = ActivityOptions.makeCustomAnimation(MyAppClass.getContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                        MyAppClass.getContext().startActivity(detailsIntent, bndlanimation);
                    } else {
                        // This login start passes no animation bundle, unlike the details starts
                        // beside it.
                        MyAppClass.getContext().startActivity(new Intent(MyAppClass.getContext(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                } else {
                    Intent detailsIntent = new Intent(MyAppClass.getContext(), DetailsActivity.class);
                    detailsIntent.putExtra("vType", slide.getActionType());
                    detailsIntent.putExtra("id", slide.getActionId());
                    detailsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(MyAppClass.getContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                    MyAppClass.getContext().startActivity(detailsIntent, bndlanimation);
                }
            } else if (slide.getActionType().equalsIgnoreCase("webview")) {
                // WebViewActivity receives the slide's action URL unchanged under the url extra.
                Intent browserIntent = new Intent(MyAppClass.getContext(), WebViewActivity.class);
                browserIntent.putExtra("url", slide.getActionUrl());
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bndlanimation = ActivityOptions.makeCustomAnimation(MyAppClass.getContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                MyAppClass.getContext().startActivity(browserIntent, bndlanimation);
            } else if (slide.getActionType().equalsIgnoreCase("external_browser")) {
                // ACTION_VIEW on the parsed action URL lets the system choose which installed app
                // opens it. setFlags replaces any earlier flags with NEW_TASK plus CLEAR_TOP.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(slide.getActionUrl()));
                browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle bndlanimation = ActivityOptions.makeCustomAnimation(MyAppClass.getContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                MyAppClass.getContext().startActivity(browserIntent, bndlanimation);
            } else if (slide.getActionType().equalsIgnoreCase("tv")) {
                // Uses the same login gate as the tvseries and movie branch, with "tv" passed on
                // as vType.
                PrefManager prefManager = new PrefManager(MyAppClass.getContext());
                if (prefManager.getBoolean("CONFIG_COLUMN_MANDATORY_LOGIN")) {
                    if (prefManager.getBoolean("LOGGED")){
                        Intent detailsIntent = new Intent(MyAppClass.getContext(), DetailsActivity.class);
                        detailsIntent.putExtra("vType", slide.getActionType());
                        detailsIntent.putExtra("id", slide.getActionId());
                        detailsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Bundle bndlanimation = ActivityOptions.makeCustomAnimation(MyAppClass.getContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                        MyAppClass.getContext().startActivity(detailsIntent, bndlanimation);
                    } else {
                        MyAppClass.getContext().startActivity(new Intent(MyAppClass.getContext(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                } else {
                    Intent detailsIntent = new Intent(MyAppClass.getContext(), DetailsActivity.class);
                    detailsIntent.putExtra("vType", slide.getActionType());
                    detailsIntent.putExtra("id", slide.getActionId());
                    detailsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(MyAppClass.getContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                    MyAppClass.getContext().startActivity(detailsIntent, bndlanimation);
                }
            } else if (slide.getActionType().equalsIgnoreCase("genre")) {
                // ItemMovieActivity receives the action id, the slide's title and the fixed type
                // "genre". The country branch below differs in its type value and in using
                // setFlags with CLEAR_TOP.
                Intent intent = new Intent(MyAppClass.getContext(), ItemMovieActivity.class);
                intent.putExtra("id", slide.getActionId());
                intent.putExtra("title", slide.getTitle());
                intent.putExtra("type", "genre");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bndlanimation = ActivityOptions.makeCustomAnimation(
                        MyAppClass.getContext(),
                        R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                MyAppClass.getContext().startActivity(intent, bndlanimation);
            } else if (slide.getActionType().equalsIgnoreCase("country")) {
                Intent intent = new Intent(MyAppClass.getContext(), ItemMovieActivity.class);
                intent.putExtra("id", slide.getActionId());
                intent.putExtra("title", slide.getTitle());
                intent.putExtra("type", "country");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle bndlanimation = ActivityOptions.makeCustomAnimation(
                        MyAppClass.getContext(),
                        R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                MyAppClass.getContext().startActivity(intent, bndlanimation);
            } else if (slide.getActionType().equalsIgnoreCase("sub")) {
                // Only LOGGED is checked here, not CONFIG_COLUMN_MANDATORY_LOGIN: a logged-in user
                // goes to SubscriptionActivity, and anyone else goes to LoginActivity.
                PrefManager prefManager = new PrefManager(MyAppClass.getContext());
                if (prefManager.getBoolean("LOGGED")) {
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
            } else if (slide.getActionType().equalsIgnoreCase("play")) {
                final String appPackageName = slide.getActionUrl();
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="  + appPackageName));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(MyAppClass.getContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                    MyAppClass.getContext().startActivity(intent, bndlanimation);
                } catch (ActivityNotFoundException anfe) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                    browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(MyAppClass.getContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                    MyAppClass.getContext().startActivity(browserIntent, bndlanimation);
                }
            } else if (slide.getActionType().equalsIgnoreCase("share")) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The shared text is two newlines, then the share_body string, then whatever Hawk
                // holds under LANDING_PAGE, appended as is.
                String shareText = "\n\n" + MyAppClass.getContext().getString(R.string.share_body) + Hawk.get("LANDING_PAGE");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share app");
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The subject and chooser title are fixed strings. This start uses the clicked
                // view's context instead of MyAppClass.getContext().
                v.getContext().startActivity(Intent.createChooser(shareIntent, "Share using"));
            }

        });

    }

    @Override
    public int getCount() {
        // The page count follows the list size directly, so an empty list gives 0 pages.
        return mSliderItems.size();
    }

    /**
     * Looks up the image and title views once per inflated page, so binding does not repeat
     * findViewById.
     */
    class SliderAdapterVH extends SliderViewAdapter.ViewHolder {

        View itemView;
        ImageView iv_auto_image_slider;
        TextView textView;

        public SliderAdapterVH(View itemView) {
            super(itemView);
            iv_auto_image_slider = itemView.findViewById(R.id.iv_auto_image_slider);
            textView = itemView.findViewById(R.id.textView);
            this.itemView = itemView;
        }
    }

}
