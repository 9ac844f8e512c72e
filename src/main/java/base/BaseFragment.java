/*
 * A lifecycle helper that the activity drives through plain calls. init and destroy forward to the
 * fragment's own attach and detach, setup names the preferences file for the rate dialog, and
 * register names the receiver class that the reminder alarm targets. stop schedules a one-shot
 * wake-up alarm a day ahead and start cancels it, so the reminder fires only if the activity stays
 * stopped for a whole day. register must come before start and stop, or both do nothing, and setup
 * must come before showRateDialog.
 */
package base;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.talritia.gumballracing.free.R;

/**
 * The activity's helper: its life follows the activity's, it keeps its state in the preferences
 * named by setup, and it schedules the reminder that the registered receiver posts.
 */
public class BaseFragment extends Fragment {
    /**
     * One day in milliseconds; the reminder fires this long after the stop call.
     */
    private static final long REMINDER_DELAY = AlarmManager.INTERVAL_DAY;
    private static final String RATE_ANSWERED = "rateAnswered";
    private String prefsName;
    private Class<?> receiverClass;

    public void init(Activity activity) {
        // Calls the lifecycle method directly, without any fragment transaction.
        onAttach(activity);
    }

    public void destroy(Activity activity) {
        onDetach();
    }

    public void setup(Activity activity, String prefsName) {
        this.prefsName = prefsName;
    }

    public void register(Activity activity, Class<?> receiverClass) {
        this.receiverClass = receiverClass;
    }

    /**
     * Cancels the reminder that stop scheduled.
     */
    public void start(Activity activity) {
        if (receiverClass != null) {
            // The cancel matches the alarm that stop set because reminder builds an equal pending
            // intent: the same request code 0 and the same receiver intent.
            activity.getSystemService(AlarmManager.class).cancel(reminder(activity));
        }
    }

    /**
     * Schedules a one-shot reminder a day from now.
     */
    public void stop(Activity activity) {
        if (receiverClass != null) {
            // Each stop replaces any earlier alarm, since the pending intent is the same one.
            // RTC_WAKEUP wakes the device at that wall-clock time.
            activity.getSystemService(AlarmManager.class).set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + REMINDER_DELAY, reminder(activity));
        }
    }

    private PendingIntent reminder(Context context) {
        // FLAG_UPDATE_CURRENT reuses the existing pending intent for this receiver and request
        // code. A mutability flag is required for pending intents on Android 12 and later.
        return PendingIntent.getBroadcast(context, 0, new Intent(context, receiverClass), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Asks once: after either answer the dialog is not shown again.
     */
    public void showRateDialog(final Activity activity) {
        final SharedPreferences prefs = activity.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Dismissing the dialog with back sets no flag, so in that case it is asked again next
        // time.
        if (prefs.getBoolean(RATE_ANSWERED, false)) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_yes, (dialog, which) -> {
                    // The flag is written before the store opens, so it stays set even if starting
                    // the market link fails.
                    prefs.edit().putBoolean(RATE_ANSWERED, true).apply();
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                })
                .setNegativeButton(R.string.rate_no, (dialog, which) -> prefs.edit().putBoolean(RATE_ANSWERED, true).apply())
                .show();
    }
}
