/*
 * Holds the app's user settings in one process-wide instance that reads every value once, in the
 * constructor, from the private "UsersSettings" SharedPreferences file, using fixed defaults, and
 * then answers reads from cached fields. Each setter updates its field and then writes that one
 * key with a synchronous commit, so the cache and the file match as long as all writes go through
 * this instance. Callers must create the instance with ensureInstance or getInstance(Context)
 * before the context-free getInstance() returns anything but null. BaseNotificationManager reads
 * the per-day flags and the notification time from here to schedule alarms.
 */
package obbevia.freehangboardscommon.Preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

import obbevia.freehangboardscommon.Preferences.Enums.UserLevel;

/**
 * Supports getting / setting the common user preferences.
 */
public class UserPreferences {
    /**
     * Name of the SharedPreferences file that holds every key below; it is public, so code outside
     * this class can open the same file.
     */
    public static final String PREFS_NAME = "UsersSettings";
    /**
     * The key strings below are what is stored on disk; changing one leaves the stored value
     * unreachable, and the constructor then falls back to its default.
     */
    private static final String LEVEL_PREFS_NAME = "level";
    private static final String REST_INFORM_NAME = "informRestEvery30Seconds";
    private static final String USE_BUILT_IN_TRAININGS_NAME = "useBuiltInTrainings";
    private static final String HANG_TIME_PREFS_NAME = "totalHangTime";
    private static final String CUSTOM_TRAININGS_PATH = "customTrainingsPath";
    private static final String POPUP_VERSION = "whatsNewPopup";
    private static final String NOTIFICATION_ENABLED = "notificationEnabled";
    private static final String NOTIFICATION_TIME = "notificationTime";
    private static final String NOTIFICATION_MO = "notificationMo";
    private static final String NOTIFICATION_TU = "notificationTu";
    private static final String NOTIFICATION_WE = "notificationWe";
    private static final String NOTIFICATION_TH = "notificationTh";
    private static final String NOTIFICATION_FR = "notificationFr";
    private static final String NOTIFICATION_SA = "notificationSa";
    private static final String NOTIFICATION_SU = "notificationSu";
    private static final String SELECTED_TRAININGS_FILE_NAME = "selectedTrainingsFileName";

    /**
     * Opened in the constructor and used by every setter to write its key.
     */
    private SharedPreferences prefs;
    /**
     * Created at most once per process by ensureInstance; later calls with another Context reuse
     * this first instance.
     */
    private static UserPreferences instance;
    /**
     * The Context from first creation, kept for resolving the level label in getLevelName.
     */
    private Context context;
    /**
     * The fields below are cached copies of the stored values, loaded in the constructor and kept
     * equal to the file by the setters.
     */
    private int level;
    private boolean informRestEvery30Seconds;
    private int totalHangTime;
    private String customTrainingsPath;
    private boolean useBuiltInTrainings;
    private boolean notificationEnabled;
    private String notificationTime;
    private boolean notificationMo;
    private boolean notificationTu;
    private boolean notificationWe;
    private boolean notificationTh;
    private boolean notificationFr;
    private boolean notificationSa;
    private boolean notificationSu;
    private int whatsNewPopup;
    private String trainingsFileName;

    /**
     * Creates the instance only when none exists, so the Context passed on any later call is
     * ignored.
     */
    public static void ensureInstance(Context context) {
        if (instance == null) {
            instance = new UserPreferences(context);
        }
    }

    public static UserPreferences getInstance(Context context) {
        ensureInstance(context);
        return instance;
    }

    /**
     * NOTE: This method returns null if the ensureInstance method did not already get called
     */
    public static UserPreferences getInstance() {
        return instance;
    }

    public void setLevel(int value) {
        // The field is set before the write, and commit writes to disk synchronously before
        // returning; reads see the new value whether or not the write succeeds, and every setter
        // below follows this pattern.
        level = value;

        // Write to the preferences:
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(LEVEL_PREFS_NAME, level);
        editor.commit();
    }

    public int getLevel() {
        return level;
    }

    public void setInformRestEvery30Seconds(boolean value) {
        informRestEvery30Seconds = value;

        // Write to the preferences:
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(REST_INFORM_NAME, informRestEvery30Seconds);
        editor.commit();
    }

