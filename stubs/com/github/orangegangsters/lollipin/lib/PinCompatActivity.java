/*
 * Stand-in for the lollipin PIN lock library: the AppCompatActivity base of the screens under the
 * app lock. It tells the lock when it is paused and resumed; the lock decides whether to show the
 * lock screen.
 */
package com.github.orangegangsters.lollipin.lib;

import android.support.v7.app.AppCompatActivity;

import com.github.orangegangsters.lollipin.lib.managers.LockManager;

public class PinCompatActivity extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
        LockManager.getInstance().getAppLock().onActivityResumed(this);
    }

    @Override
    protected void onPause() {
        LockManager.getInstance().getAppLock().onActivityPaused();
        super.onPause();
    }
}
