/*
 * Loads training plans from XML, caches them in one shared instance, lets callers edit the
 * exercise lists and writes them back as XML. getInstance(resId) creates the instance once, and
 * GetTrainings parses lazily and keeps the list until ReleaseTrainings clears it. parseXML walks
 * the document and hands each Exercises element to getExercises, which builds the exercises and
 * adds their time to the training's Length. SaveTrainings, RemoveExerciseWithRest and
 * AddNewExercise all work on the cached list, so GetTrainings must have loaded it first.
 */
package obbevia.freehangboardscommon.Trainings.Repositories;

import android.content.Context;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

import obbevia.freehangboardscommon.Preferences.Enums.UserLevel;
import obbevia.freehangboardscommon.Preferences.UserPreferences;
import obbevia.freehangboardscommon.Trainings.Models.Exercise;
import obbevia.freehangboardscommon.Trainings.Models.Training;

public class TrainingsRepository {
    /**
     * The single shared instance, replaced by every Init call.
     */
    private static TrainingsRepository instance;

    /**
     * Parsed trainings; null means not loaded, so the next GetTrainings reads the source again.
     */
    private ArrayList<Training> trainings = null;

    /**
     * Raw resource read when the custom file is absent or built-in trainings are preferred.
     */
    private int resTrainingsId;
    /**
     * Kept by GetTrainings so that parseXML can look up labels for trainings that have no Name.
     */
    private Context context;

    private TrainingsRepository() { }

    /**
     * Discards any previous instance together with its cached list.
     */
    public static void Init(int resTrainingsId){
        instance = new TrainingsRepository();
        instance.resTrainingsId = resTrainingsId;
    }

    /**
     * Creates the instance only when none exists, so a different resource id passed later is
     * ignored.
     */
    public static void checkInstance(int resTrainingsId){
        if (instance == null){
            Init(resTrainingsId);
        }
    }

    public static TrainingsRepository getInstance(int resTrainingsId){
        checkInstance(resTrainingsId);

        return getInstance();
    }

    public static TrainingsRepository getInstance(){
        return instance;
    }

    public void ReleaseTrainings(){
        trainings = null;
    }

    /**
     * A Hang adds Duration*Series plus RestBetween*(Series-1): Duration 7, Series 6, RestBetween 3
     * gives 42+15=57. A Rest adds only RestBetween, and other types add nothing. getExercises uses
     * the same formula while parsing, so both must change together.
     */
    public void RecountTrainingLength(Training training){
        training.Length = 0;
        int exsize = training.Exercises.size();
        for (int l = 0; l < exsize; l++)
        {
            Exercise exercise = training.Exercises.get(l);

            if (exercise.Type.equals("Hang")){
                training.Length += exercise.Duration * exercise.Series + exercise.RestBetween * (exercise.Series - 1);
            }
            else if (exercise.Type.equals("Rest")){
                training.Length += exercise.RestBetween;
            }
        }
    }

