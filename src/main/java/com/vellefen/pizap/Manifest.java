/*
 * Holds the app's own C2D_MESSAGE permission name as a string constant.
 */
package com.vellefen.pizap;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.vellefen.pizap.permission.C2D_MESSAGE";
    }
}
