/*
 * Stand-in for the lollipin PIN lock library: the lock itself. It keeps the lock screen class (set
 * while the lock is enabled), the timeout and the time a PinCompatActivity was last paused, and the
 * PIN in the default preferences under "PASSCODE". When a PinCompatActivity resumes with the lock
 * enabled, a PIN set and more than the timeout gone (or nothing paused yet since the process
 * started), it starts the lock screen with type UNLOCK_PIN.
 */
package com.github.orangegangsters.lollipin.lib.managers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;

public class AppLock {

    // Intent extra of the lock screen: what the screen is for.
    public static final String EXTRA_TYPE = "type";
    public static final int ENABLE_PINLOCK = 0;
    public static final int DISABLE_PINLOCK = 1;
    public static final int CHANGE_PIN = 2;
    public static final int CONFIRM_PIN = 3;
    public static final int UNLOCK_PIN = 4;

    private static final String PASSWORD_PREFERENCE_KEY = "PASSCODE";
    private static final long DEFAULT_TIMEOUT = 10000;

    private Class<?> mActivityClass;
    private long mTimeout = DEFAULT_TIMEOUT;
    // elapsedRealtime of the last pause or PIN success; -1 until then.
    private long mLastActiveMillis = -1;

    AppLock() {
    }

    public void setTimeout(long timeout) {
        mTimeout = timeout;
    }

    // No logo is set, so the lock screen shows none.
    public int getLogoId() {
        return -1;
    }

    // Nothing reads the flag in this stand-in.
    public void setPinChallengeCancelled(boolean cancelled) {
    }

    void enable(Class<?> activityClass) {
        mActivityClass = activityClass;
    }

    void disable() {
        mActivityClass = null;
    }

    String getPasscode(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PASSWORD_PREFERENCE_KEY, "");
    }

    void setPasscode(Context context, String passcode) {
        if (passcode == null) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().remove(PASSWORD_PREFERENCE_KEY).apply();
        } else {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PASSWORD_PREFERENCE_KEY, passcode).apply();
        }
    }

    void setLastActive() {
        mLastActiveMillis = SystemClock.elapsedRealtime();
    }

    public void onActivityPaused() {
        setLastActive();
    }

    public void onActivityResumed(Activity activity) {
        if (mActivityClass == null || getPasscode(activity).equals("")) {
            return;
        }
        if (mLastActiveMillis < 0 || SystemClock.elapsedRealtime() - mLastActiveMillis > mTimeout) {
            Intent intent = new Intent(activity, mActivityClass);
            intent.putExtra(EXTRA_TYPE, UNLOCK_PIN);
            activity.startActivity(intent);
        }
    }
}
