package com.welralia.cameracalculator.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.Arrays;

/**
 * The loading dialog, and the filters that OCRTask runs before recognition. Each filter returns a
 * new bitmap and leaves its input as it was.
 */
public class MiscUtils {
    /** How far apart two values of one channel may lie and still count as alike. */
    private static final int THRESHOLD = 48;

    public static ProgressDialog showLoadingIndicator(Context context, String message) {
        return ProgressDialog.show(context, null, message, true, false);
    }

    public static Bitmap toRescaleFilter(Bitmap bitmap, float factor) {
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * factor), Math.round(bitmap.getHeight() * factor), true);
    }

    /** Pushes each channel away from mid-grey by gain. */
    public static Bitmap toGainFiltered(Bitmap bitmap, final float gain) {
        return filter(bitmap, n -> Math.round(128 + (n[4] - 128) * gain));
    }

    public static Bitmap toGrayscale(Bitmap bitmap) {
        int[] p = pixels(bitmap);
        for (int i = 0; i < p.length; i++) {
            int luminance = ((p[i] >> 16 & 0xFF) * 299 + (p[i] >> 8 & 0xFF) * 587 + (p[i] & 0xFF) * 114) / 1000;
            p[i] = p[i] & 0xFF000000 | luminance * 0x010101;
        }
        return toBitmap(p, bitmap);
    }

    public static Bitmap toMedianFiltered(Bitmap bitmap) {
        return filter(bitmap, n -> {
            Arrays.sort(n);
            return n[4];
        });
    }

    /** In each pass, a pixel unlike each of its 8 neighbours is set to their median. */
    public static Bitmap toDespeckeled(Bitmap bitmap, int passes) {
        int[] p = pixels(bitmap);
        for (int i = 0; i < passes; i++) {
            p = filter(p, bitmap.getWidth(), bitmap.getHeight(), n -> {
                int pixel = n[4];
                n[4] = n[8];
                Arrays.sort(n, 0, 8);
                for (int j = 0; j < 8; j++) {
                    if (Math.abs(n[j] - pixel) <= THRESHOLD) {
                        return pixel;
                    }
                }
                return (n[3] + n[4]) / 2;
            });
        }
        return toBitmap(p, bitmap);
    }

    /** Each pixel becomes the mean of those in its 3x3 neighbourhood that are alike it, so edges stay. */
    public static Bitmap toSmartBlurred(Bitmap bitmap) {
        return filter(bitmap, n -> {
            int sum = 0, count = 0;
            for (int value : n) {
                if (Math.abs(value - n[4]) <= THRESHOLD) {
                    sum += value;
                    count++;
                }
            }
            return sum / count;
        });
    }

    /** Clamps each pixel to the range of its 8 neighbours. */
    public static Bitmap toReduceNoiseFiltered(Bitmap bitmap) {
        return filter(bitmap, n -> {
            int pixel = n[4];
            n[4] = n[8];
            Arrays.sort(n, 0, 8);
            return Math.min(Math.max(pixel, n[0]), n[7]);
        });
    }

    /** Works out one channel of a pixel from that channel in its 3x3 neighbourhood, n[4] being the pixel. */
    private interface Neighbourhood {
        int apply(int[] n);
    }

    private static Bitmap filter(Bitmap bitmap, Neighbourhood f) {
        return toBitmap(filter(pixels(bitmap), bitmap.getWidth(), bitmap.getHeight(), f), bitmap);
    }

    /** Runs f on each colour channel of each pixel; the border repeats the edge pixels. */
    private static int[] filter(int[] p, int w, int h, Neighbourhood f) {
        int[] out = new int[p.length];
        int[] n = new int[9];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int pixel = p[y * w + x] & 0xFF000000;
                for (int shift = 0; shift <= 16; shift += 8) {
                    for (int i = 0; i < 9; i++) {
                        int nx = Math.min(Math.max(x + i % 3 - 1, 0), w - 1);
                        int ny = Math.min(Math.max(y + i / 3 - 1, 0), h - 1);
                        n[i] = p[ny * w + nx] >> shift & 0xFF;
                    }
                    pixel |= Math.min(Math.max(f.apply(n), 0), 255) << shift;
                }
                out[y * w + x] = pixel;
            }
        }
        return out;
    }

    private static int[] pixels(Bitmap bitmap) {
        int[] p = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(p, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return p;
    }

    private static Bitmap toBitmap(int[] p, Bitmap like) {
        Bitmap bitmap = Bitmap.createBitmap(like.getWidth(), like.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.setPixels(p, 0, like.getWidth(), 0, 0, like.getWidth(), like.getHeight());
        return bitmap;
    }
}
