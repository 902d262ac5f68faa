/*
 * Compile-time switch that turns debugging on for this build type.
 */
package com.tw.drarolio.sugi;

public class BuildTypeConfig {
    public static final boolean ENABLE_DEBUGGING = true;
}
