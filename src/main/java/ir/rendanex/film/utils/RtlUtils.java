/*
 * Forces right-to-left layout on the activity's whole window by setting it on the decor view,
 * whatever the locale.
 */
package ir.rendanex.film.utils;

import android.app.Activity;
import android.view.View;

public class RtlUtils {

    public static void setScreenDirection(Activity activity) {
        activity.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
    }
}
