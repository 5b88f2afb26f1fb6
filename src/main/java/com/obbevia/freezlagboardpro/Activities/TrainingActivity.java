/*
 * Plugs this app's exercise fragment and hold difficulty helper into the shared training screen
 * base class. Each fragment request gets a new ExerciseFragment, while the hold helper is one
 * shared instance. A refresh re-checks the trainings repository against the bundled raw trainings
 * and ensures user preferences exist.
 */
package com.obbevia.freezlagboardpro.Activities;

import com.obbevia.freezlagboardpro.Fragments.ExerciseFragment;
import com.obbevia.freezlagboardpro.Helpers.HoldDifficultyHelper;
import com.obbevia.freezlagboardpro.R;

import obbevia.freehangboardscommon.Activities.BaseTrainingActivity;
import obbevia.freehangboardscommon.Fragments.BaseExerciseFragment;
import obbevia.freehangboardscommon.Helpers.BaseHoldDifficultyHelper;
import obbevia.freehangboardscommon.Preferences.UserPreferences;
import obbevia.freehangboardscommon.Trainings.Repositories.TrainingsRepository;

public class TrainingActivity extends BaseTrainingActivity {

    /**
     * Returns a new instance of an ExerciseFragment
     * @return returns a new ExerciseFragment instance
     */
    @Override
    protected BaseExerciseFragment getExerciseFragmentInstance() {
        return new ExerciseFragment();
    }

    @Override
    protected BaseHoldDifficultyHelper getHoldDifficultyHelperInstance() {
        // Returns the singleton, the same helper that RowSpinnerHoldsArrayAdapter hands to its
        // base class, so both see one set of hold data.
        return HoldDifficultyHelper.getInstance();
    }

    /**
     * Configures the instances of the static classes.
     */
    @Override
    protected void RefreshSingletonInstances() {
        TrainingsRepository.checkInstance(R.raw.trainings);
        UserPreferences.ensureInstance(this);
    }
}
