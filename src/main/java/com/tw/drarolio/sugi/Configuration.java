package com.tw.drarolio.sugi;

public class Configuration {
    public static final boolean ENABLE_DEBUGGING =
            false;
    public static final boolean ENABLE_DEBUGGING_DETAILED =
            true;

    public static final boolean ENABLE_TRANSPORT_SERVER =
            true;

    public static final long PASSWORD_LOCK_TIME_OUT = 1000 * 1;

    public static final String SERVER_URL = "http://vps.api-host.example/api/";
}
