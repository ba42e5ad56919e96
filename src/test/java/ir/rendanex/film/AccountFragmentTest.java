/*
 * Robolectric tests of the account tab. Each test starts a local server, runs
 * SplashScreenActivity, opens MainActivity from the intent it starts, clicks the account tab, and
 * checks labels, visibility and which activity or link each entry opens. The helpers chain in
 * order: launcher, then next, then accountTab, then tap or text. Started intents are consumed as
 * they are read, so each tap sees only its own. The sign-out tests also check preferences through
 * PrefManager and the server's stored user data, and mainScreen keeps the last built MainActivity
 * for lifecycle calls.
 */
package ir.rendanex.film;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StandInServer;
import ir.rendanex.film.fragments.AccountFragment;
import ir.rendanex.film.nav_fragments.Activitywhatch;
import ir.rendanex.film.nav_fragments.FavoriteFragment;
import ir.rendanex.film.utils.PrefManager;

@RunWith(RobolectricTestRunner.class)
public class AccountFragmentTest {
    private StandInServer server;

    @Before
    public void start() throws Exception {
        // A fresh server for each test keeps requests and stored data from carrying over between
        // tests.
        server = serve();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Starts the stand-in for a device whose ANDROID_ID is "test-phone". */
    static StandInServer serve() throws Exception {
        // Set before the server and the app start so the device id the app reports is known; the
        // sign-out test later looks for it in the user's devices.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "test-phone");
        return TestServer.start();
    }

    /** Starts the stand-in and runs the launcher before each test; stops the stand-in after it. */
    public abstract static class Launched {
        StandInServer server;

        @Before
        public void start() throws Exception {
            server = serve();
            launcher();
        }

        @After
        public void stop() {
            server.stop();
        }

        JsonObject user(String id) {
            // Uses this instance's server, so subclasses need not pass one.
            return AccountFragmentTest.user(server, id);
        }
    }

    static JsonObject user(StandInServer server, String id) {
        // Ids are 1-based, so "1" reads index 0 of the users array; a non-number or out-of-range
        // id throws.
        return server.data().getAsJsonArray("users").get(Integer.parseInt(id) - 1).getAsJsonObject();
    }

    static PrefManager prf() {
        // Reads the same app_pref store the app writes, since PrefManager opens it from any
        // Context.
        return new PrefManager(RuntimeEnvironment.getApplication());
    }

    /** Runs the launcher (from the given intent, or as the app icon does) and returns the screen it starts. */
    static Intent launcher(Intent... from) throws Exception {
        // Granted before the activity is built so the launcher runs as it would with notifications
        // allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // A null intent lets Robolectric build the default launch intent; any intent after the
        // first is ignored.
        return next(Robolectric.buildActivity(SplashScreenActivity.class, from.length > 0 ? from[0] : null).setup().get());
    }

    static Intent next(Activity activity) throws Exception {
        // peek leaves the intent in place and getNextStartedActivity then removes it, so a later
        // call waits for a newer start.
        Looping.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Static so that a test can drive the activity's lifecycle after accountTab returns.
     */
    static ActivityController<MainActivity> mainScreen;

    static Fragment accountTab(Intent main) throws Exception {
        // Fails early if the launcher ended anywhere other than MainActivity.
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        mainScreen = Robolectric.buildActivity(MainActivity.class, main).setup();
        MainActivity activity = mainScreen.get();
        activity.findViewById(R.id.tab_account).performClick();
        // The fragment is added only after the click is processed, so the helper waits until it
        // exists and has a view.
        Looping.until(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof AccountFragment && f.getView() != null));
        return activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof AccountFragment).findFirst().get();
    }

    static Intent tap(Fragment tab, int id) {
        tab.getView().findViewById(id).performClick();
        // Returns null when the click started nothing, and screen would then throw on
        // getComponent.
        return shadowOf(tab.getActivity()).getNextStartedActivity();
    }

    private static String screen(Fragment tab, int id) {
        return tap(tab, id).getComponent().getClassName();
    }

