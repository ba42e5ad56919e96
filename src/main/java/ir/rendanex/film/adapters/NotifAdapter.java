/*
 * Shows a list of notification slides. Each row shows the title, image and description, and gets a
 * stroked background if its id is in the list Hawk stores under "notofocation_watch". Tapping a
 * row's reply view opens NotifDialog and adds the id to that stored list. Because binding reads
 * the list and clicks write it, later binds show the row as opened. The dialog's button picks a
 * screen from the action type: details, web view, browser, store, item list, subscription, login
 * or share. Some of these are gated by PrefManager login flags.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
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
import java.util.List;

public class NotifAdapter extends RecyclerView.Adapter<NotifAdapter.OriginalViewHolder> {

    /**
     * The constructor replaces this with the caller's list itself, so a position in
     * onBindViewHolder indexes that list directly.
     */
    private ArrayList<Slide> items = new ArrayList<>();
    /**
     * Holds the list last read from Hawk during a reply click; this same list is appended to and
     * written back.
     */
    List<String> seen2 = new ArrayList<>();


    /**
     * Starts empty and is filled and stored only when Hawk has no list under "notofocation_watch"
     * yet, so the first opened id creates the stored list.
     */
    List<String> episodes_watched22 = new ArrayList<>();

    /**
     * The last holder and view built by onCreateViewHolder; each call overwrites both.
     */
    OriginalViewHolder viewHolder;
    View cardView;

    private Context ctx;
    /**
     * Shared by all rows: exist is reset and set on every bind and exist2 on every reply click, so
     * each bind or click overwrites the value left by the previous one.
     */
    boolean exist;
    boolean exist2;

    /**
     * Looks up the card_notif views once per holder. Binding uses name, imageView, comment, reply
     * and back; the other views are only looked up.
     */
    public class OriginalViewHolder extends RecyclerView.ViewHolder {

        LinearLayout back;
        RelativeLayout spoil;

        Button show;

        private View lyt_parent;
        private TextView name;
        private TextView date;
        private TextView comment;
        private TextView reply;

        private ImageView imageView;

        private ImageView liked_comment;

        private ImageView subscriber;
        private ImageView verified;



        public OriginalViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.name);
            lyt_parent = v.findViewById(R.id.lyt_parent);
            imageView = v.findViewById(R.id.profile_img);
            date = v.findViewById(R.id.date);
            comment = v.findViewById(R.id.comments);
            reply = v.findViewById(R.id.tv_replay);
            verified = v.findViewById(R.id.verified);

            spoil = v.findViewById(R.id.spoil);
            show = v.findViewById(R.id.show);
            liked_comment = v.findViewById(R.id.liked_comment);

            subscriber = v.findViewById(R.id.subscriber_badge);
            back = v.findViewById(R.id.back);


        }
    }

    /**
     * ctx supplies resources while binding and is also the context the dialog is built with, so it
     * must be able to host a Dialog.
     */
    public NotifAdapter(Context ctx, ArrayList<Slide> items) {
        this.items = items;

        this.ctx = ctx;
    }

    @Override
    public NotifAdapter.OriginalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        cardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_notif, parent, false);
        viewHolder = new NotifAdapter.OriginalViewHolder(cardView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final OriginalViewHolder holder, final int position) {
        // Binds one row: text, image, opened-state background, and the reply click that shows the
        // dialog and records the id.
        final Slide obj = items.get(position);

        holder.name.setText(obj.getTitle());
        // Glide loads the image asynchronously; the load is tied to the context
        // MyAppClass.getContext() returns, not to the row's view.
        Glide.with(MyAppClass.getContext()).load(obj.getImageLink()).into(holder.imageView);

        exist = false;

        // ids of notifications the user has already opened
        List<String> seen = Hawk.get("notofocation_watch");



        // Every row starts from the layout's plain background; opened ones get the stroked one below.
        holder.back.setBackgroundResource(R.color.item_card);
        // A null list means nothing has been opened yet, so every row keeps the plain background.
        // The scan compares ids with equals: with ["3","8"] stored and id "8", the second pass
        // matches, the background is stroked and the loop stops.
        if (seen != null) {
            for (int i = 0; i < seen.size(); i++) {
                if (seen.get(i).equals(obj.getId())) {
                    exist = true;
                    holder.back.setBackground(ctx.getResources().getDrawable(R.drawable.dialog_radiusa_strok));
                    break;
                }
            }
        }



        holder.comment.setText(obj.getDescription());
        holder.reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks this row at once, without waiting for a rebind, because the stored list is
                // only updated further down.
                holder.back.setBackground(ctx.getResources().getDrawable(R.drawable.dialog_radiusa_strok));

                // The dialog is shown before the id is stored; the store write below runs whatever
                // the user then does in the dialog.
                NotifDialog(obj.getTitle(),obj.getDescription(),obj.getActionType(),obj.getActionId(),obj.getActionUrl());

                exist2 = false;

                // Read again on each click, so ids stored by other rows since this row was bound
                // are kept.
                seen2 = Hawk.get("notofocation_watch");



                if (seen2 != null) {
                    for (int i = 0; i < seen2.size(); i++) {
                        if (seen2.get(i).equals(obj.getId())) {
                            exist2 = true;
                            break;
                        }
                    }
                    // Only absent ids are appended, so the stored list holds no duplicates: with
                    // ["5"] stored, opening "7" writes ["5","7"], and opening "5" again writes
                    // nothing.
                    if (!exist2) {


                        seen2.add(obj.getId());
                        Hawk.put("notofocation_watch", seen2);

                    }
                } else {

                    // With no stored list yet, the id goes into episodes_watched22, and that list
                    // becomes the stored one.
                    episodes_watched22.add(obj.getId());
                    Hawk.put("notofocation_watch", episodes_watched22);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Reads the list passed to the constructor, so changes the caller makes to it count here.
        return items.size();
    }



    /**
     * Builds and shows a full-screen dialog with title and desc; its button acts on actiontype,
     * using actionid or actionurl as that type needs.
     */
    public void NotifDialog(String title, String desc, String actiontype, String actionid, String actionurl) {

        Dialog dialog = new Dialog(ctx,R.style.PauseDialogdark);
        // The title feature has to be requested before setContentView is called.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        // A transparent window background leaves only the layout's own shapes visible; the window
        // then fills the screen and is anchored to the bottom.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        dialog.setContentView(R.layout.dialog_notification);

        RelativeLayout dialogbutton =  dialog.findViewById(R.id.clicked);
        TextView dialogtitle =  dialog.findViewById(R.id.dialog_title);
        TextView dialogdesc =  dialog.findViewById(R.id.dialog_desc);
        ImageView dialogclose =  dialog.findViewById(R.id.dialog_close);
        Button goinapp =  dialog.findViewById(R.id.goinapp);

        dialogdesc.setText(desc);
        dialogtitle.setText(title);


        // The close icon and the clicked area both only dismiss the dialog.
        dialogclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialogbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();

            }
        });



        // actiontype must not be null, because equals is called on it here. "nothing" hides the
        // button, so no action can be started.
        if (actiontype.equals("nothing")){
            goinapp.setVisibility(View.GONE);
        }

        // The flags are read when the button is tapped, not when the dialog is built, so a login
        // made in between counts.
        PrefManager prf = new PrefManager(MyAppClass.getContext());

        goinapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type checks ignore case. For movie and tvseries, if mandatory login is on and
                // the user is not logged in, LoginActivity opens; otherwise DetailsActivity gets
                // the action type as vType and actionid as id.
                if (actiontype.equalsIgnoreCase("tvseries")||actiontype.equalsIgnoreCase("movie")){
                    if (prf.getBoolean("CONFIG_COLUMN_MANDATORY_LOGIN")) {
                        if (prf.getBoolean("LOGGED")) {
                            Intent intent = new Intent(MyAppClass.getContext(), DetailsActivity.class);
                            intent.putExtra("vType", actiontype);
                            intent.putExtra("id", actionid);
                            // addFlags here adds only NEW_TASK; most other branches replace the
                            // flags with NEW_TASK | CLEAR_TOP. NEW_TASK lets the start work from a
                            // context that is not an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Bundle bndlanimation =
                                    ActivityOptions.makeCustomAnimation(MyAppClass.getContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                            MyAppClass.getContext().startActivity(intent, bndlanimation);
                        } else {
                            MyAppClass.getContext().startActivity(new Intent(MyAppClass.getContext(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    } else {
                        Intent intent = new Intent(MyAppClass.getContext(), DetailsActivity.class);
                        intent.putExtra("vType", actiontype);
                        intent.putExtra("id", actionid);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Bundle bndlanimation =
                                ActivityOptions.makeCustomAnimation(MyAppClass.getContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                        MyAppClass.getContext().startActivity(intent, bndlanimation);
                    }
                }else if (actiontype.equalsIgnoreCase("webview")){
                    // WebViewActivity receives actionurl in the "url" extra.
                    Intent intent = new Intent(MyAppClass.getContext(), WebViewActivity.class);
                    intent.putExtra("url", actionurl);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Bundle bndlanimation =
                            ActivityOptions.makeCustomAnimation(MyAppClass.getContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                    MyAppClass.getContext().startActivity(intent, bndlanimation);
                }else if (actiontype.equalsIgnoreCase("external_browser")){
                    // Hands actionurl to whichever app handles ACTION_VIEW for that URI.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(actionurl));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Bundle bndlanimation =
                            ActivityOptions.makeCustomAnimation(MyAppClass.getContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                    MyAppClass.getContext().startActivity(intent, bndlanimation);
                }else if (actiontype.equalsIgnoreCase("tv")){


                    // tv uses the same login gating as movie and tvseries, with vType set to the
                    // type string as received.
                    if (prf.getBoolean("CONFIG_COLUMN_MANDATORY_LOGIN")) {
                        if (prf.getBoolean("LOGGED")) {
                            Intent intent = new Intent(MyAppClass.getContext(), DetailsActivity.class);
                            intent.putExtra("vType", actiontype);
                            intent.putExtra("id", actionid);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            Bundle bndlanimation =
                                    ActivityOptions.makeCustomAnimation(MyAppClass.getContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                            MyAppClass.getContext().startActivity(intent, bndlanimation);
                        } else {
                            MyAppClass.getContext().startActivity(new Intent(MyAppClass.getContext(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    } else {
                        Intent intent = new Intent(MyAppClass.getContext(), DetailsActivity.class);
                        intent.putExtra("vType", actiontype);
                        intent.putExtra("id", actionid);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Bundle bndlanimation =
                                ActivityOptions.makeCustomAnimation(MyAppClass.getContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                        MyAppClass.getContext().startActivity(intent, bndlanimation);
                    }
                }else if (actiontype.equalsIgnoreCase("genre")){
                    // genre and country both open ItemMovieActivity, passing the notification's
                    // title and a fixed type string.
                    Intent intent = new Intent(MyAppClass.getContext(), ItemMovieActivity.class);
                    intent.putExtra("id", actionid);
                    intent.putExtra("title", title);
                    intent.putExtra("type", "genre");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Bundle bndlanimation =
                            ActivityOptions.makeCustomAnimation(MyAppClass.getContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                    MyAppClass.getContext().startActivity(intent, bndlanimation);
                }else if (actiontype.equalsIgnoreCase("country")){
                    Intent intent = new Intent(MyAppClass.getContext(), ItemMovieActivity.class);
                    intent.putExtra("id", actionid);
                    intent.putExtra("title", title);
                    intent.putExtra("type", "country");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Bundle bndlanimation =
                            ActivityOptions.makeCustomAnimation(MyAppClass.getContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                    MyAppClass.getContext().startActivity(intent, bndlanimation);
                }else if (actiontype.equalsIgnoreCase("sub")){
                    // sub checks only LOGGED, not the mandatory-login setting.
                    if (prf.getBoolean("LOGGED")) {
                        Intent intent = new Intent(MyAppClass.getContext(), SubscriptionActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Bundle bndlanimation =
                                ActivityOptions.makeCustomAnimation(MyAppClass.getContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                        MyAppClass.getContext().startActivity(intent, bndlanimation);
                    } else {
                        Intent intent = new Intent(MyAppClass.getContext(),  LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Bundle bndlanimation =
                                ActivityOptions.makeCustomAnimation(MyAppClass.getContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                        MyAppClass.getContext().startActivity(intent, bndlanimation);
                    }
                }else if (actiontype.equalsIgnoreCase("music")){

                }else if (actiontype.equalsIgnoreCase("play")){
                    // the action url holds the package name of the app to open in the store
                    String appPackageName = actionurl;
                    try {
                        Intent intent  = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Bundle bndlanimation =
                                ActivityOptions.makeCustomAnimation(MyAppClass.getContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                        MyAppClass.getContext().startActivity(intent, bndlanimation);
                    } catch (ActivityNotFoundException anfe) {
                        Intent intent  = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Bundle bndlanimation =
                                ActivityOptions.makeCustomAnimation(MyAppClass.getContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                        MyAppClass.getContext().startActivity(intent, bndlanimation);
                    }
                }else if (actiontype.equalsIgnoreCase("star")){

                }else if (actiontype.equalsIgnoreCase("share")){

                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    // The share text is two newlines, then the share_body string, then the value
                    // stored in Hawk under "LANDING_PAGE", with no separator in between. It is
                    // sent through a chooser started from the tapped view's context.
                    String sharebodytext = "\n" + "\n" +  MyAppClass.getContext().getString(R.string.share_body) + Hawk.get("LANDING_PAGE");
                    String sharesubtext = "Share app";
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, sharesubtext);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, sharebodytext);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    view.getContext().startActivity(Intent.createChooser(shareIntent, "Share using"));

                }


            }
        });



        // Shown last, after all listeners are set.
        dialog.show();
    }
}
