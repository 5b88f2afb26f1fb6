/*
 * Holds one training step's settings. The left and right hold numbers are parsed lazily from a
 * "left_right" Holds string, and the step type is mapped to a spoken-phrase string resource.
 */
package obbevia.freehangboardscommon.Trainings.Models;

import java.io.Serializable;

import obbevia.freehangboardscommon.R;

public class Exercise implements Serializable {
    public static final String PULL_TYPE = "Pull up";
    public static final String HANG_TYPE = "Hang";
    public static final String REST_TYPE = "Rest";

    public String Name;
    public String Description;
    public int Duration;
    public int Series;
    public int RestBetween;
    public String Type;
    public String Holds;
    public int Position;

    /**
     * A value of -1 marks a hold number that has not been parsed yet.
     */
    private int leftHandHold = -1;
    private int rightHandHold = -1;

    public void ResetHolds(int left, int right){
        leftHandHold = left;
        rightHandHold = right;
        // Rewrites Holds to match, for example 2 and 7 give "2_7".
        Holds = leftHandHold + "_" + rightHandHold;
    }

    public int GetLeftHandHold(){
        if(leftHandHold < 0){
            String hold = "0";
            // "3_5" gives 3 here, "4" gives 4 for both hands, and a null or empty Holds gives 0.
            if(Holds != null && !Holds.isEmpty()) {
                if (Holds.contains("_"))
                    hold = Holds.split("_")[0];
                else
                    hold = Holds;
            }
            leftHandHold = Integer.parseInt(hold);
        }
        return leftHandHold;
    }

    public int GetRightHandHold(){
        if(rightHandHold < 0){
            String hold = "0";
            if(Holds != null && !Holds.isEmpty()) {
                if (Holds.contains("_"))
                    hold = Holds.split("_")[1];
                else
                    hold = Holds;
            }
            rightHandHold = Integer.parseInt(hold);
        }
        return rightHandHold;
    }

    public boolean SameHolds(){
        return GetLeftHandHold() == GetRightHandHold();
    }

    public int GetTypeSpeachResId(){
        // Returns 0 when the type matches none of the three known types.
        int resId = 0;
        switch (Type){
            case Exercise.HANG_TYPE:
                resId = R.string.Hang_Type_Speach;
                break;
            case Exercise.REST_TYPE:
                resId = R.string.Rest_Type_Speach;
                break;
            case Exercise.PULL_TYPE:
                resId = R.string.Pull_Type_Speach;
                break;
        }
        return resId;
    }
}