    static String text(Fragment tab, int id) {
        return ((TextView) tab.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void guestSeesPublicEntriesThatReachTheirScreens() throws Exception {
        Fragment tab = accountTab(launcher());
        // Each of these eight entries must be hidden for a guest.
        for (int id : new int[]{R.id.layoutnams, R.id.profile, R.id.invite, R.id.reports, R.id.subscr, R.id.fav, R.id.payments, R.id.subscriber})
            assertEquals(View.GONE, tab.getView().findViewById(id).getVisibility());
        assertEquals("ورود / ثبت نام", text(tab, R.id.sign_out));
        assertEquals("تیم توسعه‌ی رندانکس", text(tab, R.id.code_team));
        assertEquals(LoginActivity.class.getName(), screen(tab, R.id.sign_out));
        assertEquals(SettingsActivity.class.getName(), screen(tab, R.id.settings));
        assertEquals(Activitywhatch.class.getName(), screen(tab, R.id.conwhch));
        Intent support = tap(tab, R.id.support);
        assertEquals(WebViewActivity.class.getName(), support.getComponent().getClassName());
        // Support opens inside the app and passes the page as the url extra, unlike the three
        // links below, which are checked through the intent's data.
        assertEquals(server.url() + "media/support.html", support.getStringExtra("url"));
        assertEquals("https://instagram.com/rendanex.film", tap(tab, R.id.insta).getDataString());
        assertEquals("https://t.me/rendanexfilm", tap(tab, R.id.insta2).getDataString());
        assertEquals("market://details?id=ir.rendanex.film", tap(tab, R.id.rate).getDataString());
    }

    @Test
    public void movieRequestIsSentOnlyWhenEveryFieldIsFilled() throws Exception {
        Fragment tab = accountTab(launcher());
        tab.getView().findViewById(R.id.shareapp).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String[] values = {"مینا", "mina@example.com", "", "با زیرنویس فارسی"};
        int[] fields = {R.id.nameEditText, R.id.emailEditText, R.id.movieNameEditText, R.id.messageEditText};
        // The third field is left empty, so this first send must be refused.
        for (int i = 0; i < fields.length; i++) ((EditText) dialog.findViewById(fields[i])).setText(values[i]);
        Button send = dialog.findViewById(R.id.sendButton);
        send.performClick();
        // A refused send keeps sendreport hidden and the dialog open.
        assertEquals(View.GONE, dialog.findViewById(R.id.sendreport).getVisibility());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.movieNameEditText)).setText("  اینسپشن ");
        // Leading and trailing spaces are expected to be trimmed before sending.
        send.performClick();
        Looping.until(() -> !dialog.isShowing());
        assertEquals("درخواست ارسال شد.", ShadowToast.getTextOfLatestToast());
        // Exactly one stored request proves that the first, refused click sent nothing.
        assertEquals(1, server.data().getAsJsonArray("movie_requests").size());
        assertEquals("اینسپشن", server.data().getAsJsonArray("movie_requests").get(0).getAsJsonObject().get("movie_name").getAsString());
    }

    @Test
    public void signOutAndMovieRequestOutliveARefusingServerAndALeftScreen() throws Exception {
        launcher();
        // The second launch starts from the intent LoginActivityTest.logIn returns, and it must
        // still end in MainActivity.
        Fragment tab = accountTab(launcher(LoginActivityTest.logIn("09120000001", "123456")));
        // After TestServer.notFound, sign-out must still return to the splash screen and clear
        // LOGGED.
        TestServer.notFound(server);
        tab.getView().findViewById(R.id.sign_out).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(SplashScreenActivity.class.getName(), next(tab.getActivity()).getComponent().getClassName());
        assertFalse(prf().getBoolean("LOGGED"));

        Fragment guest = accountTab(launcher());
        guest.getView().findViewById(R.id.shareapp).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int id : new int[]{R.id.nameEditText, R.id.emailEditText, R.id.movieNameEditText, R.id.messageEditText})
            ((EditText) dialog.findViewById(id)).setText("اینسپشن");
        dialog.findViewById(R.id.sendButton).performClick();
        // MainActivity is destroyed before the reply is handled, yet the dialog must still close
        // and the toast still appear.
        mainScreen.pause().stop().destroy();
        Looping.until(() -> !dialog.isShowing());
        assertEquals("درخواست ارسال شد.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loggedInUserReachesAccountScreensAndSignsOut() throws Exception {
        launcher();
        Fragment tab = accountTab(launcher(LoginActivityTest.logIn("09120000001", "123456")));
        assertEquals("علی رضایی", text(tab, R.id.title));
        assertEquals("خرید اشتراک", text(tab, R.id.subscr));
        assertEquals(View.GONE, tab.getView().findViewById(R.id.subscriber).getVisibility());
        assertEquals("خروج از حساب", text(tab, R.id.sign_out));
        assertEquals(ProfileActivity.class.getName(), screen(tab, R.id.profile));
        assertEquals(InviteActivity.class.getName(), screen(tab, R.id.invite));
        assertEquals(PaymentsActivity.class.getName(), screen(tab, R.id.payments));
        assertEquals(ReportsActivity.class.getName(), screen(tab, R.id.reports));
        assertEquals(FavoriteFragment.class.getName(), screen(tab, R.id.fav));
        assertEquals(SubscriptionActivity.class.getName(), screen(tab, R.id.subscr));

        tab.getView().findViewById(R.id.sign_out).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(SplashScreenActivity.class.getName(), next(tab.getActivity()).getComponent().getClassName());
        assertFalse(prf().getBoolean("LOGGED"));
        // Sign-out must remove the stored user id and subscription status; both read back as the
        // empty string that PrefManager returns for missing keys.
        assertEquals("", prf().getString("USER_COLUMN_USER_ID"));
        assertEquals("", prf().getString("SUBS_COLUMN_STATUS"));
        // The device is removed on the server asynchronously, so the test waits for test-phone to
        // leave user 1's devices.
        Looping.until(() -> !user(server, "1").get("devices").toString().contains("test-phone"));
    }
}
