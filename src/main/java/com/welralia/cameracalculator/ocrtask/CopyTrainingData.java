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
 * Copies the bundled English Tesseract data to PhotoCalc/tessdata on external storage, but only
 * when that file is missing. The listener is called on the main thread.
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
        // PhotoCalc is a different directory from the PhotoCalculator directory that OCRTask and
        // FileSystemInit use.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/PhotoCalc");
        final File f = new File(file.toString() + "/tessdata/eng.traineddata");
        boolean result = false;
        if (!f.exists()) {
            try { // only write if file doesn't exist
                AssetManager assetManager = context.getAssets();
                InputStream in = assetManager.open("tessdata/eng.traineddata");
                OutputStream out = new FileOutputStream(file.toString() + "/tessdata/eng.traineddata");

                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                in.close();
                out.close();
            } catch (IOException e) {
                System.out.print("Was unable to copy traineddata " + e.toString());
            }
            // True whenever a copy was attempted, even if an IOException stopped it. False only
            // when the file already existed.
            result = true;
        }
        return result;
    }

    @Override
    protected void onPostExecute(final Boolean success) {
        listener.onCopyFinished(success);

    }

}
