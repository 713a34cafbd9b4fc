/*
 * Runs ExampleActivity once under Robolectric to print what the client logs and the last toast,
 * checking nothing.
 */
package com.cylaza.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the example host under Robolectric and prints its log; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    @Test
    public void run() {
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(ExampleActivity.class).setup();
        // Advances the looper's virtual clock by 5 s so that posted work, such as the login and ad
        // loads, runs before the toast is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        System.out.println("Latest toast: " + ShadowToast.getTextOfLatestToast());
    }
}
