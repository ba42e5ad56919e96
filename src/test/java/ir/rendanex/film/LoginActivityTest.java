/*
 * Checks the login flow against the inherited server: credentials typed into LoginActivity, what
 * gets stored through prf(), and the device list that steps in when an account is at its device
 * limit. logIn and deviceList are package-visible so other test classes can reach a logged-in
 * state or a loaded device list the same way. Results are read on both sides, from the next
 * started intent and preferences on the app side and from user(id) records on the server side.
 */
package ir.rendanex.film;

import static ir.rendanex.film.AccountFragmentTest.next;
import static ir.rendanex.film.AccountFragmentTest.prf;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AccountFragmentTest.Launched {

    /**
     * Fills both fields and taps login, returning the same activity so a test can type again after
     * a refusal.
     */
    static LoginActivity type(LoginActivity activity, String user, String pass) {
        ((EditText) activity.findViewById(R.id.login_user)).setText(user);
        ((EditText) activity.findViewById(R.id.login_pass)).setText(pass);
        activity.findViewById(R.id.login_btn).performClick();
        return activity;
    }

    /** Logs in on the login screen and returns the screen it starts. */
    static Intent logIn(String user, String pass) throws Exception {
        // next yields the intent the login screen starts, for example the splash screen on success
        // or ActiveDeviceActivity at the device limit.
        return next(type(Robolectric.buildActivity(LoginActivity.class).setup().get(), user, pass));
    }

    private String devices(String userId) {
        // Returns the user's devices array as JSON text, so tests check membership with contains
        // on device ids.
        return user(userId).get("devices").toString();
    }

    static RecyclerView deviceList(ActiveDeviceActivity activity, int rows) throws Exception {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Waits until both the laid-out rows and the adapter count equal rows, so the list has
        // loaded and bound before tests touch its children.
        Looping.until(() -> list.getChildCount() == rows && list.getAdapter().getItemCount() == rows);
        return list;
    }

    @Test
    public void phoneLoginWithinLimitStoresUserAndPlanAndRestartsLauncher() throws Exception {
        // A successful phone login restarts at the splash screen, sets LOGGED, stores the user's
        // id, name and plan status, and registers this device as test-phone on the server.
        assertEquals(SplashScreenActivity.class.getName(), logIn("09120000001", "123456").getComponent().getClassName());
        assertTrue(prf().getBoolean("LOGGED"));
        assertEquals("1", prf().getString("USER_COLUMN_USER_ID"));
        assertEquals("علی رضایی", prf().getString("USER_COLUMN_NAME"));
        assertEquals("inactive", prf().getString("SUBS_COLUMN_STATUS"));
        assertTrue(devices("1").contains("\"device_id\":\"test-phone\""));
    }

    @Test
    public void wrongPasswordAndUnknownUserAreRefusedThenEmailLogsIn() throws Exception {
        // Email and phone both work as the user name; a wrong password and an unknown number each
        // give their own toast, leave LOGGED false and start nothing.
        LoginActivity activity = type(Robolectric.buildActivity(LoginActivity.class).setup().get(), "ali@example.com", "654321");
        Looping.until(() -> "رمز عبور اشتباه است".equals(ShadowToast.getTextOfLatestToast()));
        type(activity, "09999999999", "123456");
        Looping.until(() -> "کاربری با این شماره پیدا نشد".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(prf().getBoolean("LOGGED"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        type(activity, "ali@example.com", "123456");
        assertEquals(SplashScreenActivity.class.getName(), next(activity).getComponent().getClassName());
        assertEquals("1", prf().getString("USER_COLUMN_USER_ID"));
    }

    @Test
    public void atDeviceLimitLoggingOutADeviceCompletesTheLogin() throws Exception {
        // User 2 is already at the limit, so login opens ActiveDeviceActivity with from=login and
        // user_id, and keeps the typed credentials in EMAIL_LOGIN and PASS_LOGIN so the login can
        // finish after a device is removed.
        Intent devices = logIn("09120000002", "sara2024");
        assertEquals(ActiveDeviceActivity.class.getName(), devices.getComponent().getClassName());
        assertEquals("login", devices.getStringExtra("from"));
        assertEquals("2", devices.getStringExtra("user_id"));
        assertEquals("09120000002", prf().getString("EMAIL_LOGIN"));
        assertEquals("sara2024", prf().getString("PASS_LOGIN"));
        assertFalse(prf().getBoolean("LOGGED"));

        ActiveDeviceActivity activity = Robolectric.buildActivity(ActiveDeviceActivity.class, devices).setup().get();
        RecyclerView list = deviceList(activity, 2);
        assertEquals("Xiaomi Redmi Note 10", ((TextView) list.getChildAt(0).findViewById(R.id.name1)).getText().toString());
        // Confirming removal of the first device logs it out and then completes the pending login.
        list.getChildAt(0).findViewById(R.id.page).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertEquals(SplashScreenActivity.class.getName(), next(activity).getComponent().getClassName());
        assertTrue(prf().getBoolean("LOGGED"));
        assertEquals("2", prf().getString("USER_COLUMN_USER_ID"));
        // Only sara-phone-01 is removed; the other device and the new test-phone remain.
        String left = devices("2");
        assertFalse(left.contains("sara-phone-01"));
        assertTrue(left.contains("sara-tv-01") && left.contains("test-phone"));
    }

    @Test
    public void refusedDeviceLogOutAndStatusCheckLeaveTheDeviceScreenUsable() throws Exception {
        ActiveDeviceActivity activity = Robolectric.buildActivity(ActiveDeviceActivity.class, logIn("09120000002", "sara2024")).setup().get();
        View phone = deviceList(activity, 2).getChildAt(0);
        // The first removal fails with a connection error toast and the row's progress spinner is
        // hidden again.
        TestServer.notFound(server);
        phone.findViewById(R.id.page).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Looping.until(() -> "خطا در اتصال به سرور.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, phone.findViewById(R.id.log_out_user_progress).getVisibility());

        // After SERVER_URL is restored, a plan whose expire_time is not a number makes the
        // follow-up check fail: the screen shows error_toast, closes its dialog and starts
        // nothing.
        prf().setString("SERVER_URL", server.url());
        user("2").add("plan", new JsonParser().parse("{\"expire_time\": \"soon\"}"));
        phone.findViewById(R.id.page).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Looping.until(() -> activity.getString(R.string.error_toast).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void loggedInUserSeesOwnDevicesAndLogsAnotherOut() throws Exception {
        // Opened from the profile's devices entry, the current device is marked with page3 and has
        // no logout button, while the other device has one.
        logIn("09120000001", "123456");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.findViewById(R.id.devices).performClick();
        ActiveDeviceActivity activity = Robolectric.buildActivity(ActiveDeviceActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        RecyclerView list = deviceList(activity, 2);
        View tablet = list.getChildAt(0), self = list.getChildAt(1);
        assertEquals(View.VISIBLE, self.findViewById(R.id.page3).getVisibility());
        assertEquals(View.GONE, self.findViewById(R.id.page).getVisibility());

        // Removing the tablet shrinks the list to one row and shows a success toast without
        // leaving the screen.
        tablet.findViewById(R.id.page).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Looping.until(() -> !devices("1").contains("ali-tablet-01"));
        deviceList(activity, 1);
        assertEquals("دستگاه با موفقیت خارج شد.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
