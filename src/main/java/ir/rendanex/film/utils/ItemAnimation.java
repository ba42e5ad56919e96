package ir.rendanex.film.utils;

import android.view.View;

public class ItemAnimation {
    public static final int FADE_IN = 2;

    // position -1 animates at once; otherwise each position starts a little later than the one before.
    public static void animate(View view, int position, int type) {
        // Any other type leaves the view untouched.
        if (type != FADE_IN) return;
        // The view starts fully transparent so the fade shows. Position 3 waits 3 × 150 = 450 ms.
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(500).setStartDelay(position == -1 ? 0 : position * 150L).start();
    }
}
