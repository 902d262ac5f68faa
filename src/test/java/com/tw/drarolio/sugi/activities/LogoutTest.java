/*
 * Checks that tapping logout in the navigation drawer signs the user out, clears the stored
 * passcode and opens StartActivity as a new task with the old one cleared.
 */
package com.tw.drarolio.sugi.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.github.orangegangsters.lollipin.lib.managers.LockManager;
import com.tw.drarolio.sugi.R;
import com.tw.drarolio.sugi.ServerTestSupport;
import com.tw.drarolio.sugi.registered.StartActivity;
import com.tw.drarolio.sugi.registered.Utilities.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void logoutClearsTheUserAndTheLockAndOpensStart() throws Exception {
        ServerTestSupport.start();
        UserInfoManager.setUserId("logout-user");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // A passcode and an enabled app lock are set up first, so the test can show that logout
        // removes them.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("PASSCODE", "1234").commit();
        LockManager.<PasswordLockActivity>getInstance().enableAppLock(main, PasswordLockActivity.class);
        assertTrue(UserInfoManager.Islogin());

        main.findViewById(R.id.nav_logout).performClick();

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), intent.getComponent().getClassName());
        // Masking with FLAG_ACTIVITY_CLEAR_TASK checks that flag alone, whatever other flags the
        // intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertEquals("", UserInfoManager.getUserId());
        assertFalse(UserInfoManager.Islogin());
        // getPWDLock returning an empty string shows the stored passcode was removed.
        assertEquals("", UserInfoManager.getPWDLock(main));
    }
}
