/*
 * Lets the user pick, create and delete the trainings file whose name is kept in UserPreferences.
 * A spinner lists the files from an adapter that the subclass builds. Its listener writes a newly
 * picked name to preferences and calls ReleaseTrainings on the repository. Creating or deleting a
 * file rebuilds the adapter from the subclass and then sets the spinner selection, which reports
 * through the same listener. Two layouts toggle between the file list and the new file form.
 */
package obbevia.freehangboardscommon.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import obbevia.freehangboardscommon.ArrayAdapters.BaseTrainingFilesArrayAdapter;
import obbevia.freehangboardscommon.Preferences.UserPreferences;
import obbevia.freehangboardscommon.R;
import obbevia.freehangboardscommon.Trainings.BaseTrainingsFile;
import obbevia.freehangboardscommon.Trainings.Repositories.TrainingsRepository;

public abstract class BaseTrainingFiles extends AppCompatActivity {

    Spinner spinTrainingFiles;
    LinearLayout llTrainingFiles;
    LinearLayout llNewTrainingFile;
    EditText txtFileName;

    protected abstract void RefreshSingletonInstances();
    protected abstract BaseTrainingFilesArrayAdapter getTrainingFilesArrayAdapter();
    protected abstract BaseTrainingsFile getTrainingFileInstance();

    /**
     * initialValue holds the last applied file name, so a selection event for that name, such as
     * the one caused by the constructor's own setSelection, changes nothing.
     */
    protected class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

        private String initialValue;

        @SuppressWarnings("unused")
        private SpinnerSelectedListener(){}

        public SpinnerSelectedListener(String initialValue, BaseTrainingFilesArrayAdapter adapter) {
            this();
            this.initialValue = initialValue;
            // Uses the outer spinner, so onCreate must assign spinTrainingFiles before creating
            // this listener.
            spinTrainingFiles.setSelection(adapter.getPosition(initialValue));
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Adapter items are cast to String, so the adapter must hold the file names as
            // strings.
            String selectedFileName = (String)spinTrainingFiles.getItemAtPosition(position);
            if (!selectedFileName.equals(initialValue)) {
                // Refreshes the singletons before the preference is written and the trainings are
                // released.
                RefreshSingletonInstances();
                UserPreferences.getInstance().setTrainingsFileName(selectedFileName);
                TrainingsRepository.getInstance().ReleaseTrainings();
                
                // Remembered so that picking the same file again later is ignored.
                initialValue = selectedFileName;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_files);

        spinTrainingFiles = (Spinner) findViewById(R.id.spinTrainingFiles);
        BaseTrainingFilesArrayAdapter adapter = getTrainingFilesArrayAdapter();
        spinTrainingFiles.setAdapter(adapter);
        llTrainingFiles = (LinearLayout)findViewById(R.id.llTrainingFiles);
        llNewTrainingFile = (LinearLayout)findViewById(R.id.llNewTrainingFile);
        txtFileName = (EditText)this.findViewById(R.id.txtFileName);

        String selectedTrainingFileName = UserPreferences.getInstance().getTrainingsFileName();
        spinTrainingFiles.setOnItemSelectedListener(new SpinnerSelectedListener(selectedTrainingFileName, adapter));
    }

    public void btnAddNewClick(View view) {
        llTrainingFiles.setVisibility(View.GONE);
        llNewTrainingFile.setVisibility(View.VISIBLE);
    }

    public void btnDeleteClick(View view) {
        // At least one file must remain, so deletion is only offered when the spinner holds two or
        // more entries.
        if (spinTrainingFiles.getCount()>1) {
            new AlertDialog.Builder(BaseTrainingFiles.this, android.R.style.Theme_Material_Dialog_NoActionBar)
                    .setTitle(R.string.DeleteQuestionMark)
                    .setMessage(R.string.QuestionDeleteTrainingFile)
                    .setPositiveButton(R.string.YesUpper, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Removes the file through a fresh subclass instance, then rebuilds
                            // the adapter so the removed name is gone; selecting position 0 passes
                            // through the listener, which applies that file if its name differs
                            // from the last one.
                            getTrainingFileInstance().RemoveTrainingsFile();
                            BaseTrainingFilesArrayAdapter adapter = getTrainingFilesArrayAdapter();
                            spinTrainingFiles.setAdapter(adapter);
                            spinTrainingFiles.setSelection(0);
                            TrainingsRepository.getInstance().ReleaseTrainings();
                        }
                    })
                    .setNegativeButton(R.string.NoUpper, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .create()
                    .show();
        } else {
            Toast.makeText(this, this.getString(R.string.CannotDeleteLastTrainingFile), Toast.LENGTH_LONG).show();
        }
    }

    public void btnSaveClick(View view) {
        // Refreshed first because the preference write below uses UserPreferences.getInstance().
        this.RefreshSingletonInstances();

        String fileName = txtFileName.getText().toString();
        // The extension is added only when missing: "week1" becomes "week1.xml", "week1.xml" stays
        // as it is, and an empty field gives ".xml".
        if (!fileName.endsWith(".xml")) {
            fileName += ".xml";
        }

        // The name is stored in preferences before the create attempt, and the adapter is rebuilt
        // after it so the new file can be listed and found by getPosition.
        UserPreferences.getInstance().setTrainingsFileName(fileName);
        getTrainingFileInstance().TryToCreateTrainingsFile();
        BaseTrainingFilesArrayAdapter adapter = getTrainingFilesArrayAdapter();
        spinTrainingFiles.setAdapter(adapter);
        spinTrainingFiles.setSelection(adapter.getPosition(fileName));
        llTrainingFiles.setVisibility(View.VISIBLE);
        llNewTrainingFile.setVisibility(View.GONE);
        txtFileName.setText("");
    }

    /**
     * Discards the typed name and returns to the file list without touching preferences.
     */
    public void btnCancelClick(View view) {
        llTrainingFiles.setVisibility(View.VISIBLE);
        llNewTrainingFile.setVisibility(View.GONE);
        txtFileName.setText("");
    }

}
