/*
 * Creates the PhotoCalculator folder and its tessdata and imagecache subfolders on external
 * storage on a background thread, skipping any that already exist, then calls the listener, if one
 * was given, on the main thread.
 */
package com.welralia.cameracalculator.ocrtask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;

public class FileSystemInit extends AsyncTask<byte[], Integer, Long> {

    private Context context;
    private IFileSystemInitListener listener;

    public FileSystemInit(IFileSystemInitListener listener, Context context) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected Long doInBackground(byte[]... params) {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/PhotoCalculator/");
        String[] paths = new String[]{file.toString(), file.toString() + "/tessdata/", file.toString() + "/imagecache/"};
        for (String filedir : paths) {
            File dir = new File(filedir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        // The Long result carries nothing; it is null and onPostExecute ignores it.
        return null;
    }

    @Override
    protected void onPostExecute(final Long l) {
        if (listener != null) {
            listener.onInitialized();
        }
    }

}
