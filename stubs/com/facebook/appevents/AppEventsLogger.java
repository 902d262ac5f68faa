/*
 * Stand-in for the Facebook SDK: app event logging, which records nothing here.
 */
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {

    private AppEventsLogger() {
    }

    public static void deactivateApp(Context context) {
    }
}
