/*
 * Plays one video stream, named in the launching intent, with ExoPlayer in landscape full screen,
 * and adds overlays for audio tracks, speed, aspect ratio, volume, brightness, a screen lock and
 * hand-off to external player apps. onCreate reads the intent extras and binds the views through
 * initViews. It then releases any earlier player, switches to full screen and calls
 * initVideoPlayer, which records the title in continue-watching storage and Hawk, builds a
 * SimpleExoPlayer with an HLS or progressive source, and starts it through play at a saved
 * position or at zero. The player listener drives the buffering spinner; on an error it starts
 * check_internet, a one-second Timer that shows a blocking dialog while offline and replays from
 * the last position once a connection returns. The player and several views are static fields, and
 * the timers run until they cancel themselves or onDestroy cancels them.
 */
package ir.rendanex.film;

import abak.tr.com.boxedverticalseekbar.BoxedVertical;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PersistableBundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.Dimension;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.orhanobut.hawk.Hawk;

import ir.rendanex.film.database.continueWatching.ContinueWatchingModel;
import ir.rendanex.film.database.continueWatching.ContinueWatchingViewModel;
import ir.rendanex.film.models.CastCrew;
import ir.rendanex.film.models.CommonModels;
import ir.rendanex.film.models.GetCommentsModel;
import ir.rendanex.film.models.SesonModel;
import ir.rendanex.film.models.SubtitleModel;
import ir.rendanex.film.utils.MyAppClass;
import ir.rendanex.film.utils.PrefManager;
import ir.rendanex.film.utils.PreferenceUtils;
import ir.rendanex.film.utils.ToastMsg;
import ir.rendanex.film.utils.Tools;
import ir.rendanex.film.utils.TrackSelectionDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The player, the media source, the full-screen flag and many views are static, so they belong to
 * the class rather than to one instance. Each new onCreate overwrites them, and releasePlayer must
 * run before a second player is built.
 */
public class PlayerActivity extends AppCompatActivity  {
    public final List<CommonModels> list =      new ArrayList<>();
    public int pageCount = 1;
  LinearLayout bozorg,    llBottom;
    LinearLayout brightnessLayout,     volumeLayout;


    int  statusBarHeight;
    private ImageView posterIv, thumbIv, shareIv2, poster_iv2;
    private TextView qualityvideo, releasdate, imdbrating, tvMore, tvLess, filmname, film_details, film_details2, tvViewCount;

    TextView user_like_count, user_dislike_count, pepol_liked, neveshte1;
    public static ProgressBar like_progress, add_fav_progress;
    public static LinearLayout imgAudio,     aspectRatioIv, share_applicarion, playbackspeed, external_player_move;
    LinearLayout seen_count;
    private LinearLayout likes;
    private static RelativeLayout exoplayerLayout;
    public static RelativeLayout movie_buy;
    private RelativeLayout shimmerlayout;
    public ImageView  mxplayer, vlcplayer;
    private RecyclerView recycle_view_activity_movie_genres, recycle_view_activity_movie_company;
    private Button gologin1;
    private ImageView user_like, user_dislike;
    public static ImageView imgBack, imgFull, img_back1;
    ImageView image_view_comment_dialog_empty;
    private ImageView imgAddFav;
    private ImageButton reportIv;
    private String userId;
    /**
     * Playback speed multiplier shown in playbacktext. The plus button only acts while spd is
     * below 3 and the minus button only while it is above 0.2, each changing it by 0.1.
     */
    double spd = 1.0;
    /**
     * Set to the numeric content id by initVideoPlayer and reset to 0 by initMoviePlayer; other
     * classes read it through get_player_episode_id.
     */
    int player_episode_id = 0;


    private String mediaUrl;
    public static View playerLayout;
    public static RelativeLayout lPlay;
    private LinearLayout tvTopLayout;
    private TextView tvName, tvDes;
    /**
     * Resume point in milliseconds read from Hawk; null means nothing was saved, and
     * initVideoPlayer then plays from the start.
     */
    Long savedPosition = null;

    private CardView watchNowBt;
    private LinearLayout tvLayout,  serverIv, downloadlayout;
    private RecyclerView castRv ;
    private ImageView trailerBt,lock_open;
    public ImageView downloadBt;


    private ImageView descriptionContatainer;


    static String trailerUrl = "";
    private TextView tvRelated;

    public static LinearLayout llBottomParent;
    public static ProgressBar progressBar ,progress_comment;
    private RelativeLayout swipeRefreshLayout,controller_xcreen;
    private LinearLayout downloadAndTrailerBtContainer;



   /**
    * False only when initMoviePlayer routes an embed, vimeo or gdrive source to the web activity;
    * true for everything ExoPlayer plays.
    */
   public   static   boolean isVideo =true;
   /**
    * Shared player instance; releasePlayer sets it to null, and initVideoPlayer replaces it on
    * every load.
    */
   public static SimpleExoPlayer player;
    private static  long  mediaDuration;
    private DefaultTrackSelector trackSelector;
    /**
     * Updated on every player state change. onPlayerError uses it to choose between reconnecting
     * and loading the error video, and check_internet replays from it after a reconnect.
     */
    private static long playerCurrentPosition;


    /**
     * isPlaying mirrors "ready and set to play" from the listener and decides whether onPause
     * pauses; isFullScr is flipped by controlFullScreenPlayer.
     */
    public static boolean isPlaying, isFullScr;

    /**
     * Built by initVideoPlayer before play is called, because play prepares the player with
     * whatever this field holds.
     */
    public static MediaSource mediaSource;

    public GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManagerCompany, linearLayoutManagerGenre;


    private RecyclerView serverRv, rvComment;


    private static String serverType;

    private RelativeLayout playback,descriptionLayout;
        private EditText etComment;

    private TextView playbacktext;

    private ImageView btnComment, playbackneg, playbackplus;

    private String  categoryType = "";
    private String trailer = "";
    /**
     * Must stay numeric text, because initVideoPlayer runs Integer.parseInt on the id it is given
     * and would throw NumberFormatException otherwise.
     */
    private String id = "123";
    /**
     * When non-null, the final back step opens MainActivity in a new task instead of returning to
     * the previous screen.
     */
    private String from = null;
    private String stream_title="";
    private String stream_url="";
    private String stream_Type="";


    private boolean isFav = false;
    String sourceid = "0";

