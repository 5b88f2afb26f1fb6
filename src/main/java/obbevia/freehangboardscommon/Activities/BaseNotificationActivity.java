/*
 * Manages reminder notifications: an on/off switch, a time of day and a set of weekdays, all
 * written to UserPreferences as soon as they change. The switch shows or hides the settings panel.
 * It also enables or disables the subclass's restart receiver component and stores the enabled
 * flag. Alarms are rescheduled only when the back key is pressed, when every day's alarm is
 * removed and set again from the saved preferences. Subclasses provide the notification manager
 * and the receiver class.
 */
package obbevia.freehangboardscommon.Activities;

import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Calendar;

import obbevia.freehangboardscommon.Notifications.BaseNotificationManager;
import obbevia.freehangboardscommon.Preferences.UserPreferences;
import obbevia.freehangboardscommon.R;

/**
 * Activity presented when the preferences of the notifications is to be changed
 * (time, frequency, turning them on/off...)
 */
public abstract class BaseNotificationActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener, TimePickerDialog.OnTimeSetListener {

    /**
     * Set in onCreate with this activity as context; each handler below reads or writes through
     * it.
     */
    UserPreferences userPreferences;
    Switch switchNotifications;
    LinearLayout llNotificationSet;
    TextView txtTime;
    LinearLayout llMain;
    /**
     * One label per weekday; each label's tag must hold its Calendar day number for
     * onFreqLabelClick.
     */
    TextView txtMo;
    TextView txtTu;
    TextView txtWe;
    TextView txtTh;
    TextView txtFr;
    TextView txtSa;
    TextView txtSu;

    protected abstract BaseNotificationManager getNotificationManager();
    /**
     * The component that onCheckedChanged enables or disables through PackageManager.
     */
    protected abstract Class getPhoneRestartedReceiverClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        llNotificationSet = (LinearLayout) findViewById(R.id.llNotificationSet);
        txtTime = (TextView) findViewById(R.id.txtTime);
        llMain = (LinearLayout) findViewById(R.id.llMain);
        switchNotifications = (Switch) findViewById(R.id.switchNotifications);
        // The listener is attached before the switch is set from preferences, so that restoring
        // the state runs the same handler as a user tap.
        switchNotifications.setOnCheckedChangeListener(this);

        txtMo = (TextView) findViewById(R.id.txtMo);
        txtTu = (TextView) findViewById(R.id.txtTu);
        txtWe = (TextView) findViewById(R.id.txtWe);
        txtTh = (TextView) findViewById(R.id.txtTh);
        txtFr = (TextView) findViewById(R.id.txtFr);
        txtSa = (TextView) findViewById(R.id.txtSa);
        txtSu = (TextView) findViewById(R.id.txtSu);

        userPreferences = UserPreferences.getInstance(this);

        // Colours each weekday label from its stored flag: yellow when enabled, grey when off.
        setNotificationLabelColor(txtMo, userPreferences.getNotificationEnabledFor(Calendar.MONDAY));
        setNotificationLabelColor(txtTu, userPreferences.getNotificationEnabledFor(Calendar.TUESDAY));
        setNotificationLabelColor(txtWe, userPreferences.getNotificationEnabledFor(Calendar.WEDNESDAY));
        setNotificationLabelColor(txtTh, userPreferences.getNotificationEnabledFor(Calendar.THURSDAY));
        setNotificationLabelColor(txtFr, userPreferences.getNotificationEnabledFor(Calendar.FRIDAY));
        setNotificationLabelColor(txtSa, userPreferences.getNotificationEnabledFor(Calendar.SATURDAY));
        setNotificationLabelColor(txtSu, userPreferences.getNotificationEnabledFor(Calendar.SUNDAY));

        switchNotifications.setChecked(userPreferences.getNotificationEnabled());
        // Called explicitly because setChecked fires the listener only when the state actually
        // changes; this keeps the panel and the receiver in step with the stored flag even then.
        onCheckedChanged(switchNotifications, switchNotifications.isChecked());

