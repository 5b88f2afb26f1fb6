/*
 * Covers MainActivity's first launch. With no own file, it copies the bundled trainings into the
 * custom path and shows an AlertDialog once. It asks for storage permission only when external
 * storage cannot be written.
 */
package com.obbevia.freezlagboardpro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Environment;
import android.support.v7.app.AlertDialog;

import com.obbevia.freezlagboardpro.Activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    @Test
    public void firstStartCopiesTrainingsAndShowsPopupOnce() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertTrue(popup instanceof AlertDialog);
        File trainings = new File(prefs().getCustomTrainingsPath(), "trainings_custom.xml");
        byte[] defaults;
        try (InputStream in = activity.getResources().openRawResource(R.raw.trainings)) {
            defaults = in.readAllBytes();
        }
        // The copy is byte for byte equal to R.raw.trainings.
        assertArrayEquals(defaults, Files.readAllBytes(trainings.toPath()));
        // Level 1 of the user's own trainings: no Name, so the level's label.
        assertEquals("Armless man", text(activity, R.id.lblUsersLevel));
        assertEquals("00:00:00", text(activity, R.id.lblTotalHangTime));
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // Clearing the record of dialogs lets a second launch in the same test, with the stored
        // state kept, show that the popup does not come again.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void asksForStorageWhenItIsNotWritable() {
        File storage = Environment.getExternalStorageDirectory();
        // File.delete removes only an empty folder; the assert makes sure the storage folder is
        // really gone, so the app finds it not writable.
        assertTrue(storage.delete());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Even without writable storage, the label shows the same first-start level as in the test
        // above.
        assertEquals("Armless man", text(activity, R.id.lblUsersLevel));
    }
}
