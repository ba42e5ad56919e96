package ir.rendanex.film;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StandInServer;

/**
 * The start (README): starts the backend stand-in on a free port, points the app's server setting
 * at it, launches the launcher activity as the system would, follows it to the next screen and
 * prints what each screen shows. Run alone with `mvn -B test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        StandInServer server = new StandInServer(0);
        server.start();
        // Sets the server through a system property, not through AppConfig.laist as the tests do.
        System.setProperty("rendanex.servers", server.url());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Activity screen = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        while (true) {
            // Lets the screen load for up to three seconds, or until it starts the next one.
            for (int i = 0; i < 150 && shadowOf(screen).peekNextStartedActivity() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // A screen is printed even if the three seconds ran out.
            show(screen);
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) break;
            // The next screen is built with the started intent, so its extras reach it as they
            // would on a device.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        server.stop();
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Hidden views are skipped together with everything inside them.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
