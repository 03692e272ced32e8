/*
 * Runs FileSystemInit and CopyTrainingData on the main thread, with no executor, and checks the
 * folders they leave under PhotoCalculator on external storage and what they pass to their
 * listeners.
 */
package com.welralia.cameracalculator.ocrtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OcrFilesTest {
    private final List<Object> calls = new ArrayList<>();

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void fileSystemInitCreatesFoldersAndCallsListener() {
        new FileSystemInit(() -> calls.add("initialized"), RuntimeEnvironment.getApplication()).execute();
        shadowOf(Looper.getMainLooper()).idle();
        // The empty name stands for the PhotoCalculator folder itself.
        for (String folder : new String[]{"", "/tessdata", "/imagecache"}) {
            assertTrue(folder, new File(Environment.getExternalStorageDirectory(), "PhotoCalculator" + folder).isDirectory());
        }
        assertEquals(List.of("initialized"), calls);
    }

    @Test
    public void copyTrainingDataCopiesOnlyWhenMissingAndTellsWhetherItCopied() throws Exception {
        File data = new File(Environment.getExternalStorageDirectory(), "PhotoCalculator/tessdata/eng.traineddata");
        data.getParentFile().getParentFile().mkdirs();
        // Run 1 finds a plain file where tessdata should be and reports false. Deleting that file
        // lets run 2 create the folder and copy, reporting true. The delete after run 2 fails on
        // the non-empty folder, so run 3 finds the data and reports false.
        data.getParentFile().createNewFile(); // a file where the folder should be: the copy fails
        for (int i = 0; i < 3; i++) {
            new CopyTrainingData(calls::add, RuntimeEnvironment.getApplication()).execute();
            shadowOf(Looper.getMainLooper()).idle();
            data.getParentFile().delete();
        }
        // The copy must match the asset byte for byte in length.
        assertEquals(new File("src/main/assets/tessdata/eng.traineddata").length(), data.length());
        assertEquals(List.of(false, true, false), calls);
    }
}
