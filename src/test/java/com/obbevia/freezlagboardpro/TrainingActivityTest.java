/*
 * Runs the training screen under Robolectric on a small two-training plan given as the user's own
 * trainings, and advances the clock to check what is shown, spoken and played in each phase. setUp
 * records which of five sound resources the media player loads, then opens the main screen.
 * start() launches a training from there and answers the text-to-speech data check as passing. The
 * level preference picks the training: 0 gives Short and 1 gives Long rest. Timing assertions are
 * chained, so each idle step builds on the clock time left by the one before.
 */
package com.obbevia.freezlagboardpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.obbevia.freezlagboardpro.Activities.MainActivity;
import com.obbevia.freezlagboardpro.Activities.TrainingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import obbevia.freehangboardscommon.Activities.TrainingDoneActivity;

@RunWith(RobolectricTestRunner.class)
public class TrainingActivityTest extends AppTest {

    /**
     * Training 0 is a 40 s rest, a two-series 3 s hang on holds 11 and 42 with 5 s between series,
     * a 20 s rest, then one set of pull-ups. Training 1 is a 120 s rest before one hang. The times
     * in the tests below are derived from these numbers.
     */
    private static final String TRAINING = "<Trainings><Training Key=\"0\" Name=\"Short\"><Exercises>"
            + "<Exercise Type=\"Rest\"><RestBetween>40</RestBetween></Exercise>"
            + "<Exercise Type=\"Hang\"><RestBetween>5</RestBetween><Duration>3</Duration><Series>2</Series><Holds>11_42</Holds></Exercise>"
            + "<Exercise Type=\"Rest\"><RestBetween>20</RestBetween></Exercise>"
            + "<Exercise Type=\"Pull up\" Name=\"Pull-ups\"><RestBetween>30</RestBetween><Duration>5</Duration><Series>1</Series><Holds>11</Holds></Exercise>"
            + "</Exercises></Training><Training Key=\"1\" Name=\"Long rest\"><Exercises>"
            + "<Exercise Type=\"Rest\"><RestBetween>120</RestBetween></Exercise>"
            + "<Exercise Type=\"Hang\"><RestBetween>5</RestBetween><Duration>3</Duration><Series>1</Series><Holds>11</Holds></Exercise>"
            + "</Exercises></Training></Trainings>";

