/*
 * Supplies the shared main-screen base class with this app's screens, trainings file and
 * repository setup. On creation it loads the bundled default trainings into the repository and
 * makes sure a user trainings file exists. Later requests reuse one TrainingsFile held in a field.
 * Each refresh re-checks the repository against the same raw resource and ensures user preferences
 * exist.
 */
package com.obbevia.freezlagboardpro.Activities;

import android.os.Bundle;

import com.obbevia.freezlagboardpro.R;
import com.obbevia.freezlagboardpro.Trainings.TrainingsFile;

import obbevia.freehangboardscommon.Activities.BaseMainActivity;
import obbevia.freehangboardscommon.Preferences.UserPreferences;
import obbevia.freehangboardscommon.Trainings.BaseTrainingsFile;
import obbevia.freehangboardscommon.Trainings.Repositories.TrainingsRepository;

public class MainActivity extends BaseMainActivity {

    /**
     * Created on the first call to getTrainingsFileInstance and reused after that; innerOnCreate
     * builds its own separate instance instead of this one.
     */
    TrainingsFile trainingsFile;

    @Override
    protected void innerOnCreate(Bundle savedInstanceState) {
        /* Loading the default trainings into the repository */
        TrainingsRepository.Init(R.raw.trainings);

        // Create a training file for the user if there is none.
        new TrainingsFile(this).TryToCreateTrainingsFile();
    }

    @Override
    protected Class getTrainingListActivity() {
        return TrainingListActivity.class;
    }

    @Override
    protected Class getSettingsActivityClass() {
        return SettingsActivity.class;
    }

    @Override
    protected Class getTrainingActivityClass() {
        return TrainingActivity.class;
    }

    @Override
    protected BaseTrainingsFile getTrainingsFileInstance() {
        if (trainingsFile == null)
            this.trainingsFile = new TrainingsFile(this);
        return this.trainingsFile;
    }

    @Override
    protected void RefreshSingletonInstances() {
        // Uses the same raw resource as innerOnCreate, so the check runs against the same default
        // trainings.
        TrainingsRepository.checkInstance(R.raw.trainings);
        UserPreferences.ensureInstance(this);
    }
}