        txtTime.setText(userPreferences.getNotificationTime());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
        // GONE also frees the panel's layout space, so the screen collapses to the switch.
        if(isChecked)
        {
            llNotificationSet.setVisibility(View.VISIBLE);
        }
        else
        {
            llNotificationSet.setVisibility(View.GONE);
        }
        // Every switch change, including the one replayed in onCreate, updates the receiver and
        // the stored flag.
        TogglePhoneRestartedReceiver(isChecked);
    }

    /**
     * This method turns on or off the notifications, so that they can be activated
     * once the phone is restarted (when enabled)
     * @param enable whether to turn on or off
     */
    public void TogglePhoneRestartedReceiver(boolean enable)
    {
        // Built from the subclass's receiver class in this package.
        ComponentName receiver = new ComponentName(this, getPhoneRestartedReceiverClass());
        PackageManager pm = getPackageManager();

        if (enable) {
            // DONT_KILL_APP keeps the app's process running while the component state changes.
            pm.setComponentEnabledSetting(receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        } else {
            pm.setComponentEnabledSetting(receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        }

        // The stored flag always follows the receiver state, and onKeyDown reads it to decide
        // whether to set alarms.
        userPreferences.setNotificationEnabled(enable);
    }

    /**
     * Event handler for time LinearLayout click. It is used for launching timePickerDialogue - for time selection
     * @param view
     */
    public void llTimeClick(View view) {
        // Opens in 24-hour mode at the saved hour and minute, with this activity receiving
        // onTimeSet.
        TimePickerDialog mTimePicker = new TimePickerDialog(this, android.R.style.Theme_Material_Dialog_NoActionBar, BaseNotificationActivity.this, userPreferences.getNotificationTimeHour(), userPreferences.getNotificationTimeMinute(), true);
        mTimePicker.show();
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {

        // The time is saved at once; the label is then read back from preferences, so it shows the
        // stored, formatted value.
        userPreferences.setNotificationTime(hour, minute);
        txtTime.setText(userPreferences.getNotificationTime());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //ensures that when some option is changed and back is pressed
        //alarm is reset with new settings applied
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Edits made on this screen reach the alarms only here, when the back key is pressed.
            BaseNotificationManager notificationManager = getNotificationManager();

            // Clears the alarm for every day value from 0 to 7 inclusive before anything is set
            // again.
            for(int day = 0; day <= 7; day++) {
                notificationManager.removeAlarm(this, day);
            }
            // setAlarm gets the whole preferences object, so it picks up the current time and
            // weekday flags.
            if(userPreferences.getNotificationEnabled()) {
                notificationManager.setAlarm(this, userPreferences);
                Toast toast = Toast.makeText(this, R.string.NotificationSaved, Toast.LENGTH_SHORT);
                toast.show();
            }
            else{
                Toast toast = Toast.makeText(this, R.string.NotificationRemoved, Toast.LENGTH_SHORT);
                toast.show();
            }
        }
        // The event is still passed on, so the default back handling still closes the activity.
        return super.onKeyDown(keyCode, event);
    }

    public void onFreqLabelClick(View view) {
        TextView tv = (TextView)view;
        // The tag is parsed as a Calendar day constant, from SUNDAY as 1 to SATURDAY as 7.
        int day = Integer.parseInt(tv.getTag().toString());
        // Flips the stored flag; the label colour and the matching per-day setter both receive the
        // new value.
        boolean newValue = !userPreferences.getNotificationEnabledFor(day);

        // A day outside the seven Calendar constants matches no case and changes nothing.
        switch(day)
        {
            case Calendar.SUNDAY:
                setNotificationLabelColor(tv, newValue);
                userPreferences.setNotificationSu(newValue);
                break;
            case Calendar.MONDAY:
                setNotificationLabelColor(tv, newValue);
                userPreferences.setNotificationMo(newValue);
                break;
            case Calendar.TUESDAY:
                setNotificationLabelColor(tv, newValue);
                userPreferences.setNotificationTu(newValue);
                break;
            case Calendar.WEDNESDAY:
                setNotificationLabelColor(tv, newValue);
                userPreferences.setNotificationWe(newValue);
                break;
            case Calendar.THURSDAY:
                setNotificationLabelColor(tv, newValue);
                userPreferences.setNotificationTh(newValue);
                break;
            case Calendar.FRIDAY:
                setNotificationLabelColor(tv, newValue);
                userPreferences.setNotificationFr(newValue);
                break;
            case Calendar.SATURDAY:
                setNotificationLabelColor(tv, newValue);
                userPreferences.setNotificationSa(newValue);
                break;
        }
    }

    /**
     * Yellow marks an enabled day and grey a disabled one.
     */
    private void setNotificationLabelColor(TextView tv, boolean isEnabled){
        if(isEnabled)
            tv.setTextColor(Color.YELLOW);
        else
            tv.setTextColor(Color.GRAY);
    }
}
