package com.obbevia.freezlagboardpro.Activities;

import com.obbevia.freezlagboardpro.ArrayAdapters.RowSpinnerHoldsArrayAdapter;
import com.obbevia.freezlagboardpro.Helpers.HoldDifficultyHelper;
import com.obbevia.freezlagboardpro.R;

import obbevia.freehangboardscommon.Activities.BaseEditExerciseActivity;
import obbevia.freehangboardscommon.ArrayAdapters.BaseRowSpinnerHoldsArrayAdapter;
import obbevia.freehangboardscommon.Preferences.UserPreferences;
import obbevia.freehangboardscommon.Trainings.Repositories.TrainingsRepository;

/**
 * Binds the shared edit-exercise screen to this app's hold adapter and default trainings resource.
 */
public class EditExerciseActivity extends BaseEditExerciseActivity {

    @Override
    protected BaseRowSpinnerHoldsArrayAdapter getRowSpinnerHoldsArrayAdapter(boolean leftHand) {
        // Holds come from this app's HoldDifficultyHelper singleton, and the hand flag is passed to
        // the adapter unchanged.
        return new RowSpinnerHoldsArrayAdapter(this, HoldDifficultyHelper.getInstance().getHoldsArray(), leftHand);
    }

    /**
     * Configures the instances of the static classes.
     */
    @Override
    protected void RefreshSingletonInstances() {
        // Every activity here refreshes with the same R.raw.trainings resource.
        TrainingsRepository.checkInstance(R.raw.trainings);
        UserPreferences.ensureInstance(this);
    }
}
