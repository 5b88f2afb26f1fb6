package com.obbevia.freezlagboardpro.Activities;

import com.obbevia.freezlagboardpro.Fragments.TrainingDetailFragment;
import com.obbevia.freezlagboardpro.R;

import obbevia.freehangboardscommon.Activities.BaseTrainingDetailActivity;
import obbevia.freehangboardscommon.Fragments.BaseTrainingDetailFragment;
import obbevia.freehangboardscommon.Preferences.UserPreferences;
import obbevia.freehangboardscommon.Trainings.Repositories.TrainingsRepository;

/**
 * Binds the shared detail screen to this app's fragment and training list activity.
 */
public class TrainingDetailActivity extends BaseTrainingDetailActivity {

    @Override
    protected BaseTrainingDetailFragment getTrainingDetailFragment() {
        // A new fragment on every call. It opens this app's EditExerciseActivity.
        return new TrainingDetailFragment();
    }

    /**
     * Returns the training list activity for this version.
     * @return returns the training list activity for this version
     */
    @Override
    protected Class getTrainingListActivityClass() {
        // The list activity that the detail screen goes back to.
        return TrainingListActivity.class;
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
