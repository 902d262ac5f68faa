/*
 * Robolectric test that ActionTraceService uploads the current user's stored button presses to the
 * test server in one request and then empties the press log. The test stores two presses, runs the
 * service once and waits until UserInfoManager has an action log time before checking.
 */
package com.tw.drarolio.sugi.services;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.tw.drarolio.sugi.Application;
import com.tw.drarolio.sugi.ServerTestSupport;
import com.tw.drarolio.sugi.api.DataProcess;
import com.tw.drarolio.sugi.registered.Utilities.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionTraceServiceTest {
    private static final Uri PRESS_LOG = Uri.parse("content://com.tw.drarolio.sugi.api/accounting_press_log");

    @Test
    public void uploadsThePressesAndDeletesThemAfterSuccess() throws Exception {
        ServerTestSupport.start();
        // A fresh user id so the request count below only sees this run's upload.
        String uid = "press-" + System.nanoTime();
        UserInfoManager.setUserId(uid);
        DataProcess.InsertPressLogs("2-4");
        DataProcess.InsertPressLogs("10-2", "search");

        Robolectric.buildIntentService(ActionTraceService.class).create().handleIntent();
        ServerTestSupport.waitFor(() -> UserInfoManager.getActionLogTime(Application.getInstance()) > 0);

        // Exactly one request holds both button ids for this user, so the two presses were sent
        // together.
        assertEquals(1, ServerTestSupport.requestsWith("formaction=press_tracing", "u_id=" + uid,
                "\"button_id\":\"2-4\"", "\"button_id\":\"10-2\"").size());
        assertEquals(0, Application.getInstance().getContentResolver().query(PRESS_LOG, null, null, null, null).getCount());
    }
}
