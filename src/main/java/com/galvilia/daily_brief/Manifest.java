package com.galvilia.daily_brief;

/**
 * Holds the app-specific permission name as a constant.
 */
public final class Manifest {

    public static final class permission {
        /**
         * Permission name is the app package followed by ".permission.C2D_MESSAGE".
         */
        public static final java.lang.String C2D_MESSAGE = "com.galvilia.daily_brief.permission.C2D_MESSAGE";
    }
}