    /**
     * Returns the cached list without reparsing when it exists. On a parse or IO error the error
     * is printed, trainings stays null and null is returned, so a later call tries again.
     */
    public ArrayList<Training> GetTrainings(Context context) {
        this.context = context;

        if (trainings == null){
            try {
                XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
                XmlPullParser parser = pullParserFactory.newPullParser();
                InputStream in_s;

                File uploadedFile = new File(UserPreferences.getInstance().getCustomTrainingsPath() + "/" + UserPreferences.getInstance().getTrainingsFileName());
                // The user file wins only when it exists and the built-in-trainings preference is
                // off.
                if (uploadedFile.exists()  && !UserPreferences.getInstance().getUseBuiltInTrainings()){
                    in_s = new FileInputStream(UserPreferences.getInstance().getCustomTrainingsPath() + "/" + UserPreferences.getInstance().getTrainingsFileName());
                }
                else{
                    in_s = context.getResources().openRawResource(resTrainingsId);
                }

                // The finally block closes the stream even when parsing throws.
                try {
                    parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                    parser.setInput(in_s, null);
                    trainings = parseXML(parser);
                } finally {
                    in_s.close();
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return trainings;
    }


    /**
     * An event loop that holds the Training being read. The list is created at START_DOCUMENT, and
     * each Training is added at its end tag. The Key attribute must parse as an integer.
     * getExercises consumes events up to the Exercises end tag, so this loop carries on after it.
     */
    private ArrayList<Training> parseXML(XmlPullParser parser) throws XmlPullParserException,IOException
    {
        ArrayList<Training> trainingArrayList = null;
        Training training = null;
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT){
            String name = null;
            switch (eventType){
                case XmlPullParser.START_DOCUMENT:
                    trainingArrayList = new ArrayList<>();
                    break;
                case XmlPullParser.START_TAG:
                    name = parser.getName();
                    if (name.equals("Training")){
                        training = new Training();
                        training.Key = Integer.parseInt(parser.getAttributeValue("", "Key"));
                        training.Name = parser.getAttributeValue("", "Name");
                        // A missing or empty Name falls back to the UserLevel label for the same
                        // Key, resolved with the stored context.
                        if (training.Name == null || training.Name.isEmpty())
                        {
                            training.Name = UserLevel.getByKey(training.Key).getLabel(context);
                        }
                    } else if (training != null){
                        if (name.equals("Exercises")){
                            training.Exercises = getExercises(parser, training);
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    name = parser.getName();
                    if (name.equals("Training") && training != null){
                        trainingArrayList.add(training);
                    }
            }
            eventType = parser.next();
        }

        return trainingArrayList;
    }

    /**
     * Called with the parser on the Exercises start tag, so it begins by advancing. Child values
     * are read with nextText, which moves to each child's end tag. Those end tags then fall
     * through here harmlessly. The time of each exercise is added to training.Length, which is
     * never reset here.
     */
    private ArrayList<Exercise> getExercises(XmlPullParser parser, Training training) throws IOException, XmlPullParserException{
        int eventType = parser.next();
        boolean insideEx = true;
        Exercise exercise = null;
        ArrayList<Exercise> exercises = new ArrayList<Exercise>();
        int exCount = 0;
        while (insideEx){
            switch (eventType){
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    switch (name){
                        case "Exercise":
                            exercise = new Exercise();
                            exercise.Type = parser.getAttributeValue("", "Type");
                            exercise.Name = parser.getAttributeValue("", "Name");
                            exercise.Description = parser.getAttributeValue("", "Description");
                            // Rest entries share the position of the preceding hang
                            if (!exercise.Type.equals("Rest")){
                                exCount++;
                            }
                            // For Hang, Rest, Hang the positions are 1, 1, 2.
                            exercise.Position = exCount;
                            break;
                        case "RestBetween":
                            exercise.RestBetween = Integer.parseInt(parser.nextText());
                            break;
                        case "Duration":
                            exercise.Duration = Integer.parseInt(parser.nextText());
                            break;
                        case "Series":
                            exercise.Series = Integer.parseInt(parser.nextText());
                            break;
                        case "Holds":
                            exercise.Holds = parser.nextText();
                            break;
                    }
                    break;
                case XmlPullParser.END_TAG:
                    name = parser.getName();
                    // Length is updated only as each Exercise closes, after all its child values
                    // have been read.
                    if (name.equals("Exercise") && exercise != null){
                        if (exercise.Type.equals("Hang")){
                            training.Length += exercise.Duration * exercise.Series + exercise.RestBetween * (exercise.Series - 1);
                        }
                        else if (exercise.Type.equals("Rest")){
                            training.Length += exercise.RestBetween;
                        }
                        exercises.add(exercise);
                    }
                    else if (name.equals("Exercises")) {
                        insideEx = false;
                    }
                    break;
            }
            // Stops without advancing, leaving the parser on the Exercises end tag for parseXML's
            // next() call.
            if (insideEx){
                eventType = parser.next();
            }
        }
        return exercises;
    }

    /**
     * Overwrites the custom trainings file with the cached list in the layout parseXML reads. A
     * Rest gets only RestBetween, while other types also get Duration, Series and Holds. Any
     * exception is printed and not rethrown.
     */
    public void SaveTrainings()
    {
        XmlSerializer serializer = Xml.newSerializer();
        serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "Trainings");
            int trSize = trainings.size();
            for (int t = 0; t < trSize; t++)
            {
                Training tr = trainings.get(t);
                serializer.startTag("", "Training");
                serializer.attribute("", "Key", Integer.toString(tr.Key));
                serializer.attribute("", "Name", tr.Name);
                serializer.startTag("", "Exercises");
                int exSize = tr.Exercises.size();
                for (int e = 0; e < exSize; e++)
                {
                    Exercise exercise = tr.Exercises.get(e);

                    serializer.startTag("", "Exercise");

                    serializer.attribute("", "Type", exercise.Type);
                    if (exercise.Name != null)
                        serializer.attribute("", "Name", exercise.Name);
                    if (exercise.Description != null)
                        serializer.attribute("", "Description", exercise.Description);

                    generateTagWithVal(serializer,"RestBetween",exercise.RestBetween);

                    if (!exercise.Type.equals("Rest")){
                        generateTagWithVal(serializer,"Duration",exercise.Duration);
                        generateTagWithVal(serializer,"Series",exercise.Series);
                        generateTagWithVal(serializer,"Holds",exercise.Holds);
                    }

                    serializer.endTag("", "Exercise");
                }

                serializer.endTag("", "Exercises");
                serializer.endTag("", "Training");
            }
            serializer.endTag("", "Trainings");
            serializer.endDocument();
            // The same path GetTrainings checks, so saved trainings are read back next time unless
            // built-in trainings are preferred.
            File trainingsFile = new File(UserPreferences.getInstance().getCustomTrainingsPath(), UserPreferences.getInstance().getTrainingsFileName());
            FileOutputStream f = new FileOutputStream(trainingsFile);

            try {
                f.write(writer.toString().getBytes());
            }
            finally {
                f.close();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Writes the number in decimal through the String overload.
     */
    private void generateTagWithVal(XmlSerializer serializer, String tag, int val) throws IOException {
        generateTagWithVal(serializer, tag, Integer.toString(val));
    }

    private void generateTagWithVal(XmlSerializer serializer, String tag, String val) throws IOException {
        serializer.startTag("", tag);
        // A null value still produces an empty element, so Holds is written even when unset.
        if (val != null)
            serializer.text(val);

        serializer.endTag("", tag);
    }

    /**
     * Removes an exercise and a neighbouring entry, returning the index to select afterwards. For
     * [H0,R1,H2,R3,H4] with index 2, H2 goes and then R1, leaving [H0,R3,H4] and returning 1. With
     * index 0 only that element is removed.
     */
    public int RemoveExerciseWithRest(int indexActive, int indexExercise)
    {
        Training training = trainings.get(indexActive);
        training.Exercises.remove(indexExercise);
        if (training.Exercises.size() > 1 && (indexExercise - 1) > 0)
        {
            training.Exercises.remove(indexExercise - 1);
            indexExercise = indexExercise - 1;
        }
        else if (training.Exercises.size() > 2 && (indexExercise - 1) == 0)
        {
            training.Exercises.remove(indexExercise);
        }

        return indexExercise;
    }

    public int AddNewExercise(int indexActiveTraining, int iIndexExercise)
    {
        Training training = trainings.get(indexActiveTraining);
        int exCount = training.Exercises.size();
        // Math.min keeps the index inside the list when the selected exercise is the last one.
        Exercise copyFromExercise = training.Exercises.get(Math.min(iIndexExercise + 1, exCount - 1));
        // Appends when the selection is last. Otherwise it inserts two places after it, past the
        // following entry: exCount 5 with selection 2 inserts at 4.
        int indexToInsert = iIndexExercise + 1 == exCount ? iIndexExercise + 1 : iIndexExercise + 2;
        Exercise newExercise = new Exercise();
        newExercise.Type = "Hang";
        newExercise.Series = copyFromExercise.Series;
        newExercise.Duration = copyFromExercise.Duration;
        newExercise.RestBetween = copyFromExercise.RestBetween;
        // Whatever was copied above, the new hang ends with Series 3, Duration 5 and RestBetween
        // 5.
        newExercise.Series = 3;
        newExercise.Duration = 5;
        newExercise.RestBetween = 5;

        training.Exercises.add(indexToInsert, newExercise);

        // A rest is placed before the new hang unless it was appended at the end
        if (iIndexExercise != exCount - 1){
            Exercise restExercise = new Exercise();
            restExercise.Type = "Rest";
            restExercise.RestBetween = 120;
            // Inserting at the same index pushes the new hang one place later, so the returned
            // index then points at this rest, not at the hang.
            training.Exercises.add(indexToInsert, restExercise);
        }

        return indexToInsert;
    }

}
