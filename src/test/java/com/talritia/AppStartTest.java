package com.talritia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.view.WindowManager;

import java.util.List;

import org.junit.Test;

public class AppStartTest extends GameTest {
    @Test
    public void startsTheAppAndRunsAQueuedTaskOnTheNextTick() {
        assertTrue(activity.getApplication() instanceof GlobalApp);
        assertNotNull(activity.getSystemService(NotificationManager.class).getNotificationChannel("GumballRacingPush"));
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        FullActivity.requestOffers();
        assertEquals(List.of(), game());
        tick(1);
        assertEquals(List.of("cc.AdsHandler.rewardedVideoMsg( 1 );"), game());
    }
}
