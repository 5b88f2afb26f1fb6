/*
 * Runs one hangboard training session on screen. It picks the training for the user's level,
 * checks for text-to-speech data, then runs each exercise through two pausable countdown timers:
 * one for the effort and one for the rest after it. A finished exercise timer calls startRest, and
 * a finished rest calls restFinished. That starts the next series, waits for Done on untimed
 * exercises, moves to the next exercise, or ends with an ad or the done screen. trainingState,
 * currentExercisePosition and paused are shared by timers, button handlers and lifecycle
 * callbacks. Subclasses supply the fragment, the difficulty helper and a singleton refresh.
 */
package obbevia.freehangboardscommon.Activities;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import obbevia.freehangboardscommon.Fragments.BaseExerciseFragment;
import obbevia.freehangboardscommon.Helpers.BaseHoldDifficultyHelper;
import obbevia.freehangboardscommon.Preferences.UserPreferences;
import obbevia.freehangboardscommon.R;
import obbevia.freehangboardscommon.TrainingHelpers.CountDownTimerPausable;
import obbevia.freehangboardscommon.TrainingHelpers.TextToSpeachHelper;
import obbevia.freehangboardscommon.Trainings.Models.Exercise;
import obbevia.freehangboardscommon.Trainings.Models.Training;
import obbevia.freehangboardscommon.Trainings.Models.TrainingState;
import obbevia.freehangboardscommon.Trainings.Repositories.TrainingsRepository;

public abstract class BaseTrainingActivity extends Activity {

    /**
     * Loaded at creation and shown at the end of the session only if it has finished loading.
     */
    private InterstitialAd mInterstitialAd;

    final private int TTS_CHECK_CODE = 1;
    /**
     * Tick period in milliseconds handed to both timers, so onTick runs many times per second and
     * sees every whole-second value.
     */
    final private int TIMER_INTERVAL = 50;
    final private String WAKE_LOCK_TAG = "HangboardTrainigWakeLockTag";

    BaseExerciseFragment currentExerciseFragment;
    TextView lblDuration;
    TextView lblDurationStatictext;
    ProgressBar progressExercise;
    ProgressBar progressExerciseRest;
    Button btnPause;
    Button btnNextSeries;
    TextToSpeachHelper txtToSpeach;
    MediaPlayer mediaPlayer;
    /**
     * Raw resource currently loaded in mediaPlayer, letting playSound reuse the player when the
     * same sound repeats.
     */
    int currentMediaPlayerRes;
    TrainingState trainingState;
    ExerciseRestTimer exerciseRestTimer;
    ExerciseCountDownTimer exerciseCountDownTimer;

    private Training currentTraining;

