/*
 * Tracks the progress of a running training: the active exercise, its remaining series and the
 * rest time left.
 */
package obbevia.freehangboardscommon.Trainings.Models;

public class TrainingState {

    public int RewindRestTime;
    public int CurrentExerciseSeriesLeft;
    public int RestTimeLeft;
    public Exercise CurrentDisplayedExercise;

    private Exercise currentExercise;

    public TrainingState(){
        this.RewindRestTime = 0;
    }

    public Exercise getCurrentExercise() {
        return currentExercise;
    }

    /**
     * Starts the exercise with its full Series count and also points the displayed exercise at it.
     */
    public void setCurrentExercise(Exercise currentExercise) {
        this.currentExercise = currentExercise;
        this.CurrentDisplayedExercise = currentExercise;
        this.CurrentExerciseSeriesLeft = currentExercise.Series;
    }

    /**
     * Used to resume partway through an exercise with an explicit number of series left instead of
     * the full count.
     */
    public void setCurrentExercise(Exercise currentExercise, int seriesLeft) {
        this.currentExercise = currentExercise;
        this.CurrentDisplayedExercise = currentExercise;
        this.CurrentExerciseSeriesLeft = seriesLeft;
    }
}
