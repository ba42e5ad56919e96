/*
 * Checks the profile screen both as the launcher's stop for a user without a province and as a
 * screen opened directly. Saving writes name and province to the server's user record and the name
 * to USER_COLUMN_NAME, while blank input is refused with a toast and nothing saved.
 */
package ir.rendanex.film;

import static ir.rendanex.film.AccountFragmentTest.launcher;
import static ir.rendanex.film.AccountFragmentTest.next;
import static ir.rendanex.film.AccountFragmentTest.text;
import static ir.rendanex.film.LoginActivityTest.logIn;
import static ir.rendanex.film.AccountFragmentTest.prf;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest extends AccountFragmentTest.Launched {
    @Test
    public void launcherSendsUserWithoutProvinceToProfileUntilItIsSaved() throws Exception {
        // launcher follows the login result to the screen it starts; user 3 has no province, so
        // that is ProfileActivity with from=splash.
        Intent profile = launcher(logIn("09120000003", "reza3003"));
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("splash", profile.getStringExtra("from"));

        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class, profile).setup().get();
        assertEquals("رضا احمدی", text(activity, R.id.edit_name));
        assertEquals("reza@example.com", text(activity, R.id.email));
        ((EditText) activity.findViewById(R.id.edit_name)).setText("رضا احمدی‌نیا");
        ((EditText) activity.findViewById(R.id.edit_province)).setText("فارس");
        // Saving on this path continues to MainActivity, updates user 3 on the server and
        // USER_COLUMN_NAME, and after that the launcher goes straight to MainActivity.
        activity.findViewById(R.id.save).performClick();

        assertEquals(MainActivity.class.getName(), next(activity).getComponent().getClassName());
        assertEquals("فارس", user("3").get("province").getAsString());
        assertEquals("رضا احمدی‌نیا", user("3").get("name").getAsString());
        assertEquals("رضا احمدی‌نیا", prf().getString("USER_COLUMN_NAME"));
        assertEquals(MainActivity.class.getName(), launcher().getComponent().getClassName());
    }

    @Test
    public void profileShowsStandInProvinceAndEmptyFieldsAreRefused() throws Exception {
        logIn("09120000001", "123456");
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // The province field fills in only after the profile loads, so the test waits for it.
        Looping.until(() -> text(activity, R.id.edit_province).equals("تهران"));
        ((EditText) activity.findViewById(R.id.edit_name)).setText("  ");
        // A name made only of spaces counts as empty: a toast shows, neither the server nor the
        // preference changes, and the screen stays open.
        activity.findViewById(R.id.save).performClick();
        Looping.until(() -> "نام و استان را وارد کنید".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("علی رضایی", user("1").get("name").getAsString());
        assertEquals("علی رضایی", prf().getString("USER_COLUMN_NAME"));
        assertFalse(activity.isFinishing());
    }
}
