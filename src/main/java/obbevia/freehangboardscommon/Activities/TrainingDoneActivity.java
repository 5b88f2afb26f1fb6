/*
 * Shows the training done layout and closes the screen with finish when onDoneScreenClick is
 * called.
 */
package obbevia.freehangboardscommon.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import obbevia.freehangboardscommon.R;

public class TrainingDoneActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.training_done_layout);
    }

    public void onDoneScreenClick(View view) {
        finish();
    }
}
