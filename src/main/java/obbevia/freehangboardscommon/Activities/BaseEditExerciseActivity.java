/*
 * Edits one exercise of a stored training, found by the training and exercise positions passed in
 * the launching intent. onCreate loads the live Exercise objects from TrainingsRepository and
 * copies their values into the form. The plus and minus buttons share ChangeNumberBy, which keeps
 * each field at or above its floor. onSaveClick writes the form back into those same objects,
 * persists the repository and finishes with RESULT_OK. Subclasses supply the hold spinner adapters
 * and refresh the singletons before anything else runs.
 */
package obbevia.freehangboardscommon.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

import obbevia.freehangboardscommon.ArgConstants;
import obbevia.freehangboardscommon.ArrayAdapters.BaseRowSpinnerHoldsArrayAdapter;
import obbevia.freehangboardscommon.R;
import obbevia.freehangboardscommon.Trainings.Models.Exercise;
import obbevia.freehangboardscommon.Trainings.Models.Training;
import obbevia.freehangboardscommon.Trainings.Repositories.TrainingsRepository;

public abstract class BaseEditExerciseActivity extends Activity {

    private EditText txtExerciseName;
    private EditText txtExerciseDescription;
    /**
     * Shows the RestBetween of the following exercise, not of this one; it is hidden when this
     * exercise is the last.
     */
    private EditText txtRest;
    private EditText txtDuration;
    private EditText txtSeries;
    private EditText txtRestBetween;
    private Spinner spinLeftHand;
    private Spinner spinRightHand;

    private String[] holds;
    /**
     * Both point into the repository's list, so changing them changes the stored training;
     * restExercise stays null when no exercise follows.
     */
    private Exercise exercise, restExercise;
    private AdView mAdView;

