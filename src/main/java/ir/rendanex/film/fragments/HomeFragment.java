/*
 * Builds the home screen of the app. After inflation, initViews looks up the widgets, wires click
 * handlers, shows subscription and update state from stored preferences, and attaches each list
 * view to an adapter that keeps a reference to one of this fragment's lists.
 * getHomeContentDataFromServer then requests the home content with Retrofit. On a 200 reply it
 * stores the body in homeContent, and populateViews copies sliders, notifications, genres,
 * countries, stars, channels and featured genre groups into those lists and notifies the adapters.
 * A shimmer placeholder covers loading, an error layout replaces the scroll view on failure, and
 * pull-to-refresh clears the lists and fetches again.
 */
package ir.rendanex.film.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.islamkhsh.CardSliderIndicator;
import com.github.islamkhsh.CardSliderViewPager;
import com.orhanobut.hawk.Hawk;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

import ir.rendanex.film.ActorsListActivity;
import ir.rendanex.film.LiveTvActivity;
import ir.rendanex.film.MainActivity;
import ir.rendanex.film.R;
import ir.rendanex.film.SubscriptionActivity;
import ir.rendanex.film.adapters.CastCrewAdapter;
import ir.rendanex.film.adapters.ChannelAdapter;
import ir.rendanex.film.adapters.CountryAdapter;
import ir.rendanex.film.adapters.GenreAdapter;
import ir.rendanex.film.adapters.GenreHomeAdapter;
import ir.rendanex.film.adapters.GenreTitleAdapter;
import ir.rendanex.film.adapters.HomePageAdapter;
import ir.rendanex.film.adapters.NotifAdapter;
import ir.rendanex.film.adapters.SliderAdapterNew;
import ir.rendanex.film.adapters.SliderAdapterSec;
import ir.rendanex.film.adapters.SliderNotifs;
import ir.rendanex.film.models.CastCrew;
import ir.rendanex.film.models.CommonModels;
import ir.rendanex.film.models.GenreModel;
import ir.rendanex.film.models.home_content.AllCountry;
import ir.rendanex.film.models.home_content.AllGenre;
import ir.rendanex.film.models.home_content.FeaturedTvChannel;
import ir.rendanex.film.models.home_content.FeaturesGenreAndMovie;
import ir.rendanex.film.models.home_content.HomeContent;
import ir.rendanex.film.models.home_content.PopularStars;
import ir.rendanex.film.models.home_content.Slide;
import ir.rendanex.film.models.home_content.Slider;
import ir.rendanex.film.models.home_content.Video;
import ir.rendanex.film.nav_fragments.CountryFragment;
import ir.rendanex.film.network.RetrofitClient;
import ir.rendanex.film.network.apis.HomeContentApi;
import ir.rendanex.film.network.model.Channel;
import ir.rendanex.film.utils.NetworkInst;
import ir.rendanex.film.utils.PrefManager;
import ir.rendanex.film.utils.PreferenceUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Several members are static, so every instance shares them: the host activity, the bottom genre
 * list and its adapter, the notification flag and two views. The static change_genre_list reaches
 * the bottom list through these, and the most recently created view always owns them.
 */
public class HomeFragment extends Fragment {

    /**
     * Set in onCreateView and read by populateViews, click handlers and adapters. Because it is
     * static, a newer instance overwrites it.
     */
    private static MainActivity activity;
    /**
     * Backing list of the static genreHomeAdapter. populateViews fills it with the featured group
     * at index 5, and change_genre_list replaces its contents wholesale.
     */
    private static List<GenreModel> listGenre = new ArrayList<>();
    /**
     * Becomes true in populateViews when the reply has at least one notification. Until then the
     * updates button does nothing.
     */
    static boolean notif = false;
    /**
     * Kept static so change_genre_list can notify it without an instance. It is null until
     * initViews has run at least once.
     */
    private static GenreHomeAdapter genreHomeAdapter;
    CardSliderViewPager cViewPager;
    CardSliderIndicator c_indicator;
    SliderView notif_slider, imageSlider2;
    ImageView notif_slider_left, notif_slider_right;
    private ArrayList<CommonModels> listSlider = new ArrayList<>();
    private List<CommonModels> listVOD = new ArrayList<>();
    private GenreAdapter genreAdapter;
    private CastCrewAdapter castAdapter;
    private GenreHomeAdapter genreHomeAdapter2;
    private RecyclerView recyclerViewGenre, recyclerView_show_genre, recyclerView_by_genre_category, recyclerView_by_genre2, category_rv, cast_rv;

    private TextView more_countrys, more_cast;

