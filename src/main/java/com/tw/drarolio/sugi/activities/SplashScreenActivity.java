/*
 * Launch screen that begins background work and then sends the user on after a fixed delay. When
 * Google Play Services is available it starts the registration service. Otherwise it may show the
 * resolution dialog. After 3000 ms a logged-in user goes to MainActivity, first starting
 * UpdateService when it is not already running; others go to IntroductionActivity, and the splash
 * finishes. Independently of the delay, the action trace service is started when the last action
 * log is older than 180000 ms. Back exits the whole process.
 */
package com.tw.drarolio.sugi.activities;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.tw.drarolio.sugi.Application;
import com.tw.drarolio.sugi.R;
import com.tw.drarolio.sugi.registered.UpdateService;
import com.tw.drarolio.sugi.registered.Utilities.UserInfoManager;
import com.tw.drarolio.sugi.services.ActionTraceService;
import com.tw.drarolio.sugi.services.RegistrationIntentService;

public class SplashScreenActivity extends AppCompatActivity {
    private static final String TAG = "SplashScreenActivity";
    /**
     * Delay in milliseconds before the splash moves on.
     */
    private static int SPLASH_TIME_OUT = 3000;
    /**
     * Request code passed to the Play Services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        // May show a dialog when the problem can be resolved by the user; the registration service
        // starts only on full success.
        boolean playServices = checkPlayServices();
        Log.d(TAG, "checkPlayServices : " + playServices);
        if (playServices) {
            Log.d(TAG, "RegistrationIntentService");
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
        // Created on the UI thread, so the delayed runnable runs on the main looper where starting
        // activities is allowed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent;
                Log.v(TAG, "isServiceRunning:" + isServiceRunning());
                if (UserInfoManager.Islogin()) {
                    // Checking first avoids starting a second sync while UpdateService is already
                    // running.
                    if (!isServiceRunning()) {
                        Intent intentService = new Intent();
                        intentService.setClass(SplashScreenActivity.this, UpdateService.class);
                        intentService.putExtra("mIaiusersid", UserInfoManager.getUserId());
                        intentService.putExtra("mIapi", "account");
                        intentService.putExtra("mIformaction", "getaccount");
                        // The sync window runs from the stored update time to now, both in
                        // milliseconds and passed as strings.
                        intentService.putExtra("mIendtime", String.valueOf(System.currentTimeMillis()));
                        intentService.putExtra("mIstarttime", String.valueOf(UserInfoManager.getUpdatetime()));
                        Log.v(TAG, "mIendtime:" + String.valueOf(System.currentTimeMillis()));
                        Log.v(TAG, "mIstarttime:" + String.valueOf(UserInfoManager.getUpdatetime()));
                        startService(intentService);
                    }
                    intent = new Intent();
                    intent.setClass(SplashScreenActivity.this, MainActivity.class);
                    startActivity(intent);
                } else if (!UserInfoManager.Islogin()) {
                    intent = new Intent();
                    intent.setClass(SplashScreenActivity.this, IntroductionActivity.class);
                    startActivity(intent);
                }
                // close this activity
                finish();
            }
        }, SPLASH_TIME_OUT);
        // start the trace service when the last action log is more than 3 minutes old
        if (System.currentTimeMillis() - UserInfoManager.getActionLogTime(Application.getInstance()) > 180000L) {
            Log.d(TAG, "ActionTraceService");
            Intent intent = new Intent(this, ActionTraceService.class);
            startService(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // System.exit(0) ends the whole process rather than just this activity.
            System.exit(0);
        }
        // Returning false without calling super skips the activity's default key handling and
        // reports the key as unhandled.
        return false;
    }

    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        // Any result other than SUCCESS returns false, whether a dialog was shown or the device is
        // simply unsupported.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode))
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            else {
                Log.i(TAG, "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    private boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE puts no limit on the list; the service is found by comparing its fully
        // qualified class name as a string.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("com.tw.drarolio.sugi.registered.UpdateService".equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
