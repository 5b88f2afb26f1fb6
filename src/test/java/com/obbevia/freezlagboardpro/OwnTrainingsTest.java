/*
 * Edits the own training "Mine" from its detail screen: deleting, adding and moving exercises, and
 * saving one through EditExerciseActivity. setUp writes LevelsTest.OWN, launches the main screen
 * and opens the detail of training 1. Each change is then checked through the detail's rows,
 * through the length that Choose level lists from the repository in memory, and through the file
 * read back by saved().
 */
package com.obbevia.freezlagboardpro;

import static com.obbevia.freezlagboardpro.LevelsTest.openDetail;
import static com.obbevia.freezlagboardpro.LevelsTest.openList;
import static com.obbevia.freezlagboardpro.LevelsTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obbevia.freezlagboardpro.Activities.EditExerciseActivity;
import com.obbevia.freezlagboardpro.Activities.MainActivity;
import com.obbevia.freezlagboardpro.Activities.TrainingDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import obbevia.freehangboardscommon.Trainings.Models.Exercise;
import obbevia.freehangboardscommon.Trainings.Models.Training;
import obbevia.freehangboardscommon.Trainings.Repositories.TrainingsRepository;

@RunWith(RobolectricTestRunner.class)
public class OwnTrainingsTest extends AppTest {

    private MainActivity main;
    private TrainingDetailActivity detail;
    private RecyclerView rows;

    @Before
    public void setUp() throws Exception {
        ownTrainings(LevelsTest.OWN);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        detail = openDetail(main, 1);
        rows = detail.findViewById(R.id.exercise_list);
    }

    /** The user's trainings as read back from the file. */
    private static Training saved() {
        TrainingsRepository.getInstance().ReleaseTrainings();
        return TrainingsRepository.getInstance().GetTrainings(RuntimeEnvironment.getApplication()).get(1);
    }

    /** The length that Choose level lists for the training, with the repository still in memory. */
    private String listedLength() {
        RecyclerView list = openList(main).findViewById(R.id.training_list);
        return LevelsTest.text(row(list, 1), R.id.lblLength);
    }

    @Test
    public void deleteRemovesTheExerciseWithItsRestAfterAYes() {
        row(rows, 3).findViewById(R.id.btnDelete).performClick();
        // A No keeps all six entries, and the file is unchanged.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("R30H2R60H3R90P2", shape(saved()));

        detail = openDetail(main, 1);
        rows = detail.findViewById(R.id.exercise_list);
        row(rows, 3).findViewById(R.id.btnDelete).performClick();
        // A Yes removes the hang at row 3 together with R60 before it, which leaves four rows.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(4, rows.getAdapter().getItemCount());
        // 30 + (14 + 3) + 90
        assertEquals("02:17", listedLength());
        assertEquals("R30H2R90P2", shape(saved()));
    }

    @Test
    public void addPutsANewExerciseWithARestAfterTheRestsExercise() {
        // Add on the rest at row 2 keeps the H3 after it in place and inserts R120 and a new H3
        // after that, so the rows go from 6 to 8.
        row(rows, 2).findViewById(R.id.btnAddNewExercise).performClick();
        assertEquals(8, rows.getAdapter().getItemCount());
        // 30 + (14 + 3) + 60 + (15 + 20) + 120 + (15 + 10) + 90
        assertEquals("06:17", listedLength());
        assertEquals("R30H2R60H3R120H3R90P2", shape(saved()));
    }

    @Test
    public void swapExchangesTheExercisesAroundARest() {
        // Move down on the rest at row 4 swaps the exercises on either side of it, H3 and P2,
        // while the rests keep their places.
        row(rows, 4).findViewById(R.id.btnMoveDown).performClick();
        idle(0);
        assertEquals("Pull up", ((TextView) row(rows, 3).findViewById(R.id.lblExerciseType)).getText().toString());
        assertEquals("R30H2R60P2R90H3", shape(saved()));
    }

