/*
 * Gives the shared exercise fragment this app's application id, a fixed string equal to the
 * package prefix.
 */
package com.obbevia.freezlagboardpro.Fragments;

import obbevia.freehangboardscommon.Fragments.BaseExerciseFragment;

public class ExerciseFragment extends BaseExerciseFragment {
    @Override
    protected String getApplicationId() {
        return "com.obbevia.freezlagboardpro";
    }
}
