// Stand-in for Google Play services' InstanceID (no Play services here): an id and tokens made up
// once on this device and kept in the stand-in's own SharedPreferences file, so they stay the same
// until the app's data is cleared.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;

import java.io.IOException;
import java.security.SecureRandom;

public class InstanceID {

    private static final String PREFS_NAME = "com.google.android.gms.iid.InstanceID";
    private static final Object LOCK = new Object();

    private final SharedPreferences mPrefs;

    private InstanceID(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    public String getId() {
        return stored("id");
    }

    /** The token for this sender and scope: the same on every call. */
    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        return getId() + ":" + stored("token|" + authorizedEntity + "|" + scope);
    }

    private String stored(String key) {
        synchronized (LOCK) {
            String value = mPrefs.getString(key, null);
            if (value == null) {
                byte[] bytes = new byte[16];
                new SecureRandom().nextBytes(bytes);
                value = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
                mPrefs.edit().putString(key, value).commit();
            }
            return value;
        }
    }
}
