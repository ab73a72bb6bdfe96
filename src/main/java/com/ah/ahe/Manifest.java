/*
 * Holds this app's C2D_MESSAGE permission name. Classes here that need android.Manifest import it
 * by name, because a single-type import takes precedence over this same-package class.
 */
package com.ah.ahe;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.ah.ahe.permission.C2D_MESSAGE";
    }
}
