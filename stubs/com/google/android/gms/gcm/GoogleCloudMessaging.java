// Stand-in for Google Play services' GoogleCloudMessaging (no Play services here): the scope of
// InstanceID tokens for push messages.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {

    public static final String INSTANCE_ID_SCOPE = "GCM";
}
