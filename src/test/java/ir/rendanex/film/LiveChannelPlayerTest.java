package ir.rendanex.film;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import backend.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LiveChannelPlayerTest {
    private StandInServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    @Test
    public void explore() throws Exception {
        server = TestServer.start();
        MainActivity a = HomeFragmentTest.main();
        HomeFragmentTest.item(a.findViewById(R.id.livetv_text_rv), 0).findViewById(R.id.image).performClick();
        Intent i = HomeFragmentTest.next();
        PlayerActivity p = Robolectric.buildActivity(PlayerActivity.class, i).setup().get();
        for (int k = 0; k < 20; k++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(200);
            System.out.println("DBG state=" + PlayerActivity.player.getPlaybackState() + " err=" + PlayerActivity.player.getPlayerError() + " src=" + PlayerActivity.mediaSource.getMediaItem().playbackProperties.uri + " pos=" + PlayerActivity.player.getCurrentPosition()
                + " vol=" + p.findViewById(R.id.volumeLayout).getVisibility() + " h=" + p.findViewById(R.id.volume).getHeight());
        }
    }
}
