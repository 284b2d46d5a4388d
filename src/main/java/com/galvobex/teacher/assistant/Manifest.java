/*
 * Holds the package's JPush message permission name as a string constant.
 */
package com.galvobex.teacher.assistant;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.galvobex.teacher.assistant.permission.JPUSH_MESSAGE";
    }
}
