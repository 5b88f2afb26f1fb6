/*
 * Holds the intent extra key for a training's list position.
 */
package obbevia.freehangboardscommon;

public abstract class ArgConstants {

    public static final String ARG_TRAINING_ID = "ArgTrainingId";
}
