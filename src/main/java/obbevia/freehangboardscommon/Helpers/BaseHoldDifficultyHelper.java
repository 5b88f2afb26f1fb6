package obbevia.freehangboardscommon.Helpers;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

import obbevia.freehangboardscommon.Trainings.Models.Exercise;

/**
 * Common code and interface for extracting hold information depending
 * on the hang board make.
 *
 * For the different sort of resources used in the different apps, corresponding subclass will
 * have to define mappings between identifiers and ones defined here, and use it to get
 * the information required by the app at hand.
 */
public abstract class BaseHoldDifficultyHelper {
    protected static BaseHoldDifficultyHelper instance;

    /**
     * Builds a drawable name from "holds_" and holdInfo, ending in 'l' for the left hand and
     * 'r' for the right. For example, holdInfo 5 for the left hand gives "holds_5l".
     * Android returns 0 when the package from getApplicationId() has no drawable of that name.
     */
    public int getHoldResId(Resources resources, boolean leftHand, int holdInfo)
    {
        char holdIdSuffix = 'l';
        if (!leftHand)
        {
            holdIdSuffix = 'r';
        }
        String idString = "holds_" + String.valueOf(holdInfo) + holdIdSuffix;
        return resources.getIdentifier(idString, "drawable", getApplicationId());
    }

    protected abstract String getApplicationId();
    protected abstract int getDifficultyResIdForOneHand(int holdInfo);
    public abstract List<Integer> getHoldsArray();

    public abstract ArrayList<Integer> getHoldDifficultyStrResourceId(Exercise exercise);

}
