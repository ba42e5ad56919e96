/*
 * Robolectric tests drive the account tab's follow-on screens (settings, subscription, support
 * page and blog) against the local test server, checking what each screen shows and what it writes
 * to preferences. Each test gets a fresh server from AccountFragmentTest.serve in start and loses
 * it in stop, so screens built inside a test reach that server's url(). Helpers imported from
 * AccountFragmentTest and LoginActivityTest build the launcher intent, open the account tab, tap a
 * button to get the intent it starts, and read view text and preferences.
 */
package ir.rendanex.film;

import static ir.rendanex.film.AccountFragmentTest.accountTab;
import static ir.rendanex.film.AccountFragmentTest.launcher;
import static ir.rendanex.film.AccountFragmentTest.tap;
import static ir.rendanex.film.LoginActivityTest.logIn;
import static ir.rendanex.film.AccountFragmentTest.prf;
import static ir.rendanex.film.AccountFragmentTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import backend.StandInServer;
import ir.rendanex.film.utils.AdvancedWebView;
import ir.rendanex.film.utils.WebToAppChromeClient;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * Replaced before every test and stopped after it; its url() is the base against which the
     * payment, support and blog addresses are checked.
     */
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = AccountFragmentTest.serve();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Clicks a row in the list of the most recently shown AlertDialog. It must follow the click
     * that opened the picker, otherwise it acts on an older dialog or fails on the cast.
     */
    private static void pick(int item) {
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(item);
    }

    @Test
    public void settingsStoreTheSubtitleStyleResumeAndThemeThePlayerReads() throws Exception {
        // Settings is opened with the intent the account tab's settings button produces. The first
        // three asserts pin the defaults: size 20, white text, no background.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, tap(accountTab(launcher()), R.id.settings)).setup().get();
        assertEquals("20", text(activity, R.id.size_txt));
        assertEquals("رنگ زیرنویس : سفید", text(activity, R.id.txt_color));
        assertEquals("رنگ پس‌زمینه زیرنویس : بی رنگ", text(activity, R.id.bg_color));
        // One plus step takes the size from 20 to 21. Items 6 and 1 of the two color lists come
        // out as yellow and black, and each list index is stored next to its color value.
        activity.findViewById(R.id.size_plus).performClick();
        activity.findViewById(R.id.txt_color).performClick();
        pick(6);
        activity.findViewById(R.id.bg_color).performClick();
        pick(1);
        assertEquals(21, prf().getInt("TXT_SIZE"));
        assertEquals(Color.YELLOW, prf().getInt("TXT_COLOR"));
        assertEquals(6, prf().getInt("txt_COLOR_CODE"));
        assertEquals(Color.BLACK, prf().getInt("BG_COLOR"));
        assertEquals(1, prf().getInt("BG_COLOR_CODE"));
        // The preview TextView takes the chosen colors at once, without the screen being reopened.
        TextView sample = activity.findViewById(R.id.subtitle_test);
        assertEquals(Color.YELLOW, sample.getCurrentTextColor());
        assertEquals(Color.BLACK, ((ColorDrawable) sample.getBackground()).getColor());
        assertEquals("رنگ زیرنویس : زرد", text(activity, R.id.txt_color));

        SwitchCompat resume = activity.findViewById(R.id.switch_resume), dark = activity.findViewById(R.id.switch_dark);
        // Each tap flips VIDEO_RESUME, first to 1 and then to 2. DetailsActivityTest depends on 1
        // meaning resume and 2 meaning start from zero.
        resume.performClick();
        assertEquals(1, prf().getInt("VIDEO_RESUME"));
        resume.performClick();
        assertEquals(2, prf().getInt("VIDEO_RESUME"));
        // The dark switch starts checked. Turning it off writes false under "dark" in the separate
        // "push" preferences file, and the read defaults to true, so a missing key would fail the
        // check.
        assertTrue(dark.isChecked());
        dark.performClick();
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("push", Context.MODE_PRIVATE).getBoolean("dark", true));
    }

    @Test
    public void subtitleSizeStaysWithinOneToNinetyNine() {
        // The size is preset to each bound before the click. At 99 plus leaves 99, and at 1 minus
        // leaves 1. The second check passes only because the click uses the current preference
        // value rather than the 99 present when the activity was built.
        prf().setInt("TXT_SIZE", 99);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        activity.findViewById(R.id.size_plus).performClick();
        assertEquals(99, prf().getInt("TXT_SIZE"));
        prf().setInt("TXT_SIZE", 1);
        activity.findViewById(R.id.size_neg).performClick();
        assertEquals(1, prf().getInt("TXT_SIZE"));
    }

    @Test
    public void subscriptionShowsOnlyTheStandInPlanAndLinksToPayment() throws Exception {
        // The launcher runs once without a login, then runs again after logIn with the phone
        // number and code.
        launcher();
        Intent main = launcher(logIn("09120000001", "123456"));
        // With no plan the plan text is the no-active-plan message, and the subscribe button fires
        // an ACTION_VIEW intent at the server's media/pay.html.
        SubscriptionActivity none = Robolectric.buildActivity(SubscriptionActivity.class, tap(accountTab(main), R.id.subscr)).setup().get();
        assertEquals("اشتراک فعالی ندارید.", text(none, R.id.plan));
        none.findViewById(R.id.subscribe).performClick();
        Intent pay = shadowOf(none).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertEquals(server.url() + "media/pay.html", pay.getDataString());

        // Writing an active status and a package title straight into preferences leaves the
        // message unchanged, so the screen does not build its plan text from these two keys alone.
        prf().setString("SUBS_COLUMN_STATUS", "active");
        prf().setString("SUBS_COLUMN_PACKAGE_TITLE", "طلایی");
        assertEquals("اشتراک فعالی ندارید.", text(Robolectric.buildActivity(SubscriptionActivity.class).setup().get(), R.id.plan));

        // The expiry is noon, ten days from now, in epoch seconds as grantPlan takes it. After a
        // fresh login the tab shows the renew label and 10 days remaining.
        Calendar noon = Calendar.getInstance();
        noon.add(Calendar.DAY_OF_MONTH, 10);
        noon.set(Calendar.HOUR_OF_DAY, 12);
        long expire = noon.getTimeInMillis() / 1000;
        server.grantPlan("1", "طلایی", expire);
        Fragment tab = accountTab(launcher(logIn("09120000001", "123456")));
        assertEquals("تمدید اشتراک", text(tab, R.id.subscr));
        assertEquals("اشتراک باقی مانده : 10 روز", text(tab, R.id.subscribe_date));
        SubscriptionActivity plan = Robolectric.buildActivity(SubscriptionActivity.class, tap(tab, R.id.subscr)).setup().get();
        // The plan screen shows the package title and the expiry formatted dd-MM-yyyy, from the
        // stored seconds times 1000.
        assertEquals("اشتراک طلایی تا " + new SimpleDateFormat("dd-MM-yyyy").format(new Date(expire * 1000)), text(plan, R.id.plan));

        Intent again = launcher(logIn("09120000001", "123456"));
        // After another login, the expiry-date preference is overwritten with a slash-separated
        // value. The tab still shows the renew label but hides the remaining-days line.
        prf().setString("SUBS_COLUMN_EXPIRE_DATE", "2030/01/01");
        Fragment other = accountTab(again);
        assertEquals("تمدید اشتراک", text(other, R.id.subscr));
        assertEquals(View.GONE, other.getView().findViewById(R.id.subscribe_date).getVisibility());
    }

    @Test
    public void supportPageOpensInWebViewWithProgressBar() throws Exception {
        // The support button's intent makes WebViewActivity load the server's media/support.html.
        Intent support = tap(accountTab(launcher()), R.id.support);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, support).setup().get();
        AdvancedWebView web = activity.findViewById(R.id.web_view);
        assertEquals(server.url() + "media/support.html", shadowOf(web).getLastLoadedUrl());
        WebToAppChromeClient client = (WebToAppChromeClient) shadowOf(web).getWebChromeClient();
        ProgressBar bar = activity.findViewById(R.id.progress_bar);
        // Progress below 100 keeps the bar visible, and 100 hides it.
        client.onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        client.onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());
        // The one-element array lets the lambda record the call. Hiding the custom view has to
        // invoke the callback that was passed when it was shown.
        boolean[] told = {false};
        client.onShowCustomView(new View(activity), () -> told[0] = true);
        client.onHideCustomView();
        assertTrue(told[0]);
    }

    @Test
    public void blogListsStandInPostsAndOpensAPost() throws Exception {
        launcher();
        BlogActivity activity = Robolectric.buildActivity(BlogActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The posts load asynchronously, so this waits for three rows. Row index 1 is the post
        // checked below.
        Looping.until(() -> list.getChildCount() == 3);
        View post = list.getChildAt(1);
        assertEquals("پشت صحنه‌ی روزهای بی‌قرار", ((TextView) post.findViewById(R.id.name)).getText().toString());
        assertEquals("گفت‌وگو با کارگردان درباره‌ی ساخت فصل دوم.", ((TextView) post.findViewById(R.id.desc)).getText().toString());
        // The more button opens a dialog with the post title and a WebView filled through
        // loadDataWithBaseURL with the post body.
        post.findViewById(R.id.more).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("پشت صحنه‌ی روزهای بی‌قرار", ((TextView) dialog.findViewById(R.id.blog_title)).getText().toString());
        assertTrue(shadowOf((android.webkit.WebView) dialog.findViewById(R.id.blog_content)).getLastLoadDataWithBaseURL().data.contains("گفت‌وگو با کارگردان"));
    }
}
