/*
 * Receives, on the main thread, whether the training data copy succeeded.
 */
package com.welralia.cameracalculator.ocrtask;

public interface ICopyTrainingDataListener {

    void onCopyFinished(Boolean success);
}