    protected abstract void RefreshSingletonInstances();
    /**
     * Called with true for the left-hand spinner; its items must be Integers, since onSaveClick
     * casts the selected items to Integer.
     */
    protected abstract BaseRowSpinnerHoldsArrayAdapter getRowSpinnerHoldsArrayAdapter(boolean leftHand);

    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the repository and preference singletons are ready before
        // the list is read below.
        RefreshSingletonInstances();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exercise_edit_layout);

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Both extras are list positions and default to 0 when absent, which opens the first
        // exercise of the first training.
        int trainingsId = getIntent().getIntExtra(ArgConstants.ARG_TRAINING_ID, 0);
        int exerciseId = getIntent().getIntExtra("ExerciseId", 0);

        txtDuration=(EditText) findViewById(R.id.txtDuration);
        txtExerciseName=(EditText) findViewById(R.id.txtExerciseName);
        txtExerciseDescription=(EditText) findViewById(R.id.txtExerciseDescription);
        txtSeries=(EditText) findViewById(R.id.txtSeries);
        txtRest=(EditText) findViewById(R.id.txtRest);
        txtRestBetween = (EditText) findViewById(R.id.txtRestBetween);
        TextView lblRest=(TextView) findViewById(R.id.lblRest);

        spinLeftHand = (Spinner) findViewById(R.id.spinLeftHand);
        spinRightHand = (Spinner) findViewById(R.id.spinRightHand);

        //create an ArrayAdapter for choosing the holds
        BaseRowSpinnerHoldsArrayAdapter spinnerArrayAdapterL = getRowSpinnerHoldsArrayAdapter(true);
        BaseRowSpinnerHoldsArrayAdapter spinnerArrayAdapterR = getRowSpinnerHoldsArrayAdapter(false);

        // Set adapters
        spinLeftHand.setAdapter(spinnerArrayAdapterL);
        spinRightHand.setAdapter(spinnerArrayAdapterR);

        ArrayList<Training> trainings = TrainingsRepository.getInstance().GetTrainings(this);
        // Plain index lookups: a position past the end of either list throws instead of opening an
        // empty form.
        Training trainingBeingEdited = trainings.get(trainingsId);
        exercise = trainingBeingEdited.Exercises.get(exerciseId);
        // With 3 exercises and exerciseId 1, 3 > 2 holds and index 2 becomes restExercise; with
        // exerciseId 2, 3 > 3 fails and the rest field is hidden.
        if (trainingBeingEdited.Exercises.size() > exerciseId + 1){
            restExercise = trainingBeingEdited.Exercises.get(exerciseId + 1);
            txtRest.setText(Integer.toString(restExercise.RestBetween));
        }
        else
        {
            // onSaveClick skips hidden fields in its empty check, so the hidden rest field never
            // blocks saving.
            txtRest.setVisibility(View.INVISIBLE);
            lblRest.setVisibility(View.INVISIBLE);
        }

        txtExerciseName.setText(exercise.Name);
        txtExerciseDescription.setText(exercise.Description);
        txtDuration.setText(Integer.toString(exercise.Duration));
        txtSeries.setText(Integer.toString(exercise.Series));
        txtRestBetween.setText(Integer.toString(exercise.RestBetween));
        // getPosition finds the stored hold value in the adapter, so the spinner opens on the
        // exercise's current hold.
        spinLeftHand.setSelection(spinnerArrayAdapterL.getPosition(exercise.GetLeftHandHold()));
        spinRightHand.setSelection(spinnerArrayAdapterR.getPosition(exercise.GetRightHandHold()));
    }

    /**
     * A shown number field left empty is marked and nothing is saved or changed. The edits are
     * written to objects from the repository's training list, then persisted.
     */
    public void onSaveClick(View view) {
        // Checked in this order, and only the first empty field gets an error, so it takes several
        // taps to reveal all empty fields.
        for (EditText number : new EditText[]{txtDuration, txtSeries, txtRestBetween, txtRest}) {
            if (number.getVisibility() == View.VISIBLE && number.getText().toString().isEmpty()) {
                number.setError(getString(R.string.EnterNumber));
                return;
            }
        }
        exercise.Name = txtExerciseName.getText().toString();
        exercise.Description = txtExerciseDescription.getText().toString();
        exercise.Duration = Integer.parseInt(txtDuration.getText().toString());
        exercise.Series = Integer.parseInt(txtSeries.getText().toString());
        // Both holds are reset together from the spinner values, which are cast to Integer.
        exercise.ResetHolds((Integer)spinLeftHand.getSelectedItem(), (Integer)spinRightHand.getSelectedItem());
        exercise.RestBetween = Integer.parseInt(txtRestBetween.getText().toString());
        // The rest field is written only when an exercise follows, which matches when it was
        // shown.
        if(restExercise != null)
        {
            restExercise.RestBetween = Integer.parseInt(txtRest.getText().toString());
        }
        // Persists the repository's whole training list, which holds the edited objects.
        TrainingsRepository.getInstance().SaveTrainings();
        setResult(RESULT_OK);
        finish();
    }

    public void btnSeriesMinus(View view) {
        ChangeNumberBy(-1, txtSeries, 1);
    }

    public void btnSeriesPlus(View view) {
        ChangeNumberBy(1, txtSeries, 1);
    }

    public void btnDurationMinus(View view) {
        ChangeNumberBy(-1, txtDuration, 1);
    }

    public void btnDurationPlus(View view) {
        ChangeNumberBy(1, txtDuration, 1);
    }

    public void btnRestBetweenMinus(View view) {
        ChangeNumberBy(-1, txtRestBetween, 1);
    }

    public void btnRestBetweenPlus(View view) {
        ChangeNumberBy(1, txtRestBetween, 1);
    }

    /**
     * Rest steps in tens with a floor of 20, while the other fields step by one with a floor of 1.
     */
    public void btnRestMinus(View view) {
        ChangeNumberBy(-10, txtRest, 20);
    }

    public void btnRestPlus(View view) {
        ChangeNumberBy(10, txtRest, 20);
    }

    /**
     * Treats an empty field as 0, adds the step and clamps to minNumber: "25" with -10 gives 15,
     * which becomes 20; an empty series field with +1 gives 1.
     */
    private void ChangeNumberBy(int number, EditText editText, int minNumber){
        String input = editText.getText().toString();
        int inputNumber = 0;
        if(!input.isEmpty())
            inputNumber = Integer.parseInt(input);
        inputNumber += number;
        if(inputNumber >= minNumber)
            editText.setText(Integer.toString(inputNumber));
        else
            editText.setText(Integer.toString(minNumber));
    }
}
