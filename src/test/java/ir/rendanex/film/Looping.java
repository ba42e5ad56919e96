package ir.rendanex.film;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds, as the app's network callbacks arrive on it. */
final class Looping {
    static void until(BooleanSupplier done) throws InterruptedException {
        until(Duration.ZERO, done);
    }

    /** Moves the clock on by step each turn too, as a player's own thread times its work by it. */
    static void until(Duration step, BooleanSupplier done) throws InterruptedException {
        // At most 300 turns; the 20 ms sleep gives background threads time to post their results.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            Thread.sleep(20);
        }
        // Checked once more so a condition met on the last turn still passes.
        if (!done.getAsBoolean()) throw new AssertionError("condition not reached");
    }
}
