/*
 * Passes a context and a list of training file strings to the shared training files list adapter,
 * adding no behaviour of its own.
 */
package com.obbevia.freezlagboardpro.ArrayAdapters;

import android.content.Context;

import java.util.List;

import obbevia.freehangboardscommon.ArrayAdapters.BaseTrainingFilesArrayAdapter;

public class TrainingFilesArrayAdapter extends BaseTrainingFilesArrayAdapter {

    public TrainingFilesArrayAdapter(Context context, List<String> fileList) {
        super(context, fileList);
    }
}
