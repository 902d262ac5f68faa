// Stand-in for Google Play services' GcmReceiver (no Play services and no push channel here): a
// BroadcastReceiver for com.google.android.c2dm.intent.RECEIVE that does nothing itself; subclasses
// handle the broadcasts, which a test can send with the extras "from" and "message".
package com.google.android.gms.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GcmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
