/*
 * Robolectric test that RegistrationIntentService, run once, stores the push token as
 * UserInfoManager's register id.
 */
package com.tw.drarolio.sugi.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.tw.drarolio.sugi.Application;
import com.tw.drarolio.sugi.R;
import com.tw.drarolio.sugi.registered.Utilities.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegistrationIntentServiceTest {

    @Test
    public void storesThePushTokenAsRegisterId() throws Exception {
        Robolectric.buildIntentService(RegistrationIntentService.class).create().handleIntent();

        Application app = Application.getInstance();
        // Asked with the sender id from the app's resources and the messaging scope, the token
        // must be non-empty and equal the stored register id.
        String token = InstanceID.getInstance(app).getToken(app.getString(R.string.gcm_defaultSenderId),
                GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
        assertFalse(token.isEmpty());
        assertEquals(token, UserInfoManager.getRegisterId());
    }
}
