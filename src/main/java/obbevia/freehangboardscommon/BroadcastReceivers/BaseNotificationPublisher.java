/*
 * Posts a notification each time a broadcast reaches this receiver, with the default notification
 * sound and a vibration pattern. Tapping it opens the activity class the subclass returns, and the
 * notification then cancels itself. Every post uses the same id, so a new one replaces any still
 * showing.
 */
package obbevia.freehangboardscommon.BroadcastReceivers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import obbevia.freehangboardscommon.R;

public abstract class BaseNotificationPublisher extends BroadcastReceiver {
    /**
     * A constant id means at most one notification from this receiver is visible at a time.
     */
    final int notificationId = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        long when = System.currentTimeMillis();

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Intent notificationIntent = new Intent(context, getMainActivityClass());
        // If the activity is already in the task, the activities above it are closed rather than
        // another copy being stacked.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With request code 0 and FLAG_UPDATE_CURRENT, a matching pending intent that already
        // exists is reused and has its extras replaced.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The vibrate array alternates off and on times in milliseconds, starting with a delay:
        // wait 1000, vibrate 1000, pause 1000, vibrate 1000, pause 1000.
        notManager.notify(notificationId ,
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.logo_icon_small)
                        .setContentTitle(context.getString(R.string.NotificationTitle))
                        .setContentText(context.getString(R.string.NotificationContent))
                        .setSound(alarmSound)
                        .setAutoCancel(true).setWhen(when)
                        .setContentIntent(pendingIntent)
                        .setVibrate(new long[] {1000, 1000, 1000, 1000, 1000})
                        .build());
    }

    protected abstract Class getMainActivityClass();
}
