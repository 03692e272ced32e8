/*
 * Called once the storage folders exist; FileSystemInit skips it when none is given.
 */
package com.welralia.cameracalculator.ocrtask;

public interface IFileSystemInitListener {
    void onInitialized();
}
