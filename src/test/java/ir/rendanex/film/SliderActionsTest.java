package ir.rendanex.film;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.StandInServer;
import ir.rendanex.film.utils.PrefManager;

@RunWith(RobolectricTestRunner.class)
public class SliderActionsTest {
    /**
     * Set by each test. It stays null if a test fails before starting the server, which is why
     * stop() checks for null.
     */
    private StandInServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    /** What the last tap started: the screen and its extras, or the action and its link. */
    private static String started() {
        // getNextStartedActivity removes the intent from Robolectric's queue, so each call reports
        // one start and the next call sees the one after it. When no activity was started, the
        // result is "-".
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (i == null) return "-";
        // For a chooser, the wrapped EXTRA_INTENT is unwrapped and its shared text is reported. In
        // the first test that text begins with two newlines, then share_body, then the app link.
        if (Intent.ACTION_CHOOSER.equals(i.getAction()))
            return "CHOOSER" + i.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        if (i.getComponent() == null) return i.getAction().replace("android.intent.action.", "") + " " + i.getDataString();
        // For a class in the app package the short class name starts with ".", and substring(1)
        // drops it, so ".DetailsActivity" becomes "DetailsActivity".
        String s = i.getComponent().getShortClassName().substring(1);
        // Only the extras that are present are appended, always in the order vType, type, id, url.
        // For example, vType "movie" with id "2" gives "DetailsActivity movie 2", and type "genre"
        // with id "2" gives "ItemMovieActivity genre 2".
        for (String k : new String[]{"vType", "type", "id", "url"}) if (i.hasExtra(k)) s += " " + i.getStringExtra(k);
        return s;
    }

    /** Taps each page of a slider in turn (the page found by its title) and lists what each tap started. */
    private List<String> tapEach(MainActivity a, int pagerId, String slider, int titleId, int tapId) {
        ViewPager pager = a.findViewById(pagerId);
        List<String> out = new ArrayList<>();
        int i = 0;
        // Slide i of the JSON array is taken to be adapter position i. The expected lists
        // therefore follow the order of the server data.
        for (JsonElement slide : server.data().getAsJsonObject("sliders").getAsJsonObject(slider).getAsJsonArray("slide")) {
            // The pager also holds neighbouring pages as children, so the current page is found by
            // its title text rather than by child index. If no child matches, nothing is clicked
            // and the entry is whatever started() finds next.
            pager.setCurrentItem(i++, false);
            String title = slide.getAsJsonObject().get("title").getAsString();
            for (int c = 0; c < pager.getChildCount(); c++) {
                View page = pager.getChildAt(c);
                if (((TextView) page.findViewById(titleId)).getText().toString().equals(title)) page.findViewById(tapId).performClick();
            }
            // One entry is added per slide, in slide order, whether or not a tap started anything.
            out.add(started());
        }
        return out;
    }

    @Test
    public void firstSliderCardsOpenTheirTargets() throws Exception {
        server = TestServer.start();
        MainActivity a = HomeFragmentTest.main();
        String url = server.url();
        assertEquals(Arrays.asList("DetailsActivity movie 2", "DetailsActivity tvseries 11", "DetailsActivity tv 1",
                "WebViewActivity " + url + "media/news.html", "VIEW " + url + "media/festival.html", "ItemMovieActivity genre 2",
                "ItemMovieActivity country 1", "LoginActivity", "VIEW market://details?id=ir.rendanex.film", "-",
                "CHOOSER\n\n" + a.getString(R.string.share_body) + url + "media/app.html"),
                tapEach(a, R.id.c_viewPager_home, "slider", R.id.textView, R.id.lyt_parent));
    }

    @Test
    public void secondSliderAndNotificationsOpenTheirTargetsWhenLoginIsMandatory() throws Exception {
        server = TestServer.start();
        // The flag is written into the server's config before the main screen is opened, so the
        // app reads it when it loads.
        server.data().getAsJsonObject("config").getAsJsonObject("app_config").addProperty("mandatory_login", true);
        MainActivity a = HomeFragmentTest.mainAs("1");
        assertEquals(Arrays.asList("DetailsActivity movie 4", "DetailsActivity tvseries 12", "ItemMovieActivity genre 6", "SubscriptionActivity"),
                tapEach(a, R.id.imageSlider2, "slider_second", R.id.textView, R.id.iv_auto_image_slider));

        List<String> expected = Arrays.asList("-", "DetailsActivity movie 9", "DetailsActivity tvseries 14",
                "WebViewActivity " + server.url() + "media/support.html", "ItemMovieActivity country 5", "SubscriptionActivity");
        // The notification slider and list are looked up only after this click.
        a.findViewById(R.id.movie_updates_btn).performClick();
        ViewPager slider = a.findViewById(R.id.home_notif_slider);
        View list = a.findViewById(R.id.notif_rv);
        for (int i = 0; i < expected.size(); i++) {
            // The title is read from list item i, and the slider page showing the same text is
            // tapped. If no page shows that text, page stays null and the test fails at the click.
            String title = HomeFragmentTest.text(HomeFragmentTest.item(list, i), R.id.name);
            slider.setCurrentItem(i, false);
            View page = null;
            for (int c = 0; c < slider.getChildCount(); c++)
                if (((TextView) slider.getChildAt(c).findViewById(R.id.text)).getText().toString().equals(title)) page = slider.getChildAt(c);
            page.findViewById(R.id.lyt_parent).performClick();
            // Each notification is checked twice, once from its slider page and once from its list
            // item's replay button. Both paths must start the same thing.
            assertEquals(expected.get(i), goInApp());
            HomeFragmentTest.item(list, i).findViewById(R.id.tv_replay).performClick();
            assertEquals(expected.get(i), goInApp());
        }
    }

    @Test
    public void guestIsSentToLoginFromTitleSlidesWhenLoginIsMandatory() throws Exception {
        server = TestServer.start();
        MainActivity a = HomeFragmentTest.main();
        new PrefManager(a).setBoolean("CONFIG_COLUMN_MANDATORY_LOGIN", true);
        assertEquals(Arrays.asList("LoginActivity", "LoginActivity", "LoginActivity"),
                tapEach(a, R.id.c_viewPager_home, "slider", R.id.textView, R.id.lyt_parent).subList(0, 3));
        assertEquals(Arrays.asList("LoginActivity", "LoginActivity"),
                tapEach(a, R.id.imageSlider2, "slider_second", R.id.textView, R.id.iv_auto_image_slider).subList(0, 2));
    }

    /** Presses the open notification dialog's action button, if it shows one. */
    private static String goInApp() {
        // The latest dialog is the one the last tap opened. After the optional press it is
        // dismissed, and started() reports what the button started, or "-" if nothing was started.
        View button = ShadowDialog.getLatestDialog().findViewById(R.id.goinapp);
        if (button.getVisibility() == View.VISIBLE) button.performClick();
        ShadowDialog.getLatestDialog().dismiss();
        return started();
    }
}
