// Stand-in for the Croperino library's file helpers.
package com.mikelau.croperino;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class CroperinoFileUtil {

    /** The photo and crop file on external storage, named after CroperinoConfig.sImageName. */
    public static File getTempFile() {
        return new File(Environment.getExternalStorageDirectory(), CroperinoConfig.sImageName + ".jpg");
    }

    /** The path of a file Uri. */
    public static String getPath(Context context, Uri uri) {
        return uri.getPath();
    }
}
