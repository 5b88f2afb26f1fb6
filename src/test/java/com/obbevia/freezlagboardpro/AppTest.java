package com.obbevia.freezlagboardpro;

import android.widget.TextView;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import obbevia.freehangboardscommon.Preferences.UserPreferences;
import obbevia.freehangboardscommon.TrainingHelpers.TextToSpeachHelper;
import obbevia.freehangboardscommon.Trainings.Repositories.TrainingsRepository;

/**
 * The app keeps its state in process-wide singletons; each test starts as a fresh process would.
 */
public abstract class AppTest {

    @Before
    public void resetSingletons() throws Exception {
        setStatic(UserPreferences.class, "instance");
        setStatic(TrainingsRepository.class, "instance");
        setStatic(TextToSpeachHelper.class, "helper");
        setStatic(TextToSpeachHelper.class, "mTts");
    }

    private static void setStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    protected static UserPreferences prefs() {
        return UserPreferences.getInstance(RuntimeEnvironment.getApplication());
    }

    protected static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
