// Stand-in for Google Play services' account chooser (no Play services here), started by
// ConnectionResult.startResolutionForResult: it picks the account that google.account.email names,
// makes it the device's default account and returns RESULT_OK; with none named, RESULT_CANCELED.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.os.Bundle;

public class AccountChooserActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String email = System.getProperty("google.account.email", "");
        if (!email.isEmpty()) {
            GoogleApiClient.sDefaultAccount = email;
            setResult(RESULT_OK);
        }
        finish();
    }
}
