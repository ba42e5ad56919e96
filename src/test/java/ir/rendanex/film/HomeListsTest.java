/*
 * Robolectric tests for the list screens reached from home: the actor dialog's title grid, the
 * full actors, live TV and countries lists, and title lists that page. They reuse
 * HomeFragmentTest's launcher, row and count helpers. open() checks that a started intent targets
 * the expected screen before building it, list() waits for the first rows, and scrollToEnd()
 * drives paging. The server's video data is enlarged in one test so that a list spans more than
 * one page.
 */
package ir.rendanex.film;

import static ir.rendanex.film.HomeFragmentTest.count;
import static ir.rendanex.film.HomeFragmentTest.item;
import static ir.rendanex.film.HomeFragmentTest.next;
import static ir.rendanex.film.HomeFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.StandInServer;
import ir.rendanex.film.nav_fragments.CountryFragment;

@RunWith(RobolectricTestRunner.class)
public class HomeListsTest {
    private StandInServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Checking the component first makes a wrong target fail on this assertion instead of
        // building the wrong screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static View list(Activity a) throws Exception {
        View rv = a.findViewById(R.id.recycler_view);
        // Waits until the adapter has at least one row, so the counts that follow see loaded data.
        Looping.until(() -> count(rv) > 0);
        return rv;
    }

    /** Scrolls the grid to its end, where the next page is asked for, and waits for the answer. */
    private static void scrollToEnd(View grid) throws Exception {
        RecyclerView rv = (RecyclerView) grid;
        // A smooth scroll to the last row triggers the next-page request; 3 seconds of looper time
        // run the animation until the scroll state is idle.
        rv.smoothScrollToPosition(count(rv) - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Looping.until(() -> rv.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        // The 300 ms of real time lets the page request answer, and the last idle then runs what
        // it posted to the main thread.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void starRowOpensTheStarsTitlesPageByPage() throws Exception {
        server = TestServer.start();
        MainActivity a = HomeFragmentTest.main();
        item(a.findViewById(R.id.cast_rv), 0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("بهرام کیانی", text(dialog.findViewById(R.id.back), R.id.actor_name));
        View grid = dialog.findViewById(R.id.actor_movies);
        // The first page has 15 titles; one end scroll adds 1 for 16, and a second adds none, so
        // paging stops after the short page.
        Looping.until(() -> count(grid) == 15);
        assertEquals("ستاره‌ی دور", text(item(grid, 0), R.id.name));
        scrollToEnd(grid);
        assertEquals(16, count(grid));
        assertEquals("جاده‌ی ابریشم", text(item(grid, 15), R.id.name));
        scrollToEnd(grid);
        assertEquals(16, count(grid));

        // Grid row 1 is title 14, a series, so it opens DetailsActivity with vType "tvseries".
        item(grid, 1).findViewById(R.id.image).performClick();
        Intent details = next();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("14", details.getStringExtra("id"));
        assertEquals("tvseries", details.getStringExtra("vType"));
    }

    @Test
    public void moreLinksOpenTheFullLists() throws Exception {
        server = TestServer.start();
        MainActivity a = HomeFragmentTest.main();
        a.findViewById(R.id.more_cast).performClick();
        ActorsListActivity actors = open(ActorsListActivity.class, next());
        View stars = list(actors);
        // The full actors list has 6 stars; the last one's dialog loads 3 titles.
        assertEquals(6, count(stars));
        item(stars, 5).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("کیم سو-یون", text(dialog.findViewById(R.id.back), R.id.actor_name));
        Looping.until(() -> count(dialog.findViewById(R.id.actor_movies)) == 3);

        a.findViewById(R.id.more_livetv).performClick();
        LiveTvActivity tv = open(LiveTvActivity.class, next());
        assertEquals("پخش زنده", text(tv.findViewById(android.R.id.content), R.id.title));
        View channels = list(tv);
        // Channel row 4's image starts PlayerActivity with a stream_url under media on the server.
        assertEquals("ورزش ۲", text(item(channels, 4), R.id.name));
        item(channels, 4).findViewById(R.id.image).performClick();
        Intent play = next();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(server.url() + "media/live5.m3u8", play.getStringExtra("stream_url"));

        a.findViewById(R.id.more_countrys).performClick();
        // CountryFragment is built as an activity here; the list has 5 countries, and the last one
        // lists 2 titles.
        View countries = list(open(CountryFragment.class, next()));
        assertEquals(5, count(countries));
        item(countries, 4).performClick();
        View titles = list(open(ItemMovieActivity.class, next()));
        assertEquals(2, count(titles));
        assertEquals("دیوار بزرگ", text(item(titles, 0), R.id.name));
    }

    @Test
    public void titleListsFollowTheirTypeAndPageUntilAnEmptyPage() throws Exception {
        server = TestServer.start();
        // Adds three copies of the first video with ids 17, 18 and 19, so the movie list runs past
        // one page.
        for (int i = 0; i < 3; i++) {
            JsonObject copy = server.data().getAsJsonArray("videos").get(0).getAsJsonObject().deepCopy();
            copy.addProperty("videos_id", String.valueOf(17 + i));
            server.data().getAsJsonArray("videos").add(copy);
        }
        MainActivity a = HomeFragmentTest.main();
        View sections = a.findViewById(R.id.recyclerView_by_genre2);
        item(sections, 0).findViewById(R.id.btn_more).performClick();
        ItemMovieActivity movies = open(ItemMovieActivity.class, next());
        assertEquals("جدید ترین سینمایی ها", text(movies.findViewById(android.R.id.content), R.id.title));
        View grid = list(movies);
        // The first page has 10 titles, the next adds 3 for 13, and the following empty page ends
        // paging at 13.
        assertEquals(10, count(grid));
        scrollToEnd(grid);
        assertEquals(13, count(grid));
        scrollToEnd(grid);
        assertEquals(13, count(grid));

        // Section 1's list holds 6 series, and genre row 1 lists 4 titles.
        item(sections, 1).findViewById(R.id.btn_more).performClick();
        View series = list(open(ItemMovieActivity.class, next()));
        assertEquals(6, count(series));
        assertEquals("قصه‌های جنگل", text(item(series, 0), R.id.name));

        item(a.findViewById(R.id.recyclerView_show_genre), 1).performClick();
        View genre = list(open(ItemMovieActivity.class, next()));
        assertEquals(4, count(genre));
    }
}
