/*
 * Shows one training, chosen by the "ArgTrainingId" intent extra, with its name in a header and
 * its details in a fragment that the subclass supplies. Subclasses also supply the singleton
 * refresh and the list activity that the Up button returns to. The training is read from
 * TrainingsRepository once in onCreate and kept in the training field. The save handler renames
 * and persists that training, and onActivityResult recounts its length before reopening the
 * screen.
 */
package obbevia.freehangboardscommon.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import obbevia.freehangboardscommon.Fragments.BaseTrainingDetailFragment;
import obbevia.freehangboardscommon.Preferences.UserPreferences;
import obbevia.freehangboardscommon.R;
import obbevia.freehangboardscommon.Trainings.Models.Training;
import obbevia.freehangboardscommon.Trainings.Repositories.TrainingsRepository;

public abstract class BaseTrainingDetailActivity extends AppCompatActivity {

    TextView lblTrainingName;
    EditText txtTrainingName;
    Button btnEdit;
    ViewGroup rlTrainingNameView;
    ViewGroup rlTrainingNameEdit;
    Training training;

    protected abstract void RefreshSingletonInstances();

    protected abstract BaseTrainingDetailFragment getTrainingDetailFragment();

    protected abstract Class getTrainingListActivityClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate and before TrainingsRepository or UserPreferences are read
        // below.
        RefreshSingletonInstances();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_detail);

        lblTrainingName = (TextView)this.findViewById(R.id.lblTrainingName);
        txtTrainingName = (EditText)this.findViewById(R.id.txtTrainingName);

        rlTrainingNameView = (ViewGroup)this.findViewById(R.id.rlTrainingNameView);
        rlTrainingNameEdit = (ViewGroup)this.findViewById(R.id.rlTrainingNameEdit);

        // A missing extra gives 0, so the first entry of the list is shown.
        int trainingId = this.getIntent().getIntExtra("ArgTrainingId", 0);

        // The id is used as a position in the list returned by GetTrainings.
        training = TrainingsRepository.getInstance().GetTrainings(this).get(trainingId);
        lblTrainingName.setText(training.Name);

        // On recreation, such as after rotation, the fragment manager restores the fragment
        // already added, so adding it again would show a second copy.
        if (savedInstanceState == null) {
            Bundle arguments = new Bundle();
            arguments.putInt("ArgTrainingId", trainingId);

            BaseTrainingDetailFragment fragment = getTrainingDetailFragment();
            fragment.setArguments(arguments);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.training_detail_container, fragment)
                    .commit();
        }

        // btnEdit is only looked up in this branch, so it stays null when built-in trainings are
        // off.
        if (UserPreferences.getInstance().getUseBuiltInTrainings()) {
            btnEdit = (Button) this.findViewById(R.id.btnEdit);
            btnEdit.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)  {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // Reopen this screen so it shows the changed training
            Intent i = new Intent(this, this.getClass());
            i.putExtra("ArgTrainingId", this.getIntent().getIntExtra("ArgTrainingId", 0));

            startActivity(i);

            // Recounts the length of the training held by this instance, and finish then removes
            // this copy so only the relaunched screen remains.
            TrainingsRepository.getInstance().RecountTrainingLength(training);

            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            navigateUpTo(new Intent(this, getTrainingListActivityClass()));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onEditTrainingNameClick(View view) {
        // Only shows a message; it does not switch to the name editing layout.
        Toast.makeText(this, this.getString(R.string.Free_LevelName), Toast.LENGTH_LONG).show();
    }

    public void btnSaveClick(View view) {
        // Any text is accepted, including an empty one, and the change is persisted through the
        // repository once the view layout has been switched back.
        training.Name = txtTrainingName.getText().toString();
        lblTrainingName.setText(training.Name);

        rlTrainingNameEdit.setVisibility(View.GONE);
        rlTrainingNameView.setVisibility(View.VISIBLE);

        TrainingsRepository.getInstance().SaveTrainings();
    }
}
