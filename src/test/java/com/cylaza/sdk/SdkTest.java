/*
 * Gives every SDK test the same start: App, Ads and YSDKApi state reset, the "privacy" and
 * "config.ability.fee" app info set, and SdkClient started for the application and then for a new
 * activity. Tests record ad callbacks into events through recorder(). They drive posted and
 * delayed work with idle and idleFor on the main looper's virtual clock, and check timed behaviour
 * with assertTrueOnlyAfter.
 */
package com.cylaza.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.myapp.sdkproxy.OnAdListener;
import com.myapp.sdkproxy.SdkProxy;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts SdkClient as the host's proxy does, on a fresh Robolectric activity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {
    /**
     * %s is inserted just before the closing braces, so extras must start with a comma; for
     * example ",\"interstitialad_type\":\"true\"" adds one member after the zero interval.
     */
    static final String TX = "{\"tx\":{\"bannerad_posid\":\"b1\",\"interstitialad_posid\":\"i1\","
            + "\"rewardvideoad_posid\":\"r1\",\"interstitialad_interval\":0%s}}";

    /**
     * A new client, events list and activity come with each test instance, since JUnit creates one
     * instance per test.
     */
    final SdkClient client = new SdkClient();
    final List<String> events = new ArrayList<>();
    Activity activity;

    /** Starts the client with the "tx" block TX, extended by the given JSON members. */
    void start(String txExtra) {
        startWithConfig(String.format(TX, txExtra));
    }

    void startWithConfig(String config) {
        // Reset must come first, or the flags and ad objects of the last test would survive into
        // this one.
        clearStaticState();
        SdkProxy.setAppInfo("privacy", "true");
        SdkProxy.setAppInfo("config.ability.fee", config);
        Application app = RuntimeEnvironment.getApplication();
        activity = Robolectric.setupActivity(Activity.class);
        // The application is passed as both application and base context; the two onCreate calls
        // then run in the host's order, application first.
        client.attachBaseContext(app, app);
        client.onCreate(app);
        client.onCreate(activity);
        // Runs the work the start posted, such as the guest login, before the test begins.
        idle();
    }

    /**
     * App and Ads keep their state in static fields, which outlive a test in Robolectric's shared
     * class loader: every field of Ads and the flags of App start again from their defaults.
     */
    static void clearStaticState() {
        try {
            for (Class<?> type : new Class<?>[] {App.class, Ads.class}) {
                for (Field field : type.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    // Only non-final statics are reset, and in App only the boolean ones; other
                    // App fields keep their values.
                    if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers)
                            || (type == App.class && field.getType() != boolean.class)) {
                        continue;
                    }
                    field.setAccessible(true);
                    Class<?> t = field.getType();
                    // Each field gets its type's default: boolean false, long 0, int 0, otherwise
                    // null, so a static of another primitive type would make set throw.
                    field.set(null, t == boolean.class ? false : t == long.class ? 0L : t == int.class ? (Object) 0 : null);
                }
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
        // YSDKApi's login record, timing flag and reported instructions are shared too, so they
        // are reset here.
        YSDKApi.logout();
        YSDKApi.setAntiAddictGameEnd();
        YSDKApi.executedInstructions.clear();
    }

    static void idle() {
        // Runs tasks already due without moving the clock; delayed work needs idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The condition turns true only once the given delay has passed, within the last 100 ms of it. */
    static void assertTrueOnlyAfter(long millis, BooleanSupplier condition) {
        // For 1000 ms: false now, still false after 900 ms, true after 1000 ms.
        assertFalse(condition.getAsBoolean());
        idleFor(millis - 100);
        assertFalse(condition.getAsBoolean());
        idleFor(100);
        assertTrue(condition.getAsBoolean());
    }

    static boolean loggedIn() {
        UserLoginRet record = new UserLoginRet();
        YSDKApi.getLoginRecord(record);
        // A ret of 0 in the filled record counts as logged in.
        return record.ret == 0;
    }

    /** Records each callback as prefix + event in events. */
    OnAdListener recorder(final String prefix) {
        return new OnAdListener() {
            public void onAdLoaded() { events.add(prefix + "loaded"); }
            public void onAdFailed(String msg) { events.add(prefix + "failed " + msg); }
            public void onAdOpened() { events.add(prefix + "opened"); }
            public void onAdStarted() { events.add(prefix + "started"); }
            public void onAdRewarded(String name, int amount) { events.add(prefix + "rewarded '" + name + "' " + amount); }
            public void onAdCompleted() { events.add(prefix + "completed"); }
            public void onAdClosed() { events.add(prefix + "closed"); }
        };
    }
}
