/*
 * Holds a named training and its ordered exercises, and counts how many of those exercises are not
 * rests.
 */
package obbevia.freehangboardscommon.Trainings.Models;

import java.util.ArrayList;

public class Training {
    public String Name;
    public ArrayList<Exercise> Exercises;
    public int Length = 0;
    public int Key;

    private int exercisesNumber = 0;

    public int getExercisesNumber(){
        // The count is cached, but 0 doubles as "not counted", so a training made only of rests is
        // recounted on every call.
        if(this.exercisesNumber == 0){
            for(Exercise e : this.Exercises){
                if(!e.Type.equals(Exercise.REST_TYPE))
                    this.exercisesNumber++;
            }
        }
        return this.exercisesNumber;
    }

}
