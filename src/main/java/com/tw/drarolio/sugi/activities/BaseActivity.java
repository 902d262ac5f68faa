/*
 * Base screen that inherits PIN-lock handling from the library activity and, while started,
 * listens for incoming GCM message broadcasts through an in-app receiver. Registering in onStart
 * and unregistering in onStop keep the receiver active only between those calls.
 */
package com.tw.drarolio.sugi.activities;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import com.github.orangegangsters.lollipin.lib.PinCompatActivity;
import com.tw.drarolio.sugi.broadcastreceiver.GcmBroadcastReceiverInApp;

public class BaseActivity extends PinCompatActivity {
    BroadcastReceiver mBroadcastReceiver = new GcmBroadcastReceiverInApp(this);

    @Override
    protected void onStart() {
        super.onStart();
        // Register mBroadcastReceiver
        registerReceiver(mBroadcastReceiver, new IntentFilter("com.google.android.c2dm.intent.RECEIVE"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregister mBroadcastReceiver
        unregisterReceiver(mBroadcastReceiver);
    }
}
