/*
 * Checks how the trainings repository edits exercises, computes lengths and saves, working on the
 * user's own trainings from LevelsTest.OWN, with the raw resource registered as the built-in set.
 * setUp loads the trainings once, so the repository singleton holds them before a test edits them.
 * shape() turns a training into a compact string, so a whole exercise sequence is compared in one
 * assertion.
 */
package com.obbevia.freezlagboardpro;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

import obbevia.freehangboardscommon.Trainings.Models.Exercise;
import obbevia.freehangboardscommon.Trainings.Models.Training;
import obbevia.freehangboardscommon.Trainings.Repositories.TrainingsRepository;

@RunWith(RobolectricTestRunner.class)
public class TrainingsRepositoryTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private TrainingsRepository repository;

    @Before
    public void setUp() throws Exception {
        ownTrainings(LevelsTest.OWN);
        TrainingsRepository.Init(R.raw.trainings);
        repository = TrainingsRepository.getInstance();
        repository.GetTrainings(context);
    }

    /**
     * Shape of the training at that index in the repository's current list, read on each call so
     * it reflects edits made since.
     */
    private String shape(int training) {
        return shape(repository.GetTrainings(context).get(training));
    }

    @Test
    public void removeTakesTheRestBeforeAnExerciseOrAfterTheFirstOne() {
        // Each letter is an exercise type: R for rest, H for hang, P for pull-ups. Removing index
        // 3, the second hang, also removes R60 just before it.
        assertEquals("R30H2R60H3R90P2", shape(1));
        assertEquals(2, repository.RemoveExerciseWithRest(1, 3));
        assertEquals("R30H2R90P2", shape(1));
        // Index 3 is now the pull-ups, which go together with the R90 before them.
        assertEquals(2, repository.RemoveExerciseWithRest(1, 3));
        assertEquals("R30H2", shape(1));

        assertEquals("R10H1", shape(0));
        // Adding after the first exercise appends R120 and a new hang.
        repository.AddNewExercise(0, 0);
        assertEquals("R10H1R120H3", shape(0));
        // Index 1 is the first exercise after the opening rest, so the rest after it goes instead,
        // and R10 stays at the start.
        assertEquals(1, repository.RemoveExerciseWithRest(0, 1));
        assertEquals("R10H3", shape(0));
    }

    @Test
    public void addPutsARestAndAHangAfterTheExerciseThatFollowsTheRest() {
        // Adding at rest 0 inserts R120 and a hang after the hang that follows that rest, at the
        // returned index 2. Adding at 6, the last rest, inserts after the closing pull-ups and
        // returns 8.
        assertEquals(2, repository.AddNewExercise(1, 0));
        assertEquals("R30H2R120H3R60H3R90P2", shape(1));
        assertEquals(8, repository.AddNewExercise(1, 6));
        assertEquals("R30H2R120H3R60H3R90P2R120H3", shape(1));
        // Index 9 is the newly added hang, with 5 s duration and 5 s between series.
        Exercise added = repository.GetTrainings(context).get(1).Exercises.get(9);
        assertEquals("Hang", added.Type);
        assertEquals(5, added.Duration);
        assertEquals(5, added.RestBetween);
    }

    @Test
    public void lengthCountsHangsWithTheirRestsBetweenAndRests() {
        Training training = repository.GetTrainings(context).get(1);
        // 30 + (7 * 2 + 3) + 60 + (5 * 3 + 10 * 2) + 90; pull-ups have no length.
        assertEquals(232, training.Length);
        // One series fewer on the first hang drops one 7 s hang and its 3 s between: 232 − 10 =
        // 222.
        training.Exercises.get(1).Series = 1;
        repository.RecountTrainingLength(training);
        assertEquals(222, training.Length);
    }

    @Test
    public void savedTrainingsReadBackTheSame() {
        // The built-in trainings are read first as the expected values. They are then saved as the
        // user's own file and read back after the cached list is released, so the comparison goes
        // through the file.
        prefs().setUseBuiltInTrainings(true);
        repository.ReleaseTrainings();
        ArrayList<Training> defaults = repository.GetTrainings(context);
        prefs().setUseBuiltInTrainings(false);
        repository.SaveTrainings();
        repository.ReleaseTrainings();
        ArrayList<Training> saved = repository.GetTrainings(context);

        assertEquals(15, saved.size());
        for (int t = 0; t < defaults.size(); t++) {
            Training expected = defaults.get(t);
            Training actual = saved.get(t);
            // Each read-back training's key must equal its position.
            assertEquals(t, actual.Key);
            assertEquals(expected.Name, actual.Name);
            assertEquals(expected.Length, actual.Length);
            assertEquals(expected.Exercises.size(), actual.Exercises.size());
            for (int e = 0; e < expected.Exercises.size(); e++) {
                Exercise a = expected.Exercises.get(e);
                Exercise b = actual.Exercises.get(e);
                assertEquals(a.Type + a.Name + a.Description + a.Duration + "/" + a.Series + "/" + a.RestBetween + "/" + a.Holds + "/" + a.Position,
                        b.Type + b.Name + b.Description + b.Duration + "/" + b.Series + "/" + b.RestBetween + "/" + b.Holds + "/" + b.Position);
            }
        }
        assertEquals("Armless man", saved.get(1).Name);
        assertEquals(true, new File(prefs().getCustomTrainingsPath(), prefs().getTrainingsFileName()).exists());
    }
}
