/*
 * Declares the app-specific JPush message permission name as a string constant.
 */
package com.altavio.zhiyou;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.altavio.zhiyou.permission.JPUSH_MESSAGE";
    }

}
