/*
 * Finishes the activity passed to the constructor on any dialog button press or on cancel,
 * including back; which button was pressed is ignored.
 */
package com.tw.drarolio.sugi.qrcode;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Finishes the given activity when a dialog is clicked or cancelled.
 */
public class FinishListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

    private final Activity mActivity;

    public FinishListener(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        mActivity.finish();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        mActivity.finish();
    }
}
