/*
 * Robolectric tests of two screens: DemoActivity turning a speech recognition result into a choice
 * dialog whose item comes back as a toast, and SpeechRecognizerActivity showing a dialog when a
 * push broadcast carrying a message arrives.
 */
package com.tw.drarolio.sugi.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.widget.TextView;

import com.tw.drarolio.sugi.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DemoAndPushMessageTest {

    @Test
    public void demoShowsWhatTheRecogniserReturns() {
        Robolectric.buildActivity(DemoActivity.class).setup();
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("今天午餐一百二十元")));
        // The shadow recogniser hands the bundle to the listener the activity registered, as if
        // the user had spoken the phrase.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        // Idling the main looper runs the posted work, so the dialog is showing before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        // Item 0 is expected to be the recognised sentence itself, which the toast then echoes.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("今天午餐一百二十元", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pushMessageShowsItsDialog() {
        Robolectric.buildActivity(SpeechRecognizerActivity.class).setup();
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // The from extra carries the app's own gcm_defaultSenderId, as a message from its
        // configured sender would.
        push.putExtra("from", RuntimeEnvironment.getApplication().getString(R.string.gcm_defaultSenderId));
        push.putExtra("message", "本月預算已用完");
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("halaMoney", shadowOf(dialog).getTitle().toString());
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("本月預算已用完"));
    }
}
