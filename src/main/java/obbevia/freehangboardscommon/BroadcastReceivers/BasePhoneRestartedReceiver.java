package obbevia.freehangboardscommon.BroadcastReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import obbevia.freehangboardscommon.Notifications.BaseNotificationManager;

/**
 * Sets the reminder alarms again after the phone restarts, since the system drops them on reboot.
 * The receiver is enabled only while reminders are switched on.
 */
public abstract class BasePhoneRestartedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            getNotificationManager().setAlarm(context);
        }
    }

    protected abstract BaseNotificationManager getNotificationManager();
}
