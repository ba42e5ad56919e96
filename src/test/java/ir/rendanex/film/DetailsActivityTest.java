/*
 * Robolectric tests of DetailsActivity open titles through the splash screen's id/vType routing
 * against TestServer. They check the shown details, the server list, the media source chosen for
 * playback, plan and purchase gating, full screen and back, episode paging, watch history, resume
 * positions, downloads and the track dialogs. DetailsActivity keeps player and mediaSource in
 * static fields, so the tests read what is playing through those fields, and stop releases and
 * nulls the player after each test. open records each activity's controller so that a test can
 * drive lifecycle steps later.
 */
package ir.rendanex.film;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.StandInServer;
import ir.rendanex.film.nav_fragments.Activitywhatch;
import ir.rendanex.film.utils.PrefManager;
import ir.rendanex.film.utils.TrackSelectionDialog;

@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {
    private StandInServer server;

    @After
    public void stop() {
        // The static player outlives the activity. Without release and null, the next test would
        // start with this test's player.
        if (server != null) server.stop();
        if (DetailsActivity.player != null) DetailsActivity.player.release();
        DetailsActivity.player = null;
    }

    /**
     * Overwritten by every open call, so it always holds the last DetailsActivity opened. It is
     * used to pause that activity or to fetch it again.
     */
    static ActivityController<DetailsActivity> controller;

    /** Opens a title the way the launcher routes its id/vType extras, and waits for its details. */
    static DetailsActivity open(String id, String vType) throws Exception {
        // Granting the notification permission and draining leftover started intents means the
        // peek below sees only the intent the splash screen starts for this title.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class,
                new Intent().putExtra("id", id).putExtra("vType", vType)).setup().get();
        // The splash forwards id and vType asynchronously. DetailsActivity is built from the exact
        // intent it starts and counts as loaded once the shimmer placeholder is gone.
        Looping.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        controller = Robolectric.buildActivity(DetailsActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        DetailsActivity a = controller.get();
        Looping.until(() -> a.findViewById(R.id.shimmerlayout).getVisibility() == View.GONE);
        return a;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The i-th row that the list (or pager) shows, after laying it out. */
    static View row(ViewGroup rv, int i) throws Exception {
        // Each pass measures at 1080 wide and at most 4000 tall, then lays out, because an unlaid
        // RecyclerView or pager creates no children. It repeats until child i exists, so i must be
        // a row that fits within that height.
        Looping.until(() -> {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            rv.layout(0, 0, 1080, rv.getMeasuredHeight());
            return rv.getChildCount() > i;
        });
        return rv.getChildAt(i);
    }

    /** Binds the row's holder to another position, as scrolling recycles it, and returns the row. */
    static View rebind(RecyclerView rv, View row, int position) {
        // Binding the same holder to a different position, as scrolling does, shows whether the
        // adapter resets per-row state such as the playing label.
        rv.getAdapter().bindViewHolder(rv.getChildViewHolder(row), position);
        return row;
    }

    static Intent started(Activity a) {
        // Starts made through the activity are checked first. Some screens start activities
        // through the application context, so the method falls back to the application's shadow.
        Intent i = shadowOf(a).getNextStartedActivity();
        return i != null ? i : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String playing() {
        // Reads the URI of the static mediaSource's media item, so it only works after a play
        // action has set mediaSource.
        return DetailsActivity.mediaSource.getMediaItem().playbackProperties.uri.toString();
    }

    private static void tapServer(DetailsActivity a, int i) throws Exception {
        // The watch button shows the server list; this then clicks the card of row i.
        a.findViewById(R.id.watch_now_bt).performClick();
        row(a.findViewById(R.id.server_rv), i).findViewById(R.id.card_view_home).performClick();
    }

    private static RecyclerView episodes(DetailsActivity a) throws Exception {
        return row(a.findViewById(R.id.season_rv), 0).findViewById(R.id.recyclerView);
    }

    private void logInWithPlan() {
        // The plan expires 30 days from now, given in epoch seconds.
        server.grantPlan("1", "طلایی", System.currentTimeMillis() / 1000 + 30 * 86400);
        TestServer.logIn("1");
    }

    @Test
    public void movieShowsItsDetailsAndPlaysAServerFullScreen() throws Exception {
        server = TestServer.start();
        DetailsActivity a = open("1", "movie");
        assertEquals("سایه‌های شهر", text(a, R.id.text_name));
        assertEquals("7.4", text(a, R.id.imdbrating));
        assertEquals("2019", text(a, R.id.releasdate));
        assertEquals("HD", text(a, R.id.qualityvideo));
        assertEquals("15230 بازدید", text(a, R.id.textView19));
        assertTrue(text(a, R.id.tv_details).startsWith("کارآگاهی جوان"));

        // Server 0 of title 1 is an .m3u8 address, so an HLS source is built. Once the player is
        // ready, the description and swipe layouts are hidden and the player fills the screen
        // height.
        tapServer(a, 0);
        assertTrue(DetailsActivity.mediaSource instanceof HlsMediaSource);
        assertEquals(server.url() + "media/v1.m3u8", playing());
        Looping.until(Duration.ofMillis(20), () -> DetailsActivity.player.getPlaybackState() == Player.STATE_READY);
        assertEquals(View.GONE, a.findViewById(R.id.description_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.swipe_layout).getVisibility());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, a.findViewById(R.id.play).getLayoutParams().height);

        // The first back leaves playback: the description returns, the player view hides and the
        // player drops to idle. Only the second back finishes the activity.
        a.onBackPressed();
        assertEquals(View.VISIBLE, a.findViewById(R.id.description_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.play).getVisibility());
        assertEquals(Player.STATE_IDLE, DetailsActivity.player.getPlaybackState());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void liveChannelPlaysItsStreamAsTheServerListShowsIt() throws Exception {
        server = TestServer.start();
        DetailsActivity a = open("1", "tv");
        assertEquals("شبکه خبر نمونه", text(a, R.id.text_name));
        assertEquals("پخش زنده‌ی شبکه خبر نمونه", text(a, R.id.tv_details));
        // For a live channel the season layout and the watch and download buttons are hidden.
        // Playback of the first server starts on open, with no tap needed.
        for (int v : new int[]{R.id.tv_layout, R.id.watch_now_bt, R.id.download_bt}) assertEquals(View.GONE, a.findViewById(v).getVisibility());
        assertEquals("شبکه خبر نمونه", text(row(a.findViewById(R.id.server_rv), 0), R.id.name));
        assertTrue(DetailsActivity.mediaSource instanceof HlsMediaSource);
        assertEquals(server.url() + "media/live1.m3u8", playing());
        Looping.until(Duration.ofMillis(20), () -> DetailsActivity.player.getPlaybackState() == Player.STATE_READY);
        assertEquals(View.VISIBLE, a.findViewById(R.id.play).getVisibility());
    }

    @Test
    public void homeRowExtrasShowWhileTheDetailsLoad() throws Exception {
        // The server address points at a local port where the request fails, as the toast shows.
        // The extras a home row passes are shown immediately, the shimmer is already hidden, and
        // the rating from the extras survives the failure.
        new PrefManager(RuntimeEnvironment.getApplication()).setString("SERVER_URL", "http://127.0.0.1:9/");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class).putExtra("vType", "movie").putExtra("id", "3")
                .putExtra("anime_title", "باغ").putExtra("anime_imdb", "6.0").putExtra("anime_Date", "2000").putExtra("anime_total_view", "5");
        DetailsActivity a = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        assertEquals("باغ", text(a, R.id.text_name));
        assertEquals("5 بازدید", text(a, R.id.textView19));
        assertEquals(View.GONE, a.findViewById(R.id.shimmerlayout).getVisibility());
        Looping.until(() -> "اتصال به اینترنت برقرار نیست.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("6.0", text(a, R.id.imdbrating));
    }

    @Test
    public void seriesEpisodePlaysThroughTheListenerAndPaidEpisodesNeedAPlan() throws Exception {
        server = TestServer.start();
        DetailsActivity a = open("11", "tvseries");
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_layout).getVisibility());
        // Two seasons exist. episodes() reaches the episode list inside the first season row.
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.season_rv)).getAdapter().getItemCount());
        RecyclerView eps = episodes(a);
        View first = row(eps, 0);
        // Playing episode 11101 sets the player episode id and marks the row as playing. The
        // header title is built from the series, season and episode, and the audio button becomes
        // enabled once tracks are known.
        first.findViewById(R.id.play_episode).performClick();
        assertEquals(server.url() + "media/e11101.m3u8", playing());
        assertEquals(11101, a.get_player_episode_id());
        assertEquals("درحال پخش", text(first, R.id.play_status_tv));
        assertEquals("روزهای بی‌قرار - فصل ۱ - قسمت ۱", text(a, R.id.filmname));
        assertEquals(View.GONE, a.findViewById(R.id.description_layout).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.play).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.swipe_layout).getVisibility());
        Looping.until(() -> a.findViewById(R.id.img_audio).isEnabled());

        // The second episode needs a plan. Without one, a toast appears and SubscriptionActivity
        // starts, while the playing episode id stays 11101.
        row(eps, 1).findViewById(R.id.play_episode).performClick();
        assertEquals("برای پخش محتوا باید اشتراک خریداری کنید.", ShadowToast.getTextOfLatestToast());
        assertEquals(SubscriptionActivity.class.getName(), started(a).getComponent().getClassName());
        assertEquals(11101, a.get_player_episode_id());

        // After a one-day plan and a reopen, episode two plays its .mp4 address. The audio button
        // is not yet enabled right after the click.
        server.grantPlan("1", "طلایی", System.currentTimeMillis() / 1000 + 86400);
        TestServer.logIn("1");
        DetailsActivity b = open("11", "tvseries");
        View second = row(episodes(b), 1);
        second.findViewById(R.id.play_episode).performClick();
        assertEquals(server.url() + "media/e11102.mp4", playing());
        assertFalse(b.findViewById(R.id.img_audio).isEnabled());
        // Rebinding that same holder to position 0 hides the playing label, because position 0 is
        // not the episode playing in this activity.
        assertEquals(View.GONE, rebind(episodes(b), second, 0).findViewById(R.id.play_status_tv).getVisibility());
    }

    @Test
    public void paidMovieIsGatedByPlanPurchaseOrFreeApp() throws Exception {
        server = TestServer.start();
        // A guest sees the buy button. Both a server tap and the download button open
        // SubscriptionActivity, the description stays visible and the download layout stays
        // hidden.
        DetailsActivity guest = open("2", "movie");
        assertEquals(View.VISIBLE, guest.findViewById(R.id.movie_buy).getVisibility());
        tapServer(guest, 0);
        assertEquals("برای پخش محتوا باید اشتراک خریداری کنید.", ShadowToast.getTextOfLatestToast());
        assertEquals(SubscriptionActivity.class.getName(), started(guest).getComponent().getClassName());
        assertEquals(View.VISIBLE, guest.findViewById(R.id.description_layout).getVisibility());
        assertEquals(0, guest.get_player_episode_id());
        guest.findViewById(R.id.download_bt).performClick();
        assertEquals(SubscriptionActivity.class.getName(), started(guest).getComponent().getClassName());
        assertEquals(View.GONE, guest.findViewById(R.id.downloadlayout).getVisibility());

        logInWithPlan();
        DetailsActivity subscriber = open("2", "movie");
        assertEquals(View.GONE, subscriber.findViewById(R.id.movie_buy).getVisibility());
        // The stored expiry is zeroed before the tap. The tap triggers a refresh that writes the
        // server's expiry back, and only then does a second click on server 1 play v2.mp4 as a
        // progressive source.
        PrefManager prf = new PrefManager(RuntimeEnvironment.getApplication());
        int expire = prf.getInt("SUBS_COLUMN_EXPIRE_TIME_INT");
        prf.setInt("SUBS_COLUMN_EXPIRE_TIME_INT", 0);
        tapServer(subscriber, 1);
        assertEquals(0, subscriber.get_player_episode_id());
        Looping.until(() -> prf.getInt("SUBS_COLUMN_EXPIRE_TIME_INT") == expire);
        row(subscriber.findViewById(R.id.server_rv), 1).findViewById(R.id.card_view_home).performClick();
        assertTrue(DetailsActivity.mediaSource instanceof ProgressiveMediaSource);
        assertEquals(server.url() + "media/v2.mp4", playing());
        subscriber.finish();

        // User 2 has bought title 2 but has no plan; server 0 still plays its HLS stream.
        TestServer.logIn("2");
        server.grantPurchase("2", "2");
        DetailsActivity buyer = open("2", "movie");
        tapServer(buyer, 0);
        assertEquals(server.url() + "media/v2.m3u8", playing());
        buyer.finish();

        // With the user logged out and payment_config.razorpay_key_secret set to "1" in the server
        // data, a guest plays title 7 with no plan.
        new PrefManager(RuntimeEnvironment.getApplication()).setBoolean("LOGGED", false);
        new PrefManager(RuntimeEnvironment.getApplication()).setString("USER_COLUMN_USER_ID", "");
        server.data().getAsJsonObject("config").getAsJsonObject("payment_config").addProperty("razorpay_key_secret", "1");
        DetailsActivity free = open("7", "movie");
        tapServer(free, 0);
        assertEquals(server.url() + "media/v7.m3u8", playing());
    }

    @Test
    public void embedServerOpensTheWebView() throws Exception {
        server = TestServer.start();
        DetailsActivity a = open("8", "movie");
        // Server 2 of title 8 is an embed page. It opens WebViewActivity with the page in the
        // "url" extra, and nothing plays in the app.
        tapServer(a, 2);
        Intent web = started(a);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.url() + "media/v8-embed.html", web.getStringExtra("url"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.description_layout).getVisibility());
        assertEquals(0, a.get_player_episode_id());
    }

    @Test
    public void seriesFullScreenAndBack() throws Exception {
        server = TestServer.start();
        DetailsActivity a = open("12", "tvseries");
        row(episodes(a), 0).findViewById(R.id.play_episode).performClick();
        // The inline player height is saved so the test can check that back from full screen
        // restores exactly that height. Only the second back finishes the activity.
        int height = a.findViewById(R.id.play).getLayoutParams().height;
        a.findViewById(R.id.bozorg).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.swipe_layout).getVisibility());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, a.findViewById(R.id.play).getLayoutParams().height);
        a.onBackPressed();
        assertEquals(View.VISIBLE, a.findViewById(R.id.swipe_layout).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.play).getVisibility());
        assertEquals(height, a.findViewById(R.id.play).getLayoutParams().height);
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void seasonOverFiftyEpisodesIsPaged() throws Exception {
        server = TestServer.start();
        JsonObject series = null;
        // Copies title 12's first episode into ids 12004 through 12120 before opening, 117 extra
        // rows. The page sizes asserted below (50, 50, 20) imply 120 episodes in all.
        for (com.google.gson.JsonElement v : server.data().getAsJsonArray("videos"))
            if (v.getAsJsonObject().get("videos_id").getAsString().equals("12")) series = v.getAsJsonObject();
        JsonArray eps = series.getAsJsonArray("seasons").get(0).getAsJsonObject().getAsJsonArray("episodes");
        for (int i = 4; i <= 120; i++) {
            JsonObject e = eps.get(0).getAsJsonObject().deepCopy();
            e.addProperty("id", String.valueOf(12000 + i));
            e.addProperty("name", "قسمت " + i);
            eps.add(e);
        }
        DetailsActivity a = open("12", "tvseries");
        View season = row(a.findViewById(R.id.season_rv), 0);
        RecyclerView list = season.findViewById(R.id.recyclerView), pages = season.findViewById(R.id.recyclerViewpages);
        // Episodes are paged 50 at a time, so 120 episodes give three pages of 50, 50 and 20.
        // Tapping page label "3" shows the last 20, starting at index 100, which is "قسمت 101".
        assertEquals(50, list.getAdapter().getItemCount());
        assertEquals(3, pages.getAdapter().getItemCount());
        View third = row(pages, 2);
        assertEquals("3", text(third, R.id.text_view_item_genre_title));
        third.findViewById(R.id.text_view_item_genre_title).performClick();
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("قسمت 101", text(row(list, 0), R.id.name));
    }

    @Test
    public void serverIsMarkedWatchedAfterFiveMinutes() throws Exception {
        server = TestServer.start();
        DetailsActivity a = open("3", "movie");
        // The seen mark on server row 1 appears only after five minutes of main-looper time, and
        // that server's id 302 is then in the Hawk "movie_watch" list.
        tapServer(a, 1);
        View tappedServer = row(a.findViewById(R.id.server_rv), 1);
        assertEquals(View.GONE, tappedServer.findViewById(R.id.seen).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals(View.VISIBLE, tappedServer.findViewById(R.id.seen).getVisibility());
        assertTrue(((List<?>) Hawk.get("movie_watch")).contains("302"));

        tapServer(open("3", "movie"), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        // Reopening and watching server 0 for five minutes appends 301 after 302, behind the
        // leading "0" entry. Title id 3 is added to "poster_watch".
        assertEquals(Arrays.asList("0", "302", "301"), Hawk.get("movie_watch"));
        assertTrue(((List<?>) Hawk.get("poster_watch")).contains("3"));
    }

    @Test
    public void resumePositionFollowsVideoResume() throws Exception {
        server = TestServer.start();
        PrefManager prf = new PrefManager(RuntimeEnvironment.getApplication());
        DetailsActivity a = open("1", "movie");
        // 185000 ms is stored under m_101. With VIDEO_RESUME at 1 playback seeks there, and with 2
        // it starts at 0.
        Hawk.put("m_101", 185000L);
        prf.setInt("VIDEO_RESUME", 1);
        tapServer(a, 0);
        assertEquals(185000L, DetailsActivity.player.getCurrentPosition());
        a.onBackPressed();

        prf.setInt("VIDEO_RESUME", 2);
        tapServer(a, 0);
        assertEquals(0L, DetailsActivity.player.getCurrentPosition());
        a.onBackPressed();

        // A stored 50000 ms is not resumed even with resume on, while 185000 was. After a paused
        // seek to 700, back writes 700 under m_101.
        Hawk.put("m_101", 50000L);
        prf.setInt("VIDEO_RESUME", 1);
        tapServer(a, 0);
        assertEquals(0L, DetailsActivity.player.getCurrentPosition());
        DetailsActivity.player.setPlayWhenReady(false);
        DetailsActivity.player.seekTo(700);
        a.onBackPressed();
        assertEquals(700L, (long) Hawk.get("m_101"));
    }

    @Test
    public void continueWatchingRowsAreListedOpenedAndDeleted() throws Exception {
        server = TestServer.start();
        DetailsActivity a = open("12", "tvseries");
        row(episodes(a), 0).findViewById(R.id.play_episode).performClick();
        DetailsActivity.player.setPlayWhenReady(false);
        DetailsActivity.player.seekTo(400);
        a.onBackPressed();
        assertTrue(a.isFinishing());
        // Pausing through the controller is what makes the episode's position 400 appear under
        // s_12101.
        controller.pause();
        assertEquals(400L, (long) Hawk.get("s_12101"));

        // The continue-watching screen lists that series first. Its card opens details with id
        // "12" and vType "tvseries", and delete removes the row asynchronously.
        Activitywhatch list = Robolectric.buildActivity(Activitywhatch.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        View card = row(rv, 0);
        int rows = rv.getAdapter().getItemCount();
        assertEquals("کارآگاه نیمه‌شب", text(card, R.id.name));
        card.findViewById(R.id.lyt_parent).performClick();
        Intent details = started(list);
        assertEquals("12", details.getStringExtra("id"));
        assertEquals("tvseries", details.getStringExtra("vType"));
        card.findViewById(R.id.delete).performClick();
        Looping.until(() -> rv.getAdapter().getItemCount() == rows - 1);

        // Playing title 3's server 1 puts it back at the top of the same live list. Seeking to the
        // end of the stream removes it again.
        DetailsActivity movie = open("3", "movie");
        tapServer(movie, 1);
        Looping.until(() -> rv.getAdapter().getItemCount() == rows);
        assertEquals("باغ انار", text(row(rv, 0), R.id.name));
        Looping.until(Duration.ofMillis(20), () -> DetailsActivity.player.getPlaybackState() == Player.STATE_READY);
        DetailsActivity.player.seekTo(DetailsActivity.player.getDuration());
        Looping.until(Duration.ofMillis(20), () -> rv.getAdapter().getItemCount() == rows - 1);
    }

    @Test
    public void downloadDialogOffersInternalAndExternalDownloads() throws Exception {
        server = TestServer.start();
        DetailsActivity a = open("1", "movie");
        // A download link offers two choices, and the first enqueues one DownloadManager request.
        a.findViewById(R.id.download_bt).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.downloadlayout).getVisibility());
        View link = row(a.findViewById(R.id.download_rv), 0);
        link.findViewById(R.id.card_view_home).performClick();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, items.getAdapter().getCount());
        shadowOf(items).performItemClick(0);
        DownloadManager dm = (DownloadManager) a.getSystemService(Activity.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());

        // With INTERNAL_DOWNLOAD set to "0", only one choice remains, and it starts an intent
        // whose data is the file address.
        Hawk.put("INTERNAL_DOWNLOAD", "0");
        link.findViewById(R.id.card_view_home).performClick();
        items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(1, items.getAdapter().getCount());
        shadowOf(items).performItemClick(0);
        assertEquals(server.url() + "media/v1-720.mp4", started(a).getDataString());

        DetailsActivity series = open("12", "tvseries");
        row(episodes(series), 0).findViewById(R.id.episode_download).performClick();
        // An episode's download dialog title joins the series name, episode and season with
        // underscores.
        assertEquals("کارآگاه نیمه‌شب_قسمت ۱_فصل ۱", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString());
    }

    /** Taps the screen's track button and returns the dialog it opens, once shown. */
    private static TrackSelectionDialog trackDialog(AppCompatActivity a, int button) throws Exception {
        // Tracks must be known before the button works, so this waits for the audio button to be
        // enabled. The dialog counts as shown once a TrackSelectionDialog fragment has a view.
        Looping.until(Duration.ofMillis(20), () -> a.findViewById(R.id.img_audio).isEnabled());
        a.findViewById(button).performClick();
        Looping.until(() -> a.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof TrackSelectionDialog && f.getView() != null));
        return (TrackSelectionDialog) a.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof TrackSelectionDialog).findFirst().get();
    }

    /** The rows that the audio dialog's track list shows ("None", "Auto", then one per track), after laying it out. */
    private static List<String> audioRows(AppCompatActivity a) throws Exception {
        ViewGroup pager = trackDialog(a, R.id.img_audio).getView().findViewById(R.id.track_selection_dialog_view_pager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        // Only the pager's first page is read, and only the TextView children of its track view
        // are collected.
        ViewGroup list = row(pager, 0).findViewById(R.id.exo_track_selection_view);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) if (list.getChildAt(i) instanceof TextView) rows.add(((TextView) list.getChildAt(i)).getText().toString());
        return rows;
    }

    @Test
    public void audioButtonsListThePlayingSourcesAudioTracks() throws Exception {
        server = TestServer.start();
        // Server 1 of title 1 lists one mono audio track. The home tab's first live channel,
        // opened in PlayerActivity, lists the same rows.
        tapServer(open("1", "movie"), 1);
        assertEquals(Arrays.asList("None", "Auto", "Mono"), audioRows(controller.get()));

        HomeFragmentTest.item(HomeFragmentTest.main().findViewById(R.id.livetv_text_rv), 0).findViewById(R.id.image).performClick();
        PlayerActivity live = Robolectric.buildActivity(PlayerActivity.class, HomeFragmentTest.next()).setup().get();
        assertEquals(Arrays.asList("None", "Auto", "Mono"), audioRows(live));
        live.onBackPressed();
    }

    @Test
    public void subtitleTracksOfThePlayingTitle() throws Exception {
        server = TestServer.start();
        DetailsActivity a = open("1", "movie");
        tapServer(a, 1);
        TrackSelectionDialog dialog = trackDialog(a, R.id.img_subtitle);
        RecyclerView subs = dialog.getView().findViewById(R.id.recyclerView_subs);
        // Row 1 of the subtitle list is English. Tapping row 0 ends with the player reporting two
        // track groups.
        assertEquals("English", text(row(subs, 1), R.id.name));
        row(subs, 0).findViewById(R.id.lyt_parent).performClick();
        Looping.until(Duration.ofMillis(20), () -> DetailsActivity.player.getCurrentTrackGroups().length == 2);
    }
}
