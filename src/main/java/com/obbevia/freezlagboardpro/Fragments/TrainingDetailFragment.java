/*
 * Tells the shared training detail fragment which activity edits an exercise and which application
 * id to use.
 */
package com.obbevia.freezlagboardpro.Fragments;

import com.obbevia.freezlagboardpro.Activities.EditExerciseActivity;

import obbevia.freehangboardscommon.Fragments.BaseTrainingDetailFragment;

public class TrainingDetailFragment extends BaseTrainingDetailFragment {
    @Override
    protected Class getEditExerciseActivityClass() {
        return EditExerciseActivity.class;
    }

    @Override
    protected String getApplicationId(){
        // This is the same literal as in ExerciseFragment, so the two must be changed together.
        return "com.obbevia.freezlagboardpro";
    }
}
