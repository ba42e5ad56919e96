/*
 * Robolectric tests that drive DetailsActivity's social features against a local test server:
 * genre, country and cast links, favourites, likes, reports, comments with replies, purchase and
 * share. Most tests first act as a guest and check the refusal toast or message, then call
 * TestServer.logIn and open a fresh screen so the logged-in path runs. The helpers imported from
 * DetailsActivityTest build the activity, bind RecyclerView rows, read text and pop started
 * intents. Looping.until waits for network answers. The server's live JSON is read back to check
 * what the app sent, and is sometimes edited to shape later screens.
 */
package ir.rendanex.film;

import static ir.rendanex.film.DetailsActivityTest.open;
import static ir.rendanex.film.DetailsActivityTest.rebind;
import static ir.rendanex.film.DetailsActivityTest.row;
import static ir.rendanex.film.DetailsActivityTest.started;
import static ir.rendanex.film.DetailsActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StandInServer;
import ir.rendanex.film.nav_fragments.FavoriteFragment;

@RunWith(RobolectricTestRunner.class)
public class DetailsSocialTest {
    /**
     * Assigned by each test from TestServer.start and null until then, which is why stop() checks
     * it.
     */
    private StandInServer server;

    @After
    public void stop() {
        // The null check covers a test that threw before its server started.
        if (server != null) server.stop();
    }

    /**
     * Linear search of the named top-level array in the server's live data, returning the first
     * object whose field string equals value, or null when none does. For example, find("users",
     * "id", "1") returns user 1, whose favorites array the favourite test polls. An element that
     * lacks the field throws NullPointerException from get(field).getAsString().
     */
    private JsonObject find(String key, String field, String value) {
        for (JsonElement e : server.data().getAsJsonArray(key))
            if (e.getAsJsonObject().get(field).getAsString().equals(value)) return e.getAsJsonObject();
        return null;
    }

