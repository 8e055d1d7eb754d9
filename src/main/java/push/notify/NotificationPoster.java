package push.notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import app.common.base.global.context.AppContext;

/**
 * Creates the notification channel pushed messages are shown in.
 */
public class NotificationPoster {
    public static final NotificationPoster INSTANCE = new NotificationPoster();
    /** The channel PushRouter shows pushed messages in. */
    public static final String CHANNEL_ID = "push";

    public static NotificationPoster getInstance() {
        return INSTANCE;
    }

    public void createChannels() {
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }
        NotificationManager manager = (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_HIGH));
    }
}
