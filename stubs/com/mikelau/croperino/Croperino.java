// Stand-in for the Croperino library: the camera and the crop screen are the device's, asked for by
// intent with request codes 1 (photo) and 3 (crop).
package com.mikelau.croperino;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class Croperino {

    public static void prepareCamera(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(CroperinoFileUtil.getTempFile()));
        activity.startActivityForResult(intent, 1);
    }

    /** Asks the device to crop the file into itself. */
    public static void runCropImage(File file, Activity activity, boolean isScalable, int aspectX, int aspectY, int color, int bgColor) {
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent("com.android.camera.action.CROP")
                .setDataAndType(uri, "image/*")
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .putExtra("scale", isScalable)
                .putExtra("aspectX", aspectX)
                .putExtra("aspectY", aspectY)
                .putExtra("color", color)
                .putExtra("bgColor", bgColor);
        activity.startActivityForResult(intent, 3);
    }
}