    /**
     * Decor view of the most recently shown dialog, so ids inside the actor, report and comment
     * dialogs can be found; opening a nested dialog makes it the latest, so callers keep a
     * reference to the outer one before opening it.
     */
    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void genresCountriesAndCastOpenTheirTitles() throws Exception {
        server = TestServer.start();
        DetailsActivity a = open("1", "movie");
        // Row 1 of the genre list is the one clicked; its intent must carry id "5" and type
        // "genre".
        View genre = row(a.findViewById(R.id.recycle_view_activity_movie_genres), 1);
        assertEquals("جنایی", text(genre, R.id.text_view_item_genre_title));
        genre.findViewById(R.id.text_view_item_genre_title).performClick();
        // started(a) takes the intent the last click launched, so each click's intent is read
        // before the next click.
        Intent list = started(a);
        assertEquals(ItemMovieActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("5", list.getStringExtra("id"));
        assertEquals("genre", list.getStringExtra("type"));
        // The first row of this list is a country; its click carries the country name as title and
        // type "country".
        row(a.findViewById(R.id.recycle_view_activity_movie_company), 0).findViewById(R.id.text_view_item_genre_title).performClick();
        list = started(a);
        assertEquals("ایران", list.getStringExtra("title"));
        assertEquals("country", list.getStringExtra("type"));

        View star = row(a.findViewById(R.id.cast_rv), 0);
        assertEquals("بهرام کیانی", text(star, R.id.crew_name_tv));
        // Clicking the cast row opens the actor dialog, whose grid fills a.list with that actor's
        // titles.
        star.findViewById(R.id.cast_crew_layout).performClick();
        assertEquals("بهرام کیانی", text(dialog(), R.id.actor_name));
        // The first page holds 15 titles; scrolling to position 14 asks for the next page, which
        // adds one title for 16 in all and sets actor_list_finish so no further page is requested.
        Looping.until(() -> a.list.size() == 15);
        a.actor_movies.smoothScrollToPosition(14);
        Looping.until(() -> a.list.size() == 16);
        assertTrue(a.actor_list_finish);
    }

    @Test
    public void favouriteToggleAndTheFavouritesList() throws Exception {
        server = TestServer.start();
        DetailsActivity guest = open("1", "movie");
        // As a guest the click only shows the toast; the server's favourites are untouched.
        guest.findViewById(R.id.add_fav).performClick();
        assertEquals("لطفا ابتدا وارد حساب کاربری خود شوید.", ShadowToast.getTextOfLatestToast());
        // FavoriteFragment is built as an activity here; for a guest it shows a message in
        // R.id.title instead of a list.
        FavoriteFragment none = Robolectric.buildActivity(FavoriteFragment.class).setup().get();
        assertEquals("برای دیدن این بخش ابتدا وارد حساب کاربری خود شوید.", text(none, R.id.title));

        // A fresh DetailsActivity is opened after logging in, because the earlier one was set up
        // as a guest.
        TestServer.logIn("1");
        DetailsActivity a = open("1", "movie");
        a.findViewById(R.id.add_fav).performClick();
        // The add is checked on the server: user 1's favorites grows to 3, and the toggle below
        // brings it back to 2.
        Looping.until(() -> find("users", "id", "1").getAsJsonArray("favorites").size() == 3);
        FavoriteFragment favs = Robolectric.buildActivity(FavoriteFragment.class).setup().get();
        RecyclerView rv = favs.findViewById(R.id.recycler_view);
        // Binding row 2 first makes the count assertion run only after all three favourites have
        // loaded.
        row(rv, 2);
        assertEquals(3, rv.getAdapter().getItemCount());
        // Row 0 is title "1", just added; its image opens DetailsActivity with that id.
        row(rv, 0).findViewById(R.id.image).performClick();
        Intent details = started(favs);
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1", details.getStringExtra("id"));

        // The same button toggles, so a second click removes the favourite.
        a.findViewById(R.id.add_fav).performClick();
        Looping.until(() -> find("users", "id", "1").getAsJsonArray("favorites").size() == 2);
    }

    @Test
    public void likeAndDislikeUpdateTheCounts() throws Exception {
        server = TestServer.start();
        DetailsActivity guest = open("1", "movie");
        guest.findViewById(R.id.user_like).performClick();
        assertEquals("لطفا ابتدا وارد حساب کاربری خود شوید.", ShadowToast.getTextOfLatestToast());
        // The guest click changes nothing, so the like count stays at its seeded "1".
        assertEquals("1", text(guest, R.id.user_like_count));

        TestServer.logIn("1");
        DetailsActivity a = open("1", "movie");
        a.findViewById(R.id.user_like).performClick();
        // A logged-in like raises the count from 1 to 2.
        Looping.until(() -> text(a, R.id.user_like_count).equals("2"));
        // A dislike moves the vote: dislikes 0 to 1 and likes 2 to 1, so 1 like out of 2 votes
        // gives the 50 percent line.
        a.findViewById(R.id.user_dislike).performClick();
        Looping.until(() -> text(a, R.id.user_dislike_count).equals("1"));
        assertEquals("1", text(a, R.id.user_like_count));
        assertEquals("50٪ کاربران این عنوان را پسندیده‌اند", text(a, R.id.pepol_liked));
        // Disliking again clears the vote, taking dislikes back to 0.
        a.findViewById(R.id.user_dislike).performClick();
        Looping.until(() -> text(a, R.id.user_dislike_count).equals("0"));
    }

    @Test
    public void reportIsSentAndListedWithTheAdminReply() throws Exception {
        server = TestServer.start();
        // As a guest, both the report icon and ReportsActivity show the refusal text.
        open("1", "movie").findViewById(R.id.report_iv).performClick();
        assertEquals("لطفا ابتدا وارد حساب کاربری خود شوید.", ShadowToast.getTextOfLatestToast());
        assertEquals("لطفا ابتدا وارد حساب کاربری خود شوید.", text(Robolectric.buildActivity(ReportsActivity.class).setup().get(), R.id.title));

        TestServer.logIn("1");
        open("1", "movie").findViewById(R.id.report_iv).performClick();
        View report = dialog();
        // With no box checked and no text, send is refused with a toast.
        report.findViewById(R.id.send_report).performClick();
        Looping.until(() -> "مشکل را انتخاب یا توضیح دهید".equals(ShadowToast.getTextOfLatestToast()));
        ((CheckBox) report.findViewById(R.id.video_report)).setChecked(true);
        ((EditText) report.findViewById(R.id.message_report)).setText("تصویر سیاه است");
        // With the video box checked and a message typed, the report is sent and confirmed by a
        // toast.
        report.findViewById(R.id.send_report).performClick();
        Looping.until(() -> "گزارش شما ثبت شد".equals(ShadowToast.getTextOfLatestToast()));
        // Appends a deep copy of the report at index 1 with an empty message, so ReportsActivity
        // also has a row with a blank message.
        JsonObject bare = server.data().getAsJsonArray("reports").get(1).getAsJsonObject().deepCopy();
        bare.addProperty("message", "");
        server.data().getAsJsonArray("reports").add(bare);

        ReportsActivity reports = Robolectric.buildActivity(ReportsActivity.class).setup().get();
        RecyclerView rv = reports.findViewById(R.id.recycler_view);
        // Admin replies are shown after a fixed prefix; the message line joins the checked problem
        // and the typed text with " - ".
        assertEquals("پاسخ پشتیبانی : مشکل برطرف شد، ممنون از گزارش شما.", text(row(rv, 0), R.id.admin_reply));
        View added = row(rv, 2);
        assertEquals("سایه‌های شهر", text(added, R.id.name));
        assertEquals("متن درخواست : مشکل تصویر - تصویر سیاه است", text(added, R.id.message));
        assertEquals(View.VISIBLE, added.findViewById(R.id.status).getVisibility());
        // Rebinding row 3's view holder to position 0, which has an admin reply, checks that
        // binding makes admin_reply and message visible again rather than keeping the recycled
        // row's state.
        View recycled = rebind(rv, row(rv, 3), 0);
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.admin_reply).getVisibility());
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.message).getVisibility());
    }

    @Test
    public void commentsWithSpoilerCoverRepliesAndSending() throws Exception {
        server = TestServer.start();
        // Title 11 is a series whose first comment is a spoiler, so its spoil cover and
        // liked_comment view are shown.
        DetailsActivity guest = open("11", "tvseries");
        guest.findViewById(R.id.floating_action_button_activity_movie_comment).performClick();
        View comments = dialog();
        View first = row(comments.findViewById(R.id.recycler_view_comment), 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.spoil).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.liked_comment).getVisibility());
        // Tapping show hides the cover once the looper runs; rebinding the row to position 0 must
        // give the cover alpha 1 again, exactly.
        first.findViewById(R.id.show).performClick();
        Looping.until(() -> first.findViewById(R.id.spoil).getVisibility() == View.GONE);
        assertEquals(1f, rebind(comments.findViewById(R.id.recycler_view_comment), first, 0).findViewById(R.id.spoil).getAlpha(), 0f);
        ((EditText) comments.findViewById(R.id.et_comment)).setText("عالی");
        // A guest send is refused with the toast.
        comments.findViewById(R.id.btn_comment).performClick();
        assertEquals("لطفا ابتدا وارد حساب کاربری خود شوید.", ShadowToast.getTextOfLatestToast());

        TestServer.logIn("1");
        DetailsActivity a = open("11", "tvseries");
        a.findViewById(R.id.floating_action_button_activity_movie_comment).performClick();
        View dialog = dialog();
        RecyclerView rv = dialog.findViewById(R.id.recycler_view_comment);
        View comment = row(rv, 0);
        // The reply link text ends with a space, while the replies dialog header below ("2 پاسخ")
        // has none.
        assertEquals("1 پاسخ ", text(comment, R.id.tv_replay));
        // This opens a second dialog, so dialog() now returns the replies dialog while the comment
        // dialog stays in the variable dialog.
        comment.findViewById(R.id.tv_replay).performClick();
        View replies = dialog();
        View reply = row(replies.findViewById(R.id.recycler_view_comment), 0);
        assertEquals("پشتیبانی", text(reply, R.id.name));
        // The support reply shows the verified badge, and the replies dialog hides the spoiler
        // checkbox.
        assertEquals(View.VISIBLE, reply.findViewById(R.id.verified).getVisibility());
        assertEquals(View.GONE, replies.findViewById(R.id.spoil_check).getVisibility());
        ((EditText) replies.findViewById(R.id.et_comment)).setText("ممنون");
        // Sending a reply raises the header to 2 and appends it as row 1.
        replies.findViewById(R.id.btn_comment).performClick();
        Looping.until(() -> text(replies, R.id.dialog_count).equals("2 پاسخ"));
        assertEquals("ممنون", text(row(replies.findViewById(R.id.recycler_view_comment), 1), R.id.comments));

        ((CheckBox) dialog.findViewById(R.id.spoil_check)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.et_comment)).setText("پایان غافلگیرکننده بود");
        dialog.findViewById(R.id.btn_comment).performClick();
        Looping.until(() -> text(dialog, R.id.dialog_count).equals("2 نظر"));
        assertEquals("1", find("comments", "comments", "پایان غافلگیرکننده بود").get("spoil").getAsString());
    }

    @Test
    public void purchaseButtonOpensThePaymentLinkAndPaymentsAreListed() throws Exception {
        server = TestServer.start();
        // As a guest, PaymentsActivity shows the refusal text and the buy button only toasts.
        assertEquals("لطفا ابتدا وارد حساب کاربری خود شوید.", text(Robolectric.buildActivity(PaymentsActivity.class).setup().get(), R.id.title));
        open("2", "movie").findViewById(R.id.gologin1).performClick();
        assertEquals("لطفا ابتدا وارد حساب کاربری خود شوید.", ShadowToast.getTextOfLatestToast());
        TestServer.logIn("1");
        DetailsActivity a = open("2", "movie");
        // Logged in, the buy button opens a browser intent to media/pay.html on the server, with
        // video_id and user_id as the query.
        a.findViewById(R.id.gologin1).performClick();
        Intent pay = started(a);
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertEquals(server.url() + "media/pay.html?video_id=2&user_id=1", pay.getDataString());
        // Opening the link records no payment, and the buy button stays visible.
        assertEquals(0, server.data().getAsJsonArray("payments").size());
        assertEquals(View.VISIBLE, open("2", "movie").findViewById(R.id.movie_buy).getVisibility());

        // grantPurchase writes the purchase on the server; PaymentsActivity then lists it as
        // successful, and tapping the name opens DetailsActivity with extras id and vType.
        server.grantPurchase("1", "2");
        PaymentsActivity payments = Robolectric.buildActivity(PaymentsActivity.class).setup().get();
        View card = row(payments.findViewById(R.id.recycler_view), 0);
        assertEquals("آخرین قطار", text(card, R.id.name));
        assertEquals("پرداخت موفق", text(card, R.id.status2));
        card.findViewById(R.id.name).performClick();
        Intent details = started(payments);
        assertEquals("2", details.getStringExtra("id"));
        assertEquals("movie", details.getStringExtra("vType"));
    }

    @Test
    public void shareSendsTheTitleAndItsLink() throws Exception {
        server = TestServer.start();
        DetailsActivity a = open("11", "tvseries");
        a.findViewById(R.id.share_iv2).performClick();
        // Share starts a chooser, so the sent intent is read from EXTRA_INTENT and its EXTRA_TEXT
        // holds name and year lines, a genre line, and ends with a link built from the type and
        // id.
        String text = started(a).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("نام فیلم : روزهای بی‌قرار\nسال ساخت : 2020"));
        assertTrue(text.contains("\nژانر : درام\n"));
        assertTrue(text.endsWith("https://film.example.com/share/series/11.html"));
    }
}