    /**
     * Sound resources the media player was given, filled by the provider in setUp. They are
     * checked with contains, so order and repeats do not matter.
     */
    private final List<Integer> sounds = new ArrayList<>();
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The provider is asked about each data source the player gets. Matching the source
        // against the resource URIs of the five sounds records which one played, and every source
        // gets 50 ms of duration with no preparation delay, so unknown media never fail.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            for (int sound : new int[]{R.raw.go, R.raw.count, R.raw.quick_rest, R.raw.last_rest, R.raw.rest_ending_55}) {
                if (source.equals(DataSource.toDataSource("android.resource://com.obbevia.freezlagboardpro/" + sound))) {
                    sounds.add(sound);
                }
            }
            return new ShadowMediaPlayer.MediaInfo(50, 0);
        });
        ownTrainings(TRAINING);
        // Level 0 selects the first training of the plan, Short.
        prefs().setLevel(0);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The start button opens the training; the text-to-speech check passes. */
    private TrainingActivity start() {
        // Registering an activity for the TTS check intent lets the training screen start it for a
        // result. The names only need to resolve; no such activity runs.
        Intent check = new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "tts";
        info.activityInfo.name = "tts.Check";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(check, info);

        click(main, "Start");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(TrainingActivity.class.getName(), intent.getComponent().getClassName());
        TrainingActivity training = Robolectric.buildActivity(TrainingActivity.class, intent).setup().get();
        // Answering with CHECK_VOICE_DATA_PASS lets the screen go ahead with speech, and the idle
        // runs whatever the start posted.
        shadowOf(training).receiveResult(shadowOf(training).getNextStartedActivityForResult().intent,
                TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, new Intent());
        idle(0);
        return training;
    }

    private static List<String> spoken() {
        // Texts spoken by the most recently created TextToSpeech, in order.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
    }

    private static int image(TrainingActivity training, int id) {
        // Resource id the image view's drawable was created from, which tells which hold picture
        // is shown.
        return shadowOf(((ImageView) training.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void runsTheLevelsTrainingToTheDoneScreen() {
        TrainingActivity training = start();

        assertEquals("Rest", text(training, R.id.lblExerciseType));
        assertEquals("-", text(training, R.id.lblSeries));
        assertEquals("Rest  40 seconds", spoken().get(0));
        // After 10 s of the 40 s rest, 30 s remain, the progress bar shows 10 elapsed, and the
        // 30-second mark is announced.
        idle(10_000);
        assertEquals("30", text(training, R.id.lblDuration));
        assertEquals(10, ((ProgressBar) training.findViewById(R.id.progressExerciseRest)).getProgress());
        assertEquals("Rest  30 seconds", spoken().get(spoken().size() - 1));

        // The last 15 s of the rest announce and show the hang.
        idle(15_000);
        assertEquals("Next exercise: Hang left hand, jug, right hand, one finger, easy,  3 seconds, 2 series",
                spoken().get(spoken().size() - 1));
        assertEquals("Hang", text(training, R.id.lblExerciseType));
        assertEquals("1 / 2", text(training, R.id.lblExerciseNumber));
        assertEquals("2", text(training, R.id.lblSeries));
        assertEquals(R.drawable.holds_11l, image(training, R.id.imgLeftHand));
        assertEquals(R.drawable.holds_42r, image(training, R.id.imgRightHand));
        // At 35 s, 5 s of rest remain and the rest-ending sound has been played.
        idle(10_000);
        assertTrue(sounds.contains(R.raw.rest_ending_55));

        // The hang counts down, then rests 5 s before the last series.
        idle(5_000);
        // At 40 s the hang starts with the go sound and shows its 3 s.
        assertTrue(sounds.contains(R.raw.go));
        assertEquals("Duration", text(training, R.id.lblDurationStaticText));
        assertEquals("3", text(training, R.id.lblDuration));
        idle(1_000);
        assertEquals("2", text(training, R.id.lblDuration));
        assertEquals(1, ((ProgressBar) training.findViewById(R.id.exerciseDuration)).getProgress());
        assertTrue(sounds.contains(R.raw.count));
        // 2.5 s later the hang is 3.5 s old, so its 3 s are over and the 5 s rest between series
        // has begun.
        idle(2_500);
        assertTrue(sounds.contains(R.raw.quick_rest));
        assertEquals("Rest", text(training, R.id.lblDurationStaticText));
        idle(5_000);
        // Series drops from 2 to 1 when the second hang starts.
        assertEquals("1", text(training, R.id.lblSeries));
        idle(3_500);
        // This last hang ends within the next 3.5 s and plays last_rest, since no rest between
        // series follows it.
        assertTrue(sounds.contains(R.raw.last_rest));

        // The last series has no rest: the 20 s rest, then the pull-ups wait for "done".
        assertEquals("Rest", text(training, R.id.lblExerciseType));
        // 21 s covers the 20 s rest. Pull-ups have no timer, so the pause button is hidden and a
        // minute later the same exercise is still shown.
        idle(21_000);
        assertEquals("Pull-ups", text(training, R.id.lblExerciseType));
        assertEquals("2 / 2", text(training, R.id.lblExerciseNumber));
        assertEquals(View.GONE, training.findViewById(R.id.btnPause).getVisibility());
        idle(60_000);
        assertEquals("Pull-ups", text(training, R.id.lblExerciseType));
        // Done finishes the training and starts the done screen.
        click(training, "Done");

        Intent done = shadowOf(training).getNextStartedActivity();
        assertEquals(TrainingDoneActivity.class.getName(), done.getComponent().getClassName());
        assertTrue(training.isFinishing());
        TrainingDoneActivity doneScreen = Robolectric.buildActivity(TrainingDoneActivity.class, done).setup().get();
        click(doneScreen, "Training done! Tap to close.");
        assertTrue(doneScreen.isFinishing());

        // Both 3 s hangs count towards the total hang time on the main screen.
        Robolectric.buildActivity(MainActivity.class).setup();
        // 2 series × 3 s gives 6, read after a fresh main screen is built.
        assertEquals(6, prefs().getTotalHangTime());
    }

    @Test
    public void pauseStopsTheClockAndTheSecondTapGoesOn() {
        TrainingActivity training = start();
        idle(5_000);
        // 5 s into the 40 s rest, 35 s remain.
        assertEquals("35", text(training, R.id.lblDuration));

        click(training, "Pause");
        // While paused, 10 s of clock pass with no change.
        idle(10_000);
        assertEquals("35", text(training, R.id.lblDuration));
        click(training, "Start");
        // After resuming, 5 s bring it to 30 and the button reads Pause again.
        idle(5_000);
        assertEquals("30", text(training, R.id.lblDuration));
        assertEquals("Pause", text(training, R.id.btnPause));

        // The rest left by "next" stays stopped when the hang is paused and resumed.
        idle(10_000);
        // 20 s of rest remain here, which is not more than 20, so Next moves straight to the hang
        // instead of rewinding the rest; 1 s after resuming it shows 2 of its 3 s.
        click(training, "Next");
        click(training, "Pause");
        click(training, "Start");
        idle(1_000);
        assertEquals("Hang", text(training, R.id.lblExerciseType));
        assertEquals("2", text(training, R.id.lblDuration));
    }

    @Test
    public void nextRewindsALongRestThenMovesOnAndBackReturns() {
        TrainingActivity training = start();
        // 35 s of the 40 s rest remain.
        idle(5_000);

        // More than 20 s left: the rest jumps to 17 s left.
        click(training, "Next");
        assertEquals("17", text(training, R.id.lblDuration));
        assertEquals("Rest", text(training, R.id.lblExerciseType));
        // The rewound rest keeps counting down.
        idle(1_000);
        assertEquals("16", text(training, R.id.lblDuration));

        // A second Next, now with 17 s left, moves on to the hang.
        click(training, "Next");
        assertEquals("Hang", text(training, R.id.lblExerciseType));
        idle(1_000);
        // A hang left before its end adds nothing to the hang time.
        click(training, "Next");
        assertEquals("Rest", text(training, R.id.lblExerciseType));
        idle(10_000);
        assertEquals(0, prefs().getTotalHangTime());

        // Back returns to the hang at its first series.
        click(training, "Back");
        assertEquals("Hang", text(training, R.id.lblExerciseType));
        assertEquals("2", text(training, R.id.lblSeries));

        // The back key finishes the screen and its timer must stop too, so a minute of clock
        // leaves the shown time unchanged.
        training.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(training.isFinishing());
        String left = text(training, R.id.lblDuration);
        idle(60_000);
        assertEquals(left, text(training, R.id.lblDuration));
    }

    @Test
    public void restTimesAreSpokenAsOftenAsSet() {
        // Level 1 selects Long rest, which opens with a 120 s rest.
        prefs().setLevel(1);
        TrainingActivity training = start();
        // With announcements every 30 s, 31 s of clock gives the texts for 120 and 90 s left.
        idle(31_000);
        assertEquals(List.of("Rest two minutes ", "Rest one minute 30 seconds"), spoken());
        training.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        // Announcing only at whole minutes and at 30 s, 91 s gives 120, 60 and 30 s left.
        // subList(2) skips the two texts from the first run, which are still in the list.
        prefs().setInformRestEvery30Seconds(false);
        training = start();
        idle(91_000);
        assertEquals(List.of("Rest two minutes ", "Rest one minute ", "Rest  30 seconds"), spoken().subList(2, spoken().size()));
    }
}
