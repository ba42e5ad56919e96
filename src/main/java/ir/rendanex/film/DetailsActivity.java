package ir.rendanex.film;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.orhanobut.hawk.Hawk;

import ir.rendanex.film.adapters.CommonGridAdapter;
import ir.rendanex.film.adapters.EpisodeAdapter;
import ir.rendanex.film.database.continueWatching.ContinueWatchingModel;
import ir.rendanex.film.database.continueWatching.ContinueWatchingViewModel;
import ir.rendanex.film.models.CommonModels;
import ir.rendanex.film.models.EpiModel;
import ir.rendanex.film.utils.MyAppClass;
import ir.rendanex.film.utils.PrefManager;

import java.util.ArrayList;
import java.util.List;

public class DetailsActivity extends AppCompatActivity implements EpisodeAdapter.OnTVSeriesEpisodeItemClickListener {
    public static PlayerView simpleExoPlayerView;
    public static MediaSource mediaSource;
    private static String serverType;
    public final List<CommonModels> list = new ArrayList<>();
    public int pageCount = 1;
    public boolean isLoading, actor_list_finish;
    public RecyclerView actor_movies;
    public ProgressBar actor_progress;
    public GridLayoutManager gridLayoutManager;
    public CommonGridAdapter mAdapter;
    private SimpleExoPlayer player;
    private View lPlay, descriptionLayout;
    private ContinueWatchingViewModel viewModel;
    private PrefManager prf;
    private String id, vType, title, imageUrl, mediaUrl, trailer = "";
    private String sourceid = "0", episodename = "0", seasonname = "0";
    int player_episode_id = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.DetailsActivityDark);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        id = getIntent().getStringExtra("id");
        vType = getIntent().getStringExtra("vType");
        title = getIntent().getStringExtra("anime_title");
        imageUrl = getIntent().getStringExtra("anime_img");
        prf = new PrefManager(getApplicationContext());
        viewModel = ViewModelProviders.of(this).get(ContinueWatchingViewModel.class);
        simpleExoPlayerView = findViewById(R.id.video_view);
        lPlay = findViewById(R.id.play);
        descriptionLayout = findViewById(R.id.description_layout);
    }

    public void initMoviePlayer(final String mediaUrl, final String serverType,
                                final Context context,
                                final String id) {
        player_episode_id = 0;
        DetailsActivity.serverType = serverType;
        if (serverType.equals("embed") || serverType.equals("vimeo") || serverType.equals("gdrive")) {
            startActivity(new Intent(this, WebViewActivity.class).putExtra("url", mediaUrl));
            return;
        }
        this.mediaUrl = mediaUrl;
        sourceid = id;
        player_episode_id = Integer.parseInt(id);
        releasePlayer();
        player = new SimpleExoPlayer.Builder(context).build();
        DataSource.Factory factory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "oxoo"));
        MediaItem item = MediaItem.fromUri(mediaUrl != null ? mediaUrl : prf.getString("SERVER_URL") + "uploads/error.mp4");
        mediaSource = serverType.equals("hls") || serverType.equals("m3u8")
                ? new HlsMediaSource.Factory(factory).createMediaSource(item)
                : new ProgressiveMediaSource.Factory(factory).createMediaSource(item);
        player.prepare(mediaSource);
        Long saved = Hawk.get(positionKey());
        if (saved != null && saved / 60000L > 0 && prf.getInt("VIDEO_RESUME") == 1) {
            player.seekTo(saved);
        }
        simpleExoPlayerView.setPlayer(player);
        player.setPlayWhenReady(true);
        lPlay.setVisibility(View.VISIBLE);
    }

    public void initServerTypeForTv(String serverType) {
        DetailsActivity.serverType = serverType;
    }

    public void setepisode(String episode, String season) {
        episodename = episode;
        seasonname = season;
    }

    public void setMediaUrlForTvSeries(String mediaUrl) {
        this.mediaUrl = mediaUrl;
        this.trailer = "";
    }

    public int get_player_episode_id() {
        return player_episode_id;
    }

    public void hideDescriptionLayout() {
        descriptionLayout.setVisibility(View.GONE);
        lPlay.setVisibility(View.VISIBLE);
    }

    public void setdesable() {
    }

    public void updateContinueWatchingData() {
        if (player == null || trailer.equals("trailer") || id == null) {
            return;
        }
        long position = player.getCurrentPosition();
        long duration = player.getDuration();
        Hawk.put(positionKey(), position);
        String name = title == null ? "" : title;
        if (!seasonname.isEmpty() && !seasonname.equals("0")) {
            name += " - " + seasonname + " - " + episodename;
        }
        viewModel.insert(new ContinueWatchingModel(id, name, imageUrl,
                duration > 0 ? position * 100f / duration : 0, position, mediaUrl, vType, serverType));
    }

    public void downloaddialog(String name, String url, EpiModel obj) {
        List<String> items = new ArrayList<>();
        if ("1".equals(Hawk.get("INTERNAL_DOWNLOAD"))) {
            items.add(getString(R.string.download_internal));
        }
        if ("1".equals(Hawk.get("EXTERNAL_DOWNLOAD"))) {
            items.add(getString(R.string.download_external));
        }
        new AlertDialog.Builder(this)
                .setTitle(name)
                .setItems(items.toArray(new String[0]), (dialog, which) -> {
                    if (items.get(which).equals(getString(R.string.download_internal))) {
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                                .setTitle(name)
                                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name + ".mp4");
                        ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .show();
    }

    public void showCommentreplyDialog(String videosId, String commentsId) {
    }

    public void setSelectedSubtitle(MediaSource mediaSource, String url, Context context, String type) {
        if (player == null) {
            return;
        }
        MediaItem.Subtitle subtitle = new MediaItem.Subtitle(Uri.parse(url),
                url.endsWith(".vtt") ? MimeTypes.TEXT_VTT : MimeTypes.APPLICATION_SUBRIP, null, C.SELECTION_FLAG_DEFAULT);
        MediaSource subtitleSource = new SingleSampleMediaSource.Factory(
                new DefaultDataSourceFactory(context, Util.getUserAgent(context, "oxoo")))
                .createMediaSource(subtitle, C.TIME_UNSET);
        player.prepare(new MergingMediaSource(mediaSource, subtitleSource), false, false);
        player.setPlayWhenReady(true);
    }

    @Override
    public void onEpisodeItemClickTvSeries(String click_type, EpiModel obj, int position, EpisodeAdapter.OriginalViewHolder holder, List<EpiModel> items) {
        updateContinueWatchingData();
        initMoviePlayer(obj.getStreamURL(), obj.getServerType(), this, obj.getid());
    }

    private String positionKey() {
        return ("movie".equals(vType) ? "m_" : "s_") + sourceid;
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
            simpleExoPlayerView.setPlayer(null);
        }
    }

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

    public static boolean isActivePlan() {
        String sub = new PrefManager(MyAppClass.getContext()).getString("SUBS_COLUMN_STATUS");
        return sub != null && sub.equals("active");
    }
}
