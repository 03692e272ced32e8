/*
 * Checks each MiscUtils filter on tiny grey bitmaps with hand-worked numbers, and checks that
 * filtering leaves its input as it was.
 */
package com.welralia.cameracalculator.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MiscUtilsTest {

    /** A 3x3 grey bitmap of the given values, row by row. */
    private static Bitmap grey(int... values) {
        int[] pixels = new int[values.length];
        for (int i = 0; i < values.length; i++) {
            // Equal channels keep every channel on the same value, so reading one channel is
            // enough.
            pixels[i] = Color.rgb(values[i], values[i], values[i]);
        }
        return Bitmap.createBitmap(pixels, 3, 3, Bitmap.Config.ARGB_8888);
    }

    private static int centre(Bitmap bitmap) {
        return Color.red(bitmap.getPixel(1, 1));
    }

    @Test
    public void filtersFollowTheirRules() {
        // The median of eight 250s and one 0 is 250; despeckling finds 0 more than 48 from every
        // neighbour and takes (250+250)/2; noise reduction clamps 0 up to 250.
        Bitmap speck = grey(250, 250, 250, 250, 0, 250, 250, 250, 250);
        assertEquals(250, centre(MiscUtils.toMedianFiltered(speck)));
        assertEquals(250, centre(MiscUtils.toDespeckeled(speck, 1)));
        assertEquals(250, centre(MiscUtils.toReduceNoiseFiltered(speck)));
        assertEquals(0, centre(speck));

        Bitmap edge = grey(0, 0, 250, 0, 0, 250, 0, 0, 250);
        // Only the six zeros are alike the centre, so the blur averages to 0 and despeckling keeps
        // it, even over three passes.
        assertEquals(0, centre(MiscUtils.toSmartBlurred(edge)));
        assertEquals(0, centre(MiscUtils.toDespeckeled(edge, 3)));

        Bitmap gained = MiscUtils.toGainFiltered(grey(100, 100, 100, 100, 100, 100, 100, 100, 250), 2.0F);
        // 128 + (100 - 128) * 2 = 72, while 128 + 122 * 2 = 372 clamps to 255.
        assertEquals(72, centre(gained));
        assertEquals(255, Color.red(gained.getPixel(2, 2)));

        Bitmap red = Bitmap.createBitmap(new int[]{Color.RED}, 1, 1, Bitmap.Config.ARGB_8888);
        // Pure red gives 255 * 299 / 1000 = 76 on each channel.
        assertEquals(Color.rgb(76, 76, 76), MiscUtils.toGrayscale(red).getPixel(0, 0));

        Bitmap rescaled = MiscUtils.toRescaleFilter(Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888), 4.0F);
        assertEquals(12, rescaled.getWidth());
        assertEquals(8, rescaled.getHeight());
    }
}
