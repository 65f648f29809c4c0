/*
 * Declares one permission name string, C2D_MESSAGE, inside a nested permission class.
 */
package com.oblavio.wthr;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.oblavio.wthr.permission.C2D_MESSAGE";
    }
}
