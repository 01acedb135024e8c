/*
 * Holds permission names as string constants, grouped under a nested class, for lookup by field.
 */
package com.example.crm;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.example.crm.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.techence.crm.permission.MAPS_RECEIVE";
    }
}
