// Stand-in for Google Play services' ConnectionResult (no Play services here): the outcome of
// GoogleApiClient.connect(). The stand-in's failures never carry a resolution.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public class ConnectionResult {

    public static final int SUCCESS = 0;
    /** No Google account is named for sign-in (see GoogleApiClient). */
    public static final int SIGN_IN_REQUIRED = 4;

    private final int mStatusCode;

    public ConnectionResult(int statusCode) {
        mStatusCode = statusCode;
    }

    public int getErrorCode() {
        return mStatusCode;
    }

    public boolean hasResolution() {
        return false;
    }

    public void startResolutionForResult(Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("no resolution for error " + mStatusCode);
    }
}
