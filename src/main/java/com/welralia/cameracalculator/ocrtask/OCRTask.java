/*
 * Reads arithmetic from an image file with Tesseract on a background thread and hands one line of
 * text, or null, to the listener on the main thread. doInBackground copies the English training
 * data from assets to PhotoCalculator/tessdata when that file is missing, decodes the image and
 * runs it through a chain of MiscUtils filters before recognition. The recognised text is cut down
 * to digits, operators, brackets, dots and line breaks, its whitespace is collapsed, an operator
 * that starts a line is copied to earlier lines, and the remaining line breaks become spaces. Any
 * exception on the way makes the result null.
 */
package com.welralia.cameracalculator.ocrtask;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;

import com.googlecode.tesseract.android.TessBaseAPI;
import com.welralia.cameracalculator.util.MiscUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

public class OCRTask extends AsyncTask<byte[], Integer, String> {

    private Context context;
    private IOCRTaskListener listener;
    /**
     * Holds a full file path, not a bare name; it is opened with new File(imageName).
     */
    private String imageName;

    public OCRTask(IOCRTaskListener listener, String imageName, Context context) {
        this.context = context;
        this.listener = listener;
        this.imageName = imageName;
    }

    @Override
    protected String doInBackground(byte[]... params) {
        TessBaseAPI tessApi = null;
        try {

            String result = null;
            String language = "eng";
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/PhotoCalculator");
            final File f = new File(file.toString() + "/tessdata/eng.traineddata");
            if (!f.exists()) {
                try { // only write if file doesn't exist
                    // mkdirs returns false when tessdata already exists, so both branches run the
                    // same copy and the file is written either way.
                    if (new File(file.toString() + "/tessdata").mkdirs()) {
                        AssetManager assetManager = context.getAssets();
                        try (InputStream in = assetManager.open("tessdata/eng.traineddata");
                             OutputStream out = new FileOutputStream(file.toString() + "/tessdata/eng.traineddata")) {

                            byte[] buf = new byte[1024];
                            int len;
                            while ((len = in.read(buf)) > 0) {
                                out.write(buf, 0, len);
                            }
                        }
                    } else {
                        AssetManager assetManager = context.getAssets();
                        try (InputStream in = assetManager.open("tessdata/eng.traineddata");
                             OutputStream out = new FileOutputStream(file.toString() + "/tessdata/eng.traineddata")) {

                            byte[] buf = new byte[1024];
                            int len;
                            while ((len = in.read(buf)) > 0) {
                                out.write(buf, 0, len);
                            }
                        }
                    }
                } catch (IOException e) {
                    System.out.print("Was unable to copy traineddata " + e.toString());
                    // A partial file would pass the exists() check above on every later run.
                    f.delete();
                }
            }
            tessApi = new TessBaseAPI();

            final File file_image = new File(imageName);
            // Tesseract is given the folder that contains tessdata, not tessdata itself.
            tessApi.init(Environment.getExternalStorageDirectory() + "/PhotoCalculator", language);

            // decodeFile returns null for a missing or unreadable file; a later step then throws
            // and the catch reports null.
            final Bitmap bitmap_orignal = BitmapFactory.decodeFile(file_image.getAbsolutePath());

            final Bitmap bitmap_rescaled = MiscUtils.toRescaleFilter(bitmap_orignal, 4.0F);
            // Each step's input is recycled right after the step, so at most two bitmaps of the
            // chain are alive at once.
            bitmap_orignal.recycle();

            final Bitmap mGainFiltered = MiscUtils.toGainFiltered(bitmap_rescaled, 2.0F);
            bitmap_rescaled.recycle();

            final Bitmap mGray = MiscUtils.toGrayscale(mGainFiltered);
            mGainFiltered.recycle();

            final Bitmap mFiltered = MiscUtils.toMedianFiltered(mGray);
            mGray.recycle();

            final Bitmap filtered = MiscUtils.toDespeckeled(mFiltered, 3);
            mFiltered.recycle();

            final Bitmap smartblur = MiscUtils.toSmartBlurred(filtered);
            filtered.recycle();

            final Bitmap noisefiltered = MiscUtils.toReduceNoiseFiltered(smartblur);
            smartblur.recycle();

            final Bitmap reduceNoise = MiscUtils.toReduceNoiseFiltered(noisefiltered);
            noisefiltered.recycle();

            tessApi.setImage(reduceNoise);
            result = tessApi.getUTF8Text();
            // Every character except digits, + - * / ÷ ⋅ x X, brackets, dot and line break becomes
            // a space, e.g. "a=12 + 3" becomes "  12 + 3".
            result = result.replaceAll("[^0-9*+/\\-().÷⋅xX/\n]", " ");
            String trimmedText = result;
            // collapse whitespace runs, keeping line breaks
            trimmedText = trimmedText.replaceAll("^\\s+|\\s+$|\\s*(\n)\\s*|(\\s)\\s*", "$1$2");
            trimmedText = trimmedText.replace("\t", " ");
            trimmedText = trimmedText.replaceAll("null", "");

            // when a line starts with an operator, insert that operator after each
            // earlier line break that was not followed by an operator
            if (trimmedText.contains(System.getProperty("line.separator"))) {
                ArrayList<Integer> linePositionList = new ArrayList<Integer>();
                String newTrimmedText = trimmedText;
                int i = 0;
                // For "12\n3\n+4" the break at 2 is recorded because '3' follows it; the break at
                // 4 is followed by '+', so '+' is inserted at 3, giving "12\n+3\n+4" and, after
                // the last step, "12 +3 +4".
                for (i = 0; i < trimmedText.length(); i++) {
                    Character character = trimmedText.charAt(i);
                    if (character.equals('\n')) {
                        if ((i + 1) < trimmedText.length()) {
                            Character character2 = trimmedText.charAt(i + 1);
                            if (character2 == '*')
                                ;
                            else if (character2 == '+')
                                ;
                            else if (character2 == '/')
                                ;
                            else if (character2 == '-')
                                ;
                            else if (character2 == '÷')
                                ;
                            else if (character2 == '⋅')
                                ;
                            else if (character2 == 'x')
                                ;
                            else if (character2 == 'X')
                                ;
                            else {
                                linePositionList.add(i);
                            }
                            if (character2 == '*' || character2 == '+' || character2 == '/' || character2 == '-' ||
                                    character2 == '÷' || character2 == '⋅' || character2 == 'x'
                                    || character2 == 'X') {
                                // Recorded breaks are used once: after the operator is copied to
                                // them the list is cleared, so a later operator line only reaches
                                // breaks found after this one.
                                if (linePositionList.size() > 0) {
                                    int j = 1;
                                    Iterator<Integer> it = linePositionList.iterator();
                                    while (it.hasNext()) {
                                        Integer integer = it.next();
                                        StringBuilder stringBuilder = new StringBuilder(newTrimmedText);
                                        // j shifts each recorded position by one for the break
                                        // itself plus one per operator already inserted: for
                                        // "1\n2\n3\n-4" the breaks at 1 and 3 get '-' at 2 and
                                        // then 5, giving "1\n-2\n-3\n-4".
                                        stringBuilder.insert(integer + j, trimmedText.charAt(i + 1));
                                        newTrimmedText = stringBuilder.toString();
                                        j++;
                                    }
                                    trimmedText = newTrimmedText;
                                    linePositionList.clear();
                                }
                            }

                        }
                    }
                }
            }
            // Remaining line breaks become spaces, so the calculator receives a single line.
            result = trimmedText.replaceAll("\n", " ");
            tessApi.end();

            reduceNoise.recycle();

            return result;
        } catch (Exception e) {
            // Any failure, such as a null decode or null text, still ends Tesseract if it was
            // created and reports null to the listener.
            if (tessApi != null) {
                tessApi.end();
            }
            return null;
        }
    }

    @Override
    protected void onPostExecute(final String result) {
        // Runs on the main thread, so the listener can touch views directly; it receives null
        // whenever doInBackground failed.
        listener.onResult(result);
    }
}
