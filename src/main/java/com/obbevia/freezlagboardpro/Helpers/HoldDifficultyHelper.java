/*
 * Supplies this app's hold catalogue to the shared difficulty helper: a fixed set of two-digit
 * hold codes and their string resource ids. getHoldsArray lists the codes,
 * getDifficultyResIdForOneHand labels one hand's hold, and getHoldDifficultyStrResourceId builds
 * an exercise's label sequence, using one label when both hands share a hold and per-hand labels
 * otherwise. Codes outside the fourteen listed fall back to R.string.Unknown. Access goes through
 * getInstance, which stores the single object in the inherited instance field.
 */
package com.obbevia.freezlagboardpro.Helpers;

import com.obbevia.freezlagboardpro.R;

import java.util.ArrayList;
import java.util.List;

import obbevia.freehangboardscommon.Helpers.BaseHoldDifficultyHelper;
import obbevia.freehangboardscommon.Trainings.Models.Exercise;

public class HoldDifficultyHelper extends BaseHoldDifficultyHelper {
    /**
     * Private, so getInstance is the only way to obtain this helper.
     */
    private HoldDifficultyHelper() {
    }

    /**
     * Creates the helper on the first call and returns that same object afterwards; the base
     * return type lets shared code use it without knowing this subclass.
     */
    public static BaseHoldDifficultyHelper getInstance() {
        if (instance == null) {
            instance = new HoldDifficultyHelper();
        }

        return instance;
    }

    @Override
    protected String getApplicationId() {
        // Hook for the base class; returns this app's package name as a fixed literal rather than
        // reading it from a Context.
        return "com.obbevia.freezlagboardpro";
    }

    @Override
    public List<Integer> getHoldsArray() {
        // Builds a new list on each call, and its capacity of 14 matches the codes added. The
        // order here differs from the switch order below, which is harmless because lookups go by
        // value.
        List<Integer> holdsValues = new ArrayList<>(14);
        holdsValues.add(11); // jugs
        holdsValues.add(12); // hard slopers
        holdsValues.add(14); // easy slopers
        holdsValues.add(21); // 4 fingers, easy
        holdsValues.add(22); // 3 fingers
        holdsValues.add(24); // 4 fingers middle, easy
        holdsValues.add(31); // 4 fingers, medium
        holdsValues.add(32); // 1 finger, hard
        holdsValues.add(33); // 2 fingers, easy
        holdsValues.add(34); // 4 fingers middle, medium
        holdsValues.add(41); // 4 fingers, hardest
        holdsValues.add(42); // 1 finger, easy
        holdsValues.add(43); // 2 fingers, hard
        holdsValues.add(44); // 4 fingers middle, hard
        return holdsValues;
    }

    @Override
    protected int getDifficultyResIdForOneHand(int holdValue) {
        // Gives the singular label for one hand's hold. Every code from getHoldsArray has a case
        // here, so only other values reach the Unknown default.
        switch (holdValue) {
            case 11:
                return R.string.Holds_Jug;

            case 12:
                return R.string.Holds_Hard_Sloper;

            case 14:
                return R.string.Holds_Easy_Sloper;

            case 22:
                return R.string.Holds_3Fingers;

            case 21:
                return R.string.Holds_4Fingers_Easy;

            case 31:
                return R.string.Holds_4Fingers_Medium;

            case 41:
                return R.string.Holds_4Fingers_Hardest;

            case 24:
                return R.string.Holds_4Fingers_Middle_Easy;

            case 34:
                return R.string.Holds_4Fingers_Middle_Medium;

            case 44:
                return R.string.Holds_4Fingers_Middle_Hard;

            case 33:
                return R.string.Holds_2Fingers_Easy;

            case 43:
                return R.string.Holds_2Fingers_Hard;

            case 32:
                return R.string.Holds_1Finger_Hard;

            case 42:
                return R.string.Holds_1Finger_Easy;

            default:
                return R.string.Unknown;
        }
    }

    @Override
    public ArrayList<Integer> getHoldDifficultyStrResourceId(Exercise exercise) {
        // A capacity of 1 fits the same-holds case, and the list grows to four entries when the
        // hands differ.
        ArrayList<Integer> holdDifficultyValues = new ArrayList<>(1);

        // When both hands share a hold, only the left hand's code is read. Codes 11, 12 and 14 map
        // to plural labels such as Holds_Jugs instead of Holds_Jug, and every other code maps to
        // the resource that getDifficultyResIdForOneHand returns.
        if (exercise.SameHolds()) {
            int textHoldValue;
            switch (exercise.GetLeftHandHold()) {
                case 11:
                    textHoldValue = R.string.Holds_Jugs;
                    break;
                case 12:
                    textHoldValue = R.string.Holds_Hard_Slopers;
                    break;
                case 14:
                    textHoldValue = R.string.Holds_Easy_Slopers;
                    break;
                case 22:
                    textHoldValue = R.string.Holds_3Fingers;
                    break;
                case 21:
                    textHoldValue = R.string.Holds_4Fingers_Easy;
                    break;
                case 31:
                    textHoldValue = R.string.Holds_4Fingers_Medium;
                    break;
                case 41:
                    textHoldValue = R.string.Holds_4Fingers_Hardest;
                    break;
                case 24:
                    textHoldValue = R.string.Holds_4Fingers_Middle_Easy;
                    break;
                case 33:
                    textHoldValue = R.string.Holds_2Fingers_Easy;
                    break;
                case 32:
                    textHoldValue = R.string.Holds_1Finger_Hard;
                    break;
                case 42:
                    textHoldValue = R.string.Holds_1Finger_Easy;
                    break;
                case 34:
                    textHoldValue = R.string.Holds_4Fingers_Middle_Medium;
                    break;
                case 43:
                    textHoldValue = R.string.Holds_2Fingers_Hard;
                    break;
                case 44:
                    textHoldValue = R.string.Holds_4Fingers_Middle_Hard;
                    break;
                default:
                    textHoldValue = R.string.Unknown;
                    break;
            }
            holdDifficultyValues.add(textHoldValue);
        } else {
            // Different holds give label/value pairs, left then right: left 21 and right 33 yield
            // [LeftHand, Holds_4Fingers_Easy, RightHand, Holds_2Fingers_Easy].
            holdDifficultyValues.add(R.string.LeftHand);
            holdDifficultyValues.add(getDifficultyResIdForOneHand(exercise.GetLeftHandHold()));

            holdDifficultyValues.add(R.string.RightHand);
            holdDifficultyValues.add(getDifficultyResIdForOneHand(exercise.GetRightHandHold()));
        }

        return holdDifficultyValues;
    }
}
