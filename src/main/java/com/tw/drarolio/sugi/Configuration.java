package com.tw.drarolio.sugi;

public class Configuration {
    public static final boolean ENABLE_DEBUGGING =
            false;
    public static final boolean ENABLE_DEBUGGING_DETAILED =
            true;

    public static final boolean ENABLE_TRANSPORT_SERVER =
            true;

    public static final long PASSWORD_LOCK_TIME_OUT = 1000 * 1;

    // Settings: the system properties server.url and invoice.url point the app at another server.
    public static final String SERVER_URL = System.getProperty("server.url", "https://vps.api-host.example/api/");

    public static final String INVOICE_URL = System.getProperty("invoice.url", "https://www.einvoice.nat.gov.tw/PB2CAPIVAN/invapp/InvApp");
}
