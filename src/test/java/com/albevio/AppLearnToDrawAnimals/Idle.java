/*
 * Each round sleeps 10 ms of real time for the background threads, then advances the paused main
 * looper 10 ms to run their callbacks. After 500 rounds, about 5 s, until returns the condition as
 * it stands.
 */
package com.albevio.AppLearnToDrawAnimals;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Lets Volley's and Glide's threads finish and runs what they post to the main looper. */
final class Idle {
    private Idle() {
    }

    static boolean until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        return condition.getAsBoolean();
    }
}
