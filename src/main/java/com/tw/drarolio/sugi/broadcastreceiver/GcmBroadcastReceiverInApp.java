/*
 * Shows an in-app alert dialog for a GCM message when its action is the c2dm RECEIVE intent and
 * its "from" extra matches the sender id in the app's resources. The dialog is built on the
 * activity passed to the constructor. Its OK button cancels notification 10 and then dismisses the
 * dialog.
 */
package com.tw.drarolio.sugi.broadcastreceiver;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.android.gms.gcm.GcmReceiver;
import com.tw.drarolio.sugi.R;

public class GcmBroadcastReceiverInApp extends GcmReceiver {

    private static final String TAG = "ActivityGcmReceiver";

    private Activity mActivity;

    /**
     * Because this is the only constructor, the system cannot create this receiver from a manifest
     * entry, so code that holds an activity has to create it.
     */
    public GcmBroadcastReceiverInApp(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both comparisons ignore case. A message with any other action, or from any other sender,
        // is dropped without any effect.
        if ("com.google.android.c2dm.intent.RECEIVE".equalsIgnoreCase(intent.getAction())
                && context.getString(R.string.gcm_defaultSenderId).equalsIgnoreCase(intent
                .getExtras().getString("from"))) {

            showDialog(
                    "halaMoney",
                    "message : " + intent.getExtras().getString("message") + "\nfrom : "
                            + intent.getExtras().getString("from"));
        }
    }

    private void showDialog(String title, String message) {
        new AlertDialog.Builder(mActivity).setTitle(title).setMessage(message)
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NotificationManager nm = (NotificationManager) mActivity
                                .getSystemService(Context.NOTIFICATION_SERVICE);

                        nm.cancel(10);

                        dialog.dismiss();
                    }

                })

                .show();
    }

}
