/*
 * Displays one exercise of a training: hold images for both hands, its name or type, an optional
 * description, its place in the training and a series counter. onCreate reads the exercise, the
 * exercise count and the starting reps from the arguments bundle. onCreateView inflates the
 * layout, keeps it in currentView and fills it through setData. A host can later call setData with
 * another exercise to reuse the same view, and SetSeries to update the counter. Both depend on
 * onCreateView having run, since they look up views in currentView or write to lblSeries.
 */
package obbevia.freehangboardscommon.Fragments;

import android.app.Fragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import obbevia.freehangboardscommon.R;
import obbevia.freehangboardscommon.Trainings.Models.Exercise;

public abstract class BaseExerciseFragment extends Fragment {

    /**
     * Keys for the arguments bundle read in onCreate; all three are expected to be present before
     * the fragment is created.
     */
    public static final String EXERCISE_ARG = "ExerciseArg";
    public static final String EXERCISES_NUMBER = "ExercisesNumber";
    public static final String REPS_LEFT = "RepsLeft";

    private Exercise exercise;
    private int exercisesNumber;

    private ImageView leftHandImage;
    private ImageView rightHandImage;
    private TextView lblSeries;

    /**
     * Holds -1 only until onCreate overwrites it with the REPS_LEFT argument.
     */
    private int startingRepsLeft = -1;

    /**
     * Kept so setData can find child views after creation; it is null before onCreateView.
     */
    private View currentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // The bundle value is cast straight to Exercise, so the caller must store an Exercise
        // under EXERCISE_ARG.
        exercise = (Exercise)args.get(EXERCISE_ARG);
        exercisesNumber = args.getInt(EXERCISES_NUMBER);
        startingRepsLeft = args.getInt(REPS_LEFT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.exercise_fragment, container, false);
        currentView = view;

        setData();

        lblSeries = (TextView)currentView.findViewById(R.id.lblSeries);
        // A rest has no series count, so a dash is shown in place of the reps number.
        if (!exercise.Type.equals("Rest")) {
            lblSeries.setText(Integer.toString(startingRepsLeft));
        }
        else {
            lblSeries.setText("-");
        }

        return view;
    }

    private void setData() {
        setData(this.exercise);
    }

    public void setData(Exercise exerciseToSet) {
        // Replaces the shown exercise; getHoldResId reads this field, so it must be set before
        // setImage runs.
        exercise = exerciseToSet;

        leftHandImage = (ImageView)currentView.findViewById(R.id.imgLeftHand);
        rightHandImage = (ImageView)currentView.findViewById(R.id.imgRightHand);

        setImage();

        TextView lblExerciseType = (TextView)currentView.findViewById(R.id.lblExerciseType);
        // A non-empty custom name wins; otherwise the label uses the string resource chosen for
        // the exercise type.
        if (exercise.Name != null && !exercise.Name.isEmpty()) {
            lblExerciseType.setText(exercise.Name);
        }
        else {
            lblExerciseType.setText(exercise.GetTypeSpeachResId());
        }

        TextView lblDescription = (TextView)currentView.findViewById(R.id.lblDescription);
        // The description is hidden with GONE when it is null or empty, so it takes no space in
        // the layout.
        if (exercise.Description != null && !exercise.Description.isEmpty()) {
            lblDescription.setText(exercise.Description);
            lblDescription.setVisibility(View.VISIBLE);
        }
        else {
            lblDescription.setVisibility(View.GONE);
        }

        TextView lblExerciseNumber = (TextView)currentView.findViewById(R.id.lblExerciseNumber);
        // For example, Position 3 in a training of 8 exercises shows "3 / 8".
        lblExerciseNumber.setText(exercise.Position + " / " + exercisesNumber);
    }

    public void SetSeries(int series)
    {
        // Valid only after onCreateView has assigned lblSeries.
        lblSeries.setText(Integer.toString(series));
    }

    public void setImage() {
        Resources resources = getResources();
        int resIdLeft = getHoldResId(resources, true);
        int resIdRight = getHoldResId(resources, false);

        leftHandImage.setImageResource(resIdLeft);
        rightHandImage.setImageResource(resIdRight);
    }

    /**
     * Builds a drawable name from the exercise type, the hold number and a hand suffix, then looks
     * it up in the package that getApplicationId returns. A "Hang" with left hold 5 gives
     * "holds_5l", and a "Rest" on the right gives "rest_r". Any other type keeps "unknown_l" or
     * "unknown_r". getIdentifier returns 0 when no drawable has the name.
     */
    private int getHoldResId(Resources resources, boolean isLeft) {
        int idHold = exercise.GetLeftHandHold();
        char imageSuffix = 'l';

        if (!isLeft) {
            imageSuffix = 'r';
            idHold = exercise.GetRightHandHold();
        }

        int holdResId = resources.getIdentifier("unknown_" + imageSuffix, "drawable", getApplicationId());

        // "Hang" and "Pull up" share the same hold image naming.
        switch (exercise.Type) {
            case "Hang":
                holdResId = resources.getIdentifier("holds_" + String.valueOf(idHold) + imageSuffix, "drawable", getApplicationId());
                break;

            case "Pull up":
                holdResId = resources.getIdentifier("holds_" + String.valueOf(idHold) + imageSuffix, "drawable", getApplicationId());
                break;

            case "Rest":
                holdResId = resources.getIdentifier("rest_" + imageSuffix, "drawable", getApplicationId());
                break;
        }

        return holdResId;
    }

    protected abstract String getApplicationId();
}
