/*
 * Creates one notification channel at startup, using channelName as both its id and its visible
 * name, at default importance. Creating the channel again on a later start does not fail, because
 * the system keeps the existing one.
 */
package push;

import android.app.NotificationChannel;
import android.app.NotificationManager;

import app.base.BaseApplication;

/**
 * Creates the notification channel that reminders are posted on; subclasses name it before
 * super.onCreate().
 */
public abstract class PushApplication extends BaseApplication {
    public String channelName;

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationChannel channel = new NotificationChannel(channelName, channelName, NotificationManager.IMPORTANCE_DEFAULT);
        getSystemService(NotificationManager.class).createNotificationChannel(channel);
    }
}
