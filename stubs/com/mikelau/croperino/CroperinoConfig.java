// Stand-in for the Croperino library's settings: the name of the temp image.
package com.mikelau.croperino;

public class CroperinoConfig {
    public static String sImageName;
}
