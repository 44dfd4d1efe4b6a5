/*
 * Exposes one permission name string as a constant so code can refer to it by name.
 */
package org.pelrirel.android.v6;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "org.riseofemperors.android.permission.C2D_MESSAGE";
    }
}