    @Test
    public void editScreenSavesTheExerciseAndTheDetailReopensRecounted() {
        row(rows, 3).findViewById(R.id.btnEdit).performClick();
        // The edit screen is started for a result; its intent is reused below to hand the result
        // back to the detail.
        Intent intent = shadowOf(detail).getNextStartedActivityForResult().intent;
        EditExerciseActivity edit = Robolectric.buildActivity(EditExerciseActivity.class, intent).setup().get();

        assertEquals("5", text(edit, R.id.txtDuration));
        assertEquals("3", text(edit, R.id.txtSeries));
        assertEquals("10", text(edit, R.id.txtRestBetween));
        assertEquals("90", text(edit, R.id.txtRest));
        Spinner left = edit.findViewById(R.id.spinLeftHand);
        Spinner right = edit.findViewById(R.id.spinRightHand);
        // Holds "21_31" gives the left spinner 21 and the right spinner 31.
        assertEquals(21, left.getSelectedItem());
        assertEquals(31, right.getSelectedItem());
        ImageView hold = left.getSelectedView().findViewById(R.id.imgHold);
        assertEquals(R.drawable.holds_21l, shadowOf(hold.getDrawable()).getCreatedFromResId());

        // The steppers keep their minimums: 1, and 20 for the rest after.
        click(edit, "-");
        // The rest goes down in steps of 10 and stops at 20, so from 90 it is there after seven
        // presses; the duration stops at 1 well within eight.
        for (int i = 0; i < 8; i++) {
            edit.btnDurationMinus(null);
            edit.btnRestMinus(null);
        }
        assertEquals("1", text(edit, R.id.txtDuration));
        assertEquals("20", text(edit, R.id.txtRest));
        // From the minimums, one press each gives duration 2 and rest 30, and series goes from 3
        // to 4.
        edit.btnDurationPlus(null);
        edit.btnSeriesPlus(null);
        edit.btnRestPlus(null);
        // Item 0 of the right spinner is 11, so the holds become "21_11".
        right.setSelection(0);
        ((TextView) edit.findViewById(R.id.txtExerciseName)).setText("Crimps");
        click(edit, "Save");
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        Training training = saved();
        Exercise exercise = training.Exercises.get(3);
        assertEquals("Crimps", exercise.Name);
        assertEquals(2, exercise.Duration);
        assertEquals(4, exercise.Series);
        assertEquals("21_11", exercise.Holds);
        // The edited rest after is stored on the following Rest entry, at index 4.
        assertEquals(30, training.Exercises.get(4).RestBetween);

        // Handing back RESULT_OK makes the detail start itself again with the same ArgTrainingId
        // and finish.
        shadowOf(detail).receiveResult(intent, Activity.RESULT_OK, null);
        Intent reopened = shadowOf(detail).getNextStartedActivity();
        assertEquals(1, reopened.getIntExtra("ArgTrainingId", -1));
        assertTrue(detail.isFinishing());
        // 30 + (14 + 3) + 60 + (8 + 30) + 30
        TrainingDetailActivity again = Robolectric.buildActivity(TrainingDetailActivity.class, reopened).setup().get();
        List<Training> trainings = TrainingsRepository.getInstance().GetTrainings(again);
        // The edited hang counts 2*4 + 10*3 = 38 toward the 175 s, and the pull-up counts nothing.
        assertEquals(175, trainings.get(1).Length);
        RecyclerView list = again.findViewById(R.id.exercise_list);
        assertEquals("Crimps", ((TextView) row(list, 3).findViewById(R.id.lblExerciseType)).getText().toString());
    }

    @Test
    public void anEmptyNumberIsNotSavedAndTheLastExerciseHidesItsRestAfter() {
        row(rows, 5).findViewById(R.id.btnEdit).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivityForResult().intent;
        EditExerciseActivity edit = Robolectric.buildActivity(EditExerciseActivity.class, intent).setup().get();
        // Exercise 5 is the last one, so its rest-after field and label are INVISIBLE.
        assertEquals(View.INVISIBLE, edit.findViewById(R.id.txtRest).getVisibility());
        assertEquals(View.INVISIBLE, edit.findViewById(R.id.lblRest).getVisibility());

        ((TextView) edit.findViewById(R.id.txtExerciseName)).setText("Crimps");
        TextView series = edit.findViewById(R.id.txtSeries);
        series.setText("");
        click(edit, "Save");
        assertFalse(edit.isFinishing());
        // Saving with an empty series sets an error on the field, keeps the screen open and stores
        // nothing, not even the new name.
        assertEquals("Enter a number", series.getError().toString());
        assertNull(TrainingsRepository.getInstance().GetTrainings(edit).get(1).Exercises.get(5).Name);

        // Plus on the empty field gives 1, which then saves.
        edit.btnSeriesPlus(null);
        click(edit, "Save");
        assertTrue(edit.isFinishing());
        assertEquals(1, saved().Exercises.get(5).Series);
    }
}
