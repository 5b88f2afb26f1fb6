/*
 * Lists every training from the subclass's repository, one row per training with its key, name and
 * length as minutes and seconds. The adapter is rebuilt from GetTrainings on each onResume, so
 * changes made on other screens appear when this one returns to the front. Tapping a row starts
 * the subclass's detail activity with the training's Key as "ArgTrainingId". Any result delivered
 * back to this screen finishes it.
 */
package obbevia.freehangboardscommon.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import obbevia.freehangboardscommon.R;
import obbevia.freehangboardscommon.Trainings.Models.Training;
import obbevia.freehangboardscommon.Trainings.Repositories.TrainingsRepository;

public abstract class BaseTrainingListActivity extends AppCompatActivity {

    /**
     * Kept as a plain View and cast to RecyclerView each time the adapter is set.
     */
    View recyclerView;

    protected abstract void RefreshSingletonInstances();
    protected abstract Class getTrainingDetailActivityClass();
    protected abstract TrainingsRepository getTrainingsRepositoryInstance();

    public BaseTrainingListActivity() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        RefreshSingletonInstances();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getTitle());

        recyclerView = findViewById(R.id.training_list);
    }

    @Override
    protected void onResume() {
        // Refreshed again on every resume, before the repository is read for the new adapter.
        RefreshSingletonInstances();
        super.onResume();
        setupRecyclerView((RecyclerView) recyclerView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)  {
        // Finishes on any request or result code; data is not read.
        this.finish();
    }

    private void setupRecyclerView(@NonNull RecyclerView recyclerView) {
        recyclerView.setAdapter(new TrainingRecyclerViewAdapter(getTrainingsRepositoryInstance().GetTrainings(this)));
    }

    public class TrainingRecyclerViewAdapter
            extends RecyclerView.Adapter<TrainingRecyclerViewAdapter.ViewHolder> {

        private final List<Training> mValues;

        public TrainingRecyclerViewAdapter(List<Training> items) {
            // Keeps the given list without copying it, so rows reflect that list object.
            mValues = items;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.training_list_content, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            holder.mItem = mValues.get(position);
            holder.mIdView.setText(String.valueOf(mValues.get(position).Key));
            holder.mContentView.setText(mValues.get(position).Name);
            // Length is split into whole minutes and remaining seconds: 125 gives 2 and 5, shown
            // as "02:05"; %02d only pads, so 6000 shows as "100:00".
            int mins = mValues.get(position).Length/60;
            int secs = mValues.get(position).Length - mins*60;
            holder.mLength.setText(String.format("%02d", mins) + ":" + String.format("%02d", secs));

            // A new listener is set on each bind and reads holder.mItem at click time, so a
            // recycled row opens the training it currently shows.
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();

                    Intent intent = new Intent(context, getTrainingDetailActivityClass());
                    intent.putExtra("ArgTrainingId", holder.mItem.Key);
                    context.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mValues.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final TextView mIdView;
            public final TextView mContentView;
            public final TextView mLength;
            public Training mItem;

            public ViewHolder(View view) {
                super(view);
                mView = view;
                mIdView = (TextView) view.findViewById(R.id.id);
                mContentView = (TextView) view.findViewById(R.id.content);
                mLength = (TextView) view.findViewById(R.id.lblLength);
            }

            @Override
            public String toString() {
                // Adds the row's shown name in quotes to the default text.
                return super.toString() + " '" + mContentView.getText() + "'";
            }
        }
    }
}
