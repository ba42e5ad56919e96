/*
 * Drives the invite screen through Robolectric against the inherited server, logging in first with
 * the login screen helper. Each test builds a fresh InviteActivity and uses Looping.until to wait
 * for labels and toasts that arrive from network callbacks on the main looper. Server-side effects
 * are read back through user(id), so the assertions cover both the screen and the stored user
 * record. The tests cover showing and copying the code, entering a friend's code once, and
 * claiming the share offer.
 */
package ir.rendanex.film;

import static ir.rendanex.film.AccountFragmentTest.next;
import static ir.rendanex.film.LoginActivityTest.logIn;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InviteActivityTest extends AccountFragmentTest.Launched {
    /**
     * The return type fixes findViewById's generic type to TextView, so an id that names some
     * other kind of view fails with ClassCastException at the call.
     */
    private static TextView view(InviteActivity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * Clicks the positive button of the most recently shown dialog, which must be an androidx
     * AlertDialog or the cast throws.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void showsCodeAndCountCopiesSharesAndOfferState() throws Exception {
        // The invite screen reads the logged-in account, so login has to come first; the intent it
        // returns is not needed here.
        logIn("09120000001", "123456");
        InviteActivity activity = Robolectric.buildActivity(InviteActivity.class).setup().get();
        // The code label is filled only after a network reply, so the test waits for it instead of
        // asserting right after setup.
        Looping.until(() -> view(activity, R.id.invite_code).getText().toString().equals("کد دعوت شما : ALI1001"));
        assertEquals(" کاربران دعوت شده توسط شما : 1 نفر ", view(activity, R.id.you_invited).getText().toString());

        // Tapping the code label puts the bare code on the clipboard, without the label's prefix.
        view(activity, R.id.invite_code).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ALI1001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        activity.findViewById(R.id.share_code).performClick();
        // The share button starts a chooser, and the real share intent sits inside it under
        // EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("کد دعوت من : ALI1001"));

        // Offer buttons update after their own reply: gototel shows as already received and is
        // disabled, while the other two stay clickable.
        Looping.until(() -> view(activity, R.id.gototel).getText().toString().equals("دریافت شده"));
        assertFalse(view(activity, R.id.gototel).isEnabled());
        assertTrue(view(activity, R.id.gotoinsta).isEnabled() && view(activity, R.id.shareapp).isEnabled());
        assertEquals(View.VISIBLE, view(activity, R.id.gotoinsta).getVisibility());
    }

    @Test
    public void friendsCodeIsCheckedAndCountedOnce() throws Exception {
        logIn("09120000001", "123456");
        InviteActivity activity = Robolectric.buildActivity(InviteActivity.class).setup().get();
        // The code entry panel stays hidden until e_inv is tapped and the account's state has
        // loaded.
        activity.findViewById(R.id.e_inv).performClick();
        Looping.until(() -> activity.findViewById(R.id.use_invite_code).getVisibility() == View.VISIBLE);
        EditText code = activity.findViewById(R.id.enter_invite_code);
        // The user's own code is refused with a toast before any claim is made.
        code.setText("ALI1001");
        activity.findViewById(R.id.use).performClick();
        Looping.until(() -> "نمی‌توانید کد دعوت خودتان را وارد کنید".equals(ShadowToast.getTextOfLatestToast()));

        code.setText("SARA2002");
        // After TestServer.notFound the next request fails, so the error toast shows and the
        // progress dialog must be dismissed again.
        TestServer.notFound(server);
        activity.findViewById(R.id.use).performClick();
        Looping.until(() -> "خطا در دریافت اطلاعات".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Writes the server's URL back into SERVER_URL before retrying, so the next tap reaches
        // the server.
        AccountFragmentTest.prf().setString("SERVER_URL", server.url());
        activity.findViewById(R.id.use).performClick();
        // A valid code restarts the app at the splash screen and records both sides: user 1 gets
        // invited_by 2 and user 2's invited_count reads 1.
        assertEquals(SplashScreenActivity.class.getName(), next(activity).getComponent().getClassName());
        assertEquals("کد دعوت با موفقیت ثبت شد", ShadowToast.getTextOfLatestToast());
        assertEquals("2", user("1").get("invited_by").getAsString());
        assertEquals(1, user("2").get("invited_count").getAsInt());

        // A new screen for the same user shows the completed panel instead of the entry panel, so
        // a code can be entered only once.
        InviteActivity again = Robolectric.buildActivity(InviteActivity.class).setup().get();
        again.findViewById(R.id.e_inv).performClick();
        Looping.until(() -> again.findViewById(R.id.you_complited).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, again.findViewById(R.id.use_invite_code).getVisibility());
    }

    @Test
    public void freeSubscriptionOfferIsClaimedOnceAndNeedsInstagram() throws Exception {
        logIn("09120000003", "reza3003");
        ActivityController<InviteActivity> controller = Robolectric.buildActivity(InviteActivity.class).setup();
        InviteActivity activity = controller.get();
        // gotoinsta only becomes visible once the offer state has loaded.
        Looping.until(() -> view(activity, R.id.gotoinsta).getVisibility() == View.VISIBLE);
        view(activity, R.id.gotoinsta).performClick();
        // With no matching app installed in the test environment, confirming gotoinsta ends in a
        // toast and claims nothing, as the offers list checked below shows.
        confirm();
        Looping.until(() -> "اینستاگرام نصب نیست".equals(ShadowToast.getTextOfLatestToast()));

        view(activity, R.id.shareapp).performClick();
        confirm();
        // Confirming shareapp opens a chooser and, through the server, adds shareapp as the user's
        // only offer.
        assertEquals(Intent.ACTION_CHOOSER, next(activity).getAction());
        Looping.until(() -> user("3").getAsJsonArray("offers").toString().equals("[\"shareapp\"]"));
        // isfreesubcolected is a static on InviteActivity, so its value can carry over to later
        // tests in the same process.
        Looping.until(() -> InviteActivity.isfreesubcolected == 1);
        // Cycling the activity through pause, stop, restart and start makes it act on the claimed
        // offer when it comes back, restarting the app at the splash screen.
        controller.pause().stop().restart().start();
        assertEquals(SplashScreenActivity.class.getName(), next(activity).getComponent().getClassName());

        // A fresh screen shows shareapp as received and disabled, while gotoinsta stays enabled
        // because it was never claimed.
        InviteActivity again = Robolectric.buildActivity(InviteActivity.class).setup().get();
        Looping.until(() -> view(again, R.id.shareapp).getText().toString().equals("دریافت شده"));
        assertFalse(view(again, R.id.shareapp).isEnabled());
        assertTrue(view(again, R.id.gotoinsta).isEnabled());
    }
}
