// Stand-in for Google Play services' ConnectionResult (no Play services here): the outcome of
// GoogleApiClient.connect(). SIGN_IN_REQUIRED is resolved by the stand-in's account chooser.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.common.api.AccountChooserActivity;

public class ConnectionResult {

    public static final int SUCCESS = 0;
    /** No default Google account on the device (see GoogleApiClient). */
    public static final int SIGN_IN_REQUIRED = 4;

    private final int mStatusCode;

    public ConnectionResult(int statusCode) {
        mStatusCode = statusCode;
    }

    public int getErrorCode() {
        return mStatusCode;
    }

    public boolean hasResolution() {
        return mStatusCode == SIGN_IN_REQUIRED;
    }

    /** Starts AccountChooserActivity for a result with this request code. */
    public void startResolutionForResult(Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        activity.startActivityForResult(new Intent(activity, AccountChooserActivity.class), requestCode);
    }
}
