package com.obbevia.freezlagboardpro.Activities;

import com.obbevia.freezlagboardpro.R;
import com.obbevia.freezlagboardpro.Trainings.TrainingsFile;

import obbevia.freehangboardscommon.Activities.BaseSettingsActivity;
import obbevia.freehangboardscommon.Preferences.UserPreferences;
import obbevia.freehangboardscommon.Trainings.BaseTrainingsFile;
import obbevia.freehangboardscommon.Trainings.Repositories.TrainingsRepository;

/**
 * <p>
 *     This is the class used to show the settings of the program.
 * </p>
 */
public class SettingsActivity extends BaseSettingsActivity {


    /**
     * Just a single method override, which supplies the application with the TrainingsFile for the specific version
     * @return returns the trainings file
     */
    @Override
    protected BaseTrainingsFile getTrainingFile() {
        // A new TrainingsFile on every call. Unlike MainActivity, this class keeps no cached
        // instance.
        return new TrainingsFile(this);
    }

    /**
     * Just a single method override, which supplies the application with the notification activity class
     * @return returns the notification activity class
     */
    @Override
    protected Class getNotificationActivityClass() {
        // Settings opens NotificationActivity, which supplies this app's notification manager and
        // restart receiver.
        return NotificationActivity.class;
    }

    /**
     * Just a single method override, which supplies the application with the training files activity class
     * @return returns the training files activity class
     */
    @Override
    protected Class getTrainingFilesActivityClass() {
        // TrainingFiles is the activity that lists training files, even though its name lacks the
        // Activity suffix.
        return TrainingFiles.class;
    }

    /**
     * Configures the instances of the static classes.
     */
    @Override
    protected void RefreshSingletonInstances() {
        // Every activity here uses the same resource, so all of them refresh against one set of
        // default trainings.
        TrainingsRepository.checkInstance(R.raw.trainings);
        UserPreferences.ensureInstance(this);
    }
}
