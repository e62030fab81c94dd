/*
 * Holds one constant naming a custom C2D message permission string.
 */
package com.rendanex.channels.bridge;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.dormenix.android.permission.C2D_MESSAGE";
    }
}
