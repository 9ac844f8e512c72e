/*
 * Checks that start-up creates the app, its channel and the screen flag, and that queued tasks run
 * on a later tick even when they wait for a new activity.
 */
package com.talritia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.view.WindowManager;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AppStartTest extends GameTest {
    @Test
    public void startsTheAppAndRunsAQueuedTaskOnTheNextTick() {
        assertTrue(activity.getApplication() instanceof GlobalApp);
        // The channel is created in the application's onCreate, so finding it shows that the app
        // class ran.
        assertNotNull(activity.getSystemService(NotificationManager.class).getNotificationChannel("GumballRacingPush"));
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        FullActivity.requestOffers();
        // Nothing reaches the game until the loop ticks, because the request is queued rather than
        // run at once.
        assertEquals(List.of(), game());
        tick(1);
        assertEquals(List.of("cc.AdsHandler.rewardedVideoMsg( 1 );"), game());
    }

    @Test
    public void aDestroyedActivityLeavesQueuedTasksToTheNextOne() {
        // Destroys the only activity, so tasks queued after this have no activity to run on.
        controller.pause().stop().destroy();
        activity.getSharedPreferences("Cocos2dxPrefsFile", 0).edit().putInt("level", 5).commit();
        // checkSave is called with no live activity; the assertions below show it sends nothing,
        // either then or after the next activity starts.
        FullActivity.checkSave();
        FullActivity.requestOffers();
        tick(1);
        // Still empty after a tick: with no live activity the queued task waits rather than being
        // dropped.
        assertEquals(List.of(), game());
        // A new activity picks up the same static queue and runs the waiting ad request.
        Robolectric.buildActivity(FullActivity.class).setup();
        tick(1);
        assertEquals(List.of("cc.AdsHandler.rewardedVideoMsg( 1 );"), game());
    }
}
