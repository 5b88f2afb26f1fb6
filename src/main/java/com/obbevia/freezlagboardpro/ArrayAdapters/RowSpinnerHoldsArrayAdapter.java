/*
 * Binds a list of integer hold values for one hand to the shared hold spinner adapter, and
 * supplies this app's hold difficulty helper singleton.
 */
package com.obbevia.freezlagboardpro.ArrayAdapters;

import android.content.Context;

import com.obbevia.freezlagboardpro.Helpers.HoldDifficultyHelper;

import java.util.List;

import obbevia.freehangboardscommon.ArrayAdapters.BaseRowSpinnerHoldsArrayAdapter;
import obbevia.freehangboardscommon.Helpers.BaseHoldDifficultyHelper;

public class RowSpinnerHoldsArrayAdapter extends BaseRowSpinnerHoldsArrayAdapter {

    public RowSpinnerHoldsArrayAdapter(Context context, List<Integer> objects, boolean leftHand) {
        // The context, holds list and hand flag go to the base class unchanged.
        super(context, objects, leftHand);
    }

    @Override
    protected BaseHoldDifficultyHelper getHoldDifficultyHelper() {
        return HoldDifficultyHelper.getInstance();
    }
}