    public boolean getInformRestEvery30Seconds() {
        return informRestEvery30Seconds;
    }

    public void setUseBuiltInTrainings(boolean value) {
        useBuiltInTrainings = value;

        // Write to the preferences:
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(USE_BUILT_IN_TRAININGS_NAME, useBuiltInTrainings);
        editor.commit();
    }

    public boolean getUseBuiltInTrainings() {
        return useBuiltInTrainings;
    }

    public void addTotalHangTime(int timeInSeconds) {
        // Adds the seconds to the cached total and persists the sum; for example, 3600 stored plus
        // 90 gives 3690.
        this.totalHangTime += timeInSeconds;
        setTotalHangTime(this.totalHangTime);
    }

    public void setTotalHangTime(int value) {
        totalHangTime = value;

        // Write to the preferences:
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(HANG_TIME_PREFS_NAME, totalHangTime);
        editor.commit();
    }

    public int getTotalHangTime() {
        return totalHangTime;
    }

    public String getLevelName() {
        // Looks up the UserLevel for the cached level number through getByKey and returns its
        // label, resolved with the Context kept at creation.
        return UserLevel.getByKey(level).getLabel(context);
    }

    public String getTotalHangTimeString() {
        // Splits the seconds into hours, minutes and seconds: 3725 gives 5 s with 62 min left,
        // then 2 min and 1 h, so "01:02:05"; hours are not capped and can run past two digits.
        int t = totalHangTime;
        int secs = t % 60;
        t = t / 60;
        int mins = t % 60;
        int hours = t / 60;
        return String.format("%02d:%02d:%02d", hours, mins, secs);
    }

    public void setCustomTrainingsPath(String value) {
        customTrainingsPath = value;

        // Write to the preferences:
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(CUSTOM_TRAININGS_PATH, customTrainingsPath);
        editor.commit();
    }

    public String getCustomTrainingsPath() {
        return customTrainingsPath;
    }

    public void setNotificationEnabled(boolean notificationEnabled) {
        this.notificationEnabled = notificationEnabled;

        // Write to the preferences:
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(NOTIFICATION_ENABLED, this.notificationEnabled);
        editor.commit();
    }

    public boolean getNotificationEnabled() {
        return this.notificationEnabled;
    }

    public void setNotificationTime(int hour, int minute) {
        // Stores the time as zero-padded "HH:MM"; for example, (7, 5) becomes "07:05", the format
        // the hour and minute getters split on ':'.
        this.notificationTime = String.format("%02d", hour) + ":" + String.format("%02d", minute);

        // Write to the preferences:
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(NOTIFICATION_TIME, this.notificationTime);
        editor.commit();
    }

    public String getNotificationTime() {
        return this.notificationTime;
    }

    public int getNotificationTimeHour() {
        // Parses the part before ':' of the cached string, so "07:05" gives 7;
        // BaseNotificationManager uses the result as HOUR_OF_DAY.
        return Integer.parseInt(this.notificationTime.split(":")[0]);
    }

    public int getNotificationTimeMinute() {
        // Parses the part after ':'; a stored value without ':' makes this index past the end of
        // the split array and throw.
        return Integer.parseInt(this.notificationTime.split(":")[1]);
    }

    public void setNotificationMo(boolean notificationMo) {
        this.notificationMo = notificationMo;

        // Write to the preferences:
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(NOTIFICATION_MO, this.notificationMo);
        editor.commit();
    }

    public boolean getNotificationMo() {
        return this.notificationMo;
    }

    public void setNotificationTu(boolean notificationTu) {
        this.notificationTu = notificationTu;

        // Write to the preferences:
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(NOTIFICATION_TU, this.notificationTu);
        editor.commit();
    }

    public boolean getNotificationTu() {
        return this.notificationTu;
    }

    public void setNotificationWe(boolean notificationWe) {
        this.notificationWe = notificationWe;

        // Write to the preferences:
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(NOTIFICATION_WE, this.notificationWe);
        editor.commit();
    }

    public boolean getNotificationWe() {
        return this.notificationWe;
    }

    public void setNotificationTh(boolean notificationTh) {
        this.notificationTh = notificationTh;

        // Write to the preferences:
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(NOTIFICATION_TH, this.notificationTh);
        editor.commit();
    }

