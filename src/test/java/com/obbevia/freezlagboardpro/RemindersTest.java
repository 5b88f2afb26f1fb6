/*
 * Checks the weekly training reminders. NotificationActivity's switch, time picker and day toggles
 * store the choice in UserPreferences; leaving the screen with back sets or removes the alarms,
 * and the switch enables or disables PhoneRestartedReceiver. NotificationManager.setAlarm sets one
 * weekly alarm per chosen day, with the Calendar day as the PendingIntent's request code. A fired
 * alarm posts a notification that opens MainActivity, and a boot broadcast makes the receiver set
 * the alarms again. next() works out from java.time, independently of the app, when each alarm
 * should first fire.
 */
package com.obbevia.freezlagboardpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.obbevia.freezlagboardpro.Activities.MainActivity;
import com.obbevia.freezlagboardpro.Activities.NotificationActivity;
import com.obbevia.freezlagboardpro.Activities.SettingsActivity;
import com.obbevia.freezlagboardpro.BroadcastReceivers.PhoneRestartedReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.List;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest extends AppTest {

    /**
     * One week in ms, 604800000; every scheduled alarm must repeat at this interval.
     */
    private static final long WEEK = 7 * 24 * 60 * 60 * 1000L;

    private final Context context = RuntimeEnvironment.getApplication();
    private final ComponentName bootReceiver = new ComponentName(context, PhoneRestartedReceiver.class);

    @Before
    public void setUp() {
        // Each test starts after one launch of the main screen, whose first-start work is covered
        // by MainActivityTest.
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** The alarms set, by the day (the request code) of their PendingIntent. */
    private TreeMap<Integer, ScheduledAlarm> alarms() {
        TreeMap<Integer, ScheduledAlarm> byDay = new TreeMap<>();
        for (ScheduledAlarm alarm : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            assertEquals(WEEK, alarm.interval);
            // Keyed by request code, so the TreeMap orders days from Sunday (1) to Saturday (7),
            // and two alarms with the same code would leave only one entry.
            byDay.put(shadowOf(alarm.operation).getRequestCode(), alarm);
        }
        return byDay;
    }

    /** The next time the day comes at hour:minute, as a user reckons it, in whole seconds. */
    private static long next(int day, int hour, int minute) {
        ZonedDateTime now = ZonedDateTime.now();
        // java.time numbers the days Monday 1 to Sunday 7, and Calendar numbers them Sunday 1 to
        // Saturday 7; % 7 + 1 maps one onto the other. Wednesday 3 gives 4, and Sunday 7 gives 1.
        int today = now.getDayOfWeek().getValue() % 7 + 1;
        // Days ahead to the wanted weekday: from Wednesday (4) to Monday (2) is (2 - 4 + 7) % 7 =
        // 5, and the same day gives 0.
        ZonedDateTime at = now.withHour(hour).withMinute(minute).withSecond(0).plusDays((day - today + 7) % 7);
        // On today's weekday, a time already passed or equal to now moves the first alarm a week
        // on.
        if (!at.isAfter(now)) {
            at = at.plusDays(7);
        }
        // Whole seconds, which is why callers divide triggerAtTime by 1000.
        return at.toEpochSecond();
    }

    @Test
    public void settingsSetWeeklyAlarmsForTheChosenDays() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(settings, "Notifications");
        Intent intent = shadowOf(settings).getNextStartedActivity();
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
        View panel = screen.findViewById(R.id.llNotificationSet);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals("12:00", text(screen, R.id.txtTime));

        screen.findViewById(R.id.switchNotifications).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Switching on enables the boot receiver straight away, before any back press.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, context.getPackageManager().getComponentEnabledSetting(bootReceiver));

        ((View) screen.findViewById(R.id.txtTime).getParent()).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("07:05", text(screen, R.id.txtTime));
        assertEquals("07:05", prefs().getNotificationTime());

        click(screen, "Mo");
        click(screen, "Th");
        click(screen, "Su");
        // Tapping Su twice turns it on and then off again: chosen days show yellow and the others
        // gray.
        click(screen, "Su");
        assertEquals(Color.YELLOW, ((TextView) screen.findViewById(R.id.txtMo)).getCurrentTextColor());
        assertEquals(Color.GRAY, ((TextView) screen.findViewById(R.id.txtSu)).getCurrentTextColor());
        assertTrue(prefs().getNotificationMo() && prefs().getNotificationTh());

        // Back saves the settings and sets the alarms.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("Reminders saved", ShadowToast.getTextOfLatestToast());
        TreeMap<Integer, ScheduledAlarm> alarms = alarms();
        // Only Monday and Thursday are set, in Calendar order because the map is a TreeMap.
        assertEquals(List.of(Calendar.MONDAY, Calendar.THURSDAY), List.copyOf(alarms.keySet()));
        assertEquals(next(Calendar.MONDAY, 7, 5), alarms.get(Calendar.MONDAY).triggerAtTime / 1000);

        // Switched off: the alarms go and the boot receiver is disabled.
        screen = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llNotificationSet).getVisibility());
        screen.findViewById(R.id.switchNotifications).performClick();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, context.getPackageManager().getComponentEnabledSetting(bootReceiver));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("Reminders removed", ShadowToast.getTextOfLatestToast());
        assertTrue(alarms().isEmpty());
    }

    private static void enable(int day) {
        switch (day) {
            case Calendar.SUNDAY: prefs().setNotificationSu(true); break;
            case Calendar.MONDAY: prefs().setNotificationMo(true); break;
            case Calendar.TUESDAY: prefs().setNotificationTu(true); break;
            case Calendar.WEDNESDAY: prefs().setNotificationWe(true); break;
            case Calendar.THURSDAY: prefs().setNotificationTh(true); break;
            case Calendar.FRIDAY: prefs().setNotificationFr(true); break;
            case Calendar.SATURDAY: prefs().setNotificationSa(true); break;
        }
    }

    @Test
    public void firstAlarmIsTheNextTimeTheDayComes() {
        ZonedDateTime now = ZonedDateTime.now();
        int today = now.getDayOfWeek().getValue() % 7 + 1;
        // Two days after today, wrapping round the week: Saturday 7 gives (7 + 1) % 7 + 1 = 2,
        // Monday.
        int later = (today + 1) % 7 + 1;
        // Two days before today: Wednesday 4 gives (4 + 4) % 7 + 1 = 2, Monday.
        int earlier = (today + 4) % 7 + 1;
        enable(today);
        enable(later);
        enable(earlier);

        // Today's time still to come, and one that has passed.
        for (int hour : new int[]{(now.getHour() + 1) % 24, (now.getHour() + 23) % 24}) {
            prefs().setNotificationTime(hour, now.getMinute());
            new com.obbevia.freezlagboardpro.Notifications.NotificationManager().setAlarm(context);
            TreeMap<Integer, ScheduledAlarm> alarms = alarms();
            assertEquals(3, alarms.size());
            for (int day : new int[]{today, later, earlier}) {
                assertEquals(next(day, hour, now.getMinute()), alarms.get(day).triggerAtTime / 1000);
            }
        }
    }

    @Test
    public void reminderPostsANotificationThatOpensTheMainScreen() throws Exception {
        enable(Calendar.TUESDAY);
        new com.obbevia.freezlagboardpro.Notifications.NotificationManager().setAlarm(context);
        ScheduledAlarm alarm = alarms().get(Calendar.TUESDAY);
        // Sending the alarm's PendingIntent by hand, then idling, delivers the broadcast as if its
        // time had come.
        alarm.operation.send();
        idle(0);

        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Time to train", shadowOf(notification).getContentTitle());
        assertEquals("Your hangboard training is waiting.", shadowOf(notification).getContentText());
        assertEquals(R.drawable.logo_icon_small, notification.getSmallIcon().getResId());
        // Tapping the notification opens MainActivity.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void phoneRestartSetsTheAlarmsAgain() {
        prefs().setNotificationEnabled(true);
        prefs().setNotificationTime(18, 30);
        enable(Calendar.FRIDAY);
        // Enabled as switching reminders on does in the first test.
        context.getPackageManager().setComponentEnabledSetting(bootReceiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        // setPackage keeps the broadcast within the app; the receiver checks for
        // ACTION_BOOT_COMPLETED and calls setAlarm.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context.getPackageName()));
        idle(0);

        TreeMap<Integer, ScheduledAlarm> alarms = alarms();
        // Only Friday is set, at the next Friday 18:30.
        assertEquals(List.of(Calendar.FRIDAY), List.copyOf(alarms.keySet()));
        assertEquals(next(Calendar.FRIDAY, 18, 30), alarms.get(Calendar.FRIDAY).triggerAtTime / 1000);
    }
}
