/*
 * Shared string constants naming the token-sent and registration-complete flags.
 */
package com.tw.drarolio.sugi;

public class QuickstartGCMPreferences {

    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
}
