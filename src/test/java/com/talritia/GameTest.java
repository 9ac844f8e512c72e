/*
 * Base class for the app tests. Before each test it clears the static task queue and the billing
 * instance, turns ad fill back on, and builds FullActivity up to visible. tick advances the main
 * looper so that due tasks run, and game reads what was sent to the game from the log under the
 * bridge's tag.
 */
package com.talritia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import ads.AdsManager;
import app.billing.BillingManager;

import com.cocos.lib.CocosJavascriptJavaBridge;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app and its activity as Android would; static state, which outlives a test in the
 * sandbox, is reset first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected ActivityController<FullActivity> controller;
    protected FullActivity activity;

    @Before
    public void launch() throws Exception {
        ((List<?>) staticField(FullActivity.class, "queue").get(null)).clear();
        staticField(BillingManager.class, "instance").set(null, null);
        AdsManager.setFill(true);
        controller = Robolectric.buildActivity(FullActivity.class).setup();
        activity = controller.get();
    }

    private static Field staticField(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Lets the update loop run the given number of 100 ms ticks. */
    protected static void tick(int ticks) {
        // idleFor moves the paused main looper's clock forward and runs every task due by then;
        // for example, tick(3) runs whatever is due within 300 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100L * ticks));
    }

    /** The scripts that the game has received, in order. */
    protected static List<String> game() {
        // Each call returns every line logged since the test began, not only the new ones.
        return ShadowLog.getLogsForTag(CocosJavascriptJavaBridge.TAG).stream().map(log -> log.msg).collect(Collectors.toList());
    }
}
