/*
 * Points the shared trainings-file loader at this app's bundled R.raw.trainings resource and
 * supplies the subdirectory name it uses.
 */
package com.obbevia.freezlagboardpro.Trainings;

import android.content.Context;

import com.obbevia.freezlagboardpro.R;

import obbevia.freehangboardscommon.Trainings.BaseTrainingsFile;

public class TrainingsFile extends BaseTrainingsFile {
    public TrainingsFile(Context context) {
        super(context, R.raw.trainings);
    }

    @Override
    protected String getSubDirName() {
        return "LizardEdgeFreeZlagoardPro";
    }
}
