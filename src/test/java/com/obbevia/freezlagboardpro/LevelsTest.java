/*
 * Drives the level screens over the OWN trainings file. The main screen's radio buttons switch
 * between built-in and own trainings, Choose level opens a list, a row opens the training's
 * detail, and the detail's select button stores the level. Robolectric records started activities
 * rather than launching them, so openList and openDetail build each next screen from the intent
 * the previous one recorded. row scrolls a RecyclerView so that the wanted holder exists.
 * OwnTrainingsTest reuses OWN, openList, openDetail, row and text.
 */
package com.obbevia.freezlagboardpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbevia.freezlagboardpro.Activities.MainActivity;
import com.obbevia.freezlagboardpro.Activities.TrainingDetailActivity;
import com.obbevia.freezlagboardpro.Activities.TrainingListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import obbevia.freehangboardscommon.Trainings.Repositories.TrainingsRepository;

@RunWith(RobolectricTestRunner.class)
public class LevelsTest extends AppTest {

    /**
     * Holds two own trainings. Rest entries keep their seconds in RestBetween. Training 1, "Mine",
     * reads R30H2R60H3R90P2 through shape.
     */
    static final String OWN = "<Trainings><Training Key=\"0\" Name=\"Easy one\"><Exercises>"
            + "<Exercise Type=\"Rest\"><RestBetween>10</RestBetween></Exercise>"
            + "<Exercise Type=\"Hang\"><RestBetween>5</RestBetween><Duration>5</Duration><Series>1</Series><Holds>11</Holds></Exercise>"
            + "</Exercises></Training><Training Key=\"1\" Name=\"Mine\"><Exercises>"
            + "<Exercise Type=\"Rest\"><RestBetween>30</RestBetween></Exercise>"
            + "<Exercise Type=\"Hang\" Name=\"Warm-up\"><RestBetween>3</RestBetween><Duration>7</Duration><Series>2</Series><Holds>11</Holds></Exercise>"
            + "<Exercise Type=\"Rest\"><RestBetween>60</RestBetween></Exercise>"
            + "<Exercise Type=\"Hang\"><RestBetween>10</RestBetween><Duration>5</Duration><Series>3</Series><Holds>21_31</Holds></Exercise>"
            + "<Exercise Type=\"Rest\"><RestBetween>90</RestBetween></Exercise>"
            + "<Exercise Type=\"Pull up\"><RestBetween>60</RestBetween><Duration>5</Duration><Series>2</Series><Holds>11</Holds></Exercise>"
            + "</Exercises></Training></Trainings>";

    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        ownTrainings(OWN);
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    static View row(RecyclerView list, int position) {
        // Scrolling and then idling lets the RecyclerView lay out and bind the row; for a position
        // with no bound holder, findViewHolderForAdapterPosition gives null and the itemView call
        // fails.
        list.scrollToPosition(position);
        idle(0);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void radioButtonsChooseTheTrainingsSource() throws Exception {
        // The label shows training 1 of OWN.
        assertEquals("Mine", text(main.get(), R.id.lblUsersLevel));

        click(main.get(), "Built-in trainings");
        assertTrue(prefs().getUseBuiltInTrainings());
        assertEquals("Armless man", text(main.get(), R.id.lblUsersLevel));
        // The repository follows the switch at once: item 1 of the list it returns now is the
        // built-in "Armless man".
        assertEquals("Armless man", TrainingsRepository.getInstance().GetTrainings(main.get()).get(1).Name);

        click(main.get(), "Own trainings");
        assertFalse(prefs().getUseBuiltInTrainings());
        assertEquals("Mine", text(main.get(), R.id.lblUsersLevel));

        // A built-in level past the end of the own list falls back to its first training.
        click(main.get(), "Built-in trainings");
        // Stores level 10 from the built-in list of 15, an index that the two-entry own list does
        // not have.
        openDetail(main.get(), 10).findViewById(R.id.fabSelect).performClick();
        assertEquals(10, prefs().getLevel());
        click(main.get(), "Own trainings");
        assertEquals("Easy one", text(main.get(), R.id.lblUsersLevel));
        assertEquals(0, prefs().getLevel());

        // An own file with no trainings shows no name and starts nothing.
        click(main.get(), "Built-in trainings");
        ownTrainings("<Trainings></Trainings>");
        click(main.get(), "Own trainings");
        // An empty own file leaves the label empty, and Start then records no started activity.
        assertEquals("", text(main.get(), R.id.lblUsersLevel));
        click(main.get(), "Start");
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    static TrainingListActivity openList(MainActivity main) {
        click(main, "Choose level");
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(TrainingListActivity.class, intent).setup().get();
    }

    @Test
    public void listShowsEachTrainingAndATapOpensIt() {
        click(main.get(), "Built-in trainings");
        TrainingListActivity list = openList(main.get());
        RecyclerView rows = list.findViewById(R.id.training_list);
        // There are 15 built-in trainings; row 0 shows its index in R.id.id, its name and its
        // length as mm:ss.
        assertEquals(15, rows.getAdapter().getItemCount());
        assertEquals("0", text(row(rows, 0), R.id.id));
        assertEquals("LOL", text(row(rows, 0), R.id.content));
        assertEquals("07:50", text(row(rows, 0), R.id.lblLength));

        click(main.get(), "Own trainings");
        list = openList(main.get());
        rows = list.findViewById(R.id.training_list);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Mine", text(row(rows, 1), R.id.content));
        // 03:52 is 232 s. That is the rests 30, 60 and 90 plus the hangs 7*2 + 3 and 5*3 + 10*2,
        // each being duration times series plus RestBetween for each gap between series. The
        // pull-up adds nothing.
        assertEquals("03:52", text(row(rows, 1), R.id.lblLength));
        row(rows, 1).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(TrainingDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the list position as ArgTrainingId.
        assertEquals(1, detail.getIntExtra("ArgTrainingId", -1));
    }

    /** Taps the training in the list of the main screen's "choose level". */
    static TrainingDetailActivity openDetail(MainActivity main, int position) {
        TrainingListActivity list = openList(main);
        row(list.findViewById(R.id.training_list), position).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(TrainingDetailActivity.class, intent).setup().get();
    }

    @Test
    public void detailShowsTheExercisesAndSelectChoosesTheLevel() {
        TrainingDetailActivity detail = openDetail(main.get(), 0);
        assertEquals("Easy one", text(detail, R.id.lblTrainingName));
        RecyclerView rows = detail.findViewById(R.id.exercise_list);
        assertEquals(2, rows.getAdapter().getItemCount());
        // A rest row shows its seconds in lblDuration with a leading space and hides the hang
        // details.
        assertEquals(" 10", text(row(rows, 0), R.id.lblDuration));
        assertEquals(View.GONE, row(rows, 0).findViewById(R.id.lHangDetails).getVisibility());
        assertEquals(" 1", text(row(rows, 1), R.id.lblSeries));
        assertEquals("Hang", text(row(rows, 1), R.id.lblExerciseType));
        ImageView left = row(rows, 1).findViewById(R.id.imgLeftHand);
        // Holds "11" gives the left hand the holds_11l drawable.
        assertEquals(R.drawable.holds_11l, shadowOf(left.getDrawable()).getCreatedFromResId());

        // Changing the name stays locked in the free version.
        click(detail, "Edit");
        // In the free version, Edit only shows a toast, and the name view stays VISIBLE.
        assertEquals("Changing level names is not available in the FREE version.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rlTrainingNameView).getVisibility());

        detail.findViewById(R.id.fabSelect).performClick();
        // Select finishes the detail, shows a toast with the choice and stores position 0 as the
        // level; the main screen shows the new name after a pause and resume.
        assertTrue(detail.isFinishing());
        assertEquals("You have chosen: Easy one", ShadowToast.getTextOfLatestToast());
        assertEquals(0, prefs().getLevel());
        main.pause().resume();
        assertEquals("Easy one", text(main.get(), R.id.lblUsersLevel));
    }

    @Test
    public void builtInTrainingsHideTheEditButtons() {
        click(main.get(), "Built-in trainings");
        TrainingDetailActivity detail = openDetail(main.get(), 1);
        RecyclerView rows = detail.findViewById(R.id.exercise_list);
        // A built-in training cannot be edited: the name's Edit button is GONE, and so are the
        // add, move, edit and delete buttons on rows 0 and 1.
        assertEquals(View.GONE, detail.findViewById(R.id.btnEdit).getVisibility());
        assertEquals(View.GONE, row(rows, 0).findViewById(R.id.btnAddNewExercise).getVisibility());
        assertEquals(View.GONE, row(rows, 0).findViewById(R.id.btnMoveDown).getVisibility());
        assertEquals(View.GONE, row(rows, 1).findViewById(R.id.btnEdit).getVisibility());
        assertEquals(View.GONE, row(rows, 1).findViewById(R.id.btnDelete).getVisibility());
    }
}
