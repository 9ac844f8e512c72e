/*
 * Checks the helper calls that the game makes: analytics events, opening links, sharing, the rate
 * dialog, copying saved preferences, and the reminder set at stop. Calls are queued, so most tests
 * tick once before checking what the activity started or logged.
 */
package com.talritia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.talritia.gumballracing.free.NotifyBroadCast;

import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class HelperTest extends GameTest {
    @Test
    public void sendFlurryLogsASelectContentEventWithItsParameters() {
        // Parameters split on | and then on :, so the part c, which has no colon, is dropped. The
        // event name goes in as item_id.
        FullActivity.sendFlurry("event", "a:1|b:2|c");
        tick(1);
        assertEquals("select_content {a=1, b=2, item_id=event}", ShadowLog.getLogsForTag(FirebaseAnalytics.TAG).get(0).msg);
        // Exactly one event is logged.
        assertEquals(1, ShadowLog.getLogsForTag(FirebaseAnalytics.TAG).size());
    }

    @Test
    public void openUrlOpensOnlyMarketAndWebLinks() {
        // A mailto link and an empty string start nothing; only the market and http prefixes open
        // a view.
        for (String url : new String[] {"market://details?id=x", "https://example.org/", "mailto:a@b.c", ""}) {
            FullActivity.openUrl(url);
            tick(1);
            // Returns null when nothing was started, which is what the else branch expects.
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (url.startsWith("market") || url.startsWith("http")) {
                assertEquals(Intent.ACTION_VIEW, started.getAction());
                assertEquals(url, started.getDataString());
            } else {
                assertNull(started);
            }
        }
    }

    @Test
    public void inviteSharesTheTextWithTheSubjectFromResources() {
        FullActivity.gotoInvite("Join me");
        tick(1);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser carries the send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(res.StringRes.INVITE_SUBJECT), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Join me", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateDialogOpensTheStorePageAndIsNotShownAgain() {
        FullActivity.checkRate("t", "p", "y", "n", "l");
        tick(1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The positive button stores the answer and opens the store page.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        tick(1);
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        // Clears the latest dialog, so a null result below means no dialog was shown.
        ShadowAlertDialog.reset();
        FullActivity.checkRate("t", "p", "y", "n", "l");
        tick(1);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void checkSaveCopiesOldPreferencesOnce() {
        // The apostrophe in "it's" must reach the game escaped as \', so that it stays inside the
        // single-quoted script string.
        activity.getSharedPreferences("Cocos2dxPrefsFile", 0).edit().putInt("level", 5).putString("name", "it's").commit();
        FullActivity.checkSave();
        // The second call adds nothing, so the log holds exactly two lines.
        FullActivity.checkSave();
        // Compared as sets, because the order in which the preferences come out is not fixed.
        assertEquals(Set.of("cc.WrapperX.supportSaveItem('level', '5');", "cc.WrapperX.supportSaveItem('name', 'it\\'s');"), Set.copyOf(game()));
        assertEquals(2, game().size());
    }

    @Test
    public void reminderIsScheduledOnStopCancelledOnStartAndPostedOnThePushChannel() {
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        // Taken before stop, so the alarm time must be at least a day past this value.
        long stopped = System.currentTimeMillis();
        controller.pause().stop();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm's pending intent targets the reminder receiver.
        assertEquals(NotifyBroadCast.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(alarm.triggerAtTime >= stopped + AlarmManager.INTERVAL_DAY);
        controller.start();
        // start cancelled the alarm.
        assertEquals(List.of(), alarms.getScheduledAlarms());
        // Called directly with the application as context, since the receiver casts it to
        // PushApplication to find the channel.
        new NotifyBroadCast().onReceive(activity.getApplication(), new Intent());
        Notification posted = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("GumballRacingPush", posted.getChannelId());
        assertEquals(activity.getString(com.talritia.gumballracing.free.R.string.app_name), posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }
}
