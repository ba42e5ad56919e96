/*
 * Shows one title's page and plays its sources in an embedded ExoPlayer. onCreate reads the id and
 * vType extras, shows any preview extras, wires the buttons, and then initGetData fetches the
 * details; setDetails refills the lists that initViews bound to the server, download, genre,
 * country and cast adapters, and builds the seasons. A server pick, which passes the subscription
 * gate, and an episode pick both go through initMoviePlayer. That method sends web-type sources to
 * WebViewActivity and builds a fresh player for the rest. The player, its view and its source are
 * static; positions and watched ids go to Hawk and progress rows to ContinueWatchingViewModel.
 */
package ir.rendanex.film;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Dimension;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.orhanobut.hawk.Hawk;

import ir.rendanex.film.adapters.CastCrewAdapter;
import ir.rendanex.film.adapters.CommentsAdapter;
import ir.rendanex.film.adapters.CommonGridAdapter;
import ir.rendanex.film.adapters.CompanyAdapterDetails;
import ir.rendanex.film.adapters.EpisodeAdapter;
import ir.rendanex.film.adapters.GenreAdapterDetails;
import ir.rendanex.film.adapters.ReplyAdapter;
import ir.rendanex.film.adapters.ServerAdapter;
import ir.rendanex.film.adapters.SesonAdapter;
import ir.rendanex.film.database.continueWatching.ContinueWatchingModel;
import ir.rendanex.film.database.continueWatching.ContinueWatchingViewModel;
import ir.rendanex.film.models.CastCrew;
import ir.rendanex.film.models.CommonModels;
import ir.rendanex.film.models.EpiModel;
import ir.rendanex.film.models.GetCommentsModel;
import ir.rendanex.film.models.SesonModel;
import ir.rendanex.film.models.SubtitleModel;
import ir.rendanex.film.models.single_details.Cast;
import ir.rendanex.film.models.single_details.Country;
import ir.rendanex.film.models.single_details.Genre;
import ir.rendanex.film.models.single_details.Season;
import ir.rendanex.film.models.single_details.SingleDetails;
import ir.rendanex.film.models.single_details.Source;
import ir.rendanex.film.network.RetrofitClient;
import ir.rendanex.film.network.apis.FavouriteApi;
import ir.rendanex.film.network.apis.ReportsApi;
import ir.rendanex.film.network.apis.SingleDetailsApi;
import ir.rendanex.film.network.model.RatingModel;
import ir.rendanex.film.utils.MyAppClass;
import ir.rendanex.film.utils.PrefManager;
import ir.rendanex.film.utils.PreferenceUtils;
import ir.rendanex.film.utils.ToastMsg;
import ir.rendanex.film.utils.Tools;
import ir.rendanex.film.utils.TrackSelectionDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DetailsActivity extends AppCompatActivity implements EpisodeAdapter.OnTVSeriesEpisodeItemClickListener, ServerAdapter.OnItemClickListener {
    public final List<CommonModels> list = new ArrayList<>();
    public int pageCount = 1;
    public boolean isLoading, actor_list_finish;
    public RecyclerView actor_movies;
    public ProgressBar actor_progress;
    public GridLayoutManager gridLayoutManager;
    public CommonGridAdapter mAdapter;

    /**
     * Static, so every instance of this screen shares one player, view and source; releasePlayer
     * stops the player, nulls it and unbinds the view.
     */
    public static PlayerView simpleExoPlayerView;
    public static MediaSource mediaSource;
    public static SimpleExoPlayer player;
    /**
     * Static; set by initMoviePlayer and initServerTypeForTv, and written into every
     * continue-watching row together with mediaUrl.
     */
    private static String serverType;
    /**
     * isVideo turns false after a web-type source, which makes updateContinueWatchingData skip
     * saving; isFullScr is flipped only by controlFullScreenPlayer.
     */
    public static boolean isVideo = true, isFullScr;
    /**
     * Stays 0 when the system dimen is not found; it pads the top bar and, outside full screen,
     * the player.
     */
    int statusBarHeight;
    /**
     * The player's layout height, read once in onCreate before any resize; setPlayerNormalScreen
     * restores it after full screen set MATCH_PARENT.
     */
    private int playerHeight;

    private ImageView posterIv, poster_iv2, imgAddFav, user_like, user_dislike, imgBack, imgFull, floating_action_button_activity_movie_comment, downloadBt;
    private TextView tvName, tvDes, qualityvideo, releasdate, imdbrating, filmname, film_details, film_details2, tvViewCount,
            user_like_count, user_dislike_count, pepol_liked, tvMore, tvLess;
    private ProgressBar progressBar, like_progress, add_fav_progress;
    private LinearLayout imgAudio, imgSubtitle, bozorg, volumeLayout, brightnessLayout, downloadlayout, tvLayout;
    private RelativeLayout lPlay, playerlay, descriptionLayout, swipeRefreshLayout, movie_buy, shimmerlayout;
    private CardView watchNowBt;
    private RecyclerView serverRv, downloadRv, seasonRv;
    private DefaultTrackSelector trackSelector;
    private ContinueWatchingViewModel viewModel;
    private PrefManager prf;

    /**
     * categoryType is "movie", "tv" or anything else, which is treated as a series. While trailer
     * equals "trailer", the continue-watching insert, delete and position saves are all skipped.
     */
    private String id, categoryType = "", from, userId, title = "", castImageUrl, mediaUrl, trailer = "";
    /**
     * isPaid "0" means free, and userBought must be exactly "true" to count as bought. genres and
     * studio are comma-joined names used only in the share text.
     */
    private String genres = "", studio = "", isPaid = "0", userBought = "false";
    /**
     * The id of the source now loaded; with categoryType it forms the Hawk key of the saved
     * position, for example "m_17".
     */
    String sourceid = "0";
    /**
     * The current source id as a number. initMoviePlayer resets it to 0, so a web-type source
     * reports 0 through get_player_episode_id.
     */
    int player_episode_id = 0;
    /**
     * Server value of this user's vote: 1 highlights like, 0 highlights dislike, and the starting
     * 2 highlights neither.
     */
    int liked = 2;
    /**
     * activeMovie is set when a movie server starts in-app and is cleared by back; activeSeries is
     * true while controlFullScreenPlayer holds full screen, and back then leaves full screen
     * first.
     */
    private boolean isFav = false, activeMovie, activeSeries;
    Long savedPosition = null;

    /**
     * Filled from the report dialog on each send; a box left unchecked is sent as an empty string.
     */
    String videoReport = "", audioReport = "", subtitleReport = "", messageReport = "";

    /**
     * listServer and listDownload are bound to their adapters in initViews and are cleared and
     * refilled by setDetails.
     */
    List<CommonModels> listServer = new ArrayList<>();
    List<CommonModels> listDownload = new ArrayList<>();
    /**
     * Reused by every top-level comment dialog, so it keeps the last loaded comments until the
     * next load replaces them.
     */
    List<GetCommentsModel> listComment = new ArrayList<>();
    /**
     * Replaced on each play with the chosen source's subtitles and handed to the track dialog.
     */
    List<SubtitleModel> listSub = new ArrayList<>();
    /**
     * Built by setDetails, one SesonModel per season, and given to SesonAdapter for series only.
     */
    final List<SesonModel> Listseason = new ArrayList<>();
    /**
     * These three are bound to their adapters once in initViews and are then only cleared and
     * refilled, never reassigned.
     */
    private final List<CastCrew> castCrews = new ArrayList<>();
    private final List<Genre> genreList = new ArrayList<>();
    private final List<Country> countryList = new ArrayList<>();

    /**
     * Keeps the spinner and the track buttons in step with the player. READY hides the spinner and
     * enables audio and subtitle, BUFFERING does the reverse, and ENDED removes the title from
     * continue watching.
     */
    private final Player.EventListener playerListener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (playbackState == Player.STATE_READY) {
                progressBar.setVisibility(View.GONE);
                imgAudio.setEnabled(true);
                imgSubtitle.setEnabled(true);
            } else if (playbackState == Player.STATE_BUFFERING) {
                progressBar.setVisibility(View.VISIBLE);
                imgAudio.setEnabled(false);
                imgSubtitle.setEnabled(false);
            } else if (playbackState == Player.STATE_ENDED && !trailer.equals("trailer")) {
                // Deletes using a row built from the same title fields with zero progress; the
                // trailer check keeps a trailer's end from removing the title's row.
                viewModel.delete(new ContinueWatchingModel(id, title, castImageUrl, 0, 0, mediaUrl, categoryType, serverType));
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            progressBar.setVisibility(View.GONE);
            new ToastMsg(DetailsActivity.this).toastIconError(getString(R.string.something_went_text));
        }
    };

    /**
     * Runs the setup in order: theme, layout and extras, then views, then sizes, then listeners,
     * and last the network load, so every listener and adapter exists before any callback arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and setContentView so the inflated layout takes the dark
        // theme.
        setTheme(R.style.DetailsActivityDark);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        // Keeps the screen on for the whole page, not only while a video is playing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        id = getIntent().getStringExtra("id");
        // Without vType, categoryType stays "", which matches neither "movie" nor "tv" and is
        // handled as a series everywhere below.
        if (getIntent().getStringExtra("vType") != null) {
            categoryType = getIntent().getStringExtra("vType");
        }
        from = getIntent().getStringExtra("from");
        // Needs categoryType already set, because initViews picks the server adapter's mode from
        // it, and it creates prf, which the next lines read.
        initViews();
        // getIdentifier returns 0 when the dimen is missing, and statusBarHeight then stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        // For example, a 63 px status bar gives the top bar 73 px of top padding; with no dimen
        // the padding is 10 px.
        findViewById(R.id.top_bar_add).setPadding(0, statusBarHeight + 10, 0, 0);
        // Read before any full-screen change so that setPlayerNormalScreen can restore this height
        // later.
        playerHeight = lPlay.getLayoutParams().height;
        // Sent with the detail, like, favourite, report and comment requests, and added to the
        // subscription link.
        userId = prf.getString("USER_COLUMN_USER_ID");

        // The extras that the home rows send are shown until the details arrive.
        Intent in = getIntent();
        // The preview is shown only when anime_title is present; it hides the shimmer at once, and
        // setDetails later overwrites the same views.
        if (in.getStringExtra("anime_title") != null) {
            title = in.getStringExtra("anime_title");
            castImageUrl = in.getStringExtra("anime_img");
            tvName.setText(title);
            filmname.setText(title);
            tvDes.setText(in.getStringExtra("anime_description"));
            imdbrating.setText(in.getStringExtra("anime_imdb"));
            releasdate.setText(in.getStringExtra("anime_Date"));
            film_details.setText(in.getStringExtra("anime_jp_name"));
            film_details2.setText(in.getStringExtra("anime_runtime"));
            // The count and a following word are shown as one string; setDetails builds the same
            // text from the server's total_view.
            tvViewCount.setText(in.getStringExtra("anime_total_view") + " بازدید");
            Glide.with(MyAppClass.getContext()).load(castImageUrl).placeholder(R.drawable.poster_placeholder).into(posterIv);
            Glide.with(MyAppClass.getContext()).load(in.getStringExtra("anime_Poster")).into(poster_iv2);
            shimmerlayout.setVisibility(View.GONE);
        }
        // Compares with the String "true"; a Boolean true stored under this key would not match,
        // and the counter stays at its layout visibility.
        if ("true".equals(Hawk.get("COUNTING_VISIBLE"))) {
            findViewById(R.id.seen_count).setVisibility(View.VISIBLE);
        }
        // Hides five player controls that this screen does not use.
        for (int v : new int[]{R.id.img_server, R.id.aspect_ratio_iv, R.id.playbackspeed, R.id.external_player_move, R.id.screen_lock_btn}) {
            findViewById(v).setVisibility(View.GONE);
        }

        imgBack.setOnClickListener(v -> onBackPressed());
        findViewById(R.id.des_back_iv).setOnClickListener(v -> onBackPressed());
        bozorg.setOnClickListener(v -> controlFullScreenPlayer());
        imgAudio.setOnClickListener(v -> showTrackDialog(C.TRACK_TYPE_AUDIO));
        // Renderer 2 is the text renderer, which the dialog's subtitle mode expects.
        imgSubtitle.setOnClickListener(v -> showTrackDialog(2));
        // Expanding raises the cap to 100 lines and swaps the buttons; Less below restores 3
        // lines.
        tvMore.setOnClickListener(v -> {
            tvDes.setMaxLines(100);
            tvLess.setVisibility(View.VISIBLE);
            tvMore.setVisibility(View.GONE);
        });
        tvLess.setOnClickListener(v -> {
            tvDes.setMaxLines(3);
            tvLess.setVisibility(View.GONE);
            tvMore.setVisibility(View.VISIBLE);
        });
        // Only shows or hides the server list; the subscription check happens when a server item
        // is clicked, in onItemClick.
        watchNowBt.setOnClickListener(v -> serverRv.setVisibility(serverRv.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        // The download list opens only after unlocked passes with the IS_DOWNLOAD_FREE flag; when
        // the gate fails, unlocked itself shows the message.
        downloadBt.setOnClickListener(v -> {
            if (unlocked("IS_DOWNLOAD_FREE", "دانلود")) {
                downloadlayout.setVisibility(downloadlayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        // When logged in, opens SUB_LINK in a browser with "?video_id=" plus id and "&user_id="
        // plus userId appended.
        findViewById(R.id.gologin1).setOnClickListener(v -> {
            if (!prf.getBoolean("LOGGED")) {
                new ToastMsg(this).toastIconError(getString(R.string.login_first));
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(prf.getString("SUB_LINK") + "?video_id=" + id + "&user_id=" + userId)));
            }
        });
        imgAddFav.setOnClickListener(v -> toggleFavorite());
        user_like.setOnClickListener(v -> like("like"));
        user_dislike.setOnClickListener(v -> like("dislike"));
        findViewById(R.id.report_iv).setOnClickListener(v -> reportDialog());
        floating_action_button_activity_movie_comment.setOnClickListener(v -> showCommentsDialog());
        // Built at click time from the views, so before the details arrive it carries the preview
        // values and empty genre and studio names. Both tv and series titles get the series/ path.
        findViewById(R.id.share_iv2).setOnClickListener(v -> Tools.share(this,
                "نام فیلم : " + title +
                        "\nسال ساخت : " + releasdate.getText().toString() +
                        "\nامتیاز IMDB : " + imdbrating.getText().toString() +
                        (categoryType.equals("movie") ? "\nمدت زمان : " : "\nمدت زمان هر قسمت : ") + film_details2.getText().toString() +
                        "\nمحصول : " + studio +
                        "\nژانر : " + genres +
                        "\nدرباره فیلم : " + tvDes.getText().toString() +
                        "\nمشاهده فیلم : https://" + getString(R.string.share_url) + "/share/" + (categoryType.equals("movie") ? "movie/" : "series/") + id + ".html"));

        // Last in onCreate, so the response always finds the adapters and listeners in place.
        initGetData();
    }

    /**
     * Binds every view and adapter once; setDetails later only refills the lists these adapters
     * hold, so no adapter is created twice.
     */
    public void initViews() {
        // Created first because the subtitle style below and most click handlers read from it.
        prf = new PrefManager(getApplicationContext());
        viewModel = ViewModelProviders.of(this).get(ContinueWatchingViewModel.class);
        floating_action_button_activity_movie_comment = findViewById(R.id.floating_action_button_activity_movie_comment);
        tvDes = findViewById(R.id.tv_details);
        tvName = findViewById(R.id.text_name);
        swipeRefreshLayout = findViewById(R.id.swipe_layout);
        tvMore = findViewById(R.id.tv_detai45ls);
        tvLess = findViewById(R.id.tv_detai45ls2);
        imgAddFav = findViewById(R.id.add_fav);
        add_fav_progress = findViewById(R.id.add_fav_progress);
        downloadlayout = findViewById(R.id.downloadlayout);
        imgBack = findViewById(R.id.img_back);
        progressBar = findViewById(R.id.progressBar);
        lPlay = findViewById(R.id.play);
        playerlay = findViewById(R.id.playerlay);
        qualityvideo = findViewById(R.id.qualityvideo);
        releasdate = findViewById(R.id.releasdate);
        imdbrating = findViewById(R.id.imdbrating);
        simpleExoPlayerView = findViewById(R.id.video_view);
        imgFull = findViewById(R.id.img_full_scr);
        bozorg = findViewById(R.id.bozorg);
        shimmerlayout = findViewById(R.id.shimmerlayout);
        movie_buy = findViewById(R.id.movie_buy);
        pepol_liked = findViewById(R.id.pepol_liked);
        user_like_count = findViewById(R.id.user_like_count);
        user_dislike_count = findViewById(R.id.user_dislike_count);
        user_dislike = findViewById(R.id.user_dislike);
        user_like = findViewById(R.id.user_like);
        like_progress = findViewById(R.id.like_progress);
        imgAudio = findViewById(R.id.img_audio);
        imgSubtitle = findViewById(R.id.img_subtitle);
        // Both track buttons start disabled; playerListener and setdesable enable them once the
        // player is READY and its tracks are known.
        imgAudio.setEnabled(false);
        imgSubtitle.setEnabled(false);
        imgSubtitle.setVisibility(View.VISIBLE);
        tvLayout = findViewById(R.id.tv_layout);
        descriptionLayout = findViewById(R.id.description_layout);
        watchNowBt = findViewById(R.id.watch_now_bt);
        downloadBt = findViewById(R.id.download_bt);
        posterIv = findViewById(R.id.poster_iv);
        poster_iv2 = findViewById(R.id.poster_iv2);
        volumeLayout = findViewById(R.id.volumeLayout);
        brightnessLayout = findViewById(R.id.brightnessLayout);
        filmname = findViewById(R.id.filmname);
        film_details = findViewById(R.id.film_details);
        film_details2 = findViewById(R.id.film_details2);
        tvViewCount = findViewById(R.id.textView19);
        serverRv = findViewById(R.id.server_rv);
        downloadRv = findViewById(R.id.download_rv);
        seasonRv = findViewById(R.id.season_rv);

        // Embedded sizes and styles are ignored so the user's TXT_SIZE in sp and the TXT_COLOR and
        // BG_COLOR colours always apply, with transparent window and edges.
        simpleExoPlayerView.getSubtitleView().setApplyEmbeddedFontSizes(false);
        simpleExoPlayerView.getSubtitleView().setApplyEmbeddedStyles(false);
        simpleExoPlayerView.getSubtitleView().setFixedTextSize(Dimension.SP, prf.getInt("TXT_SIZE"));
        simpleExoPlayerView.getSubtitleView().setStyle(new CaptionStyleCompat(prf.getInt("TXT_COLOR"), prf.getInt("BG_COLOR"), Color.TRANSPARENT, CaptionStyleCompat.EDGE_TYPE_NONE, Color.TRANSPARENT, null));

        serverRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // Reads categoryType, which is why onCreate sets it before calling initViews; a "tv" title
        // gets the "tv" mode.
        ServerAdapter serverAdapter = new ServerAdapter(this, listServer, categoryType.equals("tv") ? "tv" : "server");
        serverAdapter.setOnItemClickListener(this);
        serverRv.setAdapter(serverAdapter);
        downloadRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        ServerAdapter downloadAdapter = new ServerAdapter(this, listDownload, "download");
        // Both server lists register this activity as their click listener, the same as the
        // episode list does through the implemented interface.
        downloadAdapter.setOnItemClickListener(this);
        downloadRv.setAdapter(downloadAdapter);
        // Gets its adapter only in setDetails and only for a series, so for movies and tv this
        // list stays without one.
        seasonRv.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView genresRv = findViewById(R.id.recycle_view_activity_movie_genres);
        genresRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        genresRv.setAdapter(new GenreAdapterDetails(genreList, this));
        RecyclerView companyRv = findViewById(R.id.recycle_view_activity_movie_company);
        companyRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        companyRv.setAdapter(new CompanyAdapterDetails(countryList, this));
        RecyclerView castRv = findViewById(R.id.cast_rv);
        castRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        castRv.setAdapter(new CastCrewAdapter(this, castCrews, "movie"));
    }

    /**
     * Loads the details once. The shimmer is hidden on every outcome; only a 200 with a body
     * reaches setDetails, other statuses show a generic error and a failure shows the no-internet
     * toast.
     */
    private void initGetData() {
        RetrofitClient.getRetrofitInstance().create(SingleDetailsApi.class)
                .getSingleDetail("YOUR_API_KEY", categoryType, id, userId).enqueue(new Callback<SingleDetails>() {
                    @Override
                    public void onResponse(Call<SingleDetails> call, Response<SingleDetails> response) {
                        shimmerlayout.setVisibility(View.GONE);
                        if (response.code() == 200 && response.body() != null) {
                            setDetails(response.body());
                        } else {
                            new ToastMsg(DetailsActivity.this).toastIconError(getString(R.string.something_went_text));
                        }
                    }

                    @Override
                    public void onFailure(Call<SingleDetails> call, Throwable t) {
                        shimmerlayout.setVisibility(View.GONE);
                        new ToastMsg(DetailsActivity.this).toastIconError(getString(R.string.no_internet));
                    }
                });
    }

    /**
     * Copies a detail response into the header views and every list. Lists are cleared before
     * refilling, so a second response replaces the entries rather than duplicating them.
     */
    private void setDetails(SingleDetails d) {
        // Overwrites whatever the preview extras put in title, castImageUrl and the header views.
        title = d.getTitle();
        castImageUrl = d.getThumbnailUrl();
        isPaid = d.getIsPaid();
        userBought = d.getUserBought();
        tvName.setText(title);
        filmname.setText(title);
        tvDes.setText(d.getDescription());
        imdbrating.setText(d.getimdbrating());
        releasdate.setText(d.getRelease());
        qualityvideo.setText(d.getVideoQuality());
        film_details.setText(d.getSlug());
        film_details2.setText(d.getRuntime());
        tvViewCount.setText(d.gettotal_view() + " بازدید");
        Glide.with(MyAppClass.getContext()).load(castImageUrl).placeholder(R.drawable.poster_placeholder).into(posterIv);
        Glide.with(MyAppClass.getContext()).load(d.getPosterUrl()).into(poster_iv2);

        genreList.clear();
        genreList.addAll(d.getGenre());
        countryList.clear();
        countryList.addAll(d.getCountry());
        // One scratch list serves both joins and is cleared in between. For example, genres Drama
        // and Crime give "Drama، Crime".
        List<String> names = new ArrayList<>();
        for (Genre g : genreList) names.add(g.getName());
        genres = TextUtils.join("، ", names);
        names.clear();
        for (Country c : countryList) names.add(c.getName());
        studio = TextUtils.join("، ", names);
        castCrews.clear();
        // Each Cast is reshaped into the CastCrew type that CastCrewAdapter shows, as on the stars
        // grid.
        for (Cast c : d.getCast()) {
            CastCrew castCrew = new CastCrew();
            castCrew.setId(c.getStarId());
            castCrew.setName(c.getStarName());
            castCrew.setImageUrl(c.getImageUrl());
            castCrews.add(castCrew);
        }
        // Parses the counts with Integer.parseInt, which throws on a null or non-numeric value and
        // stops the rest of this method.
        setLikes(d);
        // Only the exact string "true" counts as a favourite; anything else shows the empty star.
        isFav = "true".equals(d.getIsFavorite());
        imgAddFav.setImageResource(isFav ? android.R.drawable.star_big_on : android.R.drawable.star_big_off);

        listServer.clear();
        listDownload.clear();
        Listseason.clear();
        for (Source s : d.getVideos()) listServer.add(server(s, d));
        for (Source s : d.getDownloadLinks()) listDownload.add(server(s, d));
        // Each episode carries the series title, the title thumbnail and the title description
        // along with its own stream, type, paid flag and subtitles.
        for (Season season : d.getSeason()) {
            List<EpiModel> episodes = new ArrayList<>();
            for (Source s : season.getEpisodes()) {
                EpiModel e = new EpiModel();
                e.setid(s.getId());
                e.setserial(title);
                e.setSeson(season.getSeasonsName());
                e.setEpi(s.getLabel());
                e.setStreamURL(s.getFileUrl());
                e.setServerType(s.getFileType());
                e.setImageUrl(s.getImageUrl());
                e.settumbnail(castImageUrl);
                e.setghofl(s.getIsPaid());
                e.setdown(s.getDownload());
                e.setadd_date(s.getAddDate());
                e.setdescription(d.getDescription());
                e.setSubtitleList(s.getSubtitle());
                episodes.add(e);
            }
            SesonModel model = new SesonModel();
            model.setName(season.getSeasonsName());
            model.setList(episodes);
            Listseason.add(model);
        }
        // For example, a movie with isPaid "1", no active plan and userBought "false" shows
        // watch-now and the buy panel, and shows download only when there are download links.
        boolean movie = categoryType.equals("movie"), tv = categoryType.equals("tv");
        // The episode area is shown only for a series.
        tvLayout.setVisibility(movie || tv ? View.GONE : View.VISIBLE);
        watchNowBt.setVisibility(movie ? View.VISIBLE : View.GONE);
        downloadBt.setVisibility(movie && !listDownload.isEmpty() ? View.VISIBLE : View.GONE);
        movie_buy.setVisibility(movie && isPaid.equals("1") && !isActivePlan() && !userBought.equals("true") ? View.VISIBLE : View.GONE);
        if (tv) {
            // A live channel lists its streams; ServerAdapter's "tv" plays row 0 as it binds.
            serverRv.setVisibility(View.VISIBLE);
        } else if (!movie) {
            // SesonAdapter hands this value on to EpisodeAdapter as the episodes' play type.
            seasonRv.setAdapter(new SesonAdapter(this, Listseason, "series"));
        }
        // seasonRv is left out because it received a new adapter just above; the other five
        // adapters were bound in initViews and must be notified of the refilled lists.
        for (RecyclerView rv : new RecyclerView[]{serverRv, downloadRv, findViewById(R.id.recycle_view_activity_movie_genres),
                findViewById(R.id.recycle_view_activity_movie_company), findViewById(R.id.cast_rv)}) {
            rv.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Maps one server or download source into the CommonModels row that ServerAdapter shows; the
     * name and description come from the title, not from the source.
     */
    private CommonModels server(Source s, SingleDetails d) {
        CommonModels m = new CommonModels();
        m.setId(s.getId());
        m.setTitle(s.getLabel());
        m.setStremURL(s.getFileUrl());
        m.setServerType(s.getFileType());
        m.setTvName(d.getTitle());
        m.setImageUrl(s.getImageUrl());
        m.setIsPaid(s.getIsPaid());
        m.setListSub(s.getSubtitle());
        m.setdescription(d.getDescription());
        return m;
    }

    /**
     * Shows the vote counts, highlights this user's vote, and shows the share of likes as a
     * whole-number percent.
     */
    private void setLikes(SingleDetails d) {
        int likes = Integer.parseInt(d.getLikeCount()), dislikes = Integer.parseInt(d.getDislikeCount());
        liked = Integer.parseInt(d.getUserLike());
        user_like_count.setText(String.valueOf(likes));
        user_dislike_count.setText(String.valueOf(dislikes));
        user_like.setColorFilter(getResources().getColor(liked == 1 ? R.color.colorPrimary : R.color.white));
        user_dislike.setColorFilter(getResources().getColor(liked == 0 ? R.color.colorPrimary : R.color.white));
        // Integer division rounds down: 7 likes and 3 dislikes give 70, 2 and 1 give 66. A total
        // of 0 shows nothing and avoids dividing by zero.
        pepol_liked.setText(likes + dislikes == 0 ? "" : likes * 100 / (likes + dislikes) + "٪ کاربران این عنوان را پسندیده‌اند");
    }

    /**
     * Also shows the login-first toast when it returns false, so callers only need to return.
     */
    private boolean loggedIn() {
        if (!prf.getBoolean("LOGGED")) {
            new ToastMsg(this).toastIconError(getString(R.string.login_first));
            return false;
        }
        return true;
    }

    /**
     * Sends a "like" or a "dislike" and redraws from the SingleDetails that comes back; failures
     * and other statuses only hide the spinner.
     */
    private void like(String type) {
        if (!loggedIn()) return;
        like_progress.setVisibility(View.VISIBLE);
        RetrofitClient.getRetrofitInstance().create(SingleDetailsApi.class).like("YOUR_API_KEY", id, userId, type).enqueue(new Callback<SingleDetails>() {
            @Override
            public void onResponse(Call<SingleDetails> call, Response<SingleDetails> response) {
                like_progress.setVisibility(View.GONE);
                if (response.code() == 200 && response.body() != null) {
                    setLikes(response.body());
                }
            }

            @Override
            public void onFailure(Call<SingleDetails> call, Throwable t) {
                like_progress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sends remove or add depending on the current isFav, and flips isFav and the star only when
     * the reply's status is "success"; otherwise the state stays as it was, with no message.
     */
    private void toggleFavorite() {
        if (!loggedIn()) return;
        add_fav_progress.setVisibility(View.VISIBLE);
        FavouriteApi api = RetrofitClient.getRetrofitInstance().create(FavouriteApi.class);
        (isFav ? api.removeFromFavorite("YOUR_API_KEY", userId, id) : api.addToFavorite("YOUR_API_KEY", userId, id)).enqueue(new Callback<RatingModel>() {
            @Override
            public void onResponse(Call<RatingModel> call, Response<RatingModel> response) {
                add_fav_progress.setVisibility(View.GONE);
                if (response.code() == 200 && response.body() != null && response.body().getStatus().equals("success")) {
                    isFav = !isFav;
                    imgAddFav.setImageResource(isFav ? android.R.drawable.star_big_on : android.R.drawable.star_big_off);
                    new ToastMsg(DetailsActivity.this).toastIconSuccess(response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<RatingModel> call, Throwable t) {
                add_fav_progress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * A cancellable, untitled dialog anchored to the bottom with a transparent background; the
     * caller finds its views and shows it.
     */
    private Dialog bottomDialog(int layout) {
        Dialog dialog = new Dialog(this, R.style.PauseDialogdark);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(wlp);
        dialog.setContentView(layout);
        return dialog;
    }

    /**
     * Sends a problem report for this title. The checkbox labels are used as the report values.
     */
    private void reportDialog() {
        if (!loggedIn()) return;
        Dialog dialog = bottomDialog(R.layout.dialog_report);
        CheckBox video = dialog.findViewById(R.id.video_report), audio = dialog.findViewById(R.id.audio_report),
                subtitle = dialog.findViewById(R.id.subtitle_report);
        EditText message = dialog.findViewById(R.id.message_report);
        Button send = dialog.findViewById(R.id.send_report);
        send.setOnClickListener(v -> {
            videoReport = video.isChecked() ? video.getText().toString() : "";
            audioReport = audio.isChecked() ? audio.getText().toString() : "";
            subtitleReport = subtitle.isChecked() ? subtitle.getText().toString() : "";
            messageReport = message.getText().toString();
            // Disabled while the request runs so that one tap sends one report; both callbacks
            // enable it again.
            send.setEnabled(false);
            RetrofitClient.getRetrofitInstance().create(ReportsApi.class)
                    .addReport("YOUR_API_KEY", userId, id, videoReport, audioReport, subtitleReport, messageReport).enqueue(new Callback<RatingModel>() {
                        @Override
                        public void onResponse(Call<RatingModel> call, Response<RatingModel> response) {
                            send.setEnabled(true);
                            // The server's message is shown on any 200 reply, but the dialog
                            // closes only when the status is "success".
                            if (response.code() == 200 && response.body() != null) {
                                new ToastMsg(DetailsActivity.this).toastIconSuccess(response.body().getMessage());
                                if (response.body().getStatus().equals("success")) dialog.dismiss();
                            }
                        }

                        @Override
                        public void onFailure(Call<RatingModel> call, Throwable t) {
                            send.setEnabled(true);
                            new ToastMsg(DetailsActivity.this).toastIconError(getString(R.string.no_internet));
                        }
                    });
        });
        dialog.show();
    }

    /**
     * A null comment id means the title's own comments.
     */
    private void showCommentsDialog() {
        commentDialog(null);
    }

    /**
     * videosId is not used; replies are loaded and posted by the comment id, and a post also
     * carries the page's id.
     */
    public void showCommentreplyDialog(String videosId, String commentsId) {
        commentDialog(commentsId);
    }

    /**
     * The comments of this title, or with a comment id the replies to that comment, and a field
     * that sends a new comment or reply.
     */
    private void commentDialog(String commentsId) {
        Dialog dialog = bottomDialog(R.layout.dialog_comments);
        // Top-level comments reuse listComment; each reply dialog gets its own new list, so
        // replies never mix with comments.
        List<GetCommentsModel> items = commentsId == null ? listComment : new ArrayList<>();
        RecyclerView rvComment = dialog.findViewById(R.id.recycler_view_comment);
        rvComment.setLayoutManager(new LinearLayoutManager(this));
        rvComment.setAdapter(commentsId == null ? new CommentsAdapter(this, items) : new ReplyAdapter(this, items));
        EditText etComment = dialog.findViewById(R.id.et_comment);
        CheckBox spoil = dialog.findViewById(R.id.spoil_check);
        // The spoiler box applies only to top-level comments; a reply is sent without that flag.
        spoil.setVisibility(commentsId == null ? View.VISIBLE : View.GONE);
        dialog.findViewById(R.id.image_view_comment_dialog_close).setOnClickListener(v -> dialog.dismiss());
        // Shared by the first load and the reload after a successful post, so both fill the same
        // list and adapter.
        Runnable load = () -> loadComments(dialog, commentsId, items);
        dialog.findViewById(R.id.btn_comment).setOnClickListener(v -> {
            // Login is checked when sending, not when opening, so anyone can read comments.
            if (!loggedIn()) return;
            // Whitespace-only text is rejected, but the text that is sent is not trimmed.
            if (etComment.getText().toString().trim().isEmpty()) {
                new ToastMsg(this).toastIconError("متن نظر را بنویسید.");
                return;
            }
            // Posts a comment with the spoiler flag "1" or "0", or a reply tied to commentsId. On
            // "success" it clears the input and spoiler box and reloads; any other reply shows an
            // error.
            SingleDetailsApi api = RetrofitClient.getRetrofitInstance().create(SingleDetailsApi.class);
            (commentsId == null ? api.postComment("YOUR_API_KEY", id, userId, etComment.getText().toString(), spoil.isChecked() ? "1" : "0")
                    : api.postReply("YOUR_API_KEY", id, userId, etComment.getText().toString(), commentsId)).enqueue(new Callback<RatingModel>() {
                @Override
                public void onResponse(Call<RatingModel> call, Response<RatingModel> response) {
                    if (response.code() == 200 && response.body() != null && response.body().getStatus().equals("success")) {
                        etComment.setText("");
                        spoil.setChecked(false);
                        load.run();
                    } else {
                        new ToastMsg(DetailsActivity.this).toastIconError(getString(R.string.something_went_text));
                    }
                }

                @Override
                public void onFailure(Call<RatingModel> call, Throwable t) {
                    new ToastMsg(DetailsActivity.this).toastIconError(getString(R.string.no_internet));
                }
            });
        });
        // Starts the load before show, so the spinner is already visible when the dialog appears.
        load.run();
        dialog.show();
    }

    /**
     * Fetches either the title's comments or one comment's replies and replaces the given list in
     * place, so the adapter holding that list sees the new rows after the notify.
     */
    private void loadComments(Dialog dialog, String commentsId, List<GetCommentsModel> items) {
        ProgressBar progress_comment = dialog.findViewById(R.id.progress_comment);
        progress_comment.setVisibility(View.VISIBLE);
        SingleDetailsApi api = RetrofitClient.getRetrofitInstance().create(SingleDetailsApi.class);
        (commentsId == null ? api.getAllComments("YOUR_API_KEY", id) : api.getAllReplies("YOUR_API_KEY", commentsId)).enqueue(new Callback<List<GetCommentsModel>>() {
            @Override
            public void onResponse(Call<List<GetCommentsModel>> call, Response<List<GetCommentsModel>> response) {
                progress_comment.setVisibility(View.GONE);
                if (response.code() == 200 && response.body() != null) {
                    items.clear();
                    // Clears only after a good reply, so a failed reload keeps the previous
                    // comments on screen.
                    items.addAll(response.body());
                    ((RecyclerView) dialog.findViewById(R.id.recycler_view_comment)).getAdapter().notifyDataSetChanged();
                    ((TextView) dialog.findViewById(R.id.dialog_count)).setText(items.size() + (commentsId == null ? " نظر" : " پاسخ"));
                    // The empty image is shown only for a list with zero items; the count uses the
                    // comment or the reply noun as appropriate.
                    dialog.findViewById(R.id.image_view_comment_dialog_empty).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onFailure(Call<List<GetCommentsModel>> call, Throwable t) {
                progress_comment.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Does nothing until a player exists and its selector has mapped tracks, so taps before the
     * first prepare are ignored.
     */
    private void showTrackDialog(int mode) {
        if (trackSelector != null && trackSelector.getCurrentMappedTrackInfo() != null) {
            TrackSelectionDialog.createForTrackSelector(mode, listSub, trackSelector, dialogInterface -> {
            }).show(getSupportFragmentManager(), null);
        }
    }

    /**
     * The subscription gate of a paid movie, in the order EpisodeAdapter checks it for episodes:
     * the app-wide free flag, a free title, then an active and valid plan or a purchase.
     */
    private boolean unlocked(String freeFlag, String action) {
        // For example, isPaid "0" returns true even with no plan and no purchase.
        if (prf.getString(freeFlag).equals("1") || isPaid.equals("0")) {
            return true;
        } else if (!isActivePlan() && !userBought.equals("true")) {
            new ToastMsg(this).toastIconError("برای " + action + " محتوا باید اشتراک خریداری کنید.");
            startActivity(new Intent(this, SubscriptionActivity.class));
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return false;
        } else if (!PreferenceUtils.isValid(this) && !userBought.equals("true")) {
            PreferenceUtils.updateSubscriptionStatus(this);
            return false;
        }
        return true;
    }

    /**
     * Gated by the IS_APP_FREE flag; when the gate fails, nothing plays.
     */
    @Override
    public void onItemClick(View view, CommonModels obj, int position, ServerAdapter.OriginalViewHolder holder) {
        if (unlocked("IS_APP_FREE", "پخش")) {
            playMovie(obj);
        }
    }

    /**
     * Saves the current source's position first, while player and sourceid still belong to it,
     * then switches the subtitles and loads the new source. Full screen is entered only for in-app
     * playback.
     */
    private void playMovie(CommonModels obj) {
        updateContinueWatchingData();
        listSub = obj.getListSub();
        initMoviePlayer(obj.getStremURL(), obj.getServerType(), this, obj.getId());
        if (isVideo) {
            activeMovie = true;
            setPlayerFullScreen();
        }
    }

    /**
     * Only records the URL; nothing is loaded here.
     */
    @Override
    public void getFirstUrl(String url) {
        mediaUrl = url;
    }

    /**
     * Like playMovie, it saves the previous position before loading the episode, but it does not
     * set activeMovie or enter full screen.
     */
    @Override
    public void onEpisodeItemClickTvSeries(String click_type, EpiModel obj, int position, EpisodeAdapter.OriginalViewHolder holder, List<EpiModel> items) {
        updateContinueWatchingData();
        listSub = obj.getSubtitleList();
        initMoviePlayer(obj.getStreamURL(), obj.getServerType(), this, obj.getid());
    }

    /**
     * Starts from the application context, which is why FLAG_ACTIVITY_NEW_TASK is set; CLEAR_TOP
     * reuses an existing WebViewActivity in that task.
     */
    private void openWebActivity(String url) {
        Intent intent = new Intent(MyAppClass.getContext(), WebViewActivity.class);
        intent.putExtra("url", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle b = ActivityOptions.makeCustomAnimation(MyAppClass.getContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
        MyAppClass.getContext().startActivity(intent, b);
    }

    /**
     * Routes a source by type. embed, vimeo and gdrive open in WebViewActivity with isVideo set to
     * false; any other type builds the in-app player.
     */
    public void initMoviePlayer(final String mediaUrl, final String serverType,
                                final Context context,
                                final String id) {
        // Reset so that a web-type source leaves 0; initVideoPlayer sets the real id for in-app
        // playback.
        player_episode_id = 0;
        DetailsActivity.serverType = serverType;
        if (serverType.equals("embed") || serverType.equals("vimeo") || serverType.equals("gdrive")) {
            isVideo = false;
            openWebActivity(mediaUrl);
        } else {
            isVideo = true;
            initVideoPlayer(mediaUrl, context, serverType, id);
        }
    }

    /**
     * Builds a fresh player for mediaUrl. Every load records a continue-watching row and the title
     * in "poster_watch"; a position saved under m_/s_ plus the source id resumes when VIDEO_RESUME
     * is 1 and it is at least a minute in.
     */
    public void initVideoPlayer(final String mediaUrl, final Context context, final String serverType, final String id) {
        progressBar.setVisibility(View.VISIBLE);
        this.mediaUrl = mediaUrl;
        // Integer.parseInt throws on an id that is not a number, before any player is built.
        player_episode_id = Integer.parseInt(id);
        if (!trailer.equals("trailer")) {
            // Inserts the title's row with zero progress at load; updateContinueWatchingData later
            // overwrites it with the real position.
            viewModel.insert(new ContinueWatchingModel(this.id, title, castImageUrl, 0, 0, mediaUrl, categoryType, serverType));
            List<String> watched = Hawk.get("poster_watch", new ArrayList<>());
            if (!watched.contains(this.id)) {
                // An empty list gets "0" before the first id, so the first title watched gives
                // ["0", "42"]; an id already present is not added again.
                if (watched.isEmpty()) watched.add("0");
                watched.add(this.id);
                Hawk.put("poster_watch", watched);
            }
        }
        // The old player is released before the new selector and player replace the static fields.
        releasePlayer();
        lPlay.setVisibility(View.VISIBLE);
        trackSelector = new DefaultTrackSelector(getApplicationContext());
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this);
        // Extension renderers are preferred over the platform decoders when both can play a track.
        renderersFactory.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER);
        player = new SimpleExoPlayer.Builder(context, renderersFactory).setTrackSelector(trackSelector).build();
        // A null URL plays SERVER_URL followed by "uploads/error.mp4" instead.
        Uri uri = Uri.parse(mediaUrl != null ? mediaUrl : prf.getString("SERVER_URL") + "uploads/error.mp4");
        // hls and m3u8 build an HLS source; every other type is read as one progressive file over
        // HTTP.
        switch (serverType) {
            case "hls":
            case "m3u8":
                mediaSource = new HlsMediaSource.Factory(new DefaultDataSourceFactory(context, Util.getUserAgent(context, "oxoo")))
                        .createMediaSource(MediaItem.fromUri(uri));
                break;
            default:
                mediaSource = new ProgressiveMediaSource.Factory(new DefaultHttpDataSourceFactory("exoplayer"))
                        .createMediaSource(MediaItem.fromUri(uri));
                break;
        }
        // Must be set before positionKey, which builds the key from it.
        sourceid = id;
        savedPosition = Hawk.get(positionKey());
        // Resumes only from a full minute: 59999 ms divides to 0 minutes and starts at 0, while
        // 60000 gives 1 and seeks there, provided VIDEO_RESUME is 1.
        if (savedPosition != null && savedPosition / 1000L / 60L > 0 && prf.getInt("VIDEO_RESUME") == 1) {
            play(savedPosition);
        } else {
            play(0);
        }
        player.addListener(playerListener);
    }

    /**
     * Prepares with the position reset, then seeks to the given position. A position of 0 starts
     * from the beginning.
     */
    private void play(long position) {
        playerlay.setVisibility(View.VISIBLE);
        player.prepare(mediaSource, true, false);
        simpleExoPlayerView.setPlayer(player);
        if (position > 0) {
            player.seekTo(position);
        }
        // Skips autoplay when the activity is already finishing, so no sound starts on a screen
        // that is closing.
        if (!isFinishing()) {
            player.setPlayWhenReady(true);
        }
        simpleExoPlayerView.showController();
    }

    /**
     * For example, source 17 gives "m_17" for a movie and "s_17" for a tv title or a series.
     */
    private String positionKey() {
        return (categoryType.equals("movie") ? "m_" : "s_") + sourceid;
    }

    public void initServerTypeForTv(String serverType) {
        DetailsActivity.serverType = serverType;
    }

    /**
     * An empty season shows only the title; otherwise, for example, "Title - Season 1 - Episode
     * 3".
     */
    public void setepisode(String episode, String season) {
        filmname.setText(season.isEmpty() ? title : title + " - " + season + " - " + episode);
    }

    /**
     * Also clears trailer, so that continue-watching writes resume for the source that follows.
     */
    public void setMediaUrlForTvSeries(String mediaUrl) {
        this.mediaUrl = mediaUrl;
        this.trailer = "";
    }

    public int get_player_episode_id() {
        return player_episode_id;
    }

    /**
     * Gives the page to the player. A movie whose server did not start in-app keeps its page.
     */
    @Override
    public void hideDescriptionLayout() {
        // Returns early for a movie until a server has started in-app, so an episode-style call
        // cannot hide a movie's page.
        if (categoryType.equals("movie") && !activeMovie) return;
        descriptionLayout.setVisibility(View.GONE);
        lPlay.setVisibility(View.VISIBLE);
    }

    /**
     * The reverse of hideDescriptionLayout; back calls it after stopping a movie.
     */
    public void showDescriptionLayout() {
        lPlay.setVisibility(View.GONE);
        descriptionLayout.setVisibility(View.VISIBLE);
    }

    /**
     * EpisodeAdapter calls this whenever the playing episode changes: the track buttons stay
     * disabled until the new source is ready, as the new track selector knows no tracks before.
     */
    public void setdesable() {
        boolean ready = player != null && player.getPlaybackState() == Player.STATE_READY;
        imgAudio.setEnabled(ready);
        imgSubtitle.setEnabled(ready);
    }

    /**
     * Saves the playing source's position under m_/s_ plus its id and refreshes the title's
     * continue-watching row.
     */
    public void updateContinueWatchingData() {
        // Skips when there is nothing to save. The ENDED check keeps the row that playerListener
        // deleted at the end from being inserted again.
        if (player == null || !isVideo || trailer.equals("trailer") || player.getPlaybackState() == Player.STATE_ENDED) {
            return;
        }
        long position = player.getCurrentPosition();
        long duration = player.getDuration();
        // A zero position leaves any earlier saved position under the key untouched.
        if (position > 0) {
            Hawk.put(positionKey(), position);
        }
        // For example, 30000 ms of 120000 ms gives 25.0; when the duration is unknown
        // (C.TIME_UNSET) or 0, progress is 0.
        viewModel.insert(new ContinueWatchingModel(id, title, castImageUrl,
                duration > 0 && duration != C.TIME_UNSET ? position * 100f / duration : 0, position, mediaUrl, categoryType, serverType));
    }

    /**
     * Offers internal and external download according to the Hawk flags, which must equal "1".
     * With neither flag it shows a toast and returns.
     */
    public void downloaddialog(String name, String url, EpiModel obj) {
        List<String> items = new ArrayList<>();
        if ("1".equals(Hawk.get("INTERNAL_DOWNLOAD"))) {
            items.add(getString(R.string.download_internal));
        }
        if ("1".equals(Hawk.get("EXTERNAL_DOWNLOAD"))) {
            items.add(getString(R.string.download_external));
        }
        if (items.isEmpty()) {
            new ToastMsg(this).toastIconError("این فایل قابل دانلود نیست.");
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(name)
                .setItems(items.toArray(new String[0]), (dialog, which) -> {
                    // Matches the choice by its label text. Internal saves to the public Downloads
                    // folder as name plus ".mp4" with a completion notification; external hands
                    // the URL to any app that can view it.
                    if (items.get(which).equals(getString(R.string.download_internal))) {
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                                .setTitle(name)
                                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name + ".mp4");
                        ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
                        new ToastMsg(this).toastIconSuccess("دانلود شروع شد.");
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .show();
    }

    /**
     * Does nothing without a player. A URL ending in ".vtt" is read as WebVTT and any other as
     * SubRip; the sample is merged with the given source.
     */
    public void setSelectedSubtitle(MediaSource mediaSource, String url, Context context, String type) {
        if (player == null) {
            return;
        }
        MediaItem.Subtitle subtitle = new MediaItem.Subtitle(Uri.parse(url),
                url.endsWith(".vtt") ? MimeTypes.TEXT_VTT : MimeTypes.APPLICATION_SUBRIP, null, C.SELECTION_FLAG_DEFAULT);
        MediaSource subtitleSource = new SingleSampleMediaSource.Factory(
                new DefaultDataSourceFactory(context, Util.getUserAgent(context, "oxoo")))
                .createMediaSource(subtitle, C.TIME_UNSET);
        // Prepares without resetting the position, so playback continues from the same point with
        // the new subtitle track.
        player.prepare(new MergingMediaSource(mediaSource, subtitleSource), false, false);
        player.setPlayWhenReady(true);
    }

    /**
     * Toggles full screen; while it is on, back leaves full screen instead of the screen.
     */
    public void controlFullScreenPlayer() {
        if (isFullScr) {
            activeSeries = false;
            isFullScr = false;
            setPlayerNormalScreen();
            // setPlayerNormalScreen hides the player, so it is shown again here at its normal
            // height.
            lPlay.setVisibility(View.VISIBLE);
            volumeLayout.setVisibility(View.GONE);
            brightnessLayout.setVisibility(View.GONE);
            // Overrides the portrait lock that setPlayerNormalScreen just set, so the phone can
            // rotate freely again.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            imgFull.setImageDrawable(getDrawable(R.drawable.ic_full));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // Outside full screen the player sits below the status bar; in full screen the padding
            // is removed and the system bars are hidden.
            lPlay.setPadding(0, statusBarHeight, 0, 0);
        } else {
            activeSeries = true;
            isFullScr = true;
            lPlay.setPadding(0, 0, 0, 0);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            imgFull.setImageDrawable(getDrawable(R.drawable.ic_baseline_fullscreen_exit_24));
            setPlayerFullScreen();
        }
    }

    /**
     * Brings back the page and the comment button, hides the player, locks portrait and restores
     * the player's original height.
     */
    public void setPlayerNormalScreen() {
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        floating_action_button_activity_movie_comment.setVisibility(View.VISIBLE);
        lPlay.setVisibility(View.GONE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        lPlay.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, playerHeight));
    }

    /**
     * Hides the page and the comment button, stretches the player over the whole window, and
     * follows the sensor between both landscape sides.
     */
    public void setPlayerFullScreen() {
        swipeRefreshLayout.setVisibility(View.GONE);
        floating_action_button_activity_movie_comment.setVisibility(View.GONE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        lPlay.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Back goes through three levels, as in PlayerActivity: a playing movie returns to its page,
     * full screen returns to normal size, else the screen closes (to MainActivity when opened
     * from the launcher).
     */
    @Override
    public void onBackPressed() {
        if (activeMovie) {
            // Saves the position before stop, while the player still reports it.
            updateContinueWatchingData();
            // The player is stopped but not released; the next play releases it in
            // initVideoPlayer, or onDestroy does.
            if (player != null) {
                player.setPlayWhenReady(false);
                player.stop();
            }
            setPlayerNormalScreen();
            showDescriptionLayout();
            activeMovie = false;
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else if (activeSeries) {
            controlFullScreenPlayer();
        } else if (from != null) {
            Intent intent = new Intent(DetailsActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            finish();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    /**
     * Nulling the static player makes every later null check skip, and unbinding the view detaches
     * the old player from it.
     */
    public void releasePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
            player.stop();
            player.release();
            player = null;
            simpleExoPlayerView.setPlayer(null);
        }
    }

    /**
     * Saves the position and pauses without releasing, so returning to the screen keeps the loaded
     * source; onDestroy releases it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        updateContinueWatchingData();
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    /**
     * Reads the stored subscription status through a new PrefManager; only the exact value
     * "active" counts, and null or any other value is false.
     */
    public static boolean isActivePlan() {
        String sub = new PrefManager(MyAppClass.getContext()).getString("SUBS_COLUMN_STATUS");
        return sub != null && sub.equals("active");
    }
}