    /**
     * IDs of watched titles, kept in Hawk under "poster_watch"; poster_watched22 holds the seed
     * list ["0"] written the first time no list exists.
     */
    List<String> poster_watched  = new ArrayList<>();
    List<String> poster_watched22 = new ArrayList<>();
    /**
     * True while the offline dialog is up, so the check_internet timer does not open a second one;
     * internet_not_connected clears it once the network is back.
     */
    public boolean internet_dialog = false;
    /**
     * Set by onPlayerError and cleared by check_internet when it replays after the connection
     * returns.
     */
    public boolean player_error = false;
    Timer timer_error = new Timer();
    public static Timer timer_check = new Timer();
    String episdid = "0";
    String episodename="0";
    String seasonname="0";
    List<SubtitleModel> listSub = new ArrayList<>();
    private boolean isFromContinueWatching = false;
    private String title = "";
    private String genres = "" ;
    private String  studio = "" ;
    int liked=2;
    /**
     * activeMovie and activeSeries choose the branch in onBackPressed; when both are false, back
     * leaves the activity.
     */
    private boolean activeMovie;
    private boolean activeSeries = false;
    private ContinueWatchingViewModel viewModel;
    String castImageUrl;
    private final List<CastCrew> castCrews = new ArrayList<>();
    /**
     * Alternates between 1 and 2 on each aspect-ratio tap, giving a two-state toggle.
     */
    private int aspectClickCount = 1;
    VideoView videoview;
    private RelativeLayout previewlayout;
    /**
     * Fallback timer for the intro video in play; onDestroy cancels it.
     */
    CountDownTimer timer;

    private AudioManager mAudioManager;

    TextView dialog_count;


    /**
     * Position from the continue-watching intent, used by initVideoPlayer when the trailer flag is
     * set.
     */
    private long resumePosition = 0;


    private ImageView backIv;


    RelativeLayout playerlay;
    final List<String> seasonList = new ArrayList<>();
    final List<SesonModel> Listseason = new ArrayList<>();
    final List<String> seasonListForDownload = new ArrayList<>();


    boolean isFabHide = false;
    private ImageView floating_action_button_activity_movie_comment;

    String videoReport = "";
    String audioReport = "";
    String subtitleReport = "";
    String messageReport = "";

    /**
     * Registered on each new player at the end of initVideoPlayer; it keeps isPlaying, the
     * spinner, the audio-track button and the stored positions in step with the player.
     */
    private final Player.EventListener playerListener = new Player.EventListener() {
        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            // Ready and set to play: hide the spinner and allow the audio-track dialog, which
            // needs mapped tracks.
            if ((playWhenReady) && playbackState == Player.STATE_READY) {
                isPlaying = true;
                progressBar.setVisibility(View.GONE);
                imgAudio.setEnabled(true);

            } else if (playbackState == Player.STATE_READY) {
                progressBar.setVisibility(View.GONE);
                imgAudio.setEnabled(true);
                isPlaying = false;
            }else   if (playbackState == Player.STATE_BUFFERING) {
                isPlaying = false;
                progressBar.setVisibility(View.VISIBLE);
                imgAudio.setEnabled(false);
            }else if (playbackState == Player.STATE_ENDED) {
                if (!trailer.equals("trailer")) {
                ContinueWatchingModel continueWatchingModel = new ContinueWatchingModel(id, title, castImageUrl, 0,0 ,
                        mediaUrl, categoryType, serverType);
                viewModel.delete(continueWatchingModel);}
            }else{
                isPlaying = false;
            }

            // Stored after every state change, including the end, so the error and reconnect paths
            // always have the last known position and duration.
            playerCurrentPosition = player.getCurrentPosition();
            mediaDuration = player.getDuration();
        }


        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // Pausing first stops the player from retrying on its own while this handler decides
            // what to do.
            player.setPlayWhenReady(false);
            player_error=true;
            isPlaying = false;
            progressBar.setVisibility(View.VISIBLE);
            // Cleared so a later reload is not treated as a resume from continue watching.
            isFromContinueWatching = false;
            // A position above zero means playback had been running, so the failure is treated as
            // a lost connection and check_internet resumes from that point. At zero, the first
            // load failed: when online, the server's error video replaces it; when offline, the
            // connection is polled.
            if (playerCurrentPosition >0) {



                check_internet();

            } else if (playerCurrentPosition <= 0) {
                if (isNetworkAvailable()) {
                    // The error video goes through initMoviePlayer with type "mp4", which falls
                    // into the progressive source branch of initVideoPlayer.
                    initMoviePlayer( prf.getString("SERVER_URL")+"uploads/error.mp4" , "mp4",   PlayerActivity.this,id);
                    // Updated after the load so the external-player buttons hand off the error
                    // video's URL, not the failed one.
                    mediaUrl = prf.getString("SERVER_URL")+"uploads/error.mp4" ;
                } else {
                    check_internet();


                }
            }
            // The player area and its controller are shown so the user sees the state and can act
            // on it.
            lPlay.setVisibility(View.VISIBLE);
            simpleExoPlayerView.showController();


