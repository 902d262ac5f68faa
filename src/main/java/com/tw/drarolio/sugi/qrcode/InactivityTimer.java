package com.tw.drarolio.sugi.qrcode;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Finishes the scanner activity after five minutes without a decoded code while it is resumed.
 */
public class InactivityTimer {

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mFinishRunnable;

    public InactivityTimer(final Activity activity) {
        mFinishRunnable = new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        };
    }

    /**
     * Starts the five minutes again.
     */
    public void onActivity() {
        cancel();
        mHandler.postDelayed(mFinishRunnable, INACTIVITY_DELAY_MS);
    }

    public void onResume() {
        onActivity();
    }

    public void onPause() {
        cancel();
    }

    public void shutdown() {
        cancel();
    }

    private void cancel() {
        mHandler.removeCallbacks(mFinishRunnable);
    }
}
