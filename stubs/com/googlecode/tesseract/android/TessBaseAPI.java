// Stand-in for tess-two's TessBaseAPI: the Android build of Tesseract can't load on the JVM, so this
// hands the bitmap on to Debian's tesseract command and returns what it recognised.
package com.googlecode.tesseract.android;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class TessBaseAPI {
    private String datapath;
    private String language;
    private File image;

    /** datapath is the folder that holds tessdata/. */
    public boolean init(String datapath, String language) {
        this.datapath = datapath;
        this.language = language;
        return new File(datapath, "tessdata/" + language + ".traineddata").exists();
    }

    public void setImage(Bitmap bitmap) throws IOException {
        image = File.createTempFile("ocr", ".png");
        try (OutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Page segmentation mode 6, a single block, is the library's default. */
    public String getUTF8Text() throws IOException, InterruptedException {
        Process process = new ProcessBuilder("tesseract", image.getPath(), "stdout",
                "--tessdata-dir", datapath + "/tessdata", "-l", language, "--psm", "6")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        String text = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return process.waitFor() == 0 ? text : null;
    }

    public void end() {
        if (image != null) {
            image.delete();
        }
    }
}
