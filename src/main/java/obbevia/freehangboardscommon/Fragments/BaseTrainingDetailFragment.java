/*
 * Shows the exercises of one stored training as a list and lets the user select that training, or
 * edit it when built-in trainings are not in use. onCreate fetches the training from the shared
 * TrainingsRepository using the id in the arguments. onCreateView wires the host activity's
 * floating button to save the training's key as the user's level and close the activity, then
 * attaches the nested adapter. The adapter draws rows of type "Rest" with a duration and all other
 * rows with hold images and a series count. Its buttons change the repository's copy of the
 * training, save it and tell the list which rows changed. Subclasses supply the package name used
 * to look up images and the activity that edits one exercise.
 */
package obbevia.freehangboardscommon.Fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import obbevia.freehangboardscommon.Preferences.UserPreferences;
import obbevia.freehangboardscommon.R;
import obbevia.freehangboardscommon.Trainings.Models.Exercise;
import obbevia.freehangboardscommon.Trainings.Models.Training;
import obbevia.freehangboardscommon.Trainings.Repositories.TrainingsRepository;

public abstract class BaseTrainingDetailFragment extends Fragment {

    /**
     * Stays null when the arguments carry no training id; the list is then not given an adapter.
     */
    private Training currentTraining;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments().containsKey("ArgTrainingId")) {
            TrainingsRepository repository = TrainingsRepository.getInstance();
            // The "ArgTrainingId" value is passed to get on the repository's trainings collection
            // to pick the training shown.
            currentTraining = repository.GetTrainings(getContext()).get(getArguments().getInt("ArgTrainingId"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.training_detail, container, false);

        final Activity activity = getActivity();
        // The button is looked up in the host activity's layout, not in this fragment's view, so
        // the activity must contain fabSelect.
        FloatingActionButton fab = (FloatingActionButton) activity.findViewById(R.id.fabSelect);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The choice is stored before finish, so the selected level is saved once the
                // screen closes.
                UserPreferences.getInstance(activity).setLevel(currentTraining.Key);

                Toast.makeText(activity, getString(R.string.YouHaveChosen) + " " + currentTraining.Name, Toast.LENGTH_SHORT)
                        .show();

                activity.finish();

            }
        });

        if (currentTraining != null) {
            RecyclerView rvExerciseList = (RecyclerView) rootView.findViewById(R.id.exercise_list);
            setupRecyclerView(rvExerciseList);
        }

        return rootView;
    }

    private void setupRecyclerView(@NonNull RecyclerView recyclerView) {
        // The adapter keeps the training's Exercises list and its Key. The handlers below fetch
        // the training from the repository by that Key and change its list, so the row
        // notifications only match if both lead to the same list.
        recyclerView.setAdapter(new ExerciseRecyclerViewAdapter(currentTraining.Exercises, currentTraining.Key));
    }

    protected abstract String getApplicationId();
    protected abstract Class getEditExerciseActivityClass();

    /**
     * The add, delete and move handlers treat each rest row as sitting between exercise rows: they
     * change two rows at a time or the rows on either side of a rest.
     */
    public class ExerciseRecyclerViewAdapter extends RecyclerView.Adapter<ExerciseRecyclerViewAdapter.ViewHolder> {

        private final ArrayList<Exercise> exercises;
        /**
         * The training's Key, used both to fetch the training again from the repository and as the
         * id sent to the edit activity.
         */
        private final int trainingId;

        public ExerciseRecyclerViewAdapter(ArrayList<Exercise> items, int trainingId) {
            exercises = items;
            this.trainingId = trainingId;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.exercise_list_content, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // The exercise is stored on the holder, and the setup methods read it from there.
            holder.exercise = exercises.get(position);
            Resources resources = getResources();

            // Each bind shows one of the two detail panels. Because holders are recycled, each
            // setup method sets both panels' visibility to undo the previous row's state.
            if (holder.exercise.Type.equals("Rest")) {
                setupViewForRest(holder);
            }
            else {
                setupViewForExercise(holder, resources);
            }
        }

        private void setupViewForExercise(final ViewHolder holder, Resources resources) {
            holder.TrainingId = trainingId;
            // Hold images are looked up by drawable name through getHoldResId below.
            holder.imgLeftHand.setImageResource(getHoldResId(resources, true, holder.exercise));
            holder.imgRightHand.setImageResource(getHoldResId(resources, false, holder.exercise));

            holder.lRestDetails.setVisibility(View.GONE);
            holder.lHangDetails.setVisibility(View.VISIBLE);

            holder.lblSeries.setText(" " + String.valueOf(holder.exercise.Series));

            // A custom name takes priority; otherwise the raw Type text such as "Hang" is shown.
            if (holder.exercise.Name != null && !holder.exercise.Name.isEmpty()) {
                holder.lblExerciseType.setText(holder.exercise.Name);
            }
            else {
                holder.lblExerciseType.setText(holder.exercise.Type);
            }

            // With built-in trainings in use, the edit and delete buttons are hidden instead of
            // wired, so those trainings cannot be changed from this list.
            if (UserPreferences.getInstance().getUseBuiltInTrainings()) {
                holder.btnEdit.setVisibility(View.GONE);
                holder.btnDelete.setVisibility(View.GONE);
            }
            else {
                holder.btnEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), getEditExerciseActivityClass());
                        intent.putExtra("ArgTrainingId", trainingId);
                        // The position is read when the button is clicked, not when the row is
                        // bound, so it stays correct after rows above it were inserted or removed.
                        intent.putExtra("ExerciseId", holder.getAdapterPosition());
                        // Started through the activity with request code 1, so the result is
                        // delivered to the activity's onActivityResult, not to this fragment's.
                        getActivity().startActivityForResult(intent, 1);
                    }
                });

                holder.btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion only happens after the user confirms in this dialog.
                        new AlertDialog.Builder(getContext(), android.R.style.Theme_Material_Dialog_NoActionBar)
                                .setTitle(R.string.DeleteQuestionMark)
                                .setMessage(R.string.QuestionDelete)
                                .setPositiveButton(R.string.YesUpper, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Read when Yes is tapped, so it matches the list as it is
                                        // at that moment.
                                        int position = holder.getAdapterPosition();

                                        TrainingsRepository repository = TrainingsRepository.getInstance();
                                        // The repository removes the exercise together with a rest
                                        // and returns the index of the first removed row.
                                        int firstRemovedRow = repository.RemoveExerciseWithRest(trainingId, position);
                                        // The training's length is recounted before saving, so the
                                        // stored training carries the updated total.
                                        repository.RecountTrainingLength(repository.GetTrainings(getContext()).get(trainingId));
                                        repository.SaveTrainings();

                                        // The count of 2 must equal the number of rows
                                        // RemoveExerciseWithRest took out; otherwise the adapter
                                        // and the list no longer match.
                                        notifyItemRangeRemoved(firstRemovedRow, 2);
                                    }
                                })
                                .setNegativeButton(R.string.NoUpper, new DialogInterface.OnClickListener() {
                                    // Cancelling leaves the training untouched; the dialog just
                                    // closes.
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .create()
                                .show();
                    }
                });
            }
        }

        private void setupViewForRest(final ViewHolder holder) {
            // Resource id 0 clears both images, since a recycled holder may still show holds from
            // an exercise row.
            holder.imgLeftHand.setImageResource(0);
            holder.imgRightHand.setImageResource(0);

            holder.lHangDetails.setVisibility(View.GONE);
            holder.lRestDetails.setVisibility(View.VISIBLE);

            // A rest row shows its RestBetween value in place of a series count.
            holder.lblDuration.setText(" " + String.valueOf(holder.exercise.RestBetween));

            if (UserPreferences.getInstance().getUseBuiltInTrainings()) {
                holder.btnAddNewExercise.setVisibility(View.GONE);
                holder.btnMoveDown.setVisibility(View.GONE);
            }
            else {
                holder.btnAddNewExercise.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getAdapterPosition();
                        TrainingsRepository repository = TrainingsRepository.getInstance();
                        // Inserts a new exercise at this rest's position and returns the first
                        // inserted index; the notification below announces two rows from there.
                        int firstInsertedRow = repository.AddNewExercise(trainingId, position);
                        repository.RecountTrainingLength(repository.GetTrainings(getContext()).get(trainingId));
                        repository.SaveTrainings();

                        notifyItemRangeInserted(firstInsertedRow, 2);
                    }
                });

                holder.btnMoveDown.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // e.g. for a rest at index 3, the exercises at 2 and 4 trade places while
                        // the rest stays at 3.
                        int currentPosition = holder.getAdapterPosition();
                        // A rest at index 0 has no exercise above it, so the swap is skipped; the
                        // swap also needs an exercise at currentPosition + 1.
                        if (currentPosition > 0) {
                            TrainingsRepository repository = TrainingsRepository.getInstance();

                            Training training = repository.GetTrainings(getContext()).get(trainingId);
                            // Swap the exercises before and after this rest
                            Exercise previousExercise = training.Exercises.get(currentPosition - 1);
                            Exercise currentExercise = training.Exercises.get(currentPosition + 1);
                            training.Exercises.set(currentPosition - 1, currentExercise);
                            training.Exercises.set(currentPosition + 1, previousExercise);

                            // The change is made on the repository's list and saved; the length is
                            // not recounted here.
                            repository.SaveTrainings();

                            // Only the two swapped rows are rebound; the rest row between them is
                            // unchanged.
                            notifyItemChanged(currentPosition - 1);
                            notifyItemChanged(currentPosition + 1);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Counts every row, rest rows included.
            return exercises.size();
        }

        /**
         * Same naming scheme as the exercise screen: "holds_" plus hold number plus 'l' or 'r', or
         * "rest_" plus the suffix for a rest.
         */
        private int getHoldResId(Resources resources, boolean isLeft, Exercise exercise) {
            int idHold = exercise.GetLeftHandHold();
            char imageSuffix = 'l';

            if (!isLeft) {
                imageSuffix = 'r';
                idHold = exercise.GetRightHandHold();
            }

            // Types other than "Hang", "Pull up" and "Rest" keep the hold-0 image for that hand.
            // If no drawable has the name, getIdentifier gives 0 and the image is left empty.
            int holdResId = resources.getIdentifier("holds_0" + imageSuffix, "drawable", getApplicationId());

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

        /**
         * Looks up every child view once when the row is created, so each bind only sets values
         * and listeners.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final ImageView imgLeftHand;
            public final ImageView imgRightHand;

            public final LinearLayout lRestDetails;
            public final LinearLayout lHangDetails;

            public final TextView lblDuration;
            public final TextView lblSeries;
            public final TextView lblExerciseType;

            public final Button btnEdit;
            public final Button btnAddNewExercise;
            public final Button btnMoveDown;
            public final ImageButton btnDelete;

            /**
             * These two change with each bind; the view fields above stay fixed for the holder's
             * lifetime.
             */
            public Exercise exercise;
            public int TrainingId;

            public ViewHolder(View view) {
                super(view);
                mView = view;
                imgLeftHand = (ImageView) view.findViewById(R.id.imgLeftHand);
                imgRightHand = (ImageView) view.findViewById(R.id.imgRightHand);

                lRestDetails = (LinearLayout)view.findViewById(R.id.lRestDetails);
                lHangDetails = (LinearLayout)view.findViewById(R.id.lHangDetails);

                lblDuration = (TextView)view.findViewById(R.id.lblDuration);
                lblSeries = (TextView)view.findViewById(R.id.lblSeries);
                lblExerciseType = (TextView)view.findViewById(R.id.lblExerciseType);

                btnEdit = (Button)view.findViewById(R.id.btnEdit);
                btnAddNewExercise = (Button)view.findViewById(R.id.btnAddNewExercise);
                btnMoveDown = (Button)view.findViewById(R.id.btnMoveDown);
                btnDelete = (ImageButton)view.findViewById(R.id.btnDelete);
            }
        }
    }
}
