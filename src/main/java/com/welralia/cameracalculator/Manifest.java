/*
 * Holds the app's custom read permission name as a string constant.
 */
package com.welralia.cameracalculator;

public final class Manifest {
    public static final class permission {
        public static final String READ = "com.welralia.cameracalculator.provider.READ";
    }
}
