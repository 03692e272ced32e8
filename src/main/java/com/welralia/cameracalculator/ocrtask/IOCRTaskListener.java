/*
 * Receives OCRTask's cleaned one-line text, or null when the scan failed.
 */
package com.welralia.cameracalculator.ocrtask;

public interface IOCRTaskListener {
    public void onResult(String result);
}