            switch (error.type) {
                case ExoPlaybackException.TYPE_SOURCE:
                    break;

                case ExoPlaybackException.TYPE_RENDERER:
                    break;

                case ExoPlaybackException.TYPE_UNEXPECTED:
                    break;
            }


        }

    };

    List<CommonModels> listServer = new ArrayList<>();
    List<CommonModels> listRelated = new ArrayList<>();
    List<GetCommentsModel> listComment = new ArrayList<>();
    List<CommonModels> listDownload = new ArrayList<>();
   public static PlayerView simpleExoPlayerView;

    PrefManager prf;
    Boolean exist;


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // The theme must be set before super.onCreate and setContentView, otherwise the inflated
        // views would not use it.
        setTheme(R.style.DetailsActivityDark);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        // Keeps the screen awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        // These three extras decide what plays at the end of onCreate: the URL, its server type
        // for picking the media source, and the title shown in filmname.
        stream_Type = getIntent().getStringExtra("stream_Type");
        stream_url = getIntent().getStringExtra("stream_url");
        stream_title = getIntent().getStringExtra("stream_title");

        // Must run before any view field, prf or viewModel is used, since it assigns all of them.
        initViews();
        statusBarHeight = 0;


        // A resource id of 0 means the platform has no "status_bar_height" dimension, and statusBarHeight
        // then stays 0. It is used as top padding here (plus 10 px) and as lPlay's top padding
        // when leaving full screen.
        int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = this.getResources().getDimensionPixelSize(resourceId);
        }


         findViewById(R.id.top_bar_add).setPadding(0, statusBarHeight + 10, 0, 0);
        tvTopLayout.setBackgroundColor(getResources().getColor(R.color.black_window_light));
         descriptionContatainer.setBackground(getResources().getDrawable(R.drawable.gradient_black_transparent));

        // The layout height before any full-screen switch; controlFullScreenPlayer,
        // setPlayerNormalScreen and onBackPressed restore lPlay to it.
        playerHeight = lPlay.getLayoutParams().height;


        progressBar.setMax(100);
        progressBar.setProgress(50);
        imgBack.setOnClickListener(view ->
                onBackPressed());

        img_back1.setOnClickListener(view -> {
            onBackPressed();
        });

        playerlay=findViewById(R.id.playerlay);

        // A continue-watching launch carries id, title, image, category, server type, URL and
        // position; resumePosition keeps a copy for initVideoPlayer's trailer branch.
        isFromContinueWatching = getIntent().getBooleanExtra("continue_watching_bool",false);
        if (isFromContinueWatching){

            try {
                id = getIntent().getStringExtra("content_id");
                title = getIntent().getStringExtra("title") ;
                castImageUrl = getIntent().getStringExtra("image_url");
                categoryType  = getIntent().getStringExtra("category_type");
                serverType = getIntent().getStringExtra("server_type");
                mediaUrl = getIntent().getStringExtra("stream_url");


                playerCurrentPosition = getIntent().getLongExtra("position",0);
                resumePosition = playerCurrentPosition;


                filmname.setText(title);
            }catch (NullPointerException e){
                e.printStackTrace();
            }
        }
         videoview = findViewById(R.id.preview);
        previewlayout = findViewById(R.id.previewlayout);
        videoview.setDrawingCacheEnabled(true);

        // Signed-in user id from preferences.
        userId = prf.getString("USER_COLUMN_USER_ID");


        bozorg.setOnClickListener(v ->
            controlFullScreenPlayer()

        );


        // Only opens the track dialog once the current track selector has mapped tracks, i.e.
        // after the player has been prepared; listSub is passed along to the dialog.
        imgAudio.setOnClickListener(v -> {
            if (trackSelector.getCurrentMappedTrackInfo() != null) {
                TrackSelectionDialog trackSelectionDialog = TrackSelectionDialog
                        .createForTrackSelector(C.TRACK_TYPE_AUDIO, listSub, trackSelector, dialogInterface -> {
                        });
                trackSelectionDialog.show(getSupportFragmentManager(), /* tag= */ null);
            }
        });

        // Only warns; loading still goes ahead below.
        if (!isNetworkAvailable()) {
            new ToastMsg(this).toastIconError(getString(R.string.no_internet));
        }


        // A continue-watching launch skips the normal data load and plays the stored URL at once
        // in full screen, with the series and server controls hidden. Any other launch calls
        // initGetData, as does a null pointer thrown on the first path.
        try {
            if (isFromContinueWatching){
                releasePlayer();
                setPlayerFullScreen();
                progressBar.setVisibility(View.VISIBLE);

                swipeRefreshLayout.setVisibility(View.GONE);
                lPlay.setVisibility(View.VISIBLE);
                imgFull.setVisibility(View.GONE);
                bozorg.setVisibility(View.GONE);
                serverIv.setVisibility(View.GONE);

                initVideoPlayer(mediaUrl,PlayerActivity.this,serverType,id);


            }else {
                initGetData();
            }
        } catch (NullPointerException e) {
            initGetData();
        }




        // First tap: RESIZE_MODE_FILL stretches the video to the view; second tap: RESIZE_MODE_FIT
        // restores letterboxing. The scaling mode is the same in both states.
        aspectRatioIv.setOnClickListener(v -> {

                    if (aspectClickCount == 1) {
                        simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                        player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                        aspectClickCount = 2;


                    } else if (aspectClickCount == 2) {
                        simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                        player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                        aspectClickCount = 1;
                    }
                }

        );
        // Hawk keeps these switches as the strings "true" and "false"; only an exact "true" makes
        // the share button or the view count visible.
        if  (Hawk.get("SHARE_VISIBLE").equals("true")){
            share_applicarion.setVisibility(View.VISIBLE);
        }

        if  (Hawk.get("COUNTING_VISIBLE").equals("true")){
            seen_count.setVisibility(View.VISIBLE);
        }
        // Toggles the speed panel with a 500 ms fade. On hide it becomes GONE only after the fade
        // ends, and it is shown only from GONE, so a tap during a fade-out does nothing.
        playbackspeed.setOnClickListener(v -> {
            if (playback.getVisibility()==View.VISIBLE){
                playback.animate()
                        .alpha(0f)
                        .setDuration(500)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                playback.setVisibility(View.GONE);

                            }
                        });


            }else if (playback.getVisibility()==View.GONE){

                playback.setVisibility(View.VISIBLE);
                playback.animate()
                        .alpha(1f)
                        .setDuration(500)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {


                            }
                        });

            }


        });
        // Example: from 1.0, one plus tap sets spd to 1.1 and applies PlaybackParameters(1.1f),
        // which changes speed only.
        playbacktext.setText(Double.toString(spd));
        playbackplus.setOnClickListener(v -> {
            if (spd<3){
            spd += .1;
            playbacktext.setText(Double.toString(spd));
            player.setPlaybackParameters(new PlaybackParameters((float) spd));}
        });

        playbackneg.setOnClickListener(v -> {
            if (spd>.2){
            spd -= .1;
            playbacktext.setText(Double.toString(spd));
            player.setPlaybackParameters(new PlaybackParameters((float) spd));}
        });

        // Hides the whole external-player row when the EXTERNAL_PLAYER switch is "false".
        if  (Hawk.get("EXTERNAL_PLAYER").equals("false")){
        external_player_move.setVisibility(View.GONE);
        }

        // Pauses, then asks for confirmation. On yes it needs both an active plan and
        // PreferenceUtils.isValid. If the package checked by appInstalledOrNot is present it gets
        // an ACTION_VIEW intent with the HLS MIME type; if not, the store page opens through a
        // market: URI, or the https store page when no app handles that scheme. On no, playback
        // resumes unless the activity is finishing.
        mxplayer.setOnClickListener(v -> {


            if (mediaUrl != null) {
                player.setPlayWhenReady(false);


                new AlertDialog.Builder(this)
                        .setMessage("آیا می خواهید تصویر را به اپلیکیشن MX Player انتقال دهید؟")
                        .setPositiveButton("بله", (dialog, which) -> {


                            boolean mxplay = appInstalledOrNot("com.mxtech.videoplayer.ad");
                            if (isActivePlan()) {
                                if (PreferenceUtils.isValid(this)) {
                                            if (mxplay) {


                                                 Intent intent = new Intent(Intent.ACTION_VIEW);
                                                Uri uri = Uri.parse(String.valueOf(Uri.parse( mediaUrl)));
                                                // The HLS playlist MIME type is sent whatever stream
                                                // type is playing.
                                                intent.setDataAndType(uri,  "application/x-mpegURL");
                                                intent.putExtra("title", title);

                                                intent.setPackage("com.mxtech.videoplayer.ad");
                                                startActivity(intent);

                                             } else {
                                                        Toast.makeText(this, "اپلیکیشن MX Player \u200cنصب نیست.", Toast.LENGTH_SHORT).show();
                                                        try {
                                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mxtech.videoplayer.ad")));
                                                        } catch (ActivityNotFoundException anfe) {
                                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad")));
                                                        }
                                                     }



                                }else {
                                                new ToastMsg(MyAppClass.getContext()).toastIconError("این قابلیت نیازمند خرید اشتراک است.");
                                            }
                                        }else {
                                            new ToastMsg(MyAppClass.getContext()).toastIconError("این قابلیت نیازمند خرید اشتراک است.");
                                        }
                        })
                        .setNegativeButton("خیر", (dialog, which) -> {
                            dialog.cancel();
                            if (!isFinishing()) {
                                player.setPlayWhenReady(true);
                            }

                        }).create().show();
            }
        });



        vlcplayer.setOnClickListener(v -> {
            if (mediaUrl != null) {
                player.setPlayWhenReady(false);

                new AlertDialog.Builder(this)
                        .setMessage("آیا می خواهید تصویر را به اپلیکیشن VLC انتقال دهید؟")
                        .setPositiveButton("بله", (dialog, which) -> {
                            boolean vlc = appInstalledOrNot("org.videolan.vlc");
                            if (isActivePlan()) {
                                if (PreferenceUtils.isValid(this)) {
                                    if (vlc) {

                                        Uri uri = Uri.parse(String.valueOf(Uri.parse( mediaUrl)));
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setPackage("org.videolan.vlc");
                                        intent.putExtra("title", title);
                                        intent.setDataAndTypeAndNormalize(uri, "video/*");
                                        intent.putExtra("from_start", false);
                                        startActivityForResult(intent, 42);
                                    } else {

                                        Toast.makeText(this, "اپلیکیشن VLC \u200cنصب نیست.", Toast.LENGTH_SHORT).show();
                                        try {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=org.videolan.vlc")));
                                        } catch (ActivityNotFoundException anfe) {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=org.videolan.vlc")));
                                        }
                                    }
                                }else {
                                    new ToastMsg(MyAppClass.getContext()).toastIconError("این قابلیت نیازمند خرید اشتراک است.");
                                }
                            }else {
                                new ToastMsg(MyAppClass.getContext()).toastIconError("این قابلیت نیازمند خرید اشتراک است.");
                            }
                        })
                        .setNegativeButton("خیر", (dialog, which) -> {
                            dialog.cancel();
                            if (!isFinishing()) {
                                player.setPlayWhenReady(true);
                            }

                        }).create().show();
            }
        });

        // A null title only shows an error toast. Otherwise the share text is built from what the
        // detail views currently display: category "movie" gets a /share/movie/ link, and any
        // other category gets a per-episode duration label and a /share/series/ link.
        shareIv2.setOnClickListener(v -> {

            if (title == null) {
                new ToastMsg(this).toastIconError("عنوان نباید خالی باشد");
            } else {
                Tools.share(this,
                        categoryType.equals("movie")
                                ? "نام فیلم : " +  title +
                                "\nسال ساخت : " + releasdate.getText().toString() +
                                "\nامتیاز IMDB : " + imdbrating.getText().toString() +
                                "\nمدت زمان : " + qualityvideo.getText().toString() +
                                "\nمحصول : " + studio +
                                "\nژانر : " +  genres +
                                "\nدرباره فیلم : " +  tvDes.getText().toString() +
                                "\nمشاهده فیلم : https://" + getString(R.string.share_url) + "/share/movie/" + id + ".html"

                                : "نام فیلم : " +  title +
                                "\nسال ساخت : " + releasdate.getText().toString() +
                                "\nامتیاز IMDB : " + imdbrating.getText().toString() +
                                "\nمدت زمان هر قسمت : " + qualityvideo.getText().toString() +
                                "\nمحصول : " + studio +
                                "\nژانر : " +  genres +
                                "\nدرباره فیلم : " +  tvDes.getText().toString() +
                                "\nمشاهده فیلم : https://" + getString(R.string.share_url) + "/share/series/" + id + ".html"
                );
            }

         });

        // The back button follows the controller's visibility. For "tvseries" the full-screen
        // toggle and bozorg appear, with bozorg left out for trailers; other categories hide both
        // and show the volume and brightness bars instead. The server button appears only for
        // activeMovie when the content is not a trailer.
        simpleExoPlayerView .setControllerVisibilityListener(visibility -> {
              if (visibility == View.VISIBLE) {
                   imgBack.setVisibility(View.VISIBLE);

                if (categoryType.equals("tvseries")) {
                    imgFull.setVisibility(View.VISIBLE);


                    if (!trailer.equals("trailer")) {
                        bozorg.setVisibility(View.VISIBLE);
                    }else {
                        bozorg.setVisibility(View.GONE);
                    }
                } else {
                    imgFull.setVisibility(View.GONE);
                    bozorg.setVisibility(View.GONE);

                    volumeLayout.setVisibility(View.VISIBLE);
                    brightnessLayout.setVisibility(View.VISIBLE);
                }

                 if (activeMovie ) {
                    if (!trailer.equals("trailer")) {
                        serverIv.setVisibility(View.VISIBLE);
                    } else {
                        serverIv.setVisibility(View.GONE);
                    }

            }



    } else {
                  imgBack.setVisibility(View.GONE);

                      }


        });



        backIv.setOnClickListener(view -> onBackPressed());


        // Every launch ends here: the stream from the intent extras plays full screen with the
        // series and server controls hidden. mediaUrl is set so the external-player buttons and
        // the error path have a URL to use.
        releasePlayer();
        setPlayerFullScreen();
        progressBar.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setVisibility(View.GONE);
        lPlay.setVisibility(View.VISIBLE);
        imgFull.setVisibility(View.GONE);
        bozorg.setVisibility(View.GONE);
        serverIv.setVisibility(View.GONE);
        shimmerlayout.setVisibility(View.GONE);
        mediaUrl = stream_url;
        initVideoPlayer(stream_url,PlayerActivity.this,stream_Type,id);
        filmname.setText(stream_title);


    }








    /**
     * Binds every view, creates prf and the continue-watching view model, and wires listeners.
     * onStart calls it again, so each call looks up the views and sets the listeners once more.
     */
    public void initViews() {

        floating_action_button_activity_movie_comment =  findViewById(R.id.floating_action_button_activity_movie_comment);
        NestedScrollView nsv =  findViewById(R.id.nested_content);

        // The comment button slides away while the content scrolls down and comes back while it
        // scrolls up; an unchanged scrollY leaves it as it is.
        nsv.setOnScrollChangeListener((NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) -> {
                        if (scrollY < oldScrollY) {
                            animateFab(false);
                        }

                        if (scrollY > oldScrollY) {
                            animateFab(true);
                        }
                    });


        prf = new PrefManager(getApplicationContext());

        viewModel = ViewModelProviders.of(this).get(ContinueWatchingViewModel.class);

        img_back1 = findViewById(R.id.img_back1);
        tvDes = findViewById(R.id.tv_details);
        tvName = findViewById(R.id.text_name);
        swipeRefreshLayout =  findViewById(R.id.swipe_layout);
        llBottom =  findViewById(R.id.llbottom);
        tvMore =  findViewById(R.id.tv_detai45ls);
        tvLess =  findViewById(R.id.tv_detai45ls2);



        imgAddFav = findViewById(R.id.add_fav);
        add_fav_progress = findViewById(R.id.add_fav_progress);
         recycle_view_activity_movie_genres = findViewById(R.id.recycle_view_activity_movie_genres);
        recycle_view_activity_movie_company = findViewById(R.id.recycle_view_activity_movie_company);

        downloadlayout = findViewById(R.id.downloadlayout);

        imgBack =   findViewById(R.id.img_back);
        lock_open =   findViewById(R.id.lock_open);
        LinearLayout screen_lock_btn =    findViewById(R.id.screen_lock_btn);
        controller_xcreen =    findViewById(R.id.controller_xcreen);



        progressBar = findViewById(R.id.progressBar);
        llBottomParent =    findViewById(R.id.llbottomparent);
        lPlay =    findViewById(R.id.play);
        tvRelated =    findViewById(R.id.tv_related);
        qualityvideo =    findViewById(R.id.qualityvideo);
        releasdate =    findViewById(R.id.releasdate);
        imdbrating =    findViewById(R.id.imdbrating);
        simpleExoPlayerView =    findViewById(R.id.video_view);
        exoplayerLayout =    findViewById(R.id.exoPlayerLayout);
        playerLayout =    findViewById(R.id.player_layout);
        imgFull =    findViewById(R.id.img_full_scr);
        bozorg =    findViewById(R.id.bozorg);



        aspectRatioIv =     findViewById(R.id.aspect_ratio_iv);
        share_applicarion =     findViewById(R.id.share_applicarion);


        playbackspeed =     findViewById(R.id.playbackspeed);
        playback =     findViewById(R.id.playback);
        playbackneg =     findViewById(R.id.playbackneg);
        playbacktext =     findViewById(R.id.playbacktext);
        playbackplus =     findViewById(R.id.playbackplus);

        mxplayer =     findViewById(R.id.mxplayer);
        external_player_move =     findViewById(R.id.external_player_move);
        vlcplayer =     findViewById(R.id.vlcplayer);


        shimmerlayout =     findViewById(R.id.shimmerlayout);

        movie_buy =     findViewById(R.id.movie_buy);
        neveshte1 =     findViewById(R.id.neveshte1);
        pepol_liked =     findViewById(R.id.pepol_liked);
        user_like_count =     findViewById(R.id.user_like_count);

        user_dislike_count =     findViewById(R.id.user_dislike_count);



        user_dislike_count =     findViewById(R.id.user_dislike_count);
        user_dislike =     findViewById(R.id.user_dislike);


        user_like =     findViewById(R.id.user_like );

        gologin1 =     findViewById(R.id.gologin1);

        castRv =     findViewById(R.id.cast_rv);
        imgAudio =     findViewById(R.id.img_audio);
        // Stays disabled until the player listener reports STATE_READY.
        imgAudio.setEnabled(false);
        imgAudio.setVisibility(View.GONE);


        tvLayout =     findViewById(R.id.tv_layout);

        seen_count =     findViewById(R.id.seen_count);
        likes =     findViewById(R.id.likes);
        like_progress =     findViewById(R.id.like_progress);
        tvTopLayout =     findViewById(R.id.tv_top_layout);

        // Embedded subtitle sizes and styles are ignored so the TXT_SIZE, TXT_COLOR and BG_COLOR
        // prefs take effect. The remaining CaptionStyleCompat arguments give a transparent window,
        // no edge and the default typeface.
        Objects.requireNonNull(simpleExoPlayerView.getSubtitleView()).setApplyEmbeddedFontSizes(false);
        simpleExoPlayerView.getSubtitleView().setApplyEmbeddedStyles(false);
        simpleExoPlayerView.getSubtitleView().setFixedTextSize(Dimension.SP, prf.getInt("TXT_SIZE"));
        simpleExoPlayerView.getSubtitleView().setStyle(new CaptionStyleCompat(prf.getInt("TXT_COLOR"), prf.getInt("BG_COLOR"), Color.TRANSPARENT, CaptionStyleCompat.EDGE_TYPE_NONE, Color.TRANSPARENT, null));

        backIv =     findViewById(R.id.des_back_iv);
        descriptionLayout =     findViewById(R.id.description_layout);
        descriptionContatainer =     findViewById(R.id.lyt_parent);
        watchNowBt =     findViewById(R.id.watch_now_bt);
        downloadBt =     findViewById(R.id.download_bt);
        trailerBt =     findViewById(R.id.trailer_bt);
        downloadAndTrailerBtContainer =     findViewById(R.id.downloadBt_container);
        posterIv =     findViewById(R.id.poster_iv);
        poster_iv2 =     findViewById(R.id.poster_iv2);
        volumeLayout =     findViewById(R.id.volumeLayout);
        brightnessLayout =     findViewById(R.id.brightnessLayout);
        thumbIv =     findViewById(R.id.image_thumb);
        serverIv =     findViewById(R.id.img_server);



        shareIv2 = findViewById(R.id.share_iv2);
        reportIv =     findViewById(R.id.report_iv);
        filmname =     findViewById(R.id.filmname);
        film_details =     findViewById(R.id.film_details);
        film_details2 =     findViewById(R.id.film_details2);
        tvViewCount =     findViewById(R.id.textView19);





        // Locking fades the controller overlay out over 500 ms, then hides it and shows only the
        // unlock icon; unlocking shows the overlay again and fades it back in.
        screen_lock_btn.setOnClickListener(view ->   controller_xcreen.animate()
                .alpha(0f)
                .setDuration(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        controller_xcreen.setVisibility(View.GONE);
                        lock_open.setVisibility(View.VISIBLE);

                    }
                })
        );
        lock_open.setOnClickListener(view -> {
            lock_open.setVisibility(View.GONE);
            controller_xcreen.setVisibility(View.VISIBLE);



            controller_xcreen.animate()
                    .alpha(1f)
                    .setDuration(500)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {


                        }
                    });

        });



     // "More" lifts the description limit to 100 lines; "less" returns it to 3. Only one of the
     // two links is visible at a time.
     tvMore.setOnClickListener(view -> {

         tvDes.setMaxLines(100);
         tvLess.setVisibility(View.VISIBLE);

         tvMore.setVisibility(View.GONE);

     });

     tvLess.setOnClickListener(view -> {

         tvDes.setMaxLines(3);
         tvLess.setVisibility(View.GONE);
         tvMore.setVisibility(View.VISIBLE);

     });

        BoxedVertical volumeBar = findViewById(R.id.volume);
        // The bar works at ten times the stream's resolution. Example: a music-stream maximum of
        // 15 gives a bar maximum of 150, and a bar value of 73 sets volume round(7.3) = 7. Flag 0
        // changes the volume without showing the system volume UI.
        mAudioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);


        if (mAudioManager != null) {
            volumeBar.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 10);

            volumeBar.setValue(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 10);
        }

        volumeBar.setOnBoxedPointsChangeListener(new BoxedVertical.OnValuesChangeListener() {
            @Override
            public void onPointsChanged(BoxedVertical boxedPoints, final int value) {
                int volume = Math.round((float) value / 10);

                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);

            }

            @Override
            public void onStartTrackingTouch(BoxedVertical boxedPoints) {

            }

            @Override
            public void onStopTrackingTouch(BoxedVertical BoxedPoints) {
            }
        });

        // The bar spans 0 to maxBrightness and starts at the system brightness, which is then
        // applied to this window only. Moving the bar changes the window's brightness and leaves
        // the system setting untouched.
        BoxedVertical brightnessBar = findViewById(R.id.brightness);
        maxBrightness = getMaxBrightness(this);
        brightnessBar.setMax(maxBrightness);
        brightnessBar.setValue(getBrightness(this));


        setBrightness(getBrightness(this));

        brightnessBar.setOnBoxedPointsChangeListener(new BoxedVertical.OnValuesChangeListener() {
            @Override
            public void onPointsChanged(BoxedVertical boxedPoints, final int value) {

                setBrightness(boxedPoints.getValue());

            }

            @Override
            public void onStartTrackingTouch(BoxedVertical boxedPoints) {

            }

            @Override
            public void onStopTrackingTouch(BoxedVertical BoxedPoints) {
            }
        });


    }

    /**
     * Returns early when the button is already in the requested state, so repeated scroll events
     * start no new animation. Hiding moves it down by twice its height, e.g. 56 px tall gives 112
     * px, after 100 ms and over 300 ms; showing moves it back to 0.
     */
    private void animateFab(final boolean hide) {
        if (isFabHide && hide  ||
                !isFabHide && !hide) {
            return;
        }
        isFabHide = hide;
        int moveY = hide ? (2 * floating_action_button_activity_movie_comment.getHeight()) : 0;
        floating_action_button_activity_movie_comment.animate().translationY(moveY).setStartDelay(100).setDuration(300).start();
    }


    /**
     * Divisor in setBrightness; initViews sets it before the first setBrightness call.
     */
    int maxBrightness;
    public void setBrightness(int brightness) {

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Window brightness is a fraction of the maximum, e.g. 128 of 255 gives about 0.50.
        layoutParams.screenBrightness = (float) brightness / maxBrightness;
        getWindow().setAttributes(layoutParams);

    }

    /**
     * Looks up BRIGHTNESS_ON among PowerManager's declared fields and returns its int value. It
     * returns 255, the top of the system brightness range, when there is no PowerManager, no such
     * field, or the field cannot be read.
     */
    int getMaxBrightness(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {

            // BRIGHTNESS_ON is a hidden field, read through reflection
            Field[] fields = powerManager.getClass().getDeclaredFields();
            for (Field field : fields) {
                if (field.getName().equals("BRIGHTNESS_ON")) {
                    field.setAccessible(true);

                    try {
                        return (int) field.get(powerManager);
                    } catch (IllegalAccessException e) {
                        return 255;
                    }

                }
            }
        }

        return 255;
    }

    /**
     * Returns the system SCREEN_BRIGHTNESS setting, or 0 when the setting does not exist.
     */
    public static int getBrightness(Context context) {
        try {
            return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            return 0;
        }
    }



    /**
     * Normal, non-full-screen height of lPlay, captured in onCreate.
     */
    private int playerHeight;


    /**
     * Toggles full screen. Leaving restores portrait, the saved player height, the status-bar
     * padding and the comment button, and hides the volume and brightness bars. Entering sets
     * immersive sticky flags, fills the parent, shows those bars and locks to sensor landscape.
     * activeSeries follows isFullScr, so a back press leaves full screen before leaving the
     * activity.
     */
    public void controlFullScreenPlayer() {


        if (isFullScr) {
            activeSeries = false;
            isFullScr = false;
            floating_action_button_activity_movie_comment.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Portrait is forced first to rotate back, then the request is cleared so the sensor
            // can choose the orientation again.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (isVideo) {
                lPlay.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, playerHeight));
            } else {
                lPlay.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, playerHeight));
            }



            volumeLayout.setVisibility(View.GONE);
            brightnessLayout.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                imgFull.setImageDrawable(getDrawable(R.drawable.ic_full));
            }
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // The top padding keeps the player below the status bar once the layout is no longer
            // full screen.
            lPlay.setPadding(0, statusBarHeight, 0, 0);


        } else {
            activeSeries = true;
            isFullScr = true;
            lPlay.setPadding(0, 0, 0, 0);



            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            volumeLayout.setVisibility(View.VISIBLE);
            brightnessLayout.setVisibility(View.VISIBLE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                imgFull.setImageDrawable(getDrawable(R.drawable.ic_baseline_fullscreen_exit_24));
            }


            swipeRefreshLayout.setVisibility(View.GONE);
            floating_action_button_activity_movie_comment.setVisibility(View.GONE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            lPlay.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    /**
     * Returns true when the package manager knows the package, and false on NameNotFoundException.
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }


    /**
     * Hides the player and returns to portrait with the saved height; isFullScr and the system UI
     * flags are left as they are.
     */
    public void setPlayerNormalScreen() {
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        floating_action_button_activity_movie_comment.setVisibility(View.VISIBLE);
        lPlay.setVisibility(View.GONE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (isVideo) {
            lPlay.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, playerHeight));
        } else {
            lPlay.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, playerHeight));
        }
    }

    /**
     * Switches only the layout and orientation to full screen; unlike controlFullScreenPlayer it
     * changes neither isFullScr, activeSeries nor the immersive flags.
     */
    public void setPlayerFullScreen() {
        swipeRefreshLayout.setVisibility(View.GONE);
        floating_action_button_activity_movie_comment.setVisibility(View.GONE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        if (isVideo) {
            lPlay.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        } else {
            lPlay.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
    }
    /**
     * Starts the web view from the application context, which is not an activity, so
     * FLAG_ACTIVITY_NEW_TASK is required; CLEAR_TOP reuses an existing web view activity in that
     * task.
     */
    private void openWebActivity(String url) {
        Intent intent = new Intent(MyAppClass.getContext(), WebViewActivity.class);
        intent.putExtra("url", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle b = ActivityOptions.makeCustomAnimation(MyAppClass.getContext(), R.anim.slide_in_left, R.anim.slide_out_right).toBundle();

        MyAppClass.getContext().startActivity(intent, b);
    }

    /**
     * embed, vimeo and gdrive sources are opened in the web view and never reach ExoPlayer; all
     * other types go to initVideoPlayer, which then sets player_episode_id to the parsed id.
     */
    public void initMoviePlayer(final String mediaUrl, final String serverType,
                                final Context context,
                                final String id) {
         player_episode_id = 0;
        PlayerActivity.serverType = serverType;

        if (serverType.equals("embed") || serverType.equals("vimeo")|| serverType.equals("gdrive")) {
            isVideo = false;
            openWebActivity(mediaUrl);
        } else {
            isVideo = true;
            initVideoPlayer(mediaUrl, context, serverType, id);
        }
    }

    /**
     * Records the title as watched, replaces any existing player, builds the media source for
     * serverType, chooses the start position from Hawk and the VIDEO_RESUME pref, and starts
     * playback through play. Finally it attaches the shared listener.
     */
    public void initVideoPlayer(final String mediaUrl,
                                final Context context,
                                final String serverType,
                                final String id) {


       progressBar.setVisibility(View.VISIBLE);

        // Example: id "123" gives 123; non-numeric text throws before any player is built.
        player_episode_id = Integer.parseInt (id);

        // Non-trailer content is inserted into continue watching with zero positions, and this.id
        // is added once to the Hawk "poster_watch" list. On the first run there is no list: ["0"]
        // is stored, exist stays false, and the list is read back and extended, e.g. to ["0",
        // "42"].
        if (!trailer.equals("trailer")) {
            ContinueWatchingModel continueWatchingModel = new ContinueWatchingModel(this.id, title, castImageUrl, 0,0, mediaUrl, categoryType, serverType);
            viewModel.insert(continueWatchingModel);

       poster_watched  = Hawk.get("poster_watch");
       exist = false;
           if (poster_watched != null) {
                   for (int i = 0; i < poster_watched.size(); i++) {
                       if(poster_watched.get(i).equals(this.id)) {
                           exist = true;
                       }}
           }
           else {
                   poster_watched22.add("0");
                   Hawk.put("poster_watch", poster_watched22);
          }

           if (!exist) {
               poster_watched = Hawk.get("poster_watch");

               poster_watched.add(this.id);

               Hawk.put("poster_watch", poster_watched);
           }
        }



        // The old player is stopped and released before the field is overwritten, so two players
        // never hold decoders at once.
        if (player != null) {

            player.stop();
            player.release();

        }


        playerLayout.setVisibility(View.VISIBLE);
        exoplayerLayout.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);


        // A fresh track selector per player; the audio-track dialog reads whichever one is
        // current.
        trackSelector = new DefaultTrackSelector(getApplicationContext());


        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this);
        // EXTENSION_RENDERER_MODE_PREFER tries extension decoders, when they are bundled, before
        // the platform ones.
        renderersFactory.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER);
        player = new SimpleExoPlayer.Builder(context, renderersFactory)
                .setTrackSelector(trackSelector)
                .build();


        Uri uri ;

        // A null URL falls back to the server's error video instead of failing in Uri.parse.
        if (mediaUrl != null) {
            uri = Uri.parse(mediaUrl);
        } else {
            uri = Uri.parse( prf.getString("SERVER_URL")+"uploads/error.mp4" );
        }
        // "hls" and "m3u8" get an HLS source; every other type, including mp4, is read as a
        // progressive file over HTTP.
        switch (serverType) {

            case "hls":
            case "m3u8":
                mediaSource = hlsMediaSource(uri, context);
                break;

            default:
                mediaSource = mediaSource(uri);
                break;
        }

        // For youtube and youtube_live the player is built and the listener attached, but play is
        // never called.
        if (!serverType.equalsIgnoreCase("youtube") &&
                !serverType.equalsIgnoreCase("youtube_live")) {
            try {

                if (!trailer.equals("trailer")) {
                    sourceid = id;





                   // Saved positions live in Hawk under "m_<id>" for movies and "s_<id>" for
                   // tvseries, in milliseconds. For any other category savedPosition keeps whatever an
                   // earlier load left in it, because it is a field.
                   if   (categoryType.equals("movie")){
                        savedPosition = Hawk.get("m_"+id);
                   } else    if (categoryType.equals("tvseries")){
                        savedPosition = Hawk.get("s_"+id);
                   }

                    // Each non-trailer load increments pre, and play shows the intro only when pre
                    // equals 1.
                    pre++;
                }
                // With no saved position the title plays from the start; play sets playWhenReady
                // back to true once prepared.
                if (savedPosition == null) {
                    player.setPlayWhenReady(false);
                    play(0);
                } else {
if (!trailer.equals("trailer")) {

    // saved position in whole minutes
    long position = savedPosition / 1000L / 60L;

    if (position > 0) {
        if (prf.getInt("VIDEO_RESUME") == 1) {
            play(savedPosition);
        } else if (prf.getInt("VIDEO_RESUME") == 2) {
            play(0);

        } else {
            player.setPlayWhenReady(false);
        }
    } else {
        player.setPlayWhenReady(false);
        play(0);
    }
}else {
    // Trailer branch: seeks straight to the continue-watching position and starts, without calling
    // play.
    player.seekTo(resumePosition);
    if (!isFinishing()) {
        player.setPlayWhenReady(true);
    }
}

                }


            } catch (Exception e) {
                // Any failure here is printed and swallowed, so the listener is still attached
                // below.
                e.printStackTrace();
            }
        }

        if (player != null) {
            player.addListener(playerListener);
        }


    }

    /**
     * HLS source reading through a DefaultDataSourceFactory with a user agent built by
     * Util.getUserAgent; the bandwidth meter receives the transfer events.
     */
    private MediaSource hlsMediaSource(final Uri uri, final Context context) {



        DefaultBandwidthMeter bandwidthMeter  = new DefaultBandwidthMeter();

        return new HlsMediaSource.Factory(
                new DefaultDataSourceFactory(context, Util.getUserAgent(context, "oxoo"),
                        bandwidthMeter)).createMediaSource(uri);
    }
    /**
     * Counter checked by play: only when it equals 1 is the intro shown, and play then increments
     * it so the intro is not shown again.
     */
    int pre =3;
    /**
     * When pre is 1, the main source is prepared paused and seeked while the INTRO_VIDEO URL plays
     * in the VideoView. The player is attached when the intro completes, or at the 5-second timer
     * if the intro is not playing then, and playback starts after a 500 ms slide-and-fade.
     * Example: a 3-second intro hands over on completion; an intro that never starts hands over at
     * 5 s. Otherwise it prepares, attaches, starts and seeks when position is above 0.
     */
    private void play(long position) {

        if (pre==1){
            // prepare resets the position and keeps state, so the seek must come after it.
            player.prepare(mediaSource, true, false);
            player.seekTo(position);
            playerlay.setVisibility(View.GONE);
            previewlayout.setVisibility(View.VISIBLE);


            videoview.animate().alpha(1f);
            videoview.setVideoURI(Uri.parse(prf.getString("INTRO_VIDEO")));
            videoview.start();

            videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    playerlay.setVisibility(View.VISIBLE);
                    simpleExoPlayerView.showController();
                    simpleExoPlayerView.setPlayer(player);

                    videoview.animate()
                            .translationY(videoview.getHeight())
                            .alpha(0.0f)
                            .setDuration(500)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);

                                    previewlayout.setVisibility(View.GONE);
                                }
                            });


                    if (!isFinishing()) {
                        player.setPlayWhenReady(true);
                    }
                }
            });
            // The timer's only work is in onFinish, at 5000 ms; the 100 ms ticks do nothing.
            timer = new CountDownTimer(5000, 100) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    // If the intro is still playing at that point, the completion listener does
                    // the hand-over instead.
                    if (!videoview.isPlaying()) {

                        simpleExoPlayerView.setPlayer(player);

                        playerlay.setVisibility(View.VISIBLE);

                        videoview.animate()
                                .translationY(videoview.getHeight())
                                .alpha(0.0f)
                                .setDuration(500)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);

                                        previewlayout.setVisibility(View.GONE);
                                    }
                                });


                        if (!isFinishing()) {
                            player.setPlayWhenReady(true);
                        }

                    }

                }
            }.start();
            pre++;
        }

        else {
            playerlay.setVisibility(View.VISIBLE);

            player.prepare(mediaSource, true, false);
            simpleExoPlayerView.setPlayer(player);
            if (!isFinishing()) {
                player.setPlayWhenReady(true);
            }
            simpleExoPlayerView.showController();

            // Example: play(90000) seeks to 1:30; play(0) keeps the start position set by prepare.
            if (position > 0) {
                player.seekTo(position);
                if (!isFinishing()) {
                    player.setPlayWhenReady(true);
                }
            }
        }
    }

    /**
     * Polls once a second, starting at once, on the Timer's own thread, so all UI work is posted
     * with runOnUiThread. Offline with no dialog up, it shows the dialog and pauses. After a
     * player error, once online, it replays from playerCurrentPosition, leaves playback paused and
     * cancels itself; otherwise it keeps running until onDestroy.
     */
    public void check_internet() {
        timer_error = new Timer();
        timer_error.schedule(new TimerTask() {
            @Override
            public void run() {

                if (!internet_dialog) {
                    if (!isNetworkAvailable()) {
                        runOnUiThread(() -> {
                            internet_dialog = true;
                            if (!isFinishing()) {
                                internet_not_connected(PlayerActivity.this);
                                player.setPlayWhenReady(false);
                            }

                        });

                    }

                }

                if (player_error) {
                    if (isNetworkAvailable()) {
                        runOnUiThread(() -> {

                            player_error = false;
                            play(playerCurrentPosition);
                            player.setPlayWhenReady(false);
                            timer_error.cancel();
                        });
                    }

                }

            }
        }, 0, 1000);
    }

    /**
     * context must be a PlayerActivity, because it is cast directly. Shows a non-cancelable dialog
     * at the bottom and drops the activity out of FLAG_FULLSCREEN so the dialog is reachable.
     * timer_check then checks every second and, once a network is available, dismisses the dialog
     * and stops.
     */
    public void  internet_not_connected(Context context) {
        // A non-PlayerActivity context would throw ClassCastException here.
        final PlayerActivity activity = (PlayerActivity) context;
        final Dialog dialog=new  Dialog(activity, R.style.Dialogplayerror) ;

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        // The activity window is resized and leaves full screen so the bottom dialog is not
        // covered; the timer below restores FLAG_FULLSCREEN only if isFullScr is still set.
        activity.getWindow().setLayout  ( ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        dialog.setContentView(R.layout.dialog_internet_not_connected);
        Button  close_app = dialog.findViewById(R.id.close_app);

        // Both flags are cleared first so onBackPressed takes its last branch and leaves the
        // activity instead of only exiting full screen.
        close_app.setOnClickListener(v -> {

            activeMovie = false;
            activeSeries = false;
            onBackPressed();

        });


        timer_check = new Timer();
        timer_check.schedule(new TimerTask() {
            @Override
            public void run() {
                // polls every second until the connection is back
                if (activity.isNetworkAvailable()) {
                    // The timer cancels itself before restoring state, so the dialog is dismissed
                    // once.
                    timer_check.cancel();
                    if (isFullScr) {
                        activity.runOnUiThread(() -> activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN));

                    }
                    activity.internet_dialog = false;
                    dialog.dismiss();
                }
            }
        }, 0, 1000);

        dialog.show();
    }



    /**
     * Percentage as a whole number, e.g. 30000 of 120000 ms gives 25; duration must not be 0.
     * Multiplying before dividing keeps precision, and long arithmetic leaves room for large
     * values.
     */
    private long calculateProgress(long position, long duration) {
        return (position * 100) / duration;
    }

    /**
     * Progressive source over HTTP only, with the user agent "exoplayer"; local or content URIs
     * are not handled by this factory.
     */
    private MediaSource mediaSource(Uri uri) {
            return new ProgressiveMediaSource.Factory(
                    new DefaultHttpDataSourceFactory("exoplayer")).createMediaSource(uri);

    }



    /**
     * True only when there is an active network and it reports connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }




    /**
     * Slides the description panel to its resting position over 300 ms and hides the player area;
     * the panel is made visible if it was GONE.
     */
    public void showDescriptionLayout() {
        descriptionLayout.animate()
                .translationY(0)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                });
        lPlay.setVisibility(View.GONE);
        if (descriptionLayout.getVisibility() == View.GONE) {
            descriptionLayout.setVisibility(View.VISIBLE);
        }
    }




    @Override
    protected void onStart() {
        super.onStart();
        // Calls initViews again, which looks up the views, resets their listeners and reapplies
        // the system brightness to the window.
        initViews();
    }



    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only while actually playing; the player is not released, so it can be resumed.
        if (isPlaying) {
            if (player != null) {
                player.setPlayWhenReady(false);
            }
        }
    }




    Handler handler = new Handler();
    Runnable runnable;
    int delay = 10 * 1000;
    /**
     * Cancels both polling timers and the intro timer so none of them touches the activity or the
     * player after destruction, then releases the player.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        handler.removeCallbacks(runnable);
        if (timer_check != null) {
            timer_check.cancel();
        }

        if (timer_error != null) {
            timer_error.cancel();
        }

        if (timer != null) {
            timer.cancel();
        }

        releasePlayer();



        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }




    /**
     * Back runs in stages: an active movie stops and returns to the description view; full-screen
     * series mode returns to portrait; otherwise the activity is left, through MainActivity when
     * from is set.
     */
    @Override
    public void onBackPressed() {



        if (activeMovie) {

            if (player != null) {
                player.setPlayWhenReady(false);
                player.stop();
            }
            setPlayerNormalScreen();

            showDescriptionLayout();

            activeMovie = false;
            // Restores the normal system UI after the immersive flags used in full screen.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else if (activeSeries) {
            activeSeries = false;
            isFullScr = false;
            floating_action_button_activity_movie_comment.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (isVideo) {
                lPlay.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, playerHeight));
            } else {
                lPlay.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, playerHeight));
            }


            volumeLayout.setVisibility(View.GONE);
            brightnessLayout.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                imgFull.setImageDrawable(getDrawable(R.drawable.ic_full));
            }
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            lPlay.setPadding(0, statusBarHeight, 0, 0);

        } else {

            if (from != null) {
                Intent intent = new Intent(PlayerActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                finish();
            } else {
                // The player is released before the activity finishes so playback stops
                // immediately.
                releasePlayer();
                super.onBackPressed();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }

        }
    }

    /**
     * Sets the static player to null so later null checks see no player, and detaches it from the
     * view so nothing renders from a released instance.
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
     * Clears the trailer flag, so the next initVideoPlayer records continue watching and looks up
     * the saved position.
     */
    public void setMediaUrlForTvSeries(String mediaUrl) {
        this.mediaUrl = mediaUrl;
        this.trailer = "";
    }

    public int get_player_episode_id() {
        return player_episode_id;
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * subscription system helper
     *
     **/
    public static boolean isActivePlan(){
        // Only the exact status "active" counts; a missing value means no plan.
        String sub = new PrefManager(MyAppClass.getContext()).getString("SUBS_COLUMN_STATUS");
        if (sub != null) {
            return  sub.equals("active");
        }
        return false;
    }

    private void initGetData() {
    }

}
