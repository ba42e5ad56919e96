/*
 * Static helpers that convert dp to pixels using the screen density and send text through the
 * system share chooser.
 */
package ir.rendanex.film.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import ir.rendanex.film.R;

public class Tools {

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: 3 dp at density 2.5 gives 7.5, so 8 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    // An empty text shares the app's own link.
    public static void share(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // A null text throws on isEmpty.
        intent.putExtra(Intent.EXTRA_TEXT, text.isEmpty() ? "https://" + activity.getString(R.string.share_url) : text);
        activity.startActivity(Intent.createChooser(intent, "اشتراک گذاری"));
    }
}
