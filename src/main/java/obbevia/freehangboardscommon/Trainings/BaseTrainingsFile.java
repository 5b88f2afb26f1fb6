/*
 * Places a default trainings XML file from a raw resource into a storage directory and manages
 * that directory. The directory path is shared through UserPreferences, so creating, removing,
 * listing and moving all act on the same stored path. Subclasses supply the subdirectory name.
 * Creation copies the resource only when the file is absent, and moving copies then deletes each
 * XML file before the stored path is updated.
 */
package obbevia.freehangboardscommon.Trainings;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import obbevia.freehangboardscommon.Preferences.UserPreferences;
import obbevia.freehangboardscommon.Trainings.Repositories.TrainingsRepository;

public abstract class BaseTrainingsFile {
    private Context context;
    private int resTrainingsId;

    public BaseTrainingsFile(Context context, int resTrainingsId){
        this.context = context;
        this.resTrainingsId = resTrainingsId;
    }

    public Boolean CheckExternalMedia() {
        if (Environment.getExternalStorageDirectory().canWrite())
            return true;
        else
            return false;
    }

    /**
     * Resolves the directory once, trying external storage first, then the public Documents
     * folder, then app-private storage, and stores the result for later calls.
     */
    private void CreateTrainingFiles() throws IOException {
        String path = UserPreferences.getInstance().getCustomTrainingsPath();

        if(path == null) {
            if(Environment.getExternalStorageDirectory().canWrite()) {
                path = Environment.getExternalStorageDirectory() + "/" + getSubDirName();
            }
            else if(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).canWrite()){
                path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/" + getSubDirName();
            }
            else {
                path = context.getFilesDir() + "/" + getSubDirName();
            }

            // Once stored, this path is reused, so the storage choice is made only on the first
            // call with no saved path.
            UserPreferences.getInstance().setCustomTrainingsPath(path);
        }

        File publDirectory = new File(path);
        publDirectory.mkdirs();

        File file = new File(publDirectory, UserPreferences.getInstance().getTrainingsFileName());

        // An existing file is left untouched, so a file already present is never overwritten by
        // the bundled copy.
        if(!file.exists()) {
            Log.d("B","File does not exist");
            InputStream is = context.getResources().openRawResource(resTrainingsId);
            FileOutputStream fos = null;

            try {
                file.createNewFile();
                fos = new FileOutputStream(file);
                byte[] data = new byte[1444];
                int count;
                while ((count = is.read(data)) != -1) {
                    fos.write(data, 0, count);
                }

                fos.flush();
            } finally {
                is.close();
                if (fos != null)
                    fos.close();
            }
        }
    }

    /**
     * Stores the given path before any file work, so the preference changes even if the copy then
     * throws.
     */
    public void CreateTrainingFiles(String path) throws IOException {
        UserPreferences.getInstance().setCustomTrainingsPath(path);

        File publDirectory = new File(path);
        publDirectory.mkdirs();

        File file = new File(publDirectory, UserPreferences.getInstance().getTrainingsFileName());

        if(!file.exists()) {
            Log.d("B","File does not exist");
            InputStream is = context.getResources().openRawResource(resTrainingsId);
            FileOutputStream fos = null;

            try {
                file.createNewFile();
                fos = new FileOutputStream(file);
                byte[] data = new byte[1444];
                int count;
                while ((count = is.read(data)) != -1) {
                    fos.write(data, 0, count);
                }

                fos.flush();
            } finally {
                is.close();
                if (fos != null)
                    fos.close();
            }
        }
    }

    public void RemoveTrainingsFile(){
        // Builds the file path from the stored directory and file name, in the same way the create
        // methods do.
        String path = UserPreferences.getInstance().getCustomTrainingsPath() + "/" + UserPreferences.getInstance().getTrainingsFileName();
        File file = new File(path);
        if(file.exists()){
            file.delete();
        }
    }

    /**
     * The destination is the given parent plus the subdirectory name, for example "/storage/docs"
     * plus "X" gives "/storage/docs/X". The move is skipped when that equals the stored path.
     */
    public void MoveTrainingsFiles(String to) throws IOException {
        String path = UserPreferences.getInstance().getCustomTrainingsPath();
        File oldDirectory = new File(path);

        String newPath = to + "/" + getSubDirName();

        if(!path.equals(newPath)){
            File newDirectory = new File(newPath);
            if(!newDirectory.exists()) {
                newDirectory.mkdir();
            }
            moveDirectory(oldDirectory, newDirectory);
            // The stored path is updated only after every file moved without an exception.
            UserPreferences.getInstance().setCustomTrainingsPath(newPath);
        }
    }

    private void moveDirectory(File source, File dest) throws IOException {
        if(!dest.exists()){
            // If dest cannot be created, nothing is moved and the stored path stays.
            if(!dest.mkdir()){
                throw new IOException("Cannot create " + dest);
            }
        }

        // Only names ending in ".xml" are moved, so other files stay in the old directory.
        String[] files = source.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.endsWith(".xml");
            }
        });

        if (files != null) {
            for(String file : files) {
                File srcFile = new File(source, file);
                // Each file keeps its name under the destination directory.
                File destFile = new File(dest.toString() + "/" + file);
                move(srcFile, destFile);
            }
        }
    }

    private void move(File src, File dest) throws IOException {
        if(src.isDirectory()) {
            // Only an entry whose name ends in ".xml" and is a directory reaches this recursion.
            moveDirectory(src, dest);
        }
        else {
            FileChannel inChannel = new FileInputStream(src).getChannel();
            FileChannel outChannel = null;

            try {
                dest.createNewFile();
                outChannel = new FileOutputStream(dest).getChannel();
                // A single transferTo call copies the whole source size into the new file.
                inChannel.transferTo(0, inChannel.size(), outChannel);
            } finally {
                if (inChannel != null)
                    inChannel.close();

                if (outChannel != null)
                    outChannel.close();
            }

            // The source is deleted only after the copy succeeded and both channels are closed,
            // because an exception skips this line.
            src.delete();
        }
    }

    /**
     * IO failures are printed and swallowed, so callers get no signal that creation failed.
     */
    public void TryToCreateTrainingsFile(){
        try {
            CreateTrainingFiles();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void TryToRecreateTrainingsFile(){
        try {
            RemoveTrainingsFile();
            CreateTrainingFiles();
            // Runs only when removal and re-creation both finished without an exception.
            TrainingsRepository.getInstance().ReleaseTrainings();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns bare XML file names, not full paths, and returns an empty list when the directory
     * cannot be listed.
     */
    public List<String> getTrainingFiles(){
        List<String> files = new ArrayList<String>();
        File dirFile = new File(UserPreferences.getInstance().getCustomTrainingsPath());

        String[] fileNames = dirFile.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename.endsWith(".xml");
            }
        });

        if (fileNames != null) {
            for(String file : fileNames) {
                files.add(file);
            }
        }

        return files;
    }


    /**
     * Names the folder created under the chosen storage root, and the folder appended when moving.
     */
    protected abstract String getSubDirName();
}
