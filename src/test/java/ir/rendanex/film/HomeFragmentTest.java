/*
 * Robolectric tests for MainActivity's home tab, plus static helpers that the other test classes
 * import. launcher() runs SplashScreenActivity, next() waits for and pops the intent it starts,
 * and open() builds MainActivity from that intent and waits until the shimmer placeholder is gone,
 * which marks the home data as loaded. item(), text(), count() and pullToRefresh() let tests read
 * RecyclerView rows and start a refresh without touch gestures. The tests cover section contents
 * and links, the notification panel, refresh with no network or no server, and the subscription
 * label and update banner.
 */
package ir.rendanex.film;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

import backend.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Null until a test starts the server; stop() checks it, and the failure test nulls it after
     * stopping the server itself.
     */
    private StandInServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    /** Runs the launcher as the app does, then opens the main screen it asks for and waits for the home tab. */
    static MainActivity main() throws Exception {
        launcher();
        return open(next());
    }

    /** The launcher's first run resets the login, so the user logs in after it, as LoginActivity would. */
    static MainActivity mainAs(String userId) throws Exception {
        launcher();
        // Drops the first run's started intent, so main() reads the intent from the launcher run
        // made after logging in.
        next();
        TestServer.logIn(userId);
        return main();
    }

    static void launcher() {
        // Granted before the splash starts, so it runs with notification permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
    }

    static MainActivity open(Intent main) throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        View shimmer = a.findViewById(R.id.shimmer);
        // The shimmer view is taken before waiting; its becoming GONE is the sign that home
        // content has loaded.
        Looping.until(() -> shimmer.getVisibility() == View.GONE);
        return a;
    }

    static Intent next() throws Exception {
        // peekNextStartedActivity does not consume, so the wait leaves the intent queued and
        // getNextStartedActivity then removes it, making each started intent readable once.
        Looping.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The row at the position, scrolled to and bound by a layout pass. */
    static View item(View rv, int position) {
        RecyclerView r = (RecyclerView) rv;
        // Scrolls only when the position has no bound holder, so an already visible row keeps its
        // place.
        if (r.findViewHolderForAdapterPosition(position) == null) r.scrollToPosition(position);
        // Idles the main looper in 20 ms steps, at most 50 times (1 second of looper time), until
        // layout settles and the holder exists; if it never does, the return line throws
        // NullPointerException.
        for (int i = 0; i < 50 && (r.isLayoutRequested() || r.findViewHolderForAdapterPosition(position) == null); i++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return r.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(MainActivity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static int count(View rv) {
        return ((RecyclerView) rv).getAdapter().getItemCount();
    }

    /** Calls the listener a pull on the layout ends in; Robolectric does not play the spinner animation that calls it. */
    static void pullToRefresh(View layout) throws Exception {
        // SwipeRefreshLayout keeps its listener in the private field mListener, read reflectively;
        // if the library renames it, getDeclaredField throws NoSuchFieldException.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
    }

    @Test
    public void homeShowsEverySectionAndOpensItsLists() throws Exception {
        server = TestServer.start();
        MainActivity a = main();
        // The main slider has 11 pages; the second slider has 4 and sits on page 1 after 10
        // seconds of looper time.
        assertEquals(11, ((ViewPager) a.findViewById(R.id.c_viewPager_home)).getAdapter().getCount());
        ViewPager second = a.findViewById(R.id.imageSlider2);
        assertEquals(4, second.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, second.getCurrentItem());
        assertEquals(9, count(a.findViewById(R.id.recyclerView_show_genre)));
        assertEquals("ایران", text(item(a.findViewById(R.id.country_rv), 0), R.id.name));
        assertEquals("بهرام کیانی", text(item(a.findViewById(R.id.cast_rv), 0), R.id.crew_name_tv));
        assertEquals(4, count(a.findViewById(R.id.livetv_text_rv)));
        View top = a.findViewById(R.id.recyclerView_by_genre2);
        assertEquals(5, count(top));
        assertEquals("جدیدترین فیلم‌ها", text(item(top, 0), R.id.tv_name));

        View chips = a.findViewById(R.id.recyclerView_by_genre_category);
        View bottom = a.findViewById(R.id.recyclerView_by_genre);
        // The chips pick the genre for the bottom section: chip 0 shows one title first, and
        // clicking chip 1 replaces the nested row's content.
        assertEquals("درام", text(item(chips, 0), R.id.genre_name_tv));
        assertEquals("روزهای بی‌قرار", text(item(item(bottom, 0).findViewById(R.id.recyclerView), 0), R.id.name));
        item(chips, 1).performClick();
        assertEquals("فضانوردان", text(item(item(bottom, 0).findViewById(R.id.recyclerView), 0), R.id.name));

        // Genre row 1 opens ItemMovieActivity with id "2" and type "genre", and a country row
        // opens it with type "country".
        item(a.findViewById(R.id.recyclerView_show_genre), 1).performClick();
        Intent genre = next();
        assertEquals(ItemMovieActivity.class.getName(), genre.getComponent().getClassName());
        assertEquals("2", genre.getStringExtra("id"));
        assertEquals("genre", genre.getStringExtra("type"));
        item(a.findViewById(R.id.country_rv), 0).performClick();
        assertEquals("country", next().getStringExtra("type"));
        // The social buttons start view intents with fixed links; the Instagram intent has no
        // package set.
        a.findViewById(R.id.telegram_btn).performClick();
        assertEquals("https://t.me/rendanexfilm", next().getDataString());
        a.findViewById(R.id.instagram_btn).performClick();
        Intent insta = next();
        assertEquals("https://instagram.com/rendanex.film", insta.getDataString());
        assertEquals(null, insta.getPackage());
    }

    @Test
    public void notificationPanelListsNotificationsAndOpensOnlyWhenThereAreAny() throws Exception {
        server = TestServer.start();
        MainActivity a = mainAs("1");
        View panel = a.findViewById(R.id.show_notif);
        // For a logged-in user the notification button is visible, and tapping it shows the panel
        // with 6 notifications.
        assertEquals(View.VISIBLE, a.findViewById(R.id.movie_updates).getVisibility());
        a.findViewById(R.id.movie_updates_btn).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        View list = a.findViewById(R.id.notif_rv);
        assertEquals(6, count(list));
        // Opening notification row 1 shows its dialog and stores its id "2" under the Hawk key
        // notofocation_watch.
        item(list, 1).findViewById(R.id.tv_replay).performClick();
        assertEquals("فیلم تازه", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_title));
        assertEquals(Collections.singletonList("2"), Hawk.get("notofocation_watch"));
        // Rebinding row 1's holder to position 0 must leave a ColorDrawable background on back.
        View recycled = DetailsActivityTest.rebind((RecyclerView) list, item(list, 1), 0);
        assertTrue(recycled.findViewById(R.id.back).getBackground() instanceof ColorDrawable);
        a.findViewById(R.id.close_notif).performClick();
        assertEquals(View.GONE, panel.getVisibility());

        // Replacing the notifications with an empty array and refreshing empties the list, after
        // which the button no longer opens the panel.
        server.data().add("notifications", new JsonArray());
        pullToRefresh(a.findViewById(R.id.swipe_layout));
        Looping.until(() -> count(list) == 0);
        a.findViewById(R.id.movie_updates_btn).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void refreshReloadsOnceAndShowsTheNoNetworkAndErrorStates() throws Exception {
        server = TestServer.start();
        launcher();
        // The controller is kept so the activity can be torn down right after firing a refresh;
        // the test then waits for the genre list view to hold 9 rows.
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class, next()).setup();
        View loading = left.get().findViewById(R.id.shimmer);
        Looping.until(() -> loading.getVisibility() == View.GONE);
        View genres = left.get().findViewById(R.id.recyclerView_show_genre);
        pullToRefresh(left.get().findViewById(R.id.swipe_layout));
        left.pause().stop().destroy();
        Looping.until(() -> count(genres) == 9);

        MainActivity a = main();
        View layout = a.findViewById(R.id.swipe_layout);
        // Removing one genre on the server lets the test see the refresh reload the list from 9 to
        // 8 rows.
        server.data().getAsJsonArray("genres").remove(0);
        pullToRefresh(layout);
        RecyclerView stars = a.findViewById(R.id.cast_rv);
        // Scrolling the cast list away and back while the reload runs; live TV still counts 4
        // afterwards.
        stars.scrollBy(1000, 0);
        stars.scrollBy(-1000, 0);
        Looping.until(() -> count(a.findViewById(R.id.recyclerView_show_genre)) == 8);
        assertEquals(4, count(a.findViewById(R.id.livetv_text_rv)));

        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection; refresh then shows the
        // no_internet text in tv_noitem and hides scrollView.
        shadowOf(cm).setActiveNetworkInfo(null);
        pullToRefresh(layout);
        assertEquals(a.getString(R.string.no_internet), text(a.findViewById(R.id.coordinator_lyt), R.id.tv_noitem));
        assertEquals(View.GONE, a.findViewById(R.id.scrollView).getVisibility());

        // The server is stopped here and the field nulled so stop() does not stop it again; a
        // MainActivity started with no intent then shows coordinator_lyt and hides scrollView.
        server.stop();
        server = null;
        MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
        Looping.until(() -> b.findViewById(R.id.coordinator_lyt).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, b.findViewById(R.id.scrollView).getVisibility());
    }

    @Test
    public void subscriptionLabelAndUpdateBannerFollowTheStoredState() throws Exception {
        server = TestServer.start();
        // Setting apk_update_info.version_code to "2" makes the launcher show a dialog, whose
        // goinapp button continues into the app.
        server.data().getAsJsonObject("config").getAsJsonObject("apk_update_info").addProperty("version_code", "2");
        launcher();
        Looping.until(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.goinapp).performClick();
        MainActivity guest = open(next());
        TextView label = guest.findViewById(R.id.subscribe_date);
        // A guest sees the app name in the label, no notification button, and a label that starts
        // nothing when tapped.
        assertEquals(guest.getString(R.string.app_name), label.getText().toString());
        assertEquals(View.GONE, guest.findViewById(R.id.movie_updates).getVisibility());
        label.performClick();
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // The update banner is visible, and its button opens a link on the server.
        assertEquals(View.VISIBLE, guest.findViewById(R.id.update_layout).getVisibility());
        guest.findViewById(R.id.update_btn).performClick();
        assertTrue(next().getDataString().startsWith(server.url()));

        // With version_code back to "1", the logged-in user without a plan sees no banner and the
        // no-subscription label.
        server.data().getAsJsonObject("config").getAsJsonObject("apk_update_info").addProperty("version_code", "1");
        TestServer.logIn("1");
        MainActivity user = main();
        assertEquals("بدون اشتراک", text(user, R.id.subscribe_date));
        assertEquals(View.GONE, user.findViewById(R.id.update_layout).getVisibility());

        // The plan's expiry is in Unix seconds, now plus 10 × 86400 (864000 seconds), so the label
        // reads 10 days and tapping it opens SubscriptionActivity.
        server.grantPlan("1", "طلایی", System.currentTimeMillis() / 1000 + 10 * 86400);
        MainActivity paid = main();
        assertEquals("اشتراک : 10 روز", text(paid, R.id.subscribe_date));
        paid.findViewById(R.id.subscribe_date).performClick();
        assertEquals(SubscriptionActivity.class.getName(), next().getComponent().getClassName());
    }

}