    private RecyclerView livetv_text_rv, countryRv;
    private RelativeLayout livetv_layout, countryLayout;
    private ImageView update_btn;
    static TextView unread_messages;
    static LinearLayout movie_updates;
    private ChannelAdapter channelAdapter;
    private RelativeLayout coordinatorLayout;
    /**
     * Each list from here down is passed by reference to its adapter in initViews. Code changes
     * these lists in place and then calls notifyDataSetChanged; it never swaps in a new list
     * object.
     */
    private List<CommonModels> countryList = new ArrayList<>();
    private CountryAdapter countryAdapter;
    private TextView more_livetv, tvNoItem;
    private List<CommonModels> listSeries = new ArrayList<>();
    private List<CommonModels> genrelist = new ArrayList<>();
    private List<CastCrew> castList = new ArrayList<>();
    private List<Channel> channelList = new ArrayList<>();
    /**
     * Holds up to the first five featured genre groups of the reply, shown by genreHomeAdapter2 in
     * recyclerView_by_genre2.
     */
    private List<GenreModel> listGenre2 = new ArrayList<>();
    RelativeLayout shimmer;
    /**
     * Stays null until a 200 reply arrives. populateViews branches on it to choose between the
     * loading state and filling the screen.
     */
    private HomeContent homeContent = null;
    /**
     * Holds the featured genre groups from index 5 onward, shown in the horizontal category row.
     */
    private List<GenreModel> listGenre_title = new ArrayList<>();
    private GenreTitleAdapter genreHomeAdapter_title;
    private View sliderLayout, sliderLayout2;
    private NestedScrollView scrollView;
    LinearLayout update_layout;

    private SwipeRefreshLayout swipeRefreshLayout;

    boolean ex = false;

    /**
     * Backing list of notifAdapter. populateViews clears it and refills it from the reply's
     * notification slider, so it holds only the latest reply's items.
     */
    ArrayList<Slide> notifs = new ArrayList<>();
    private NotifAdapter notifAdapter;
    List<CommonModels> list_collection = new ArrayList<>();
    ImageView movie_updates_btn;
    HomePageAdapter mAdapter;
    RelativeLayout show_notif;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The cast assumes the host is MainActivity; any other host throws ClassCastException when
        // the view is created.
        activity = (MainActivity) getActivity();

        return inflater.inflate(R.layout.fragment_home_new, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run before the request, because the request and its callbacks use
        // shimmer, the adapters and the layouts that initViews assigns.
        initViews(view);
        getHomeContentDataFromServer();
    }

