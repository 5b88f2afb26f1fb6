package com.obbevia.freezlagboardpro.Activities;

import com.obbevia.freezlagboardpro.ArrayAdapters.TrainingFilesArrayAdapter;
import com.obbevia.freezlagboardpro.R;
import com.obbevia.freezlagboardpro.Trainings.TrainingsFile;

import obbevia.freehangboardscommon.Activities.BaseTrainingFiles;
import obbevia.freehangboardscommon.ArrayAdapters.BaseTrainingFilesArrayAdapter;
import obbevia.freehangboardscommon.Preferences.UserPreferences;
import obbevia.freehangboardscommon.Trainings.BaseTrainingsFile;
import obbevia.freehangboardscommon.Trainings.Repositories.TrainingsRepository;

/**
 * Lists the user's training files using this app's adapter and TrainingsFile type.
 */
public class TrainingFiles extends BaseTrainingFiles {

    /**
     * Used to supply the application with a TrainingFilesArrayAdapter, which will be used to show the list with the various training files
     * @return returns an TrainingFilesArrayAdapter, which will be used to set up the list for the specific version
     */
    @Override
    protected BaseTrainingFilesArrayAdapter getTrainingFilesArrayAdapter() {
        // The file list is read once, when the adapter is built. This TrainingsFile is separate
        // from the one getTrainingFileInstance returns.
        return new TrainingFilesArrayAdapter(this, new TrainingsFile(this).getTrainingFiles());
    }

    /**
     * Returns the implemented version of the TrainingsFile class
     * @return returns an instance of a implemented TrainingsFile
     */
    @Override
    protected BaseTrainingsFile getTrainingFileInstance() {
        // A new TrainingsFile on every call, and it is not shared with the adapter's instance.
        return new TrainingsFile(this);
    }

    /**
     * Configures the instances of the static classes.
     */
    @Override
    protected void RefreshSingletonInstances() {
        // Uses the same default resource as every other activity in this app.
        TrainingsRepository.checkInstance(R.raw.trainings);
        UserPreferences.getInstance(this);
    }
}
