/*
 * Settings screen for how often rest is announced, resetting the trainings file, and where
 * training files are kept. Each choice is written to UserPreferences or carried out by the
 * subclass's BaseTrainingsFile as soon as it is made. A folder picker result moves the training
 * files to the chosen folder, and a separate button moves them back to the app's files directory.
 * The notification and training-file screens are opened from here. Pressing back returns RESULT_OK
 * to the caller.
 */
package obbevia.freehangboardscommon.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import lib.folderpicker.FolderPicker;

import obbevia.freehangboardscommon.Preferences.UserPreferences;
import obbevia.freehangboardscommon.R;
import obbevia.freehangboardscommon.Trainings.BaseTrainingsFile;

/**
 * This is Settings activity, which offers the control to the user about the app
 */
public abstract class BaseSettingsActivity extends AppCompatActivity {

    /**
     * Shows the current training files folder, updated only after a move succeeds.
     */
    TextView lblCustomTrainingsDir;
    RadioButton rbtn30Seconds;
    RadioButton rbtnLessOften;
    Toolbar toolbar;
    /**
     * Request code that tells onActivityResult the result came from the folder picker.
     */
    private final int FOLDER_PICKER_CODE = 1;

    /**
     * Called before super.onCreate so that the UserPreferences instance read in onCreate is ready.
     */
    protected abstract void RefreshSingletonInstances();
    protected abstract BaseTrainingsFile getTrainingFile();
    protected abstract Class getNotificationActivityClass();
    protected abstract Class getTrainingFilesActivityClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        RefreshSingletonInstances();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_layout);
        rbtn30Seconds = (RadioButton) findViewById(R.id.rbtn30Seconds);
        rbtnLessOften = (RadioButton) findViewById(R.id.rbtnLessOften);
        toolbar = (Toolbar) findViewById(R.id.actionToolbar);
        lblCustomTrainingsDir = (TextView)findViewById(R.id.lblCustomTrainingsDir);
        toolbar.setTitle(R.string.action_settings);

        // Exactly one radio button is checked, taken from the stored 30-second flag.
        if(UserPreferences.getInstance().getInformRestEvery30Seconds())
            rbtn30Seconds.setChecked(true);
        else
            rbtnLessOften.setChecked(true);

        lblCustomTrainingsDir.setText(UserPreferences.getInstance().getCustomTrainingsPath());
    }

    /**
     * Handles the click event on rbtn30Seconds or rbtnLessOften
     * @param view
     */
    public void onRbtnRestInformClick(View view){
        // Only the button that ends up checked writes a value, so an unchecked event stores
        // nothing.
        boolean checked = ((RadioButton) view).isChecked();
        int id = view.getId();
        if (id == R.id.rbtn30Seconds) {
            if(checked)
                UserPreferences.getInstance().setInformRestEvery30Seconds(true);
        } else if (id == R.id.rbtnLessOften) {
            if(checked)
                UserPreferences.getInstance().setInformRestEvery30Seconds(false);
        }
    }

    public void onBtnResetTrainingsClick(View view){
        // Asks before resetting; "no" only closes the dialog.
        new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_NoActionBar)
                .setTitle(R.string.Reset)
                .setMessage(R.string.ResetTrainingsQuestion)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The Done toast is shown once the recreate call returns.
                        getTrainingFile().TryToRecreateTrainingsFile();
                        ShowToast(getString(R.string.Done));
                    }})
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }})
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returns RESULT_OK with an empty intent, and BaseMainActivity shows its
            // settings-saved toast on that result.
            setResult(RESULT_OK, new Intent());
            finish();
        }
        // Also passed on, so the default back handling still runs after finish.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows a message and changes nothing.
     */
    public void onBtnResetHangTimeClick(View view) {
        Toast toast = Toast.makeText(this, getString(R.string.Free_HangTimeReset), Toast.LENGTH_LONG);
        toast.show();
    }

    private void ShowToast(String text){
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void btnNotificationsClick(View view) {
        Intent notificationIntent = new Intent(this, getNotificationActivityClass());
        startActivity(notificationIntent);
    }

    public void btnCustomTrainingsDirClick(View view){
	    // The chosen folder comes back in onActivityResult under FOLDER_PICKER_CODE.
	    Intent intent = new Intent(this, FolderPicker.class);
	    startActivityForResult(intent, FOLDER_PICKER_CODE);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks and other request codes are ignored, so the folder stays unchanged.
		if(requestCode == FOLDER_PICKER_CODE && resultCode == RESULT_OK) {
			// The picker returns the chosen path in the "data" extra.
			String trainingsPath = data.getExtras().getString("data");

			try {
                //move training files once custom directory is selected
				getTrainingFile().MoveTrainingsFiles(trainingsPath);
			} catch (IOException e) {
				// On failure it returns early, so the label keeps the old path.
				ShowToast("Something bad happened :(");
				return;
			}
			// The label changes only after the move succeeded.
			lblCustomTrainingsDir.setText(trainingsPath);
            ShowToast(getString(R.string.changed));
		}
	}

    /**
     * If custom training directory is already set, move the training files
     * to the original directory
     * @param view
     */
    public void btnCustomTrainingsSetDirClick(View view) {
        try {
            //move training files to default directory
            getTrainingFile().MoveTrainingsFiles(getFilesDir().getPath());
            // The default location is the app's internal files directory, and the label shows it
            // only if the move succeeded.
            lblCustomTrainingsDir.setText(getFilesDir().getPath());
            ShowToast(getString(R.string.changed));
        } catch (IOException e) {
            // A failed move leaves the label unchanged.
            ShowToast("Error :(");
        }
    }

    /**
     * Opens an activity for managin training files - restoring or deleting them
     * @param view
     */
    public void btnManageTrainingFiles(View view) {
        Intent activity = new Intent(this, getTrainingFilesActivityClass());
        startActivity(activity);
    }
}