    /**
     * Index into currentTraining.Exercises; every handler checks bounds before moving it, keeping
     * it between 0 and size - 1.
     */
    int currentExercisePosition = 0;
    /**
     * -1 means nothing was restored; a value of 0 or more comes from a saved state and is consumed
     * once by startTraining.
     */
    int currentExerciseSeriesLeftSavedState = -1;
    boolean paused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.training_layout);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

        // Closing the ad takes the same path as the no-ad case in restFinished: open the done
        // screen and finish.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Intent intent = new Intent(BaseTrainingActivity.this, TrainingDoneActivity.class);
                BaseTrainingActivity.this.startActivity(intent);
                finish();
            }
        });

        progressExercise = (ProgressBar) findViewById(R.id.exerciseDuration);
        progressExerciseRest = (ProgressBar) findViewById(R.id.progressExerciseRest);
        btnNextSeries = (Button) findViewById(R.id.btnNextExercise);
        btnPause = (Button) findViewById(R.id.btnPause);
        lblDuration = (TextView) findViewById(R.id.lblDuration);
        lblDurationStatictext = (TextView) findViewById(R.id.lblDurationStaticText);

        trainingState = new TrainingState();

        // Restores only the position, the series left and the remaining rest. The value under
        // MillsRemaining is whole seconds from the rest timer, and it becomes the rewind value
        // read by the next rest timer.
        if (savedInstanceState != null) {
            currentExercisePosition = savedInstanceState.getInt("currentExercisePosition");
            currentExerciseSeriesLeftSavedState = savedInstanceState.getInt("currentExerciseSeriesLeft");
            trainingState.RewindRestTime = savedInstanceState.getInt("MillsRemaining");
        }

        //prepare TTS
        Intent checkTTSIntent = new Intent();
        checkTTSIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        PackageManager manager = getPackageManager();

        checkTTSIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);

        // When no activity answers the check intent, the session starts without speech; otherwise
        // startTraining waits for onActivityResult.
        ResolveInfo info = manager.resolveActivity(checkTTSIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (info == null) {
            Toast.makeText(this, getString(R.string.TTSError), Toast.LENGTH_SHORT).show();
            startTraining();
        } else {
            startActivityForResult(checkTTSIntent, TTS_CHECK_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {

        if (requestCode == TTS_CHECK_CODE) {
            // Only a passing check creates the speech helper and starts the session. On any other
            // result the install screen opens and the training is not started here, and Say stays
            // silent while txtToSpeach is null.
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                txtToSpeach = TextToSpeachHelper.getInstance(this);
                startTraining();
            } else {
                Intent installTTSIntent = new Intent();
                installTTSIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                startActivity(installTTSIntent);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // A running rest saves its last whole second left; otherwise 0 is saved, so a restored
        // session starts its rest without a rewind.
        if (exerciseRestTimer != null && !exerciseRestTimer.finished) {
            outState.putInt("MillsRemaining", exerciseRestTimer.GetSecondsLeft());
        } else {
            outState.putInt("MillsRemaining", 0);
        }

        // Pausing here stops the timers and sound while the activity leaves the screen; onResume
        // sees paused and resumes them.
        if (!paused) {
            onPauseClick(btnPause);
        }

        super.onSaveInstanceState(outState);
        outState.putInt("currentExercisePosition", currentExercisePosition);
        outState.putInt("currentExerciseSeriesLeft", trainingState.CurrentExerciseSeriesLeft);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (paused) {
            onPauseClick(btnPause);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Silences any speech in progress once the activity is no longer visible.
        TextToSpeachHelper.getInstance(this).stopTTS();
    }

    @Override
    protected void onDestroy() {
        // Cancelling before destruction stops pending ticks from touching views of a finished
        // activity, and the last sound's player is released.
        cancelTimers();
        stopMediaPlayer();
        super.onDestroy();

        Log.d("b", "onDestroy executes ...");
    }

    private void cancelTimers() {

        if (exerciseRestTimer != null) {
            exerciseRestTimer.cancel();
        }

        if (exerciseCountDownTimer != null) {
            exerciseCountDownTimer.cancel();
        }
    }

    private void startTraining() {
        // Subclass singletons are refreshed first because the repository and preferences are read
        // right after.
        RefreshSingletonInstances();
        // The user's level is used directly as an index into the list of trainings.
        currentTraining = TrainingsRepository.getInstance().GetTrainings(this).get(UserPreferences.getInstance().getLevel());

        // A restored series count overrides the default for the exercise, then the sentinel is
        // reset so later calls take the plain path.
        if (currentExerciseSeriesLeftSavedState >= 0) {
            trainingState.setCurrentExercise(currentTraining.Exercises.get(currentExercisePosition), currentExerciseSeriesLeftSavedState);
            currentExerciseSeriesLeftSavedState = -1;
        } else {
            trainingState.setCurrentExercise(currentTraining.Exercises.get(currentExercisePosition));
        }
        // Displayed and current exercise start equal; they diverge only when a rest announces the
        // next exercise.
        trainingState.CurrentDisplayedExercise = trainingState.getCurrentExercise();
        setFragments();
        startExercise();
    }

    private void setFragments() {

        //Load exercise fragment
        FragmentManager fragmentManager = getFragmentManager();
        // Replaces the exercise fragment on each call, passing the displayed exercise, the total
        // exercise count and the series to show.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        currentExerciseFragment = getExerciseFragmentInstance();
        Bundle args = new Bundle();
        args.putSerializable("ExerciseArg", trainingState.CurrentDisplayedExercise);
        args.putInt("ExercisesNumber", currentTraining.getExercisesNumber());
        // An announced next exercise shows its own series, not those left of the current one.
        args.putInt("RepsLeft", trainingState.CurrentDisplayedExercise == trainingState.getCurrentExercise()
                ? trainingState.CurrentExerciseSeriesLeft : trainingState.CurrentDisplayedExercise.Series);
        currentExerciseFragment.setArguments(args);
        fragmentTransaction.replace(R.id.frameCurrent, currentExerciseFragment);
        fragmentTransaction.commit();
    }

    private void setProgressBars(Exercise exercise, boolean isRest) {
        // Both bars share one row by layout weight, so their widths follow Duration to
        // RestBetween. For example, 10 s of hanging and 50 s of rest give the hang bar one sixth
        // of the row.
        progressExercise.setMax(exercise.Duration);
        LinearLayout.LayoutParams paramsExercise = (LinearLayout.LayoutParams) progressExercise.getLayoutParams();
        paramsExercise.weight = exercise.Duration;
        progressExercise.setLayoutParams(paramsExercise);

        // Only an exercise clears the rest bar; during a rest its progress is left to the rest
        // timer's ticks.
        if (!isRest) {
            progressExerciseRest.setProgress(0);
        }
        progressExerciseRest.setMax(exercise.RestBetween);
        LinearLayout.LayoutParams paramsRestBetween = (LinearLayout.LayoutParams) progressExerciseRest.getLayoutParams();

        // The last series of a non-Rest exercise has no rest after it, because startRest skips the
        // timer, so its rest bar gets no width.
        if (trainingState.CurrentExerciseSeriesLeft <= 1 && !exercise.Type.equals("Rest")) {
            paramsRestBetween.weight = 0;
        } else {
            paramsRestBetween.weight = exercise.RestBetween;
        }
        progressExerciseRest.setLayoutParams(paramsRestBetween);
    }

    private void setProgressInfo(Exercise exercise, boolean isRest) {
        setProgressBars(exercise, isRest);
        if (isRest) {
            lblDurationStatictext.setText(R.string.Rest);
            lblDuration.setText(Integer.toString(exercise.RestBetween));
        } else {
            lblDurationStatictext.setText(R.string.Duration);
            lblDuration.setText(Integer.toString(exercise.Duration));
        }
    }

    /**
     * Used by untimed exercises: the Done button ends the series and moves into its rest.
     */
    public void onDoneClick(View v) {
        btnNextSeries.setVisibility(View.GONE);
        startRest();
    }

    private void startExercise() {
        // Any previous exercise timer is cancelled so two timers never tick into the same views.
        if (exerciseCountDownTimer != null) {
            exerciseCountDownTimer.cancel();
            exerciseCountDownTimer = null;
        }
        exerciseCountDownTimer = new ExerciseCountDownTimer(trainingState.getCurrentExercise());
        exerciseCountDownTimer.start();
    }

    private void startRest() {

        Exercise exercise = trainingState.getCurrentExercise();

        // Same rule as setProgressBars. After the last series of a non-Rest exercise no rest timer
        // runs: the labels show rest and restFinished moves on at once. A Rest exercise always
        // gets its rest timer.
        if (trainingState.CurrentExerciseSeriesLeft <= 1 && !exercise.Type.equals("Rest")) {
            setProgressInfo(exercise, true);
            restFinished();
        } else {

            if (exerciseRestTimer != null) {
                exerciseRestTimer.cancel();
                exerciseRestTimer = null;
            }
            exerciseRestTimer = new ExerciseRestTimer(exercise);
            exerciseRestTimer.start();
        }
    }

    private void playSound(int res, boolean release, boolean looping) {

        // A new player is built only when the sound differs or the old player is gone; repeating
        // the same sound restarts the kept player.
        if (currentMediaPlayerRes != res || mediaPlayer == null) {
            stopMediaPlayer();

            currentMediaPlayerRes = res;
            mediaPlayer = MediaPlayer.create(this, res);

            // Released players are dropped after one play, so the next call builds a fresh one;
            // the count tick passes false to keep its player for the next second.
            if (release) {
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                });
            }

            mediaPlayer.setLooping(looping);
        }
        mediaPlayer.start();
    }

    private void stopMediaPlayer() {
        if (mediaPlayer != null) {
            // Stop, reset and release free the player; an IllegalStateException from a player in a
            // state where stop is not allowed is only logged.
            try {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public void onPauseClick(View v) {
        // Toggles the session. Resuming calls start on each unfinished timer; pausing silences
        // sound first and pauses each running timer. The button switches text and colour to match.
        if (paused) {
            paused = false;

            if (exerciseCountDownTimer != null && !exerciseCountDownTimer.finished) {
                exerciseCountDownTimer.start();
            }
            if (exerciseRestTimer != null && !exerciseRestTimer.finished) {
                exerciseRestTimer.start();
            }

            btnPause.setText(R.string.Pause);
            btnPause.setBackground(ContextCompat.getDrawable(this, R.drawable.gold_button));

        } else {
            paused = true;

            stopMediaPlayer();

            if (exerciseCountDownTimer != null && !exerciseCountDownTimer.finished && !exerciseCountDownTimer.isPaused()) {
                exerciseCountDownTimer.pause();
            }
            if (exerciseRestTimer != null && !exerciseRestTimer.finished && !exerciseRestTimer.isPaused()) {
                exerciseRestTimer.pause();
            }

            btnPause.setText(R.string.Start);
            btnPause.setBackground(ContextCompat.getDrawable(this, R.drawable.green_button));
        }
    }


    public void onNextClick(View v) throws InterruptedException {

        // Does nothing on the last exercise. A paused session is resumed before skipping, with a
        // one second wait on the calling thread.
        if (currentExercisePosition < currentTraining.Exercises.size() - 1) {
            int exercisePosChange = 1;

            if (paused) {
                onPauseClick(v);
                Thread.sleep(1000);
            }
            //during a long rest, stay on the rest exercise with a rewind instead of moving on
            if (currentTraining.Exercises.get(currentExercisePosition).Type.equals("Rest") && trainingState.RestTimeLeft > 20) {
                trainingState.RewindRestTime = 17;
                exercisePosChange = 0;
            }

            // Both timers are cancelled before the exercise is rebuilt, so no late tick or finish
            // from an old timer runs.
            cancelTimers();
            btnNextSeries.setVisibility(View.GONE);
            setNextExercise(exercisePosChange);
        }
    }

    /**
     * Receives -1, 0 or 1 from the handlers and restFinished, which check bounds first.
     */
    private void setNextExercise(int exercisePosChange) {
        currentExercisePosition = currentExercisePosition + exercisePosChange;

        Exercise currentExercise = currentTraining.Exercises.get(currentExercisePosition);

        trainingState.setCurrentExercise(currentExercise);
        setFragments();

        // Hang and Rest exercises run on the exercise timer. Other types show Done and hide Pause,
        // since no timer runs until the user finishes the series.
        if (currentExercise.Type.equals("Hang") || currentExercise.Type.equals("Rest")) {
            startExercise();
        } else {
            btnNextSeries.setVisibility(View.VISIBLE);
            btnPause.setVisibility(View.GONE);
            setProgressInfo(currentExercise, false);
        }
    }

    public void onBackClick(View v) {
        // Steps back one exercise; ignored on the first.
        if (currentExercisePosition > 0) {
            cancelTimers();
            btnNextSeries.setVisibility(View.GONE);
            setNextExercise(-1);
        }
    }


    /**
     * Counts down the rest after a series, updating the rest bar and label, speaking the time left
     * and announcing the next exercise near the end.
     */
    private class ExerciseRestTimer extends CountDownTimerPausable {

        private int duration;
        /**
         * Last whole second handled by onTick, which is also what onSaveInstanceState saves.
         */
        private int lastSecondsLeft = 0;
        /**
         * Set only by a finish while not paused; onPauseClick and onSaveInstanceState skip
         * finished timers.
         */
        private boolean finished = false;

        public int GetSecondsLeft() {
            return lastSecondsLeft;
        }

        public ExerciseRestTimer(Exercise nextExercise) {
            super(nextExercise.RestBetween * 1000, trainingState.RewindRestTime, TIMER_INTERVAL);
            duration = nextExercise.RestBetween;

            //set progresses
            setProgressInfo(nextExercise, true);

            // A fresh rest without a rewind gets its opening cue. A 5 s rest plays the ending
            // sound at once, because its tick at 5 s is skipped as equal to duration. Rests over
            // 25 s speak their length.
            if (trainingState.RewindRestTime <= 0) {
                if (duration == 5) {
                    playSound(R.raw.rest_ending_55, true, false);
                } else if (duration > 25) {
                    // speach rest interval
                    restSpeach(duration);
                }
            }


            //Do not state time for next exercise if already said
            trainingState.RewindRestTime = 0;
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Rounds to the nearest second, so 14,600 ms left shows 15.
            final int secondsLeft = Math.round(millisUntilFinished / 1000.0f);
            trainingState.RestTimeLeft = secondsLeft;
            lblDuration.setText(Integer.toString(secondsLeft));
            progressExerciseRest.setProgress(progressExerciseRest.getMax() - secondsLeft);

            // Per-second work runs once for each new second, and not in the first second, where
            // the rounded value still equals the full duration.
            if (lastSecondsLeft != secondsLeft && secondsLeft != duration) {

                lastSecondsLeft = secondsLeft;

                if (secondsLeft == 0) {
                    playSound(R.raw.go, true, false);
                } else if ((UserPreferences.getInstance().getInformRestEvery30Seconds()
                        && secondsLeft % 30 == 0) ||
                        (!UserPreferences.getInstance().getInformRestEvery30Seconds()
                                && (secondsLeft % 60 == 0 || secondsLeft == 30))) {
                    restSpeach(secondsLeft);
                }

                final int secondsThreshold = 15;
                // Inside the last 15 s, and only for rests of at least 5 s, the ending sound plays
                // at 5 s left.
                if (secondsLeft <= secondsThreshold && trainingState.getCurrentExercise().RestBetween >= 5) {

                    if (secondsLeft == secondsThreshold - 10) {
                        playSound(R.raw.rest_ending_55, true, false);
                    }
                    // On the last series, when another exercise follows and is not yet shown, it
                    // is announced once and the fragment swaps to it; the reference check keeps
                    // later ticks from repeating this.
                    if (currentExercisePosition < currentTraining.Exercises.size() - 1 && trainingState.CurrentExerciseSeriesLeft <= 1
                            && trainingState.CurrentDisplayedExercise != currentTraining.Exercises.get(currentExercisePosition + 1)) {
                        trainingState.CurrentDisplayedExercise = currentTraining.Exercises.get(currentExercisePosition + 1);
                        String nextExerciseTypeSpeach = trainingState.CurrentDisplayedExercise.Description;
                        // Without a description, the announcement falls back to the spoken name of
                        // the exercise type.
                        if (nextExerciseTypeSpeach == null || nextExerciseTypeSpeach.isEmpty()) {
                            nextExerciseTypeSpeach = getString(trainingState.CurrentDisplayedExercise.GetTypeSpeachResId());
                        }

                        String speach = getString(R.string.SpeachNextExercise,
                                nextExerciseTypeSpeach,
                                getDifficultyString(),
                                getSecondsSpeach(trainingState.CurrentDisplayedExercise.Duration),
                                trainingState.CurrentDisplayedExercise.Series);
                        Say(speach);
                        setFragments();
                    }
                }
            }
        }

        @Override
        public void onFinish() {
            // A finish arriving while paused is ignored, leaving finished false so resuming starts
            // the timer again.
            if (!isPaused()) {
                finished = true;
                restFinished();
            }
        }
    }

    /**
     * Counts down one series of the current exercise, sounding a tick each second and choosing the
     * closing sound by series left.
     */
    private class ExerciseCountDownTimer extends CountDownTimerPausable {

        private int duration;
        private int lastSecondsLeft;
        private boolean finished = false;

        public ExerciseCountDownTimer(Exercise exercise) {
            super(exercise.Duration * 1000, 0, TIMER_INTERVAL);
            duration = exercise.Duration;

            //set progresses
            setProgressInfo(exercise, false);

            // Pause is shown again for timed types other than Hang, after an untimed exercise hid
            // it.
            if (!(exercise.Type.equals("Hang"))) {
                btnPause.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {

            final int secondsLeft = Math.round(millisUntilFinished / 1000.0f);
            progressExercise.setProgress(progressExercise.getMax() - secondsLeft);
            lblDuration.setText(Integer.toString(secondsLeft));

            if (lastSecondsLeft != secondsLeft && secondsLeft != duration) {
                lastSecondsLeft = secondsLeft;
                if (secondsLeft == 0) {
                    // Fewer than 2 series left means this was the last one, so the last-rest sound
                    // plays instead of the quick-rest one.
                    if (trainingState.CurrentExerciseSeriesLeft < 2) { //last series
                        playSound(R.raw.last_rest, true, false);
                    } else {
                        playSound(R.raw.quick_rest, true, false);
                    }
                } else {
                    playSound(R.raw.count, false, false);
                }
            }
        }

        @Override
        public void onFinish() {
            finished = true;
            // The full Duration is credited to total hang time for every exercise this timer
            // completes, the Rest type included.
            UserPreferences.getInstance().addTotalHangTime(duration);
            startRest();
        }
    }

    private void restSpeach(int duration) {
        String minutesString = "";

        // Example: 150 s gives 2 minutes and 30 seconds, spoken as the two-minute phrase plus the
        // 5-or-more seconds phrase. Minutes use separate forms for 1, 2, 3 to 4 and 5 or more, and
        // zero minutes adds nothing.
        int minutes = duration % (3600) / 60;
        if (minutes == 0) {
            //Do not add minutes string
        } else if (minutes == 1) {
            minutesString = getString(R.string.One_Minute_Speach);
        } else if (minutes == 2) {
            minutesString = getString(R.string.Two_Minutes_Speach);
        } else if (minutes > 2 && minutes < 5) {
            minutesString = String.format("%d %s", minutes, getString(R.string.Minutes_Speach));
        } else {
            minutesString = String.format("%d %s", minutes, getString(R.string.Minutes_5_Speach));
        }

        String speechString = getSecondsSpeach(duration);

        TextToSpeachHelper.getInstance(this).say(getString(R.string.RestSpeach, minutesString, speechString));
    }

    @NonNull
    private String getSecondsSpeach(int duration) {
        String speechString = "";

        // Only the remainder under a minute is spoken: 0 gives an empty string, 1 the singular
        // form, and 2 to 4 and 5 to 59 their own plural forms.
        int seconds = duration % 60;

        if (seconds == 1) {
            speechString = getString(R.string.One_Second_Speach);
        } else if (seconds > 1 && seconds < 5) {
            speechString = String.format("%d %s", seconds, getString(R.string.Seconds_2_4_Speach));
        } else if (seconds >= 5) {
            speechString = String.format("%d %s", seconds, getString(R.string.Seconds5_Speach));
        }
        return speechString;
    }

    /**
     * Silent when the speech check never passed, since txtToSpeach is set only then.
     */
    public void Say(String text) {
        if (txtToSpeach != null) {
            txtToSpeach.say(text);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back cancels both timers before finishing so no tick runs afterwards; the key still
        // reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelTimers();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void restFinished() {
        // Zeroing the rest left keeps onNextClick from reading a finished rest as a long one.
        trainingState.RestTimeLeft = 0;
        // With series left, count one down, show it, and start the next series or wait for Done on
        // untimed types.
        if (trainingState.CurrentExerciseSeriesLeft > 1) {
            trainingState.CurrentExerciseSeriesLeft--;
            currentExerciseFragment.SetSeries(trainingState.CurrentExerciseSeriesLeft);

            Exercise currentExercise = trainingState.getCurrentExercise();

            if (currentExercise.Type.equals("Hang") || currentExercise.Type.equals("Rest")) {
                startExercise();
            } else {
                btnNextSeries.setVisibility(View.VISIBLE);
                btnPause.setVisibility(View.GONE);
                setProgressInfo(currentExercise, false);
            }
        } else {
            // After the last series the training moves to the next exercise. At the very end it
            // shows the ad if loaded, whose close listener opens the done screen; otherwise that
            // screen opens directly.
            if (currentExercisePosition < currentTraining.Exercises.size() - 1) {
                setNextExercise(1);
            } else {
                // END
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Intent intent = new Intent(this, TrainingDoneActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }

    private String getDifficultyString() {
        ArrayList<Integer> difficultyResList = getHoldDifficultyHelperInstance().getHoldDifficultyStrResourceId(trainingState.CurrentDisplayedExercise);

        String result = "";

        // Each difficulty string is followed by a comma and space, so two entries give "A, B, "
        // and an empty list gives an empty string for the announcement slot.
        for (Integer difficultyResId : difficultyResList) {
            result = result + getString(difficultyResId) + ", ";
        }

        return result;
    }

    /**
     * Called at the start of startTraining, before the trainings repository and user preferences
     * are read.
     */
    protected abstract void RefreshSingletonInstances();

    /**
     * Called on every setFragments to build the fragment that receives the exercise arguments.
     */
    protected abstract BaseExerciseFragment getExerciseFragmentInstance();

    /**
     * Used only when announcing the next exercise, to list the difficulty of its holds.
     */
    protected abstract BaseHoldDifficultyHelper getHoldDifficultyHelperInstance();
}
