/*
 * Adapts a list of integer hold values into spinner rows that show only a hold image for one hand.
 * The closed spinner view and each drop-down row are built the same way. Each inflates the same
 * row layout and asks the subclass's BaseHoldDifficultyHelper for the image resource, passing the
 * adapter's fixed hand flag and the row's value.
 */
package obbevia.freehangboardscommon.ArrayAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

import obbevia.freehangboardscommon.Helpers.BaseHoldDifficultyHelper;
import obbevia.freehangboardscommon.R;

public abstract class BaseRowSpinnerHoldsArrayAdapter extends ArrayAdapter<Integer> {
    private final Context context;
    private final LayoutInflater mInflater;
    /**
     * Set once in the constructor, so every row of one adapter shows the same hand; left and right
     * need separate adapters.
     */
    private final boolean leftHand;

    public BaseRowSpinnerHoldsArrayAdapter(Context context, List<Integer> values, boolean leftHand) {
        super(context, R.layout.row_spinner_hold, R.id.txtHold, values);
        this.context = context;
        this.leftHand = leftHand;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            // A recycled convertView is reused as is; the image is set again below on every call,
            // so an old row's picture does not stay.
            convertView = mInflater.inflate(R.layout.row_spinner_hold, null);
        }
        ImageView imgHold = (ImageView) convertView.findViewById(R.id.imgHold);

        Integer holdValue = getItem(position);
        // Only the image is filled; the txtHold id given to the base constructor is never set in
        // these overrides.
        int idHold = getHoldDifficultyHelper().getHoldResId(context.getResources(), leftHand, holdValue);
        imgHold.setImageResource(idHold);

        return convertView;
    }
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = mInflater.inflate(R.layout.row_spinner_hold, null);
        }
        ImageView imgHold = (ImageView) convertView.findViewById(R.id.imgHold);

        Integer holdValue = getItem(position);
        int idHold = getHoldDifficultyHelper().getHoldResId(context.getResources(), leftHand, holdValue);
        imgHold.setImageResource(idHold);

        return convertView;
    }

    protected abstract BaseHoldDifficultyHelper getHoldDifficultyHelper();
}
