/*
 * Exposes the flashlight permission name as a string constant for code references.
 */
package com.calvofen.flashlight1;

public final class Manifest {
    public static final class permission {
        public static final String FLASHLIGHT="android.permission.FLASHLIGHT";
    }
}
