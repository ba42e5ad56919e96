/*
 * Exercises live channels: taps on the home row open PlayerActivity or WebPlayActivity, and the
 * player's controls, external-player hand-off and broken-stream fallback are checked. Each test
 * starts its own server through TestServer.start and builds the main screen with HomeFragmentTest
 * helpers, then builds the started activity by hand from its intent. PlayerActivity keeps player,
 * mediaSource, simpleExoPlayerView and the playback position in statics, so the tests read them
 * directly and reset the position by reflection. The after-hook backs out of any player still open
 * so its static player is released before the next test.
 */
package ir.rendanex.film;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import backend.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LiveChannelPlayerTest {
    private StandInServer server;
    /**
     * Last player opened by play; stop backs out of it, so a test that has already closed it sets
     * this to null.
     */
    private PlayerActivity player;

    @After
    public void stop() {
        if (player != null) player.onBackPressed();
        if (server != null) server.stop();
    }

    /** Taps the home row's channel and opens the screen its tap asks for. */
    private PlayerActivity play(MainActivity a, int channel) throws Exception {
        // The tap only records a started intent; building PlayerActivity from
        // HomeFragmentTest.next() is what opens it, and the result is kept in player for cleanup.
        HomeFragmentTest.item(a.findViewById(R.id.livetv_text_rv), channel).findViewById(R.id.image).performClick();
        return player = Robolectric.buildActivity(PlayerActivity.class, HomeFragmentTest.next()).setup().get();
    }

    private static String source() {
        // Reads the URI of the media item last handed to the player, through the static
        // mediaSource.
        return PlayerActivity.mediaSource.getMediaItem().playbackProperties.uri.toString();
    }

    private static void touch(View v, int action, float y) {
        // Down time and event time are both 0 and x is the view's horizontal centre, so only the
        // action and y matter to the controls.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, v.getWidth() / 2f, y, 0));
    }

    @Test
    public void channelTapsPlayStreamsInThePlayerAndEmbedsInTheWebPlayer() throws Exception {
        server = TestServer.start();
        MainActivity a = HomeFragmentTest.main();
        PlayerActivity p = play(a, 0);
        assertEquals("شبکه خبر نمونه", ((TextView) p.findViewById(R.id.filmname)).getText().toString());
        // An HLS channel gets an HlsMediaSource on the m3u8 path, and preparing it moves the
        // player off STATE_IDLE.
        assertTrue(PlayerActivity.mediaSource instanceof HlsMediaSource);
        assertEquals(server.url() + "media/live1.m3u8", source());
        assertNotEquals(Player.STATE_IDLE, PlayerActivity.player.getPlaybackState());
        // Backing out releases the player and clears the static reference.
        p.onBackPressed();
        assertNull(PlayerActivity.player);

        // Channel index 2 streams mp4 and so gets a ProgressiveMediaSource; player is cleared
        // after backing out so stop does not press back a second time.
        play(a, 2);
        assertTrue(PlayerActivity.mediaSource instanceof ProgressiveMediaSource);
        assertEquals(server.url() + "media/live3.mp4", source());
        player.onBackPressed();
        player = null;

        // Index 3 is an embed channel: its tap starts WebPlayActivity with the page URL rather
        // than the player, so play is not used.
        HomeFragmentTest.item(a.findViewById(R.id.livetv_text_rv), 3).findViewById(R.id.image).performClick();
        Intent embed = HomeFragmentTest.next();
        assertEquals(WebPlayActivity.class.getName(), embed.getComponent().getClassName());
        assertEquals(server.url() + "media/live4-embed.html", embed.getStringExtra("url"));
    }

    @Test
    public void controlsSetSpeedLockAspectVolumeAndBrightness() throws Exception {
        server = TestServer.start();
        PlayerActivity p = play(HomeFragmentTest.main(), 0);
        // One plus tap in the speed panel moves the speed from 1.0 to 1.1, shown as text and
        // applied to the player.
        p.findViewById(R.id.playbackspeed).performClick();
        assertEquals(View.VISIBLE, p.findViewById(R.id.playback).getVisibility());
        p.findViewById(R.id.playbackplus).performClick();
        assertEquals("1.1", ((TextView) p.findViewById(R.id.playbacktext)).getText().toString());
        assertEquals(1.1f, PlayerActivity.player.getPlaybackParameters().speed, 0.001f);

        // The lock hides the controller after a delay, so the looper is advanced one second before
        // checking; lock_open brings it back.
        p.findViewById(R.id.screen_lock_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, p.findViewById(R.id.controller_xcreen).getVisibility());
        p.findViewById(R.id.lock_open).performClick();
        assertEquals(View.VISIBLE, p.findViewById(R.id.controller_xcreen).getVisibility());

        // aspect_ratio_iv cycles the resize mode: the first tap gives FILL and the second FIT.
        p.findViewById(R.id.aspect_ratio_iv).performClick();
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FILL, PlayerActivity.simpleExoPlayerView.getResizeMode());
        p.findViewById(R.id.aspect_ratio_iv).performClick();
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FIT, PlayerActivity.simpleExoPlayerView.getResizeMode());

        View volume = p.findViewById(R.id.volume);
        assertEquals(View.VISIBLE, p.findViewById(R.id.volumeLayout).getVisibility());
        // A tap a quarter of the way down the volume strip sets 75% of the maximum music volume;
        // for example a maximum of 15 expects round(11.25) = 11.
        touch(volume, MotionEvent.ACTION_DOWN, volume.getHeight() / 4f);
        touch(volume, MotionEvent.ACTION_UP, volume.getHeight() / 4f);
        AudioManager am = (AudioManager) p.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(Math.round(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.75f), am.getStreamVolume(AudioManager.STREAM_MUSIC));
        View brightness = p.findViewById(R.id.brightness);
        // Half way down the brightness strip gives a window brightness of 0.5, and ACTION_DOWN
        // alone is enough to apply it.
        touch(brightness, MotionEvent.ACTION_DOWN, brightness.getHeight() / 2f);
        assertEquals(0.5f, p.getWindow().getAttributes().screenBrightness, 0.01f);
    }

    @Test
    public void externalPlayersNeedAnActivePlanAndShareSharesTheTitle() throws Exception {
        server = TestServer.start();
        // mainAs("1") opens the app as user 1, who has no active plan yet, so external_player_move
        // is shown but using it is refused.
        PlayerActivity p = play(HomeFragmentTest.mainAs("1"), 0);
        assertEquals(View.VISIBLE, p.findViewById(R.id.external_player_move).getVisibility());
        // Installs a fake package so the app sees the external player as present and reaches the
        // plan check instead of a store link.
        PackageInfo mxPlayer = new PackageInfo();
        mxPlayer.packageName = "com.mxtech.videoplayer.ad";
        shadowOf(p.getPackageManager()).installPackage(mxPlayer);
        p.findViewById(R.id.mxplayer).performClick();
        answerYes();
        assertEquals("این قابلیت نیازمند خرید اشتراک است.", ShadowToast.getTextOfLatestToast());
        // The refusal must start nothing; the check reads the application's queue of started
        // activities.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        p.findViewById(R.id.share_iv2).performClick();
        Intent share = HomeFragmentTest.next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://film.example.com/share/"));
        p.onBackPressed();

        // Grants user 1 a plan ending one day (86400 seconds) from now in epoch seconds, then
        // reopens the channel so the screen reads the new plan.
        server.grantPlan("1", "طلایی", System.currentTimeMillis() / 1000 + 86400);
        p = play(HomeFragmentTest.main(), 0);
        p.findViewById(R.id.mxplayer).performClick();
        answerYes();
        // With a plan, the hand-off intent targets the installed package and carries the stream
        // URL as its data.
        Intent mx = HomeFragmentTest.next();
        assertEquals("com.mxtech.videoplayer.ad", mx.getPackage());
        assertEquals(server.url() + "media/live1.m3u8", mx.getDataString());
        // The vlcplayer package was never installed, so confirming opens its store page instead.
        p.findViewById(R.id.vlcplayer).performClick();
        answerYes();
        assertEquals("market://details?id=org.videolan.vlc", HomeFragmentTest.next().getDataString());
    }

    /**
     * Confirms the latest dialog, then drains the main looper so work posted by the click runs
     * before the caller asserts.
     */
    private static void answerYes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void brokenStreamFallsBackToTheErrorClipOrWaitsForTheNetwork() throws Exception {
        server = TestServer.start();
        // Points channel 0 at a missing mp4, so playback fails and the player swaps to the error
        // clip.
        JsonObject channel = server.data().getAsJsonArray("channels").get(0).getAsJsonObject();
        channel.addProperty("stream_from", "mp4");
        channel.addProperty("stream_url", server.url() + "gone/live1.mp4");
        MainActivity a = HomeFragmentTest.main();
        // a fresh process starts at position 0; the static outlives the test cases here
        Field position = PlayerActivity.class.getDeclaredField("playerCurrentPosition");
        position.setAccessible(true);
        position.setLong(null, 0);
        play(a, 0);
        // Moves the clock 200 ms per turn, since the player thread times its retries by it, until
        // the source becomes uploads/error.mp4.
        Looping.until(Duration.ofMillis(200), () -> source().equals(server.url() + "uploads/error.mp4"));
        player.onBackPressed();

        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, opening the channel shows the no_internet toast and then a
        // waiting dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        position.setLong(null, 0);
        play(a, 0);
        assertEquals(a.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        Looping.until(Duration.ofMillis(200), () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog offline = ShadowDialog.getLatestDialog();
        // Restoring the saved network info lets the dialog close itself and playback resume, still
        // ending on the error clip because the stream URL is still missing.
        shadowOf(cm).setActiveNetworkInfo(online);
        Looping.until(Duration.ofMillis(200), () -> !offline.isShowing() && source().equals(server.url() + "uploads/error.mp4"));
    }
}
