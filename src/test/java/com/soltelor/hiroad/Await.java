package com.soltelor.hiroad;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/**
 * Waits for what the app's threads and the backend answer, while Robolectric's paused main looper
 * runs (its clock still, or going on by a step each turn for what the app delays).
 */
public final class Await {

    private Await() {
    }

    /** The first non-null value, up to 20 s. */
    public static <T> T value(Supplier<T> value) {
        T found = within(20000, Duration.ZERO, value);
        if (found == null) {
            throw new AssertionError("timed out");
        }
        return found;
    }

    /** Until the condition holds, up to 20 s, the clock going on by the step each turn. */
    public static void until(Duration step, BooleanSupplier condition) {
        if (within(20000, step, () -> condition.getAsBoolean() ? condition : null) == null) {
            throw new AssertionError("timed out");
        }
    }

    /** The first non-null value within the time, or null; the looper runs at least once. */
    public static <T> T within(long millis, Duration step, Supplier<T> value) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            T found = value.get();
            if (found != null || System.currentTimeMillis() >= end) {
                return found;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
