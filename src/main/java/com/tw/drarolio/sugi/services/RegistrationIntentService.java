/*
 * Fetches the push token for the sender id in the gcm_defaultSenderId string, on the
 * IntentService's worker thread, and stores it through UserInfoManager.setRegisterId.
 */
package com.tw.drarolio.sugi.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.tw.drarolio.sugi.R;
import com.tw.drarolio.sugi.registered.Utilities.UserInfoManager;

import java.io.IOException;

/**
 * {@link IntentService} that gets the push token and stores it as the register ID, which every
 * request sends as devices_id.
 */
public class RegistrationIntentService extends IntentService {
    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            // getToken blocks on the network, which onHandleIntent allows because it runs off the
            // main thread; the null argument passes no extra options.
            String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            UserInfoManager.setRegisterId(token);
        } catch (IOException e) {
            // On failure the stored register ID is left as it was; the error is only logged.
            Log.d(TAG, "Failed to get the token", e);
        }
    }
}
