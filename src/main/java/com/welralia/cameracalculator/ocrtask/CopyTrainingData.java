package com.welralia.cameracalculator.ocrtask;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the bundled English Tesseract data to PhotoCalculator/tessdata on external storage, where
 * OCRTask reads it, but only when that file is missing. The listener is called on the main thread.
 */
public class CopyTrainingData extends AsyncTask<byte[], Integer, Boolean> {

    private Context context;
    private ICopyTrainingDataListener listener;

    public CopyTrainingData(ICopyTrainingDataListener listener, Context context) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(byte[]... params) {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/PhotoCalculator");
        final File f = new File(file.toString() + "/tessdata/eng.traineddata");
        boolean result = false;
        if (!f.exists()) { // only write if file doesn't exist
            new File(file.toString() + "/tessdata").mkdirs();
            AssetManager assetManager = context.getAssets();
            try (InputStream in = assetManager.open("tessdata/eng.traineddata");
                 OutputStream out = new FileOutputStream(file.toString() + "/tessdata/eng.traineddata")) {

                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                // True when the copy succeeded. False when it failed or the file already existed.
                result = true;
            } catch (IOException e) {
                System.out.print("Was unable to copy traineddata " + e.toString());
                f.delete();
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(final Boolean success) {
        listener.onCopyFinished(success);

    }

}
