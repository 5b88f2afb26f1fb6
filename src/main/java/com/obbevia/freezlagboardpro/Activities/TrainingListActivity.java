package com.obbevia.freezlagboardpro.Activities;

import com.obbevia.freezlagboardpro.R;

import obbevia.freehangboardscommon.Activities.BaseTrainingListActivity;
import obbevia.freehangboardscommon.Preferences.UserPreferences;
import obbevia.freehangboardscommon.Trainings.Repositories.TrainingsRepository;

/**
 * Class is capable of showing a list of the trainings
 */
public class TrainingListActivity extends BaseTrainingListActivity {
    /**
     * Public accessible method to get the Class of the detail activity.
     * @return returns the class (.class) of the training detail activity for this specific version
     */
    @Override
    protected Class getTrainingDetailActivityClass() {
        // The detail activity that opens when a training in the list is selected.
        return TrainingDetailActivity.class;
    }

    /**
     * Used to return an instance of the training repository used by this specific version
     * @return returns an TrainingsRepository, initialized with the default trainings if there was no instance yet
     */
    @Override
    protected TrainingsRepository getTrainingsRepositoryInstance() {
        // getInstance is null here until Init has run.
        TrainingsRepository trainingsRepository = TrainingsRepository.getInstance();
        if (trainingsRepository == null) {
            // Loads the defaults, then fetches the instance again. That second fetch relies on
            // Init having created it.
            TrainingsRepository.Init(R.raw.trainings);
            trainingsRepository = TrainingsRepository.getInstance();
        }
        return trainingsRepository;
    }

    @Override
    protected void RefreshSingletonInstances() {
        TrainingsRepository.checkInstance(R.raw.trainings);
        UserPreferences.ensureInstance(this);
    }
}
