/*
 * Shows training file names as one-line text rows, for both the selected view and the drop-down
 * list. Each path inflates the same row layout and writes the item string into its txtName label.
 */
package obbevia.freehangboardscommon.ArrayAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import obbevia.freehangboardscommon.R;

public class BaseTrainingFilesArrayAdapter  extends ArrayAdapter<String> {
    private final Context context;
    private final LayoutInflater mInflater;

    public BaseTrainingFilesArrayAdapter (Context context, List<String> values) {
        // No text view id is given, so the base class's default binding would expect the whole
        // layout to be a TextView; both overrides below build rows themselves, so that default is
        // not used.
        super(context, R.layout.row_training_file, values);
        this.context = context;

        mInflater = LayoutInflater.from(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = mInflater.inflate(R.layout.row_training_file, null);
        }

        String item = getItem(position);

        TextView lblName = (TextView) convertView.findViewById(R.id.txtName);
        // The text is set on every call because a recycled row still carries the previous name.
        lblName.setText(item);

        return convertView;
    }
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = mInflater.inflate(R.layout.row_training_file, null);
        }

        String item = getItem(position);

        TextView lblName = (TextView) convertView.findViewById(R.id.txtName);
        lblName.setText(item);

        return convertView;
    }
}
