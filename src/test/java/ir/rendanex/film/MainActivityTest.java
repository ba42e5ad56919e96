/*
 * Launches the app from SplashScreenActivity to MainActivity and checks the bottom tabs and the
 * dark-mode flag. launch waits for the splash screen to start its next activity and builds
 * MainActivity from that intent, since the started intent is only recorded. Each test starts its
 * own server and the after-hook stops it.
 */
package ir.rendanex.film;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StandInServer;
import ir.rendanex.film.fragments.AccountFragment;
import ir.rendanex.film.fragments.searchfragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private StandInServer server;

    @After
    public void stop() {
        server.stop();
    }

    /** Starts the app at its launcher and follows it to the main screen. */
    private static MainActivity launch() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // peek leaves the intent queued so getNextStartedActivity can take it on the following
        // line.
        Looping.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    @Test
    public void tabsSwitchBetweenHomeSearchAndAccount() throws Exception {
        server = TestServer.start();
        MainActivity activity = launch();
        // isDark is true when nothing is stored under the dark key; the second test stores false
        // to flip it.
        assertTrue(activity.isDark);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        activity.findViewById(R.id.tab_search).performClick();
        // Tab clicks change the pager page, so the loop waits for the page index before the
        // fragments are checked.
        Looping.until(() -> pager.getCurrentItem() == 1);
        assertTrue(activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof searchfragment && f.getUserVisibleHint()));
        activity.findViewById(R.id.tab_account).performClick();
        Looping.until(() -> pager.getCurrentItem() == 2);
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof AccountFragment));
        activity.findViewById(R.id.tab_home).performClick();
        // Back to home is checked right after the click, without waiting.
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void isDarkFollowsTheStoredPreference() throws Exception {
        server = TestServer.start();
        // isDark follows the dark key in the push preferences; commit writes it synchronously
        // before launch reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("push", Context.MODE_PRIVATE).edit().putBoolean("dark", false).commit();
        assertFalse(launch().isDark);
    }
}
