/*
 * Drives the search tab of MainActivity: typed and spoken queries, result paging, the filter
 * wizard, saved history and the first-visit tutorial. launch starts the server once per test and
 * follows the splash screen to MainActivity; showTab selects the tab and keeps the
 * searchfragment's root view in tab, which v then searches by id. Results arrive on the main
 * looper, so helpers wait for item_progress_bar to be GONE and then idle briefly before reading
 * lists. History is stored with Hawk under last_search_list, so tests read and seed it directly.
 */
package ir.rendanex.film;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.StandInServer;
import ir.rendanex.film.fragments.searchfragment;
import ir.rendanex.film.utils.PrefManager;
import ir.rendanex.film.widget.RangeSeekBar;

@RunWith(RobolectricTestRunner.class)
public class SearchTabTest {
    private StandInServer server;
    private MainActivity main;
    /**
     * Root view of the searchfragment found by showTab; it is null until then, so v must only be
     * called after showTab.
     */
    private View tab;

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    /** Launches the app to its main screen. */
    private void launch() throws Exception {
        // Reuses the server when launch runs again in the same test, as a second open does.
        if (server == null) server = TestServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Looping.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    private void open() throws Exception {
        launch();
        showTab();
    }

    private void showTab() {
        main.findViewById(R.id.tab_search).performClick();
        // Advances the clock a second so the tab switch and fragment setup finish before the
        // fragment's view is looked up.
        idle(1000);
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof searchfragment) tab = f.getView();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private <T extends View> T v(int id) {
        return tab.findViewById(id);
    }

    /**
     * Setting the text starts the search; the method waits for the progress bar to hide, then
     * idles 100 ms so the lists are laid out.
     */
    private void type(String text) throws Exception {
        ((EditText) v(R.id.search_text)).setText(text);
        Looping.until(() -> v(R.id.item_progress_bar).getVisibility() == View.GONE);
        idle(100);
    }

    private static List<String> texts(RecyclerView rv, int id) {
        List<String> l = new ArrayList<>();
        // Reads only attached child views, so rows not currently laid out are not included.
        for (int i = 0; i < rv.getChildCount(); i++) l.add(((TextView) rv.getChildAt(i).findViewById(id)).getText().toString());
        return l;
    }

    private List<String> history() {
        return texts(v(R.id.search_history), R.id.genre_name_tv);
    }

    private static void pick(int position) {
        // Clicks a row in the latest dialog's list by building that row's view from the adapter;
        // position also serves as the row id.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Drags the thumb at value `from` to value `to`; the bar runs right to left (low end right). */
    private static void drag(RangeSeekBar bar, float lo, float hi, float from, float to) {
        // r is the 10 dp inset at each end and w the usable track width; values map to x from the
        // right, so on 1950–2025 the value 2013 gives r + (1 - 63/75) * w = r + 0.16 w.
        float r = 10 * bar.getResources().getDisplayMetrics().density, w = bar.getWidth() - 2 * r;
        float x1 = r + (1 - (from - lo) / (hi - lo)) * w, x2 = r + (1 - (to - lo) / (hi - lo)) * w;
        long t = SystemClock.uptimeMillis();
        // Each pair is an action and which x to use: down at the start value, then move and up at
        // the target, all with one timestamp.
        for (int[] a : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 1}, {MotionEvent.ACTION_UP, 1}})
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, a[0], a[1] == 0 ? x1 : x2, bar.getHeight() / 2f, 0));
    }

    private Intent started() {
        // Reads the application's queue of started activities rather than one activity's.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void typingSearchesAndScrollingPagesUntilAnEmptyPage() throws Exception {
        open();
        type("a");
        RecyclerView movies = v(R.id.movie_rv);
        // The first page for a holds 10 items, and with only movies found tv_rv is hidden.
        assertEquals(10, movies.getAdapter().getItemCount());
        assertEquals("قصه‌های جنگل", ((TextView) movies.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals(View.GONE, v(R.id.tv_rv).getVisibility());

        // Each scroll to the end asks for the next page; the first brings the count to 15 and the
        // second adds nothing, so the count stays 15.
        for (int expected : new int[]{15, 15}) {
            movies.smoothScrollToPosition(movies.getAdapter().getItemCount() - 1);
            idle(3000);
            Looping.until(() -> v(R.id.item_progress_bar).getVisibility() == View.GONE);
            assertEquals(expected, movies.getAdapter().getItemCount());
        }
        // Records whether the progress bar is visible at any scroll state change; once paging has
        // ended, scrolling must never show it.
        boolean[] asked = {false};
        movies.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int state) {
                asked[0] |= v(R.id.item_progress_bar).getVisibility() == View.VISIBLE;
            }
        });
        movies.smoothScrollToPosition(0);
        idle(3000);
        movies.smoothScrollToPosition(14);
        idle(3000);
        assertFalse(asked[0]);

        // A query matching only channels fills tv_rv and shows the channels heading while movie_rv
        // is hidden.
        type("ورزش");
        assertEquals(Arrays.asList("ورزش زنده", "ورزش ۲"), texts(v(R.id.tv_rv), R.id.name));
        assertEquals(View.GONE, v(R.id.movie_rv).getVisibility());
        assertEquals(View.VISIBLE, v(R.id.channels).getVisibility());

        // An empty query shows nosearch and hides tv_rv and the clear button.
        type("");
        assertEquals(View.VISIBLE, v(R.id.nosearch).getVisibility());
        assertEquals(View.GONE, v(R.id.tv_rv).getVisibility());
        assertEquals(View.GONE, v(R.id.clear).getVisibility());
    }

    @Test
    public void filterWizardSearchesByEveryStep() throws Exception {
        open();
        // Opens the filter panel; steps holds the six step layouts, search_btn moves forward and
        // cancel_button goes back.
        v(R.id.filters).performClick();
        idle(500);
        assertEquals(View.VISIBLE, v(R.id.myfilters).getVisibility());
        int[] steps = {R.id.lay1, R.id.lay2, R.id.lay3, R.id.lay4, R.id.lay5, R.id.lay6};
        View next = v(R.id.search_btn), back = v(R.id.cancel_button);

        // Choices are made through list dialogs, where pick's index is the row in the dialog,
        // checked later through the spinner texts.
        v(R.id.genre_spinner).performClick();
        pick(1);
        next.performClick();
        v(R.id.country_spinner).performClick();
        pick(1);
        next.performClick();
        v(R.id.show_spinner).performClick();
        pick(2);
        next.performClick();
        v(R.id.double_spinner).performClick();
        pick(0);
        // Going back from step 4 shows step 3; two forward taps then reach step 5, the year range,
        // and the double_spinner choice is kept.
        back.performClick();
        assertEquals(View.VISIBLE, v(R.id.lay3).getVisibility());
        next.performClick();
        next.performClick();
        idle(100);
        // Moves the low end of the 1950–2025 year bar to 2013, shown in year_min.
        drag(v(R.id.range_seek_bar), 1950, 2025, 1950, 2013);
        next.performClick();
        // On the last step search_btn's label changes to the results label.
        assertEquals("مشاهده نتایج", ((TextView) next).getText().toString());
        idle(100);
        // The second bar runs 1–10 and its low end is moved to 6, shown in year_min1.
        drag(v(R.id.range_seek_bar1), 1, 10, 1, 6);
        assertEquals("درام", ((TextView) v(R.id.genre_spinner)).getText().toString());
        assertEquals("هردو", ((TextView) v(R.id.double_spinner)).getText().toString());
        assertEquals("2013", ((TextView) v(R.id.year_min)).getText().toString());
        assertEquals("6", ((TextView) v(R.id.year_min1)).getText().toString());

        // Running the search closes the panel and resets the wizard to step 1 with the other five
        // steps hidden.
        next.performClick();
        Looping.until(() -> v(R.id.item_progress_bar).getVisibility() == View.GONE);
        idle(500);
        assertEquals(Arrays.asList("تهران ۱۴۰۰", "روزهای بی‌قرار", "سایه‌های شهر", "باغ انار"), texts(v(R.id.movie_rv), R.id.name));
        assertEquals(View.GONE, v(R.id.myfilters).getVisibility());
        assertEquals(View.VISIBLE, v(R.id.lay1).getVisibility());
        for (int i = 1; i < 6; i++) assertEquals(View.GONE, v(steps[i]).getVisibility());
    }

    @Test
    public void historySavesOpensAndDeletesSearches() throws Exception {
        open();
        type("a");
        ((RecyclerView) v(R.id.movie_rv)).getChildAt(0).findViewById(R.id.lyt_parent).performClick();
        // Opening a result starts DetailsActivity with its id and vType and saves the current
        // query to history.
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("16", details.getStringExtra("id"));
        assertEquals("tvseries", details.getStringExtra("vType"));

        // Queries a, ور and a again are saved; a repeat is not added again and the list shows
        // newest first, so history reads ور then a.
        type("ور");
        ((RecyclerView) v(R.id.movie_rv)).getChildAt(1).findViewById(R.id.lyt_parent).performClick();
        assertEquals("movie", shadowOf(main).getNextStartedActivity().getStringExtra("vType"));
        type("a");
        ((RecyclerView) v(R.id.movie_rv)).getChildAt(2).findViewById(R.id.lyt_parent).performClick();
        // clear empties the search box, which brings the history list into view.
        v(R.id.clear).performClick();
        idle(100);
        assertEquals(Arrays.asList("ور", "a"), history());

        ((RecyclerView) v(R.id.search_history)).getChildAt(1).findViewById(R.id.card_view).performClick();
        // Tapping a history row runs its query again, putting a back in the box and reloading 10
        // results.
        Looping.until(() -> v(R.id.item_progress_bar).getVisibility() == View.GONE);
        assertEquals("a", ((EditText) v(R.id.search_text)).getText().toString());
        assertEquals(10, ((RecyclerView) v(R.id.movie_rv)).getAdapter().getItemCount());

        type("");
        ((RecyclerView) v(R.id.search_history)).getChildAt(0).findViewById(R.id.delet_search).performClick();
        // Deleting the first row removes ور from both the shown list and the Hawk store.
        idle(100);
        assertEquals(Arrays.asList("a"), history());
        assertEquals(Arrays.asList("a"), Hawk.get("last_search_list"));
    }

    @Test
    public void voiceSearchAsksForPersianAndSearchesWhatWasSaid() throws Exception {
        open();
        // The voice button starts speech recognition asking for fa-IR; receiveResult feeds back
        // two candidates and only the first is searched.
        v(R.id.searchic).performClick();
        Intent asked = shadowOf(main).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        assertEquals("fa-IR", asked.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("باغ انار", "باغ"))));
        Looping.until(() -> v(R.id.item_progress_bar).getVisibility() == View.GONE);
        idle(100);
        assertEquals("باغ انار", ((EditText) v(R.id.search_text)).getText().toString());
        assertEquals(Arrays.asList("باغ انار"), texts(v(R.id.movie_rv), R.id.name));
    }

    private boolean shows(String text) {
        return shows(main.getWindow().getDecorView(), text);
    }

    /**
     * Walks the view tree depth first for a TextView with exactly this text; isShown also requires
     * every ancestor to be visible.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView) return v.isShown() && ((TextView) v).getText().toString().equals(text);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void tutorialShowsOnceWhenTheTabFirstShows() throws Exception {
        // The tutorial is not up after launch alone; it appears the first time the tab is shown.
        launch();
        assertFalse(shows("هوش مصنوعی"));
        showTab();
        assertTrue(shows("هوش مصنوعی"));
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        // The overlay is taken to be the last child added to the decor view; the first tap moves
        // to the next hint, and the second removes it and sets SEARCH_SPOT_NOT_SHOW.
        View overlay = decor.getChildAt(decor.getChildCount() - 1);
        overlay.performClick();
        idle(1000);
        assertFalse(shows("هوش مصنوعی"));
        assertTrue(shows("جستجوی صوتی"));
        overlay.performClick();
        idle(1000);
        assertNull(overlay.getParent());
        assertTrue(new PrefManager(main).getBoolean("SEARCH_SPOT_NOT_SHOW"));

        // Once the flag is set, neither a later tab switch nor a new launch shows the tutorial
        // again.
        main.findViewById(R.id.tab_home).performClick();
        showTab();
        assertFalse(shows("جستجوی صوتی"));
        open();
        assertFalse(shows("هوش مصنوعی"));
    }

    @Test
    public void channelResultsPlay() throws Exception {
        open();
        // An mp4 channel opens PlayerActivity with its type, URL and title as extras, while the
        // embed channel found next opens WebPlayActivity instead.
        type("سینما");
        ((RecyclerView) v(R.id.tv_rv)).getChildAt(0).findViewById(R.id.image).performClick();
        Intent play = started();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("mp4", play.getStringExtra("stream_Type"));
        assertEquals(server.url() + "media/live3.mp4", play.getStringExtra("stream_url"));
        assertEquals("سینما یک", play.getStringExtra("stream_title"));

        type("موسیقی");
        ((RecyclerView) v(R.id.tv_rv)).getChildAt(0).findViewById(R.id.image).performClick();
        Intent web = started();
        assertEquals(WebPlayActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.url() + "media/live4-embed.html", web.getStringExtra("url"));
    }

    @Test
    public void noNetworkAndNothingFoundAreShown() throws Exception {
        open();
        // A query with no match shows text_nofind.
        type("zzz");
        assertEquals(View.VISIBLE, v(R.id.text_nofind).getVisibility());
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline, typing starts no request: the progress bar stays hidden, clear shows and the
        // earlier nothing-found view remains.
        shadowOf(cm).setActiveNetworkInfo(null);
        ((EditText) v(R.id.search_text)).setText("a");
        assertEquals(View.GONE, v(R.id.item_progress_bar).getVisibility());
        assertEquals(View.VISIBLE, v(R.id.clear).getVisibility());
        assertEquals(View.VISIBLE, v(R.id.text_nofind).getVisibility());
        v(R.id.filters).performClick();
        // Six taps walk through the five forward steps and run the search on the last, which is
        // refused with the no_internet toast.
        for (int i = 0; i < 6; i++) v(R.id.search_btn).performClick();
        assertEquals(main.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, v(R.id.item_progress_bar).getVisibility());
    }

    @Test
    public void historyKeepsTwentyNewestWithoutDuplicates() throws Exception {
        List<String> stored = new ArrayList<>();
        // Seeds twenty entries q1 to q20 after the first launch, then opens the tab again so it
        // reads them.
        for (int i = 1; i <= 20; i++) stored.add("q" + i);
        launch();
        Hawk.put("last_search_list", stored);
        open();
        // Opening two results for a saves it once: q1, the oldest, drops to keep twenty, and the
        // second open is a repeat, leaving q2 to q20 followed by a.
        for (int i = 0; i < 2; i++) {
            type("a");
            ((RecyclerView) v(R.id.movie_rv)).getChildAt(i).findViewById(R.id.lyt_parent).performClick();
        }
        List<String> saved = Hawk.get("last_search_list");
        assertEquals(20, saved.size());
        assertEquals("q2", saved.get(0));
        assertEquals("a", saved.get(19));
        type("");
        // Shown newest first, so a leads, followed by q20.
        assertEquals(Arrays.asList("a", "q20"), history().subList(0, 2));
    }

    @Test
    public void wizardStepsBackAndThePanelCloses() throws Exception {
        open();
        type("a");
        // Opening the filters clears the query box and shows nosearch.
        v(R.id.filters).performClick();
        idle(500);
        assertEquals("", ((EditText) v(R.id.search_text)).getText().toString());
        assertEquals(View.VISIBLE, v(R.id.nosearch).getVisibility());
        View next = v(R.id.search_btn), back = v(R.id.cancel_button);
        // Four forward taps reach step 5; back steps one layout at a time, and on step 1 the back
        // button itself is hidden.
        for (int i = 0; i < 4; i++) next.performClick();
        assertEquals(View.VISIBLE, v(R.id.lay5).getVisibility());
        back.performClick();
        assertEquals(View.VISIBLE, v(R.id.lay4).getVisibility());
        assertEquals(View.GONE, v(R.id.lay5).getVisibility());
        for (int i = 0; i < 3; i++) back.performClick();
        assertEquals(View.VISIBLE, v(R.id.lay1).getVisibility());
        assertEquals(View.GONE, v(R.id.lay2).getVisibility());
        assertEquals(View.GONE, back.getVisibility());
        // goup closes the filter panel.
        v(R.id.goup).performClick();
        idle(500);
        assertEquals(View.GONE, v(R.id.myfilters).getVisibility());
    }
}
