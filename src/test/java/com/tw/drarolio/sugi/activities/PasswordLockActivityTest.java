package com.tw.drarolio.sugi.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.github.orangegangsters.lollipin.lib.managers.LockManager;
import com.tw.drarolio.sugi.R;
import com.tw.drarolio.sugi.registered.Utilities.UserInfoManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PasswordLockActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void unlock() {
        LockManager.getInstance().disableAppLock();
    }

    @Test
    public void createAsksTwiceAndStoresThePinOnlyWhenBothMatch() {
        PasswordLockActivity activity = open(0);
        press(activity, "1234");
        press(activity, "4321");
        assertFalse(activity.isFinishing());
        assertEquals("", UserInfoManager.getPWDLock(context));

        press(activity, "1234");
        press(activity, "1234");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("1234", UserInfoManager.getPWDLock(context));
    }

    @Test
    public void unlockRefusesAWrongPinAndAcceptsTheStoredOne() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("PASSCODE", "2580").commit();
        PasswordLockActivity activity = open(4);
        press(activity, "2581");
        assertFalse(activity.isFinishing());
        press(activity, "2580");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    private PasswordLockActivity open(int type) {
        Intent intent = new Intent(context, PasswordLockActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(PasswordLockActivity.class, intent).setup().get();
    }

    private static void press(Activity activity, String digits) {
        ViewGroup keyboard = (ViewGroup) activity.findViewById(R.id.pin_code_keyboard_view);
        for (char digit : digits.toCharArray()) {
            for (int r = 0; r < keyboard.getChildCount(); r++) {
                ViewGroup row = (ViewGroup) keyboard.getChildAt(r);
                for (int k = 0; k < row.getChildCount(); k++) {
                    View key = row.getChildAt(k);
                    if (key instanceof Button && ((Button) key).getText().toString().equals(String.valueOf(digit))) {
                        key.performClick();
                    }
                }
            }
        }
    }
}
