package android.support.v4.app;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Stand-in for the support library's NotificationManagerCompat (served only as an AAR): asks the
 * framework's NotificationManager, which can tell from API 24 on.
 */
public class NotificationManagerCompat {
    private final Context mContext;

    private NotificationManagerCompat(Context context) {
        mContext = context;
    }

    public static NotificationManagerCompat from(Context context) {
        return new NotificationManagerCompat(context);
    }

    public boolean areNotificationsEnabled() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N
                || mContext.getSystemService(NotificationManager.class).areNotificationsEnabled();
    }
}
