/*
 * Runs a search screen with three ways in: text typed or spoken into the search box, a six-step
 * filter wizard, and a row of past queries. Text changes and the wizard's last step both lead to
 * getSearchData, which calls SearchApi through Retrofit and replaces the movie and channel lists.
 * Scrolling the movie grid to its end calls getSearchDatapage, which appends later pages.
 * initComponent binds the widgets before update_search and the recycler setup run. Several static
 * fields (the search box, the history row, the wizard step) point at the most recently created
 * view, so static callers such as set_text act on that view.
 */
package ir.rendanex.film.fragments;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Insets;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowMetrics;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.orhanobut.hawk.Hawk;
import com.takusemba.spotlight.SimpleTarget;
import com.takusemba.spotlight.Spotlight;

import ir.rendanex.film.DetailsActivity;
import ir.rendanex.film.MainActivity;
import ir.rendanex.film.R;
import ir.rendanex.film.adapters.ChannelAdapter;
import ir.rendanex.film.adapters.SearchAdapter;
import ir.rendanex.film.adapters.Search_history_Adapter;
import ir.rendanex.film.models.CommonModels;
import ir.rendanex.film.models.single_details.Country;
import ir.rendanex.film.models.single_details.Genre;
import ir.rendanex.film.network.RetrofitClient;
import ir.rendanex.film.network.apis.SearchApi;
import ir.rendanex.film.network.model.Channel;
import ir.rendanex.film.network.model.CommonModel;
import ir.rendanex.film.network.model.SearchModel;
import ir.rendanex.film.utils.Constants;
import ir.rendanex.film.utils.MyAppClass;
import ir.rendanex.film.utils.NetworkInst;
import ir.rendanex.film.utils.PrefManager;
import ir.rendanex.film.utils.SpacingItemDecoration;
import ir.rendanex.film.utils.ToastMsg;
import ir.rendanex.film.utils.Tools;
import ir.rendanex.film.widget.RangeSeekBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class searchfragment extends Fragment implements SearchAdapter.OnItemClickListener {
    /**
     * Request code shared by the speech-recognizer intent and the RECORD_AUDIO permission request;
     * onActivityResult matches on it to accept recognizer results.
     */
    public static final Integer RecordAudioRequestCode = 129;
    /**
     * Static, so set_text and update_last_search reach the search box of the latest view; setting
     * its text fires the watcher added in initComponent.
     */
    private static EditText search_edit_text;
    private static EditText double_spinner;
    /**
     * Wizard step, 1 to 6. It is static, so it is shared by every instance; a new view starts it
     * again at step 1, which that view shows.
     */
    static int lvl = 1;
    TextView series_movie;
    TextView channels;
    ImageView filters;
    ImageView goUp;
    ImageView searchic;
    ImageView clear;
    RelativeLayout myfilters;
    /**
     * Empty-state view, shown by the watcher while the search box is empty and hidden when a
     * search starts.
     */
    RelativeLayout nosearch;
    TextView text_nofind;
    /**
     * Flags for movie, TV series and live content, all set to true in initComponent; search joins
     * the set ones into a type string.
     */
    private boolean[] selectedType = new boolean[3];
    /**
     * Index 0 to 2 of the dubbing dialog choice, sent as is in the filter query and reused as the
     * dialog's preselected row.
     */
    private int selecteddouble = 0;
    /**
     * Genre, TV category and country ids for the filter query; 0 stands for the dialog's first,
     * all-items entry.
     */
    private int selectedGenreId = 0;
    private int selectedTvCategoryId = 0;
    private int selectedCountryId = 0;
    private RelativeLayout genreLayout;
    private EditText genreSpinner;
    private RelativeLayout countryLayout;
    private EditText countrySpinner;
    private TextView year_min, imdb_min, year_max, imdb_max;
    private LinearLayout rangeLayout;
    private RangeSeekBar range_seek_bar, range_seek_bar1;
    private SearchAdapter movieAdapter;
    private ChannelAdapter tvAdapter;
    private ProgressBar progressBar;
    private Button search_btn;
    private RecyclerView tvRv, movieRv;
    /**
     * Sort order sent to the API, 1 to 4, always one more than selecteshowpos, the dialog row (0
     * to 3) that is preselected when the dialog opens again.
     */
    private int selecteshow = 1;
    private int selecteshowpos = 0;
    /**
     * Page of results last requested; reset to 1 by search and the text watcher, and raised by the
     * scroll listener.
     */
    private int pageCount = 1;
    private List<CommonModel> movieList = new ArrayList<>();
    /**
     * Wizard layouts; the wizard shows lay n at step n and swaps exactly one pair on each button
     * press.
     */
    LinearLayout lay1, lay2, lay3, lay4, lay5, lay6;
    private List<Channel> tvList = new ArrayList<>();
    /**
     * isLoading is raised only by the scroll listener and cleared by every response or failure of
     * both request methods, so one next-page request runs at a time. list_finish stops paging once
     * a page returns no movies, and getSearchData resets it for a new query.
     */
    private boolean isLoading = false;
    boolean list_finish = false;
    /**
     * Host activity, taken in onCreateView; dialogs, the spotlight and the network checks use it.
     */
    private MainActivity activity;
    private static EditText show_spinner;
    /**
     * Static history rows, rebuilt by update_search from stored queries; searchHistoryAdapter and
     * lastSearchList are refreshed by the same method.
     */
    public static List<CommonModels> searchHistoryList = new ArrayList<>();
    static RecyclerView search_history;
    public static Search_history_Adapter searchHistoryAdapter;
    public static List<String> lastSearchList;
    static TextView searchs;
    /**
     * Limits the spotlight check to the first time this instance becomes visible.
     */
    boolean loaded = false;

    /**
     * On the first visible call, shows a two-target spotlight tour unless the SEARCH_SPOT_NOT_SHOW
     * preference is already set, then sets it so this and later instances skip the tour.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && !loaded) {
            loaded = true;
            PrefManager prf = new PrefManager(MyAppClass.getContext());
            boolean getshow = prf.getBoolean("SEARCH_SPOT_NOT_SHOW");

            if (!getshow) {
                int screenWidthPx = 0;

                // The target x positions need the usable screen width in pixels. On API 30 and up
                // in portrait this is the window bounds minus the left and right system-bar
                // insets; landscape and older APIs read the default display's metrics instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    WindowMetrics windowMetrics = activity.getWindowManager().getCurrentWindowMetrics();
                    Insets insets = windowMetrics.getWindowInsets()
                            .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());

                    int orientation = this.getResources().getConfiguration().orientation;


                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                        screenWidthPx = displayMetrics.widthPixels;
                    } else
                        screenWidthPx = windowMetrics.getBounds().width() - insets.left - insets.right;

                } else {
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    screenWidthPx = displayMetrics.widthPixels;
                }

                // The targets sit 35dp in from each side and 85dp from the top. For a 1080-px-wide
                // screen where 35dp converts to 105px and 85dp to 255px, the first target centers
                // at (975, 255) and the second at (105, 255).
                int sideMargin = Tools.dpToPx(activity, 35);

                int topMargin = Tools.dpToPx(activity, 85);
                SimpleTarget firstTarget = new SimpleTarget.Builder(activity)
                        .setPoint(screenWidthPx - sideMargin, topMargin)// position of you spotlight center
                        .setRadius(130f)// radius of you spotlight
                        .setTitle("هوش مصنوعی")
                        .setDescription("با جواب دادن به سوالات این بخش به کمک هوش مصنوعی فیلم و سریال های مورد علاقه خود را پیدا کنید!")// description
                        .build();

                SimpleTarget secondTarget = new SimpleTarget.Builder(activity)
                        .setPoint(sideMargin, topMargin)// position of you spotlight center
                        .setRadius(130f)// radius of you spotlight
                        .setTitle("جستجوی صوتی")// title
                        .setDescription("اسم فیلم یا سریال مورد نظر خود را بگویید!")// description
                        .build();

                Spotlight.with(activity)
                        .setDuration(500L)// duration of Spotlight emerging and disappearing in ms
                        .setOverlayColor(getResources().getColor(R.color.spotlight_bg))// background overlay color
                        .setAnimation(new DecelerateInterpolator(2f))// animation of background
                        .setTargets(firstTarget, secondTarget)// set targets
                        .setOnSpotlightStartedListener(() -> {
                        })
                        .setOnSpotlightEndedListener(() -> {
                        })
                        .start();
                // Stored only after start() has been called, so the tour has been shown once
                // before it is switched off.
                prf.setBoolean("SEARCH_SPOT_NOT_SHOW", true);
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The cast needs the host to be MainActivity; any other host throws ClassCastException
        // here.
        activity = (MainActivity) getActivity();
        return inflater.inflate(R.layout.activity_search, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the resources' layout direction from the Persian locale, which is right-to-left.
        Configuration config = this.getResources().getConfiguration();
        config.setLayoutDirection(new Locale("fa"));
        this.getResources().updateConfiguration(config, this.getResources().getDisplayMetrics());
        super.onCreate(savedInstanceState);
        // initComponent must run before update_search, which reads the static history views that
        // initComponent binds.
        initComponent(view);
        update_search();

        // movieRv and tvRv are bound only here, after initComponent. The text watcher registered
        // there touches them, so a text change before this point would find them unset.
        tvRv = view.findViewById(R.id.tv_rv);
        movieRv = view.findViewById(R.id.movie_rv);
        int orientation = this.getResources().getConfiguration().orientation;


        // The grid has 6 columns in landscape and 3 in portrait, and zero spacing is passed to the
        // decoration.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            movieRv.setLayoutManager(new GridLayoutManager(getContext(), 6));
            movieRv.addItemDecoration(new SpacingItemDecoration(6, Tools.dpToPx(getContext(), 0), true));
        } else {
            movieRv.setLayoutManager(new GridLayoutManager(getContext(), 3));
            movieRv.addItemDecoration(new SpacingItemDecoration(3, Tools.dpToPx(getContext(), 0), true));

        }
        movieRv.setHasFixedSize(true);
        movieAdapter = new SearchAdapter(movieList, getContext());
        movieAdapter.setOnItemClickListener(this);
        movieRv.setAdapter(movieAdapter);

        // When a scroll settles and the grid cannot move further down, asks for the next page,
        // unless a page request is in flight or the last page came back empty. Example: after page
        // 1 the bottom is reached, pageCount becomes 2, and getSearchDatapage(2) appends its
        // movies.
        movieRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!recyclerView.canScrollVertically(1) && !isLoading && !list_finish) {
                    pageCount = pageCount + 1;
                    isLoading = true;
                    progressBar.setVisibility(View.VISIBLE);
                    getSearchDatapage(pageCount);
                }
            }
        });
        // Channels show as a horizontal row; the cache size keeps up to 100 off-screen item views
        // bound.
        tvRv.setItemViewCacheSize(100);
        tvRv.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        tvRv.setHasFixedSize(true);
        tvAdapter = new ChannelAdapter(activity, tvList, "search");
        tvRv.setAdapter(tvAdapter);


    }

    /**
     * Binds every widget and wires the dialogs, range bars, wizard buttons, text watcher and voice
     * input. Dialog labels come from the lists stored in Hawk under GENRE_LIST and COUNTRY_LIST,
     * and from Constants for TV categories.
     */
    private void initComponent(View view) {
        lay1 = view.findViewById(R.id.lay1);
        lay2 = view.findViewById(R.id.lay2);
        lay3 = view.findViewById(R.id.lay3);
        lay4 = view.findViewById(R.id.lay4);
        lay5 = view.findViewById(R.id.lay5);
        lay6 = view.findViewById(R.id.lay6);
        lvl = 1;

        search_btn = view.findViewById(R.id.search_btn);
        cancel_button = view.findViewById(R.id.cancel_button);

        genreLayout = view.findViewById(R.id.genre_layout);
        genreSpinner = view.findViewById(R.id.genre_spinner);
        clear = view.findViewById(R.id.clear);
        series_movie = view.findViewById(R.id.series_movie);
        channels = view.findViewById(R.id.channels);
        myfilters = view.findViewById(R.id.myfilters);
        text_nofind = view.findViewById(R.id.text_nofind);
        nosearch = view.findViewById(R.id.nosearch);
        searchic = view.findViewById(R.id.searchic);
        filters = view.findViewById(R.id.filters);
        goUp = view.findViewById(R.id.goup);
        progressBar = view.findViewById(R.id.item_progress_bar);
        search_history = view.findViewById(R.id.search_history);
        searchs = view.findViewById(R.id.searchs);

        countryLayout = view.findViewById(R.id.country_layout);
        countrySpinner = view.findViewById(R.id.country_spinner);
        double_spinner = view.findViewById(R.id.double_spinner);

        show_spinner = view.findViewById(R.id.show_spinner);

        // All three content types start selected.
        Arrays.fill(selectedType, true);
        // Entry 0 is an all-genres label and entry i+1 is genre i, so a dialog row maps back to
        // genre_List at that row minus 1. If nothing is stored, the array is empty and the dialog
        // shows no rows.
        List<Genre> genre_List = Hawk.get("GENRE_LIST");


        List<String> genreNames = new ArrayList<>();
        final String[] genreArray;
        if (genre_List != null) {
            genreNames.add(0, "همه ژانر ها");
            for (int i = 0; i < genre_List.size(); i++) {
                genreNames.add(i + 1, genre_List.get(i).getName());
            }
        }
        genreArray = new String[genreNames.size()];
        for (int i = 0; i < genreNames.size(); i++) {
            genreArray[i] = genreNames.get(i);
        }
        genreSpinner.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("انتخاب ژانر");
                // No row is preselected (-1). Row 0 sets id 0; row 3, for example, parses the id
                // of genre_List.get(2).
                builder.setSingleChoiceItems(genreArray, -1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        ((TextView) v).setText(genreArray[item]);

                        if (item != 0) {
                            selectedGenreId = Integer.parseInt(genre_List.get(item - 1).getGenreId());
                        } else {
                            selectedGenreId = 0;
                        }

                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });


        // Sort labels in the order whose index plus one is sent as selecteshow.
        List<String> show_type = new ArrayList<>();
        show_type.add(0, "آخرین ها");
        show_type.add(1, "امتیاز IMDB");
        show_type.add(2, "سال ساخت");
        show_type.add(3, "تعداد بازدید");


        final String[] show_array;
        show_array = new String[show_type.size()];
        for (int i = 0; i < show_type.size(); i++) {
            show_array[i] = show_type.get(i);
        }

        // Opens with the current sort row checked; picking row 2 sets selecteshowpos to 2 and
        // selecteshow to 3.
        show_spinner.setOnClickListener(v -> {

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("ترتیب نمایش");
            builder.setSingleChoiceItems(show_array, selecteshowpos, (dialog, item) -> {
                ((TextView) v).setText(show_array[item]);
                selecteshow = item + 1;
                selecteshowpos = item;
                dialog.dismiss();
            });
            builder.show();
        });

        List<String> double_type = new ArrayList<>();
        double_type.add(0, "هردو");
        double_type.add(1, "دوبله");
        double_type.add(2, "زیرنویس");


        final String[] double_array;
        double_array = new String[double_type.size()];
        for (int i = 0; i < double_type.size(); i++) {
            double_array[i] = double_type.get(i);
        }

        // Dubbing choice: the picked index 0, 1 or 2 is stored directly in selecteddouble and
        // preselected the next time.
        double_spinner.setOnClickListener(v -> {

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("دوبله یا زیرنویس؟");
            builder.setSingleChoiceItems(double_array, selecteddouble, (dialog, item) -> {
                ((TextView) v).setText(double_array[item]);
                selecteddouble = item;
                dialog.dismiss();
            });
            builder.show();
        });

        // Toggles the filter panel. Hiding slides it up by its own height over 300ms and sets it
        // GONE at the end. Showing sets it VISIBLE at once, plays the downfast animation, animates
        // the translation back to 0 and empties the search box; through the watcher, that hides
        // the text results and shows the empty-state view.
        filters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                if (myfilters.getVisibility() == View.VISIBLE) {
                    myfilters.animate()
                            .translationY(-myfilters.getHeight())
                            .setDuration(300)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);

                                    myfilters.setVisibility(View.GONE);

                                }
                            });


                } else {
                    myfilters.animate()
                            .translationY(0)
                            .setDuration(300)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    myfilters.setVisibility(View.VISIBLE);


                                }
                            });
                    myfilters.setVisibility(View.VISIBLE);
                    myfilters.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.downfast));
                    search_edit_text.setText("");

                }

            }
        });


        // Only hides the panel, with the same slide-up as the filters toggle; a hidden panel is
        // left as it is.
        goUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                if (myfilters.getVisibility() == View.VISIBLE) {
                    myfilters.animate()
                            .translationY(-myfilters.getHeight())
                            .setDuration(300)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);

                                    myfilters.setVisibility(View.GONE);

                                }
                            });


                }
            }
        });

        // Category labels follow the genre pattern: an all-items entry at index 0 and category i
        // at index i+1, built only when Constants.tvCategoryList is set.
        List<String> catNames = new ArrayList<>();
        final String[] catArray;
        if (Constants.tvCategoryList != null) {
            catNames.add(0, "All Categories");
            for (int i = 0; i < Constants.tvCategoryList.size(); i++) {
                catNames.add(i + 1, Constants.tvCategoryList.get(i).getLiveTvCategory());
            }
        }

        catArray = new String[catNames.size()];
        for (int i = 0; i < catNames.size(); i++) {
            catArray[i] = catNames.get(i);
        }

        // Same layout as the genre list: row 0 means all countries (id 0), and row n maps to
        // country_List.get(n - 1).
        List<Country> country_List = Hawk.get("COUNTRY_LIST");

        List<String> countryNames = new ArrayList<>();
        final String[] country_array;
        if (country_List != null) {
            countryNames.add(0, "همه کشور ها");
            for (int i = 0; i < country_List.size(); i++) {
                countryNames.add(i + 1, country_List.get(i).getName());
            }
        }

        country_array = new String[countryNames.size()];
        for (int i = 0; i < countryNames.size(); i++) {
            country_array[i] = countryNames.get(i);
        }
        countrySpinner.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("انتخاب کشور");
                builder.setSingleChoiceItems(country_array, -1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        ((TextView) v).setText(country_array[item]);

                        if (item != 0) {

                            selectedCountryId = Integer.parseInt(country_List.get(item - 1).getCountryId());


                        } else {
                            selectedCountryId = 0;
                        }

                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });


        rangeLayout = view.findViewById(R.id.range_picker_layout);
        range_seek_bar = view.findViewById(R.id.range_seek_bar);
        year_min = view.findViewById(R.id.year_min);
        year_max = view.findViewById(R.id.year_max);


        range_seek_bar1 = view.findViewById(R.id.range_seek_bar1);
        imdb_min = view.findViewById(R.id.year_min1);
        imdb_max = view.findViewById(R.id.year_max1);

        search_edit_text = view.findViewById(R.id.search_text);


        // The year bar's bounds come from string resources parsed as floats. The labels it updates
        // are what getSearchData later parses for the year range.
        range_seek_bar.setMaxValue(Float.parseFloat(getString(R.string.year_range_end)));
        range_seek_bar.setMinValue(Float.parseFloat(getString(R.string.year_range_start)));
        range_seek_bar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                year_min.setText(String.valueOf(minValue));
                year_max.setText(String.valueOf(maxValue));
            }
        });


        // The IMDb rating bar spans 1 to 10. Its labels feed the IMDb range of the filter query,
        // where Integer.parseInt needs whole-number text.
        range_seek_bar1.setMaxValue(10f);
        range_seek_bar1.setMinValue(1f);
        range_seek_bar1.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                imdb_min.setText(String.valueOf(minValue));
                imdb_max.setText(String.valueOf(maxValue));
            }
        });

        // Advances the wizard one layout per press. Steps 1 to 5 hide lay n and show lay n+1.
        // Leaving step 1 also reveals the back button, and reaching step 6 relabels this button.
        // At step 6 the wizard goes back to lay1 and runs the search.
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (lvl == 1) {
                    lay1.setVisibility(View.GONE);
                    lay2.setVisibility(View.VISIBLE);
                    lvl = lvl + 1;
                    cancel_button.setVisibility(View.VISIBLE);
                } else if (lvl == 2) {
                    lay2.setVisibility(View.GONE);
                    lay3.setVisibility(View.VISIBLE);
                    lvl = lvl + 1;
                } else if (lvl == 3) {
                    lay3.setVisibility(View.GONE);
                    lay4.setVisibility(View.VISIBLE);
                    lvl = lvl + 1;
                } else if (lvl == 4) {
                    lay4.setVisibility(View.GONE);
                    lay5.setVisibility(View.VISIBLE);
                    lvl = lvl + 1;
                } else if (lvl == 5) {
                    lay5.setVisibility(View.GONE);
                    lay6.setVisibility(View.VISIBLE);
                    lvl = lvl + 1;
                    search_btn.setText("مشاهده نتایج");

                } else if (lvl == 6) {
                    lvl = 1;
                    search_btn.setText("ادامه");
                    lay6.setVisibility(View.GONE);
                    lay1.setVisibility(View.VISIBLE);
                    cancel_button.setVisibility(View.GONE);
                    // The box is emptied before search() because getSearchData sends the wizard
                    // filters only when the search text is empty; otherwise it would send the
                    // fixed wide ranges of a text search.
                    search_edit_text.setText("");
                    search();

                }


            }
        });
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back steps exist from levels 2 to 6. At level 1 the press does nothing. The
                // cancel button is hidden again on reaching level 1.
                if (lvl == 2) {
                    lay2.setVisibility(View.GONE);
                    lay1.setVisibility(View.VISIBLE);
                    lvl = lvl - 1;
                    cancel_button.setVisibility(View.GONE);
                } else if (lvl == 3) {
                    lay3.setVisibility(View.GONE);
                    lay2.setVisibility(View.VISIBLE);
                    lvl = lvl - 1;
                } else if (lvl == 4) {
                    lay4.setVisibility(View.GONE);
                    lay3.setVisibility(View.VISIBLE);
                    lvl = lvl - 1;
                } else if (lvl == 5) {
                    lay5.setVisibility(View.GONE);
                    lay4.setVisibility(View.VISIBLE);
                    lvl = lvl - 1;
                    search_btn.setText("ادامه");
                } else if (lvl == 6) {
                    lay6.setVisibility(View.GONE);
                    lay5.setVisibility(View.VISIBLE);
                    lvl = lvl - 1;
                    search_btn.setText("ادامه");
                }

            }
        });


        // Every change to the box acts at once. Empty text hides both result lists and shows the
        // empty-state view. Non-empty text with a network connection starts a fresh page-1 search
        // that replaces the lists. Without a connection, only the clear icon is shown.
        search_edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (String.valueOf(search_edit_text.getText()).equals("")) {
                    nosearch.setVisibility(View.VISIBLE);
                    movieRv.setVisibility(View.GONE);
                    series_movie.setVisibility(View.GONE);
                    clear.setVisibility(View.GONE);
                    tvRv.setVisibility(View.GONE);
                    channels.setVisibility(View.GONE);
                } else {
                    if (new NetworkInst(activity).isNetworkAvailable()) {
                        pageCount = 1;
                        nosearch.setVisibility(View.GONE);
                        getSearchData(pageCount);
                    }
                    clear.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Emptying the box fires the watcher, which hides the results.
        clear.setOnClickListener(v -> {
            search_edit_text.setText("");
            clear.setVisibility(View.GONE);

        });

        // Voice search asks the recognizer for free-form Persian (fa-IR) speech. If no activity
        // can take the intent, the exception is caught and an error toast is shown. The recognized
        // text comes back through onActivityResult.
        searchic.setOnClickListener(v -> {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "fa-IR");
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "چیزی که دوست داری ببینی رو جستجو کن!");
            try {
                startActivityForResult(intent, RecordAudioRequestCode);
            } catch (Exception e) {
                new ToastMsg(activity).toastIconError("عملیات با خطا مواجه شد.");
            }
        });


    }


    /**
     * Back button of the wizard, bound in initComponent; it is made visible when leaving step 1
     * and hidden when returning to step 1.
     */
    private Button cancel_button;

    /**
     * Asks for RECORD_AUDIO on API 23 and up, with the same request code as the recognizer intent;
     * older versions grant permissions at install, so nothing is asked there.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    RecordAudioRequestCode);
        }
    }

    /**
     * Puts the recognizer's first result into the search box, which fires the watcher and searches
     * for it. requireNonNull throws if the result extra is missing, and get(0) needs at least one
     * result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RecordAudioRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            search_edit_text.setText(Objects.requireNonNull(result).get(0));

        }
    }

    /**
     * Runs the filter search of the wizard's last step. The type string joins the set flags; with
     * all three set, as after initComponent, it is movietvserieslive, so the error toast appears
     * only when the text is empty and no flag is set. With a network connection, the panel slides
     * away and both lists and the page counter are reset before page 1 is requested.
     */
    private void search() {
        String searchText = search_edit_text.getText().toString();
        String selectedVideoType = "";

        if (selectedType[0]) {
            selectedVideoType = selectedVideoType + "movie";
        }

        if (selectedType[1]) {
            selectedVideoType = selectedVideoType + "tvseries";
        }

        if (selectedType[2]) {
            selectedVideoType = selectedVideoType + "live";
        }

        if (TextUtils.isEmpty(searchText) && TextUtils.isEmpty(selectedVideoType)) {
            new ToastMsg(activity).toastIconError(getResources().getString(R.string.searcHError_message));
            return;
        }


        if (new NetworkInst(activity).isNetworkAvailable()) {
            if (myfilters.getVisibility() == View.VISIBLE) {
                myfilters.animate()
                        .translationY(-myfilters.getHeight())
                        .setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);

                                myfilters.setVisibility(View.GONE);

                            }
                        });


            }
            nosearch.setVisibility(View.GONE);
            movieRv.removeAllViews();
            tvRv.removeAllViews();
            movieList.clear();
            tvList.clear();
            pageCount = 1;
            getSearchData(pageCount);
        } else {
            new ToastMsg(activity).toastIconError(getResources().getString(R.string.no_internet));
        }
    }

    /**
     * Requests one page and replaces both lists with its results. Empty search text sends the
     * wizard filters: the year and IMDb ranges parsed from the range labels, the chosen genre,
     * category and country ids, the dubbing index and the sort order. Non-empty text sends the
     * text with fixed bounds (years 1000 to 2040, IMDb 0 to 10) and zero for every id, dubbing and
     * sort value.
     */
    public void getSearchData(int pageCount) {
        // A new query may have more pages again, so paging is switched back on.
        list_finish = false;
        progressBar.setVisibility(View.VISIBLE);
        SearchApi searchApi = RetrofitClient.getRetrofitInstance().create(SearchApi.class);
        Call<SearchModel> modelCall;
        if (search_edit_text.getText().toString().equals("")) {

            modelCall = searchApi.getSearchData("YOUR_API_KEY",
                    "", pageCount, "all",
                    Integer.parseInt(year_max.getText().toString()),
                    Integer.parseInt(year_min.getText().toString()),
                    selectedTvCategoryId,
                    selectedGenreId,
                    selectedCountryId,
                    Integer.parseInt(imdb_max.getText().toString()),
                    Integer.parseInt(imdb_min.getText().toString()), selecteddouble, selecteshow);
        } else {

            modelCall = searchApi.getSearchData("YOUR_API_KEY",
                    search_edit_text.getText().toString(),
                    pageCount, "all", 2040, 1000,
                    0,
                    0,
                    0,
                    10,
                    0, 0, 0);
        }

        // Both lists are cleared on every response, whatever its code. On a 200 with a body, each
        // list and its header show only when that list has items. The not-found text shows when
        // both lists are empty or the body is missing.
        modelCall.enqueue(new Callback<SearchModel>() {
            @Override
            public void onResponse(@NonNull Call<SearchModel> call, @NonNull Response<SearchModel> response) {
                progressBar.setVisibility(View.GONE);
                movieRv.removeAllViews();
                tvRv.removeAllViews();
                movieList.clear();
                tvList.clear();

                if (response.code() == 200) {

                    isLoading = false;
                    SearchModel searchModel = response.body();

                    if (searchModel != null) {
                        movieList.addAll(searchModel.getMovie());
                        tvList.addAll(searchModel.getTvChannels());
                        if (tvList.size() == 0) {

                            tvRv.setVisibility(View.GONE);
                            channels.setVisibility(View.GONE);
                        } else {
                            tvAdapter.notifyDataSetChanged();
                            tvRv.setVisibility(View.VISIBLE);
                            channels.setVisibility(View.VISIBLE);
                        }

                        if (movieList.size() == 0) {

                            movieRv.setVisibility(View.GONE);
                            series_movie.setVisibility(View.GONE);
                        } else {
                            movieAdapter.notifyDataSetChanged();
                            movieRv.setVisibility(View.VISIBLE);
                            series_movie.setVisibility(View.VISIBLE);

                        }

                        if (movieList.size() == 0 && tvList.size() == 0) {
                            text_nofind.setVisibility(View.VISIBLE);
                        } else {
                            text_nofind.setVisibility(View.GONE);
                        }
                    } else {
                        text_nofind.setVisibility(View.VISIBLE);
                    }
                } else {
                    isLoading = false;
                }
            }

            @Override
            public void onFailure(@NonNull Call<SearchModel> call, @NonNull Throwable t) {
                isLoading = false;
                progressBar.setVisibility(View.GONE);
                t.printStackTrace();
            }
        });
    }

    /**
     * Appends the movies of a later page, using the same query rules as getSearchData; channels
     * are not touched. An empty movie page sets list_finish, so the scroll listener stops asking
     * for more.
     */
    public void getSearchDatapage(int pageCount) {
        progressBar.setVisibility(View.VISIBLE);
        SearchApi searchApi = RetrofitClient.getRetrofitInstance().create(SearchApi.class);
        Call<SearchModel> modelCall;
        if (search_edit_text.getText().toString().equals("")) {

            modelCall = searchApi.getSearchData("YOUR_API_KEY",
                    "", pageCount, "all",
                    Integer.parseInt(year_max.getText().toString()),
                    Integer.parseInt(year_min.getText().toString()),
                    selectedTvCategoryId,
                    selectedGenreId,
                    selectedCountryId,
                    Integer.parseInt(imdb_max.getText().toString()),
                    Integer.parseInt(imdb_min.getText().toString()), selecteddouble, selecteshow);
        } else {
            modelCall = searchApi.getSearchData("YOUR_API_KEY",
                    search_edit_text.getText().toString(),
                    pageCount, "all", 2040, 1000,
                    0,
                    0,
                    0,
                    10,
                    0, 0, 0);
        }


        modelCall.enqueue(new Callback<SearchModel>() {
            @Override
            public void onResponse(@NonNull Call<SearchModel> call, @NonNull Response<SearchModel> response) {
                progressBar.setVisibility(View.GONE);

                if (response.code() == 200) {
                    isLoading = false;
                    SearchModel searchModel = response.body();
                    if (Objects.requireNonNull(response.body()).getMovie().size() == 0)
                        list_finish = true;
                    if (searchModel != null) {
                        movieList.addAll(searchModel.getMovie());
                    }

                    movieAdapter.notifyDataSetChanged();
                } else {
                    isLoading = false;
                }
            }

            @Override
            public void onFailure(@NonNull Call<SearchModel> call, @NonNull Throwable t) {
                isLoading = false;
                progressBar.setVisibility(View.GONE);
                t.printStackTrace();
            }
        });
    }

    /**
     * Consumes the home action without doing anything else; other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Saves the current query to history first, then reloads the history row, so update_search
     * reads the entry update_last_search just wrote. It then opens DetailsActivity: getIsTvseries
     * equal to "1" sends vType tvseries, and any other value sends movie.
     */
    @Override
    public void onItemClick(CommonModel commonModel) {
        update_last_search();
        update_search();

        String vtype = commonModel.getIsTvseries().equals("1")?"tvseries":"movie";
        // open details
        Intent intent = new Intent(getContext(), DetailsActivity.class);
        intent.putExtra("vType", vtype);
        intent.putExtra("id", commonModel.getVideosId());
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(intent, ActivityOptions.makeCustomAnimation(getContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle());
    }

    /**
     * Static, so it works on the history views of the most recent view. The header is hidden when
     * nothing is stored or the stored list is empty. Otherwise the rows are rebuilt and a new
     * adapter is set. Example: stored [a, b, c] shows c, b, a.
     */
    public static void update_search() {
        searchs.setVisibility(View.VISIBLE);
        search_history.removeAllViews();
        searchHistoryList.clear();
        // lastSearchList holds the stored list, which update_last_search later changes and
        // writes back.
        lastSearchList = Hawk.get("last_search_list");
        if (lastSearchList != null) {
            if (lastSearchList.size() == 0) {
                searchs.setVisibility(View.GONE);
            }
            // newest searches first
            for (int i = lastSearchList.size() - 1; i > -1; i--) {

                CommonModels commonModels = new CommonModels();
                commonModels.setTitle(lastSearchList.get(i));
                searchHistoryList.add(commonModels);


            }


            search_history.setLayoutManager(new LinearLayoutManager(search_history.getContext(), LinearLayoutManager.HORIZONTAL, false));
            search_history.setHasFixedSize(true);
            search_history.setNestedScrollingEnabled(false);
            searchHistoryAdapter = new Search_history_Adapter(search_history.getContext(), searchHistoryList, "genre", "home", "free");
            search_history.setAdapter(searchHistoryAdapter);

        } else {
            searchs.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the current query to stored history. Blank or whitespace-only text is ignored, though
     * the untrimmed text is what gets compared and stored, and an exact duplicate is skipped. It
     * uses lastSearchList as update_search last loaded it, so update_search must run before it,
     * and again after it for the row to change.
     */
    public void update_last_search() {
        if (!search_edit_text.getText().toString().trim().equals("")) {
            if (lastSearchList != null) {

                boolean has = false;
                for (int i = 0; i < lastSearchList.size(); i++) {
                    if (lastSearchList.get(i).equals(search_edit_text.getText().toString())) {
                        has = true;
                        break;
                    }
                }
                if (has == false) {
                    // keep at most 20 entries, dropping the oldest
                    if (lastSearchList.size() > 19) {
                        List<String> list = lastSearchList.subList(1, 20);

                        list.add(search_edit_text.getText().toString());
                        Hawk.put("last_search_list", list);
                    } else {
                        lastSearchList.add(search_edit_text.getText().toString());
                        Hawk.put("last_search_list", lastSearchList);

                    }
                }
            } else {
                // Nothing stored yet, so history starts with this single query.
                List<String> list = new ArrayList<>();
                list.add(search_edit_text.getText().toString());
                Hawk.put("last_search_list", list);

            }
        }
    }

    /**
     * Static entry point that fills the latest view's search box; the watcher then searches for
     * the text when a network is available.
     */
    public static void set_text(String text) {
        search_edit_text.setText(text);
    }

}
