/*
 * Shared base for these Robolectric tests. Before each test it nulls the static singleton fields
 * of the preferences, the trainings repository and the speech helper. Its helpers act as a user
 * would: they write an own trainings file, tap a view found by its text, or answer the open
 * dialog. Each helper then runs the main looper, so any work it posted has finished before the
 * test asserts.
 */
package com.obbevia.freezlagboardpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import obbevia.freehangboardscommon.Preferences.UserPreferences;
import obbevia.freehangboardscommon.TrainingHelpers.TextToSpeachHelper;
import obbevia.freehangboardscommon.Trainings.Models.Exercise;
import obbevia.freehangboardscommon.Trainings.Models.Training;
import obbevia.freehangboardscommon.Trainings.Repositories.TrainingsRepository;

/**
 * The app keeps its state in process-wide singletons; each test starts as a fresh process would.
 */
public abstract class AppTest {

    @Before
    public void resetSingletons() throws Exception {
        // The fields are looked up by name through reflection, so if one is renamed,
        // getDeclaredField throws here and every test of a subclass fails in setup.
        setStatic(UserPreferences.class, "instance");
        setStatic(TrainingsRepository.class, "instance");
        setStatic(TextToSpeachHelper.class, "helper");
        setStatic(TextToSpeachHelper.class, "mTts");
    }

    private static void setStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // A static field is set with null as the receiver, and each named field is left holding
        // null.
        field.set(null, null);
    }

    protected static UserPreferences prefs() {
        return UserPreferences.getInstance(RuntimeEnvironment.getApplication());
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A training's entries in order: R and the rest's seconds, or the type's letter and the series. */
    protected static String shape(Training training) {
        StringBuilder shape = new StringBuilder();
        for (Exercise exercise : training.Exercises) {
            // Rests add R and their RestBetween, and other entries add the first letter of Type
            // and their Series, so "Pull up" gives P. Example: OWN's "Mine" gives R30H2R60H3R90P2.
            shape.append(exercise.Type.charAt(0)).append(exercise.Type.equals("Rest") ? exercise.RestBetween : exercise.Series);
        }
        return shape.toString();
    }

    /** Answers the open dialog with this button. */
    protected static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Running the looper here makes sure whatever the button click posted has run before the
        // caller checks.
        idle(0);
    }

    /** Makes xml the user's trainings file, as if the user had saved it. */
    protected static File ownTrainings(String xml) throws IOException {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "own");
        // mkdirs returns false if the folder already exists, which happens on a second call within
        // one test; the write below then overwrites the file.
        dir.mkdirs();
        File file = new File(dir, prefs().getTrainingsFileName());
        Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        // Pointing the custom trainings path at this folder is what makes the app read the file
        // just written.
        prefs().setCustomTrainingsPath(dir.getPath());
        return file;
    }

    /** Taps the visible view that shows this text, as a user would. */
    protected static void click(Activity activity, String label) {
        View view = find(activity.getWindow().getDecorView(), label);
        if (view == null) {
            throw new AssertionError("nothing shows " + label);
        }
        view.performClick();
        idle(0);
    }

    private static View find(View view, String label) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so text inside a
        // GONE or INVISIBLE parent is never found.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // The search is depth-first in child order and the first match wins, so when two
            // visible views share a label, the one earlier in the tree is tapped.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets the host's clock and main looper run on. */
    protected static void idle(long millis) {
        // Advances the shadow clock by millis and runs the main-looper tasks due by then; idle(0)
        // runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
