package com.renmevik.global;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        /**
         * Permission name prefixed with this package, which keeps it unique to the app.
         */
        public static final java.lang.String C2D_MESSAGE = "com.renmevik.global.permission.C2D_MESSAGE";
    }
}
