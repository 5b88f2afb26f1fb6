/*
 * Schedules one weekly repeating wake-up alarm for each weekday enabled in UserPreferences, each
 * sending a broadcast to the publisher class the subclass supplies, at the stored hour and minute.
 * setAlarm and removeAlarm both build alarms through getPendingIntent, whose request code is the
 * Calendar day number, so a day's alarm can be cancelled by rebuilding the same PendingIntent.
 */
package obbevia.freehangboardscommon.Notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import obbevia.freehangboardscommon.Preferences.UserPreferences;

/**
 * Class to manage notifications on weekdays specified by user
 */
public abstract class BaseNotificationManager {

    public void setAlarm(Context context)
    {
        setAlarm(context, UserPreferences.getInstance(context));
    }

    public void setAlarm(Context context, UserPreferences prefs)
    {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar cal = Calendar.getInstance();
        int today = cal.get(Calendar.DAY_OF_WEEK);
        // Loops from Calendar.SUNDAY (1) to Calendar.SATURDAY (7); disabled days are skipped here
        // without cancelling any alarm already set for them.
        for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; i++) {
            PendingIntent pi = getPendingIntent(context, i);
            if (prefs.getNotificationEnabledFor(i)) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());

                int hour = prefs.getNotificationTimeHour();
                int minute = prefs.getNotificationTimeMinute();
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, 0);

                long whenToFire = calendar.getTimeInMillis();
                if (today == i)
                {
                    // if current day and the notification time
                    // has already passed, schedule notification for next week
                    if (whenToFire <= cal.getTimeInMillis())
                    {
                        // Example: on Tuesday at 14:00 with a 12:00 Tuesday alarm, today's 12:00
                        // has passed, so the first trigger becomes next Tuesday at 12:00.
                        whenToFire = calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY * 7;
                    }
                }
                else
                {
                    // Wraps the day difference into 1..6; for example, today Friday (6) and target
                    // Monday (2) give -4 + 7 = 3 days ahead.
                    int delta = i - today;
                    if (delta < 0)
                    {
                        delta += 7;
                    }
                    whenToFire = calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY * delta;
                }
                am.setRepeating(AlarmManager.RTC_WAKEUP, whenToFire,
                        AlarmManager.INTERVAL_DAY * 7, pi);
            }
        }
    }

    public void removeAlarm(Context context, int dayOfWeekToRemove)
    {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Rebuilds the PendingIntent with that day's request code, so AlarmManager matches it to
        // the alarm setAlarm registered for the day.
        PendingIntent pi = getPendingIntent(context, dayOfWeekToRemove);
        am.cancel(pi);
        // also cancel the pending intent itself
        pi.cancel();
    }

    private PendingIntent getPendingIntent(Context context, int i)
    {
        Intent intent = new Intent(context, getNotificationPublisherClass());
        // The day of week is the request code, so the seven days get distinct PendingIntents for
        // the same publisher intent; FLAG_UPDATE_CURRENT reuses a matching one and replaces its
        // extras.
        return PendingIntent.getBroadcast(context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    protected abstract Class getNotificationPublisherClass();
   
}
