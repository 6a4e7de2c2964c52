/*
 * Holds the app's custom messaging permission name as a constant.
 */
package com.melvivo.requeststore;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.melvivo.requeststore.permission.C2D_MESSAGE";
    }
}
