/*
 * Holds the custom cloud-to-device message permission name as a constant.
 */
package com.tw.drarolio.sugi;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="tw.halamoney.permission.C2D_MESSAGE";
    }
}