    public boolean getNotificationTh() {
        return this.notificationTh;
    }

    public void setNotificationFr(boolean notificationFr) {
        this.notificationFr = notificationFr;

        // Write to the preferences:
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(NOTIFICATION_FR, this.notificationFr);
        editor.commit();
    }

    public boolean getNotificationFr() {
        return this.notificationFr;
    }

    public void setNotificationSa(boolean notificationSa) {
        this.notificationSa = notificationSa;

        // Write to the preferences:
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(NOTIFICATION_SA, this.notificationSa);
        editor.commit();
    }

    public boolean getNotificationSa() {
        return this.notificationSa;
    }

    public void setNotificationSu(boolean notificationSu) {
        this.notificationSu = notificationSu;

        // Write to the preferences:
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(NOTIFICATION_SU, this.notificationSu);
        editor.commit();
    }

    public boolean getNotificationSu() {
        return this.notificationSu;
    }

    /**
     * Maps the Calendar day constants (SUNDAY = 1 through SATURDAY = 7) to the matching per-day
     * flag, so callers can loop over Calendar days; any other number gives false.
     */
    public boolean getNotificationEnabledFor(int dayOfWeek) {
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                return getNotificationSu() ;
            case Calendar.MONDAY:
                return getNotificationMo() ;
            case Calendar.TUESDAY:
                return getNotificationTu();
            case Calendar.WEDNESDAY:
                return getNotificationWe();
            case Calendar.THURSDAY:
                return getNotificationTh();
            case Calendar.FRIDAY:
                return getNotificationFr();
            case Calendar.SATURDAY:
                return getNotificationSa();
            default:
                return false;
        }
    }

    public void setWhatsNewPopup(int whatsNewPopup) {
        this.whatsNewPopup = whatsNewPopup;

        // Write to the preferences:
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(POPUP_VERSION, this.whatsNewPopup);
        editor.commit();
    }

    public int getWhatsNewPopup() {
        return this.whatsNewPopup;
    }

    public void setTrainingsFileName(String trainingsFileName) {
        this.trainingsFileName = trainingsFileName;

        // Write to the preferences:
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(SELECTED_TRAININGS_FILE_NAME, this.trainingsFileName);
        editor.commit();
    }

    public String getTrainingsFileName() {
        return this.trainingsFileName;
    }

    private UserPreferences(Context ctx) {
        context = ctx;
        // MODE_PRIVATE limits the file to this app; each field below is then loaded with a default
        // that applies when its key is missing.
        prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // Defaults: level 1, no hang time, built-in trainings off, rest hints on, and all
        // notifications off.
        level = prefs.getInt(LEVEL_PREFS_NAME, 1);
        totalHangTime = prefs.getInt(HANG_TIME_PREFS_NAME, 0);
        useBuiltInTrainings = prefs.getBoolean(USE_BUILT_IN_TRAININGS_NAME, false);
        informRestEvery30Seconds = prefs.getBoolean(REST_INFORM_NAME, true);
        notificationEnabled = prefs.getBoolean(NOTIFICATION_ENABLED, false);
        // The "12:00" default keeps the hour and minute getters parsable before
        // setNotificationTime is ever called.
        notificationTime = prefs.getString(NOTIFICATION_TIME, "12:00");
        notificationMo = prefs.getBoolean(NOTIFICATION_MO, false);
        notificationTu = prefs.getBoolean(NOTIFICATION_TU, false);
        notificationWe = prefs.getBoolean(NOTIFICATION_WE, false);
        notificationTh = prefs.getBoolean(NOTIFICATION_TH, false);
        notificationFr = prefs.getBoolean(NOTIFICATION_FR, false);
        notificationSa = prefs.getBoolean(NOTIFICATION_SA, false);
        notificationSu = prefs.getBoolean(NOTIFICATION_SU, false);
        // There is no custom path until one is set, so getCustomTrainingsPath returns null by
        // default; the trainings file name falls back to "trainings_custom.xml".
        customTrainingsPath = prefs.getString(CUSTOM_TRAININGS_PATH, null);
        whatsNewPopup = prefs.getInt(POPUP_VERSION, 0);
        trainingsFileName = prefs.getString(SELECTED_TRAININGS_FILE_NAME, "trainings_custom.xml");

    }
}
