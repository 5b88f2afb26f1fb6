/*
 * Drives the settings screen under Robolectric, reached the way a user would reach it from the
 * main screen's menu, and checks what each setting changes in the stored preferences and on disk.
 * setUp keeps the main activity's controller and the exact intent it started, so a result can
 * later be handed back to it. The tests cover the rest-announcement choice, resetting trainings to
 * the raw resource, moving the trainings folder through the folder picker, and managing several
 * training files. Assertions read the preferences and the files themselves, not only what the
 * screens show.
 */
package com.obbevia.freezlagboardpro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obbevia.freezlagboardpro.Activities.MainActivity;
import com.obbevia.freezlagboardpro.Activities.SettingsActivity;
import com.obbevia.freezlagboardpro.Activities.TrainingFiles;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import lib.folderpicker.FolderPicker;
import obbevia.freehangboardscommon.Trainings.Repositories.TrainingsRepository;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTest {

    /**
     * Subfolder the training files end up in, both inside a chosen folder and inside the app's
     * files directory; expected paths are built from it, so it must match the folder the app
     * creates.
     */
    private static final String SUBDIR = "LizardEdgeFreeZlagoardPro";

    private ActivityController<MainActivity> main;
    /**
     * The intent the main screen started for a result; receiveResult must be given this same
     * intent so the main activity can match the answer to its request.
     */
    private Intent settingsIntent;
    private SettingsActivity settings;

    @Before
    public void setUp() {
        // setup() takes the main activity through create, start and resume, so its options menu
        // exists before the click.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Under Robolectric the click only records the started intent, so the settings activity is
        // built from that intent on the next lines.
        shadowOf(main.get()).clickMenuItem(R.id.action_settings);
        settingsIntent = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        settings = Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup().get();
    }

    /**
     * The active trainings file, built from the configured folder and file name. Both are read
     * from the preferences on every call, so the result follows any folder or name change a test
     * makes.
     */
    private static File trainingsFile() {
        return new File(prefs().getCustomTrainingsPath(), prefs().getTrainingsFileName());
    }

    @Test
    public void backFromSettingsSaysTheSettingsAreSaved() {
        // Back is sent as a key event rather than by calling finish, so the activity's own key
        // handling decides the result code and intent.
        settings.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(settings.isFinishing());
        // Robolectric does not pass results between activities by itself; handing the settings
        // activity's recorded result to the main one produces the toast checked next.
        shadowOf(main.get()).receiveResult(settingsIntent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        assertEquals("Settings saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsStoreTheRestChoiceAndResetTheTrainings() throws Exception {
        // The two choices exclude each other: the first clears the stored flag and the second sets
        // it, so each click is checked against the preference.
        click(settings, "At each minute and at 30 seconds");
        assertFalse(prefs().getInformRestEvery30Seconds());
        click(settings, "Every 30 seconds");
        assertTrue(prefs().getInformRestEvery30Seconds());

        byte[] defaults;
        // The raw resource holds the built-in trainings, and its bytes are what a confirmed reset
        // must write back exactly.
        try (InputStream in = settings.getResources().openRawResource(R.raw.trainings)) {
            defaults = in.readAllBytes();
        }
        // Removing one exercise from the second training and saving makes the file on disk differ
        // from the defaults, so the reset has something to undo.
        TrainingsRepository.getInstance().GetTrainings(settings).get(1).Exercises.remove(1);
        TrainingsRepository.getInstance().SaveTrainings();
        click(settings, "Reset trainings");
        // The negative answer must leave the changed file as it is.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(Arrays.equals(defaults, Files.readAllBytes(trainingsFile().toPath())));
        click(settings, "Reset trainings");
        answer(DialogInterface.BUTTON_POSITIVE);
        // After a confirmed reset the file matches the resource byte for byte. The exercise count
        // of 8 shows that the repository's in-memory list was reloaded as well.
        assertArrayEquals(defaults, Files.readAllBytes(trainingsFile().toPath()));
        assertEquals(8, TrainingsRepository.getInstance().GetTrainings(settings).get(1).Exercises.size());

        // Resetting the hang time stays locked in the free version.
        prefs().setTotalHangTime(50);
        click(settings, "Reset hang time");
        assertEquals("Resetting the total hang time is not available in the FREE version.", ShadowToast.getTextOfLatestToast());
        // The 50 set just before must survive the refused reset.
        assertEquals(50, prefs().getTotalHangTime());
    }

    @Test
    public void chosenFolderTakesTheTrainingFiles() throws Exception {
        // The picker starts at external storage, so a Climbing folder with a Plans subfolder gives
        // it something to list. other.xml and notes.txt sit next to the trainings file to show
        // which files follow a move.
        File storage = Environment.getExternalStorageDirectory();
        File chosen = new File(storage, "Climbing");
        assertTrue(new File(chosen, "Plans").mkdirs());
        File other = new File(prefs().getCustomTrainingsPath(), "other.xml");
        Files.write(other.toPath(), new byte[]{'x'});
        Files.write(new File(prefs().getCustomTrainingsPath(), "notes.txt").toPath(), new byte[]{'x'});

        click(settings, "Choose folder");
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(FolderPicker.class.getName(), pick.getComponent().getClassName());
        FolderPicker picker = Robolectric.buildActivity(FolderPicker.class, pick).setup().get();
        // The picker's content view is a vertical layout of label, button and list, so the list is
        // child index 2; changing that order breaks this lookup.
        ListView folders = (ListView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
        // Entries are sorted and the root gets no ".." entry, so Climbing sorts ahead of any other
        // folder there, such as the current trainings folder.
        assertEquals("Climbing", folders.getAdapter().getItem(0));
        // A click with a null view still reaches the item listener, which opens Climbing. Inside
        // it ".." is put first, ahead of the sorted Plans.
        folders.performItemClick(null, 0, 0);
        assertEquals("..", folders.getAdapter().getItem(0));
        assertEquals("Plans", folders.getAdapter().getItem(1));
        click(picker, "Choose this folder");
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Feeding the picker's result to the settings activity is what triggers the move.
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        // The app makes SUBDIR inside the chosen folder and moves the .xml files there, deleting
        // the originals. notes.txt stays in the old folder, and the label shows the chosen folder
        // rather than the subfolder.
        File moved = new File(chosen, SUBDIR);
        assertEquals(moved.getPath(), prefs().getCustomTrainingsPath());
        assertTrue(new File(moved, "trainings_custom.xml").exists());
        assertTrue(new File(moved, "other.xml").exists());
        assertFalse(other.exists());
        assertTrue(new File(storage, SUBDIR + "/notes.txt").exists());
        assertEquals(chosen.getPath(), text(settings, R.id.lblCustomTrainingsDir));

        // Default folder moves the training files again, into SUBDIR under the app's files
        // directory, and removes them from the external folder.
        click(settings, "Default folder");
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        assertEquals(new File(files, SUBDIR).getPath(), prefs().getCustomTrainingsPath());
        assertTrue(trainingsFile().exists());
        assertFalse(new File(moved, "trainings_custom.xml").exists());
        assertEquals(files.getPath(), text(settings, R.id.lblCustomTrainingsDir));
    }

    @Test
    public void aFolderThatCannotTakeTheFilesKeepsThemWhereTheyAre() throws Exception {
        // Card is never created on storage.
        File chosen = new File(Environment.getExternalStorageDirectory(), "Card");
        String path = prefs().getCustomTrainingsPath();
        click(settings, "Choose folder");
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        // The picked folder is gone by the time the files move, so no subfolder can be made in it.
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", chosen.getPath()));

        // The failed move must leave both the stored path and the active trainings file unchanged.
        assertEquals(path, prefs().getCustomTrainingsPath());
        assertTrue(trainingsFile().exists());
    }

    @Test
    public void trainingFilesAreListedPickedAddedAndDeleted() throws Exception {
        // A file that is not .xml lies in the folder, yet the spinner still lists only the one
        // trainings file.
        Files.write(new File(prefs().getCustomTrainingsPath(), "notes.txt").toPath(), new byte[]{'x'});
        click(settings, "Training files");
        // Training files is started as a plain activity, not for a result, so
        // getNextStartedActivity is the call to query.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        TrainingFiles files = Robolectric.buildActivity(TrainingFiles.class, intent).setup().get();
        Spinner spinner = files.findViewById(R.id.spinTrainingFiles);
        assertEquals(1, spinner.getCount());
        assertEquals("trainings_custom.xml", ((TextView) spinner.getSelectedView()).getText().toString());

        // The last file is never deleted.
        click(files, "Delete");
        assertEquals("The last training file cannot be deleted.", ShadowToast.getTextOfLatestToast());

        click(files, "Add");
        // Add hides the llTrainingFiles row while a name is entered, and Cancel shows it again.
        assertEquals(View.GONE, files.findViewById(R.id.llTrainingFiles).getVisibility());
        click(files, "Cancel");
        assertEquals(View.VISIBLE, files.findViewById(R.id.llTrainingFiles).getVisibility());
        click(files, "Add");
        ((TextView) files.findViewById(R.id.txtFileName)).setText("strength");
        click(files, "Save");
        assertEquals("strength.xml", prefs().getTrainingsFileName());
        assertEquals(2, spinner.getCount());
        assertEquals("strength.xml", spinner.getSelectedItem());
        assertEquals(15, TrainingsRepository.getInstance().GetTrainings(files).size());

        // Spinner selection callbacks are posted rather than run at once, so the clock is idled
        // before the preference is read.
        spinner.setSelection(position(spinner, "trainings_custom.xml"));
        idle(0);
        assertEquals("trainings_custom.xml", prefs().getTrainingsFileName());

        // With two files the delete goes ahead after confirmation. The deleted file was the active
        // one, so the remaining strength.xml becomes active.
        click(files, "Delete");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(prefs().getCustomTrainingsPath(), "trainings_custom.xml").exists());
        assertEquals(1, spinner.getCount());
        assertEquals("strength.xml", prefs().getTrainingsFileName());
    }

    /**
     * Index of the first item equal to name, or -1 if there is none; items are compared as strings
     * because the spinner holds file names.
     */
    private static int position(Spinner spinner, String name) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (name.equals(spinner.getItemAtPosition(i))) {
                return i;
            }
        }
        return -1;
    }
}
