/*
 * Tests SpeechRecognizerActivity with Robolectric's shadow speech recogniser. setUp starts the
 * ServerTestSupport server and sets user and monster ids. It registers a recognition service so
 * the activity finds one, then builds the activity. say() delivers one recognised phrase, runs the
 * main looper and picks the first entry of the choice dialog. One test checks that a phrase with a
 * price is stored with the server's category and returns a result; the other checks that a phrase
 * without a price only shows a toast.
 */
package com.tw.drarolio.sugi.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;

import com.tw.drarolio.sugi.ServerTestSupport;
import com.tw.drarolio.sugi.registered.Utilities.UserInfoManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SpeechRecognizerActivityTest {

    /**
     * Built fresh in setUp for each test.
     */
    private SpeechRecognizerActivity activity;

    @Before
    public void setUp() throws Exception {
        ServerTestSupport.start();
        UserInfoManager.setUserId("voice-user");
        // Monster id 1, which the stored row is later expected to carry.
        UserInfoManager.setMonsterId(1);
        // The device's speech recogniser.
        ResolveInfo recogniser = new ResolveInfo();
        // A ResolveInfo for RecognitionService.SERVICE_INTERFACE makes the package manager report
        // an installed recogniser.
        recogniser.serviceInfo = new ServiceInfo();
        recogniser.serviceInfo.packageName = "com.example.recogniser";
        recogniser.serviceInfo.name = "com.example.recogniser.Service";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), recogniser);
        activity = Robolectric.buildActivity(SpeechRecognizerActivity.class).setup().get();
    }

    /** The recogniser hears the phrase, and the user picks it from the list. */
    private void say(String phrase) {
        Bundle results = new Bundle();
        // A single candidate, so the choice dialog has exactly one item at position 0.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(phrase)));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        // The first idle lets the dialog appear before it is clicked. The second idle runs
        // whatever the click posted.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void phraseWithAPriceIsStoredWithTheServersCategory() throws Exception {
        say("早餐吃蛋餅 35元");
        // Storing and uploading are asynchronous, so the test polls until the activity is
        // finishing and the insert request for this user has been sent.
        ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing()
                        && !ServerTestSupport.requestsWith("formaction=insert", "ai_users_id=voice-user").isEmpty();
            }
        });

        Cursor c = activity.getContentResolver().query(Uri.parse("content://com.tw.drarolio.sugi.api/accounting_item2"),
                new String[]{"acid", "amount", "context", "monster_id", "is_exp"}, "uid = ?", new String[]{"voice-user"}, null);
        assertEquals(1, c.getCount());
        // Category 11 comes from the server. The price "35元" becomes the amount "35", and the text
        // before it is kept as the context.
        assertEquals(11, c.getInt(0));
        assertEquals("35", c.getString(1));
        assertEquals("早餐吃蛋餅", c.getString(2));
        assertEquals(1, c.getInt(3));
        assertEquals(1, c.getInt(4));
        c.close();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("isExpCheck", false));
        // The result intent reports the experience check and an award of 5.
        assertEquals(5, shadowOf(activity).getResultIntent().getIntExtra("addExp", 0));
    }

    @Test
    public void phraseWithoutAPriceIsRefused() {
        say("買了一本書");
        // Without an amount in the phrase, the activity asks the user to speak again.
        assertEquals("內容不包含金額，請重新說話！", ShadowToast.getTextOfLatestToast());
        // No voice_insert request containing the phrase reaches the server, and the activity stays
        // open for another try.
        assertTrue(ServerTestSupport.requestsWith("voice_insert", "買了一本書").isEmpty());
        assertFalse(activity.isFinishing());
    }
}
