/*
 * Stand-in for the lollipin PIN lock library: the single lock manager. getAppLock() always returns
 * the same AppLock; enableAppLock names the lock screen class, disableAppLock switches the lock off
 * (the stored PIN is left to the caller).
 */
package com.github.orangegangsters.lollipin.lib.managers;

import android.content.Context;

public class LockManager<T extends AppLockActivity> {

    private static final LockManager sInstance = new LockManager();

    private final AppLock mAppLock = new AppLock();

    private LockManager() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends AppLockActivity> LockManager<T> getInstance() {
        return sInstance;
    }

    public void enableAppLock(Context context, Class<T> activityClass) {
        mAppLock.enable(activityClass);
    }

    public void disableAppLock() {
        mAppLock.disable();
    }

    public AppLock getAppLock() {
        return mAppLock;
    }
}
