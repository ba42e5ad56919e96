package ir.rendanex.film;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;

import backend.StandInServer;
import ir.rendanex.film.utils.PrefManager;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {
    private StandInServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    /**
     * Binding port 0 gets a free port. The socket closes when the try block ends, so at that
     * moment nothing listens on the returned URL and connections to it fail.
     */
    private static String deadUrl() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return "http://127.0.0.1:" + s.getLocalPort() + "/";
        }
    }

    private static SplashScreenActivity launch(Intent intent) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // setup() takes the activity through create, start and resume, so its loading begins
        // before this returns.
        return Robolectric.buildActivity(SplashScreenActivity.class, intent).setup().get();
    }

    private static Intent next(Activity activity) throws Exception {
        // peekNextStartedActivity leaves the intent queued. getNextStartedActivity then removes
        // it, so a later call on the same activity sees only later starts.
        Looping.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static JsonObject appConfig(StandInServer server) {
        return server.data().getAsJsonObject("config").getAsJsonObject("app_config");
    }

    private static PrefManager prf() {
        return new PrefManager(RuntimeEnvironment.getApplication());
    }

    @Test
    public void retryRecoversAfterEveryServerFailed() throws Exception {
        // With only the unreachable server listed, every attempt fails, and the server log shows
        // the connection error text.
        AppConfig.laist = Collections.singletonList(deadUrl());
        SplashScreenActivity activity = launch(null);
        View retry = activity.findViewById(R.id.tryagain);
        Looping.until(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals("خطا در اتصال به سرور", ((TextView) activity.findViewById(R.id.serverlog)).getText().toString());

        // TestServer.start replaces AppConfig.laist with the live server, so the retry reaches it.
        // login_limit is sent as a JSON object, and the test expects the retry button to show
        // again.
        server = TestServer.start();
        appConfig(server).add("login_limit", new JsonObject());
        retry.performClick();
        Looping.until(() -> retry.getVisibility() == View.VISIBLE);

        // Once login_limit is the string "2", the same retry leads to MainActivity.
        appConfig(server).addProperty("login_limit", "2");
        retry.performClick();
        assertEquals(MainActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void guestReachesMainScreenThroughFirstAnsweringServer() throws Exception {
        server = TestServer.start();
        // The unreachable server comes first, so the app falls through to the live one. The
        // assertions check that its URL and the config values were stored: LOGIN_LIMIT "2",
        // IS_APP_FREE "0", the support link in Hawk, and TXT_SIZE 20.
        AppConfig.laist = Arrays.asList(deadUrl(), server.url());
        SplashScreenActivity activity = launch(null);
        assertEquals(MainActivity.class.getName(), next(activity).getComponent().getClassName());
        assertEquals(server.url(), prf().getString("SERVER_URL"));
        assertEquals("2", prf().getString("LOGIN_LIMIT"));
        assertEquals("0", prf().getString("IS_APP_FREE"));
        assertEquals(server.url() + "media/support.html", Hawk.get("SUPPORT_LINK"));
        assertEquals(20, prf().getInt("TXT_SIZE"));
    }

    @Test
    public void guestGoesToLoginWhenLoginIsMandatory() throws Exception {
        server = TestServer.start();
        // No user is stored here, so mandatory login sends the guest straight to LoginActivity.
        appConfig(server).addProperty("mandatory_login", true);
        assertEquals(LoginActivity.class.getName(), next(launch(null)).getComponent().getClassName());
    }

    @Test
    public void shareLinksAndExtrasOpenTheirTitle() throws Exception {
        server = TestServer.start();
        // A share link path such as /share/movie/7.html opens DetailsActivity with id "7" and
        // vType "movie". A series link gives vType "tvseries", not "series".
        Intent movie = next(launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://film.example.com/share/movie/7.html"))));
        assertEquals(DetailsActivity.class.getName(), movie.getComponent().getClassName());
        assertEquals("7", movie.getStringExtra("id"));
        assertEquals("movie", movie.getStringExtra("vType"));

        Intent series = next(launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://film.example.com/share/series/12.html"))));
        assertEquals("12", series.getStringExtra("id"));
        assertEquals("tvseries", series.getStringExtra("vType"));

        // An intent with no data but with id and vType extras also opens DetailsActivity.
        Intent extras = next(launch(new Intent().putExtra("id", "3").putExtra("vType", "movie")));
        assertEquals(DetailsActivity.class.getName(), extras.getComponent().getClassName());
        assertEquals("3", extras.getStringExtra("id"));
    }

    @Test
    public void tamperedPackageIsBlocked() throws Exception {
        server = TestServer.start();
        // A package name in free_sub_edu_link that differs from the app's is expected to bring up
        // a dialog whose message mentions tampering. Pressing its positive button finishes the
        // splash screen without starting another screen.
        appConfig(server).addProperty("free_sub_edu_link", "other.package");
        SplashScreenActivity activity = launch(null);
        Looping.until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("دستکاری"));
        dialog.findViewById(android.R.id.button1).performClick();
        Looping.until(activity::isFinishing);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void newerVersionShowsUpdateDialog() throws Exception {
        server = TestServer.start();
        JsonObject update = server.data().getAsJsonObject("config").getAsJsonObject("apk_update_info");
        // With version_code "2", the update dialog is expected, and its skip button is expected to
        // be visible and lead to MainActivity.
        update.addProperty("version_code", "2");
        SplashScreenActivity activity = launch(null);
        Looping.until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View skip = dialog.findViewById(R.id.goinapp);
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();
        assertEquals(MainActivity.class.getName(), next(activity).getComponent().getClassName());

        update.addProperty("is_skipable", false);
        launch(null);
        // getLatestDialog still returns the first dialog until the second launch shows its own.
        // Waiting for a different dialog avoids checking the old one. With is_skipable false, the
        // skip button is GONE.
        Looping.until(() -> ShadowDialog.getLatestDialog() != dialog);
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.goinapp).getVisibility());
    }

    @Test
    public void storedUserIsRefreshedAndRouted() throws Exception {
        server = TestServer.start();
        // Preferences and the server persist across the three launches in this test. User "1"
        // reaches MainActivity, and the subscription status refreshed from the server is stored as
        // "inactive". User "3" is routed to ProfileActivity.
        TestServer.logIn("1");
        assertEquals(MainActivity.class.getName(), next(launch(null)).getComponent().getClassName());
        assertEquals("inactive", prf().getString("SUBS_COLUMN_STATUS"));

        TestServer.logIn("3");
        assertEquals(ProfileActivity.class.getName(), next(launch(null)).getComponent().getClassName());

        // User "99" is expected to get a dialog, with the stored user id cleared to "". The
        // dialog's login button opens LoginActivity.
        TestServer.logIn("99");
        SplashScreenActivity activity = launch(null);
        Looping.until(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("", prf().getString("USER_COLUMN_USER_ID"));
        ShadowDialog.getLatestDialog().findViewById(R.id.login).performClick();
        assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());
    }
}