    /**
     *  initialize views
     */
    private void initViews(View v) {
        // The lookups come first because every listener, adapter and visibility change further
        // down dereferences these fields.
        unread_messages = v.findViewById(R.id.unread_messages);
        movie_updates_btn = v.findViewById(R.id.movie_updates_btn);

        movie_updates = v.findViewById(R.id.movie_updates);
        update_btn = v.findViewById(R.id.update_btn);
        show_notif = v.findViewById(R.id.show_notif);
        update_layout = v.findViewById(R.id.update_layout);
        more_countrys = v.findViewById(R.id.more_countrys);
        more_cast = v.findViewById(R.id.more_cast);
        more_livetv = v.findViewById(R.id.more_livetv);
        shimmer = v.findViewById(R.id.shimmer);
        tvNoItem = v.findViewById(R.id.tv_noitem);
        coordinatorLayout = v.findViewById(R.id.coordinator_lyt);
        swipeRefreshLayout = v.findViewById(R.id.swipe_layout);
        scrollView = v.findViewById(R.id.scrollView);
        sliderLayout = v.findViewById(R.id.slider_layout);
        sliderLayout2 = v.findViewById(R.id.slider_layout2);
        countryRv = v.findViewById(R.id.country_rv);
        cast_rv = v.findViewById(R.id.cast_rv);
        category_rv = v.findViewById(R.id.category_rv);
        recyclerView_show_genre = v.findViewById(R.id.recyclerView_show_genre);
        recyclerView_by_genre_category = v.findViewById(R.id.recyclerView_by_genre_category);
        livetv_text_rv = v.findViewById(R.id.livetv_text_rv);
        countryLayout = v.findViewById(R.id.country_layout);
        livetv_layout = v.findViewById(R.id.livetv_layout);
        cViewPager = v.findViewById(R.id.c_viewPager_home);
        c_indicator = v.findViewById(R.id.c_indicator);
        more_cast = v.findViewById(R.id.more_cast);
        notif_slider = v.findViewById(R.id.home_notif_slider);
        notif_slider_left = v.findViewById(R.id.notif_slider_left);
        notif_slider_right = v.findViewById(R.id.notif_slider_right);
        imageSlider2 = v.findViewById(R.id.imageSlider2);

        // The left arrow calls slideToNextPosition and the right arrow calls
        // slideToPreviousPosition on the notification slider.
        notif_slider_left.setOnClickListener(view -> notif_slider.slideToNextPosition());

        notif_slider_right.setOnClickListener(view -> notif_slider.slideToPreviousPosition());

        // Each section becomes visible only when its stored flag equals the string "true".
        // Otherwise it keeps the visibility the layout gives it.
        if (Hawk.get("COUNTRY_VISIBLE").equals("true"))
            countryLayout.setVisibility(View.VISIBLE);

        if (Hawk.get("LIVETV_VISIBLE").equals("true"))
            livetv_layout.setVisibility(View.VISIBLE);

        // Opens the actors list with a fixed title extra, then applies the slide-in-left and
        // slide-out-right transition to the host activity.
        more_cast.setOnClickListener(view -> {

            Intent intent = new Intent(getContext(), ActorsListActivity.class);
            intent.putExtra("title", "بازیگران و سایر عوامل");
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        });

        TextView subscribe_date = v.findViewById(R.id.subscribe_date);

        // The tap does nothing for a logged-out user. For a logged-in user it opens
        // SubscriptionActivity with NEW_TASK and CLEAR_TOP flags and a custom animation bundle.
        subscribe_date.setOnClickListener(view -> {

            if (new PrefManager(getContext()).getBoolean("LOGGED")) {

                Intent intent = new Intent(getContext(), SubscriptionActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(getContext(), R.anim.slide_in_left,
                                R.anim.slide_out_right).toBundle();
                getContext().startActivity(intent, bndlanimation);
            }
        });

        // Opens the stored link with ACTION_VIEW, so any app or browser that handles that URI can
        // take it.
        v.findViewById(R.id.telegram_btn).setOnClickListener(view -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Hawk.get("tele_link")))));

        // The panel fades in only when the last reply had notifications. Otherwise the button has
        // no visible effect.
        v.findViewById(R.id.movie_updates_btn).setOnClickListener(view -> {
            // populateViews sets notif when the home content has notifications.
            if (notif) {
                show_notif.setVisibility(View.VISIBLE);
                Animation animFadein = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
                show_notif.startAnimation(animFadein);
            }
        });

        v.findViewById(R.id.close_notif).setOnClickListener(view -> show_notif.setVisibility(View.GONE));

        // The list is built once here. populateViews later refills notifs and notifies this
        // adapter, so the same adapter instance survives refreshes.
        RecyclerView notif_rv = v.findViewById(R.id.notif_rv);
        notif_rv.setLayoutManager(new LinearLayoutManager(activity));
        notifAdapter = new NotifAdapter(activity, notifs);
        notif_rv.setAdapter(notifAdapter);

        v.findViewById(R.id.instagram_btn).setOnClickListener(view -> {
            Uri uri = Uri.parse(Hawk.get("insta_link"));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            // Pins the intent to the Instagram app first. If no activity in that package resolves
            // it, the same link is opened again without a package, so a browser can handle it.
            intent.setPackage("com.instagram.android");

            if (isIntentAvailable(getContext(), intent)) {
                startActivity(intent);
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Hawk.get("insta_link"))));
            }
        });

        more_livetv.setOnClickListener(view -> {
            Intent intent = new Intent(getContext(), LiveTvActivity.class);
            intent.putExtra("title", "");
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        });

        // The update banner is shown when the stored version code is greater than the installed
        // one, as isNeedUpdate decides.
        PrefManager pref = new PrefManager(getContext());
        if (isNeedUpdate(pref.getString("VERSION_CODE")))
            update_layout.setVisibility(View.VISIBLE);

        update_btn.setOnClickListener(view -> {
            String link = Hawk.get("UPDATE_LINK");
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));

        });

        more_countrys.setOnClickListener(view -> {
            Intent intent = new Intent(getContext(), CountryFragment.class);
            intent.putExtra("title", "");
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        });

        // The plan state only matters for logged-in users. A logged-out user sees the app name
        // instead and the movie updates button is hidden.
        boolean isActivePlan = PreferenceUtils.isActivePlan((Activity) getContext());

        if (pref.getBoolean("LOGGED")) {
            if (isActivePlan) {

                // The expiry date is stored as "dd-MM-yyyy". If it does not parse, strDate stays
                // null and no day count is shown.
                String dateString = pref.getString("SUBS_COLUMN_EXPIRE_DATE");
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                Date strDate = null;
                try {
                    strDate = sdf.parse(dateString);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Date currentDate = Calendar.getInstance().getTime();
                if (strDate == null) {
                    subscribe_date.setVisibility(View.GONE);
                } else {

                    // Get msec from each, and subtract.
                    long diff = strDate.getTime() - currentDate.getTime();
                    // Math.abs turns the gap into a positive length whichever side of today the
                    // expiry falls on.
                    long diffInMilliSec = (long) Math.abs(diff);

                    // Converting milliseconds to days
                    long days = TimeUnit.DAYS.convert(diffInMilliSec, TimeUnit.MILLISECONDS);
                    // TimeUnit truncates to whole days, then one is added. For example, an expiry
                    // 3 days and 10 hours away converts to 3 and displays 4.
                    long final_days = days + 1;
                    if(final_days==0){
                        subscribe_date.setText("روز پایان اشتراک");
                    }else if(final_days>1200){
                        subscribe_date.setText("اشتراک نامحدود");

                    }else{
                        subscribe_date.setText("اشتراک : "+String.valueOf(final_days)+" روز");
                    }
                }


            } else
                subscribe_date.setText("بدون اشتراک");
        } else {
            // Hides the movie updates button by looking it up again, and replaces the subscription
            // text with the app name.
            v.findViewById(R.id.movie_updates).setVisibility(View.GONE);
            subscribe_date.setText(getResources().getText(R.string.app_name));
        }


        // The horizontal rows sit inside a NestedScrollView. Turning off nested scrolling lets the
        // outer view handle vertical scrolling, and setHasFixedSize skips relayout when only item
        // contents change.
        livetv_text_rv.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        livetv_text_rv.setHasFixedSize(true);
        livetv_text_rv.setNestedScrollingEnabled(false);
        // The adapter holds channelList itself, which populateViews fills and onRefresh clears.
        channelAdapter = new ChannelAdapter(getActivity(), channelList, "home");
        livetv_text_rv.setAdapter(channelAdapter);


        countryRv.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        countryRv.setHasFixedSize(true);
        countryRv.setNestedScrollingEnabled(false);
        countryAdapter = new CountryAdapter(getActivity(), countryList, "home");
        countryRv.setAdapter(countryAdapter);


        //// add data to genre list at top of home page//////

        recyclerView_show_genre.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        recyclerView_show_genre.setHasFixedSize(true);
        recyclerView_show_genre.setNestedScrollingEnabled(false);
        // Shows genrelist, one entry per genre in the reply, built in populateViews.
        genreAdapter = new GenreAdapter(activity, genrelist, "genre", "home2");
        recyclerView_show_genre.setAdapter(genreAdapter);

        cast_rv.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        cast_rv.setHasFixedSize(true);
        cast_rv.setNestedScrollingEnabled(false);
        castAdapter = new CastCrewAdapter(getActivity(), castList, "home");
        cast_rv.setAdapter(castAdapter);

        //// add data to genre list at top of home page//////


        //// *****//////
        //// Categories_top ///////
        //// *****//////

        recyclerView_by_genre_category.setItemViewCacheSize(25);
        recyclerView_by_genre_category.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        recyclerView_by_genre_category.setHasFixedSize(true);
        recyclerView_by_genre_category.setNestedScrollingEnabled(false);
        // Shows listGenre_title, the featured groups from index 5 onward.
        genreHomeAdapter_title = new GenreTitleAdapter(activity, listGenre_title, "genretitle", "genretitle");
        recyclerView_by_genre_category.setAdapter(genreHomeAdapter_title);

        //// *****//////
        //// Categories_top ///////
        //// *****//////

        //// *****//////
        //// Categories_Bottom ///////
        //// *****//////

        recyclerViewGenre = v.findViewById(R.id.recyclerView_by_genre);
        // A vertical list whose content comes from listGenre. Because genreHomeAdapter is static,
        // each call to initViews replaces the adapter that change_genre_list notifies.
        recyclerViewGenre.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerViewGenre.setHasFixedSize(true);
        recyclerViewGenre.setNestedScrollingEnabled(false);
        genreHomeAdapter = new GenreHomeAdapter(getContext(), listGenre, "bottom", "movie");
        recyclerViewGenre.setAdapter(genreHomeAdapter);

        //// *****//////
        //// Categories_Bottom ///////
        //// *****//////

        /////// *****///////
        ////// Categories_top ///////
        /////// *****///////

        recyclerView_by_genre2 = v.findViewById(R.id.recyclerView_by_genre2);
        recyclerView_by_genre2.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView_by_genre2.setHasFixedSize(true);
        recyclerView_by_genre2.setNestedScrollingEnabled(false);
        // Shows listGenre2, the first five featured groups, using the "top" mode string where the
        // bottom list uses "bottom".
        genreHomeAdapter2 = new GenreHomeAdapter(getContext(), listGenre2, "top", "movie");
        recyclerView_by_genre2.setAdapter(genreHomeAdapter2);


        // A refresh clears every list and its adapter before fetching again, because populateViews
        // appends to most lists and would otherwise duplicate rows.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Drops the rows already attached to these list views before their backing lists
                // are emptied below.
                recyclerViewGenre.removeAllViews();
                countryRv.removeAllViews();
                recyclerView_by_genre_category.removeAllViews();
                recyclerView_show_genre.removeAllViews();
                category_rv.removeAllViews();

                countryList.clear();
                castList.clear();
                genrelist.clear();
                channelList.clear();
                listVOD.clear();
                listSeries.clear();
                listSlider.clear();
                list_collection.clear();
                listGenre.clear();
                listGenre_title.clear();
                listGenre2.clear();
                // The lists' adapters learn of the clears at once, so a scroll before the refetch
                // binds no stale rows.
                genreAdapter.notifyDataSetChanged();
                countryAdapter.notifyDataSetChanged();
                castAdapter.notifyDataSetChanged();
                channelAdapter.notifyDataSetChanged();
                genreHomeAdapter.notifyDataSetChanged();
                genreHomeAdapter_title.notifyDataSetChanged();
                genreHomeAdapter2.notifyDataSetChanged();
                // Without a network the request is skipped. The no-internet text shows in the
                // error layout, the spinner stops, and the shimmer fades out over 600 ms.
                if (new NetworkInst(getContext()).isNetworkAvailable())
                    getHomeContentDataFromServer();
                else {
                    tvNoItem.setText(getString(R.string.no_internet));
                    swipeRefreshLayout.setRefreshing(false);
                    coordinatorLayout.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);
                    shimmer.animate()
                            .alpha(0f)
                            .setDuration(600)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    shimmer.setVisibility(View.GONE);
                                }
                            });

                }

            }
        });


    }

    /**
     * Returns true when at least one activity can handle the intent with MATCH_DEFAULT_ONLY. It is
     * used to decide whether the package-pinned Instagram intent can be started.
     */
    private boolean isIntentAvailable(Context ctx, Intent intent) {
        final PackageManager packageManager = ctx.getPackageManager();
        List<ResolveInfo> list =
                packageManager.queryIntentActivities(
                        intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Compares the server's version code with the installed versionCode. If the package lookup
     * fails, the installed code falls back to 1. For example, a stored "42" against an installed
     * 40 returns true, and "40" against 40 returns false.
     */
    private boolean isNeedUpdate(String versionCode) {

        int installedVersionCode = 1;

        try {
            PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            installedVersionCode = pInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // A stored value that is not a decimal integer makes parseInt throw NumberFormatException
        // here.
        return Integer.parseInt(versionCode) > installedVersionCode;
    }


    /**
     * Copies homeContent into the views and backing lists. With no content it hides the refresh
     * layout and shows the shimmer. Most lists are appended to, so the lists must be empty
     * beforehand, which holds on first load and after onRefresh.
     */
    private void populateViews() {
        if (homeContent == null) {
            swipeRefreshLayout.setVisibility(View.GONE);
            shimmer.setVisibility(View.VISIBLE);

        } else {
            swipeRefreshLayout.setRefreshing(false);
            scrollView.setVisibility(View.VISIBLE);
            coordinatorLayout.setVisibility(View.GONE);

            //***********************************
            //******** first slider start *********
            //***********************************


            // The activity's resources, as the reply may arrive after this fragment has left it.
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

                DisplayMetrics displayMetrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                // In landscape both slider containers take 80% of the screen width, with height
                // equal to width divided by 1.7. On a 1920-pixel-wide screen that gives 1536 by
                // 903 pixels.
                float deviceWidth = (float) (displayMetrics.widthPixels * 0.8);

                sliderLayout.getLayoutParams().width = (int) deviceWidth;
                sliderLayout2.getLayoutParams().width = (int) deviceWidth;

                sliderLayout.getLayoutParams().height = (int) (float) (deviceWidth / 1.7);
                sliderLayout2.getLayoutParams().height = (int) (float) (deviceWidth / 1.7);


            } else {
                // In portrait only the second slider's height is set, from the full width. A
                // 1080-pixel width gives 1080 / 1.7 = 635.29, stored as 635.
                DisplayMetrics displayMetrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                float deviceWidth = displayMetrics.widthPixels;
                sliderLayout2.getLayoutParams().height = (int) (float) (deviceWidth / 1.7);
            }

            Slider slider = homeContent.getSlider();
            // The sliderType check ignores case. Even when the slider is disabled and hidden, its
            // adapter is still built and attached.
            if (slider.getSliderType().equalsIgnoreCase("disable")) {
                sliderLayout.setVisibility(View.GONE);
            }
            SliderAdapterNew sliderAdapter = new SliderAdapterNew(
                    slider.getSlideArrayList(), "movie", activity);
            cViewPager.setAdapter(sliderAdapter);
            sliderAdapter.notifyDataSetChanged();

            //***********************************
            //******** first slider end *********
            //***********************************


            // add item to notifs slider
            Slider notif_slide = homeContent.getnotification();
            // The same slide list feeds two views: the notification slider and the notifs list in
            // the pop-up panel. The panel's list is replaced rather than appended to.
            SliderNotifs sliderAdapterNotif = new SliderNotifs(notif_slide.getSlideArrayList(), activity);
            notif_slider.setSliderAdapter(sliderAdapterNotif);
            notif_slider.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
            sliderAdapterNotif.notifyDataSetChanged();
            notifs.clear();
            notifs.addAll(notif_slide.getSlideArrayList());
            notifAdapter.notifyDataSetChanged();
            // Drives the updates button: an empty notification list leaves the button inert until
            // the next reply.
            notif = !notifs.isEmpty();

            //***********************************
            //******** second slider start *********
            //***********************************


            Slider slider2 = homeContent.getslidersecond();
            // An empty second slider hides its container, but the adapter is still attached and
            // auto-cycling every 10 seconds is still started.
            if (slider2.getSlideArrayList().size() == 0) {
                sliderLayout2.setVisibility(View.GONE);
            }
            SliderAdapterSec sliderAdapter2 = new SliderAdapterSec(slider2.getSlideArrayList());
            imageSlider2.setSliderAdapter(sliderAdapter2);
            imageSlider2.setScrollTimeInSec(10);
            imageSlider2.startAutoCycle();
            imageSlider2.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
            sliderAdapter2.notifyDataSetChanged();


            //***********************************
            //******** second slider end *********
            //***********************************


            for (int i = 0; i < homeContent.getAllGenre().size(); i++) {
                AllGenre s = homeContent.getAllGenre().get(i);
                CommonModels commonModels = new CommonModels();
                commonModels.setId(s.getGenreId());
                commonModels.setTitle(s.getName());
                commonModels.setImageUrl(s.getImageUrl());
                commonModels.setBrief(s.getDescription());
            }

            //// set list of genres
            for (int i = 0; i < homeContent.getAllGenre().size(); i++) {
                AllGenre s = homeContent.getAllGenre().get(i);
                CommonModels commonModels = new CommonModels();
                commonModels.setId(s.getGenreId());
                commonModels.setTitle(s.getName());
                commonModels.setImageUrl(s.getImageUrl());
                commonModels.setBrief(s.getDescription());
                genrelist.add(commonModels);
            }
            genreAdapter.notifyDataSetChanged();
            //// set list of genres

            //// set list of country
            for (int i = 0; i < homeContent.getAllCountry().size(); i++) {
                AllCountry s = homeContent.getAllCountry().get(i);
                CommonModels commonModels = new CommonModels();
                commonModels.setId(s.getCountryId());
                commonModels.setTitle(s.getName());
                commonModels.setImageUrl(s.getImageUrl());
                countryList.add(commonModels);
            }
            countryAdapter.notifyDataSetChanged();
            //// set list of country

            //// set list of casts
            for (int i = 0; i < homeContent.getPopularStarsList().size(); i++) {
                PopularStars s = homeContent.getPopularStarsList().get(i);
                CastCrew castCrew = new CastCrew();
                castCrew.setId(s.getStarId());
                castCrew.setName(s.getStarName());
                castCrew.setImageUrl(s.getImageUrl());
                castList.add(castCrew);
            }
            castAdapter.notifyDataSetChanged();
            //// set list of casts


            //// set list of channels
            for (int i = 0; i < homeContent.getFeaturedTvChannel().size(); i++) {
                FeaturedTvChannel f = homeContent.getFeaturedTvChannel().get(i);
                Channel channel = new Channel();
                channel.setLiveTvId(f.getLiveTvId());
                channel.setTvName(f.getTvName());
                channel.setThumbnailUrl(f.getThumbnailUrl());
                channel.setStreamFrom(f.getStreamFrom());
                channel.setStreamUrl(f.getStreamUrl());
                channelList.add(channel);
            }
            channelAdapter.notifyDataSetChanged();
            //// set list of channels

            ////// *****///////
            ////// Categories_top ///////
            ////// *****///////

            //// set list of genre 2///////
            for (int i = 0; i < 5 && i < homeContent.getFeaturesGenreAndMovie().size(); i++) {
                FeaturesGenreAndMovie s = homeContent.getFeaturesGenreAndMovie().get(i);
                GenreModel g = new GenreModel();
                g.setName(s.getName());
                g.setId(s.getGenreId());
                g.setimage(s.getImageUrl());
                g.setdescription(s.getDescription());

                List<CommonModels> list = new ArrayList<>();
                for (int j = 0; j < s.getVideos().size(); j++) {

                    Video data = s.getVideos().get(j);
                    CommonModels commonModels = new CommonModels();
                    commonModels.setId(data.getVideosId());
                    commonModels.setTitle(data.getTitle());
                    commonModels.setIsPaid(data.getIsPaid());
                    // Only the exact string "0" marks a movie. Any other value, including an empty
                    // string, is treated as a TV series.
                    if (data.getIsTvseries().equals("0")) {
                        commonModels.setVideoType("movie");
                    } else {
                        commonModels.setVideoType("tvseries");
                    }
                    commonModels.setReleaseDate(data.getRelease());
                    commonModels.setimdb(data.getimdbrating());
                    commonModels.setslug(data.getSlug());
                    commonModels.setQuality(data.getVideoQuality());
                    commonModels.setImageUrl(data.getThumbnailUrl());
                    commonModels.setPosterUrl(data.getPosterUrl());
                    commonModels.setruntime(data.getRuntime());
                    commonModels.settotal_view(data.gettotal_view());
                    commonModels.setisPersian(data.getisPersian());
                    commonModels.setdescription(data.getDescription());
                    list.add(commonModels);
                }

                g.setList(list);
                listGenre2.add(g);
                // Notifies after each added group instead of once after the loop, which rebinds
                // the whole list each time.
                genreHomeAdapter2.notifyDataSetChanged();
            }

            // Starts at index 5, so with five or fewer groups this loop does not run and the title
            // row stays empty.
            for (int i = 5; i < homeContent.getFeaturesGenreAndMovie().size(); i++) {

                FeaturesGenreAndMovie s = homeContent.getFeaturesGenreAndMovie().get(i);
                GenreModel g = new GenreModel();
                g.setName(s.getName());
                g.setId(s.getGenreId());
                g.setimage(s.getImageUrl());
                g.setdescription(s.getDescription());

                List<CommonModels> list = new ArrayList<>();
                for (int j = 0; j < s.getVideos().size(); j++) {

                    Video data = s.getVideos().get(j);
                    CommonModels commonModels = new CommonModels();
                    commonModels.setId(data.getVideosId());
                    commonModels.setTitle(data.getTitle());
                    commonModels.setIsPaid(data.getIsPaid());
                    if (data.getIsTvseries().equals("0")) {
                        commonModels.setVideoType("movie");
                    } else {
                        commonModels.setVideoType("tvseries");
                    }
                    commonModels.setReleaseDate(data.getRelease());
                    commonModels.setimdb(data.getimdbrating());
                    commonModels.setslug(data.getSlug());
                    commonModels.setQuality(data.getVideoQuality());
                    commonModels.setImageUrl(data.getThumbnailUrl());
                    commonModels.setPosterUrl(data.getPosterUrl());
                    commonModels.setruntime(data.getRuntime());
                    commonModels.settotal_view(data.gettotal_view());
                    commonModels.setisPersian(data.getisPersian());
                    commonModels.setdescription(data.getDescription());
                    commonModels.setruntime(data.getRuntime());
                    list.add(commonModels);
                }
                g.setList(list);
                listGenre_title.add(g);
                genreHomeAdapter_title.notifyDataSetChanged();
            }

            ////// *****///////
            ////// Categories_top ///////
            ////// *****///////


            ////// *****///////
            ////// Categories_bottom ///////
            ////// *****///////

            if (homeContent.getFeaturesGenreAndMovie().size() > 5) {
                listGenre.clear();
                FeaturesGenreAndMovie s2 = homeContent.getFeaturesGenreAndMovie().get(5);
                GenreModel g3 = new GenreModel();
                g3.setName(s2.getName());
                g3.setId(s2.getGenreId());
                g3.setimage(s2.getImageUrl());
                g3.setdescription(s2.getDescription());

                List<CommonModels> list = new ArrayList<>();

                for (int i = 0; i < s2.getVideos().size(); i++) {

                    Video data = s2.getVideos().get(i);
                    CommonModels commonModels = new CommonModels();
                    commonModels.setId(data.getVideosId());
                    commonModels.setTitle(data.getTitle());
                    commonModels.setIsPaid(data.getIsPaid());
                    if (data.getIsTvseries().equals("0")) {
                        commonModels.setVideoType("movie");
                    } else {
                        commonModels.setVideoType("tvseries");
                    }
                    commonModels.setReleaseDate(data.getRelease());
                    commonModels.setimdb(data.getimdbrating());
                    commonModels.setslug(data.getSlug());
                    commonModels.setQuality(data.getVideoQuality());
                    commonModels.setImageUrl(data.getThumbnailUrl());
                    commonModels.setPosterUrl(data.getPosterUrl());
                    commonModels.setruntime(data.getRuntime());
                    commonModels.settotal_view(data.gettotal_view());
                    commonModels.setisPersian(data.getisPersian());
                    commonModels.setdescription(data.getDescription());
                    commonModels.setruntime(data.getRuntime());
                    list.add(commonModels);
                }
                g3.setList(list);
                listGenre.add(g3);
                genreHomeAdapter.notifyDataSetChanged();
            }


            ////// *****///////
            ////// Categories_bottom ///////
            ////// *****///////


            swipeRefreshLayout.setVisibility(View.VISIBLE);
            // The content is made visible before the shimmer fades. The listener sets the shimmer
            // to GONE once alpha reaches 0 so it stops intercepting touches.
            shimmer.animate()
                    .alpha(0f)
                    .setDuration(600)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            shimmer.setVisibility(View.GONE);
                        }
                    });
        }
    }


    /**
     * Replaces the bottom genre list from outside any instance. It needs initViews to have run at
     * least once, since genreHomeAdapter is assigned there. Its contents last until the next
     * populateViews clears listGenre.
     */
    public static void change_genre_list(List<GenreModel> genres) {
        listGenre.clear();
        listGenre.addAll(genres);
        genreHomeAdapter.notifyDataSetChanged();
    }

    /**
     * Issues an asynchronous request. Retrofit delivers the callbacks on the Android main thread,
     * so they touch views directly.
     */
    private void getHomeContentDataFromServer() {

        PrefManager pref = new PrefManager(activity);

        // Alpha is reset to 1 because a previous fade left the shimmer fully transparent. Without
        // the reset it would be visible but unseen.
        shimmer.setAlpha(1);
        shimmer.setVisibility(View.VISIBLE);

        HomeContentApi service = RetrofitClient.getRetrofitInstance().create(HomeContentApi.class);
        // Sends the stored user id along with the key string. The reply goes to onResponse or
        // onFailure below.
        service.getHomeContent("YOUR_API_KEY", pref.getString("USER_COLUMN_USER_ID"))
                .enqueue(new Callback<HomeContent>() {

                    @Override
                    public void onResponse(Call<HomeContent> call, Response<HomeContent> response) {

                        // Only status 200 counts as success. Any other code, including other 2xx
                        // codes, shows the error layout, hides the scroll view and fades the
                        // shimmer.
                        if (response.code() == 200) {

                            homeContent = response.body();
                            homeContent.setHomeContentId(1);

                            // populateViews runs first. The visibility calls after it put the
                            // content state in place whatever populateViews chose.
                            populateViews();
                            coordinatorLayout.setVisibility(View.GONE);
                            scrollView.setVisibility(View.VISIBLE);
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            swipeRefreshLayout.setRefreshing(false);
                        } else {
                            swipeRefreshLayout.setRefreshing(false);
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            coordinatorLayout.setVisibility(View.VISIBLE);
                            scrollView.setVisibility(View.GONE);
                            shimmer.animate()
                                    .alpha(0f)
                                    .setDuration(600)
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            shimmer.setVisibility(View.GONE);
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onFailure(Call<HomeContent> call, Throwable t) {

                        swipeRefreshLayout.setRefreshing(false);
                        shimmer.animate()
                                .alpha(0f)
                                .setDuration(600)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        shimmer.setVisibility(View.GONE);
                                    }
                                });
                        scrollView.setVisibility(View.GONE);
                        coordinatorLayout.setVisibility(View.VISIBLE);

                    }
                });
    }

}
