package obbevia.freehangboardscommon.Activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

import obbevia.freehangboardscommon.Preferences.UserPreferences;
import obbevia.freehangboardscommon.R;
import obbevia.freehangboardscommon.Trainings.BaseTrainingsFile;
import obbevia.freehangboardscommon.Trainings.Models.Training;
import obbevia.freehangboardscommon.Trainings.Repositories.TrainingsRepository;

/**
 * MainActivity is the entry Activity, from which the rest of the application
 * is explored.
 * <p/>
 * It presents user with reading the summary about different levels of
 * exercises and choosing the on he/she will train.
 */
public abstract class BaseMainActivity extends AppCompatActivity {
    /**
     * Passed to startActivityForResult for settings and matched in onActivityResult.
     */
    private static final int SETTINGS_ACTIVITY_REQUEST = 1;

    TextView lblUsersLevel;
    TextView lblTotalHangTime;
    Toolbar toolbar;
    RadioButton rbtnUseBuiltIn;
    RadioButton rbtnUseCustom;

    private AdView mAdView;

    protected abstract void RefreshSingletonInstances();
    protected abstract Class getTrainingListActivity();
    protected abstract void innerOnCreate(Bundle savedInstanceState);
    protected abstract BaseTrainingsFile getTrainingsFileInstance();
    protected abstract Class getSettingsActivityClass();
    protected abstract Class getTrainingActivityClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The permission request doesn't block, so onCreate carries on while the dialog is open.
        if(!getTrainingsFileInstance().CheckExternalMedia())
        {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

        lblUsersLevel=(TextView) findViewById(R.id.lblUsersLevel);
        // The context overload is used here. Later calls in this class use getInstance() without a
        // context.
        lblUsersLevel.setText(UserPreferences.getInstance(this).getLevelName());

        lblTotalHangTime=(TextView) findViewById(R.id.lblTotalHangTime);
        lblTotalHangTime.setText(UserPreferences.getInstance(this).getLevelName());

        rbtnUseBuiltIn = (RadioButton) findViewById(R.id.rbtnBuiltIn);
        rbtnUseCustom = (RadioButton) findViewById(R.id.rbtnCustom);

        toolbar = (Toolbar) findViewById(R.id.mainActivityToolbar);
        toolbar.setLogo(R.drawable.logo_icon_small);
        setSupportActionBar(toolbar);

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Runs after view and ad setup, before the popup reads preferences and before
        // innerOnCreate.
        RefreshSingletonInstances();
        // The popup appears while the stored flag isn't 1.
        if (UserPreferences.getInstance().getWhatsNewPopup()!=1) {
            UserPreferences prefs = UserPreferences.getInstance();

            AlertDialog alertDialog = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_NoActionBar).create();
            alertDialog.setTitle("Features missing in the FREE version");
            alertDialog.setMessage("" +
                    "*  App can work when in the background or screen is off.\n\n" +
                    "*  Changing level names.\n\n" +
                    "*  Reseting total hang time." );
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
            // The flag is written as soon as the dialog is shown, not on OK. Leaving without
            // tapping OK still stops it from appearing again.
            prefs.setWhatsNewPopup(1);
        }
        // Runs last, so subclasses see the views, toolbar and singletons already set up.
        innerOnCreate(savedInstanceState);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

    /**
     * Method launched when Choose level button is clicked
     *
     * @param view
     */
    public void onBtnChooseLavel(View view) {
        Intent trainingIntent = new Intent(this, getTrainingListActivity());
        startActivity(trainingIntent);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			Intent settingsIntent = new Intent(this, getSettingsActivityClass());
			startActivityForResult(settingsIntent, SETTINGS_ACTIVITY_REQUEST);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

    /**
     * Method launched when start button of exercise preview is clicked
     * @param view button view
     */
    public void onStartTraining(View view){
        // An own list with no trainings has nothing to start.
        if (TrainingsRepository.getInstance().GetTrainings(this).isEmpty())
            return;
        Intent trainingIntent = new Intent(this, getTrainingActivityClass());
        startActivity(trainingIntent);
    }

    /**
     * Only the button that ends up checked writes the preference. The loaded trainings are
     * released after the source flag changes, before setLevelName reads them again.
     */
    public void onRbtnTrainingsClick(View view){
        RefreshSingletonInstances();
        boolean checked = ((RadioButton) view).isChecked();
        int id = view.getId();
        if (id == R.id.rbtnBuiltIn) {
            if(checked)
                UserPreferences.getInstance().setUseBuiltInTrainings(true);
        } else if (id == R.id.rbtnCustom) {
            if(checked)
                UserPreferences.getInstance().setUseBuiltInTrainings(false);
        }
        TrainingsRepository.getInstance().ReleaseTrainings();
        setLevelName();
    }

    /**
     * Labels and the radio buttons are refreshed on every return to this screen, for example after
     * settings or a training.
     */
    @Override
    protected void onResume() {
        super.onResume();
        UserPreferences prefs = UserPreferences.getInstance();

        setLevelName();
        lblTotalHangTime.setText(prefs.getTotalHangTimeString());
        // setChecked from code doesn't run the android:onClick handler, so the preference isn't
        // rewritten here.
        if(prefs.getUseBuiltInTrainings())
            rbtnUseBuiltIn.setChecked(true);
        else
            rbtnUseCustom.setChecked(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // BaseSettingsActivity sets RESULT_OK whenever back is pressed, so this toast follows
        // every back exit from settings.
        if(requestCode == SETTINGS_ACTIVITY_REQUEST && resultCode == RESULT_OK)
            ShowToast(getString(R.string.SettingsSaved));
    }

    private void ShowToast(String text)
    {
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * For custom trainings, the stored level is used as an index into the training list. A level
     * past the end of a shorter list is stored as 0, its first training; an empty list shows no
     * name.
     */
    private void setLevelName(){
        UserPreferences prefs = UserPreferences.getInstance();

        if(prefs.getUseBuiltInTrainings())
            lblUsersLevel.setText(prefs.getLevelName());
        else
        {
            int currentLevel = UserPreferences.getInstance().getLevel();
            ArrayList<Training> trainings = TrainingsRepository.getInstance().GetTrainings(this);
            if (trainings.isEmpty()) {
                lblUsersLevel.setText("");
                return;
            }
            if (currentLevel >= trainings.size()) {
                currentLevel = 0;
                prefs.setLevel(currentLevel);
            }
            Training selectedTraining = trainings.get(currentLevel);
            lblUsersLevel.setText(selectedTraining.Name);
        }
    }
}
