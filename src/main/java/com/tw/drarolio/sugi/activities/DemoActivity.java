/*
 * Starts speech recognition through the Baidu recognition service as soon as the screen is
 * created, passing sample rate, language, input type, a local model file and a license file as
 * intent extras. Most recognition callbacks only log; onError logs the matched code, and onResults
 * lists the candidate phrases in a dialog where tapping one shows it as a toast. Only onCreate
 * starts listening, and onStop stops, cancels and destroys the recognizer.
 */
package com.tw.drarolio.sugi.activities;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.baidu.speech.VoiceRecognitionService;
import com.tw.drarolio.sugi.R;

import java.io.File;
import java.util.ArrayList;

public class DemoActivity extends AppCompatActivity implements RecognitionListener {
    private static final String TAG = "DemoActivity";
    private SpeechRecognizer speechRecognizer;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setContentView(R.layout.demo_activity);
        // The explicit ComponentName binds to the Baidu service instead of the device's default
        // recognizer.
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this,
                new ComponentName(this, VoiceRecognitionService.class));
        // The listener is attached before startASR so no early callback is lost.
        speechRecognizer.setRecognitionListener(this);
        startASR();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Stop, then cancel, then destroy: listening ends, any pending result is dropped, and the
        // service connection is released.
        speechRecognizer.stopListening();
        speechRecognizer.cancel();
        speechRecognizer.destroy();
    }

    void startASR() {
        Log.d(TAG,"startASR");
        Intent intent = new Intent();
        bindParams(intent);
        speechRecognizer.startListening(intent);
    }

    /**
     * Fills the intent with the extra keys the Baidu service reads; the keys are plain strings, so
     * a typo is silently ignored.
     */
    void bindParams(Intent intent) {
        // 采样率
        intent.putExtra("sample", 16000);
        // 识别的语言
        intent.putExtra("language", "cmn-Hans-CN");

        // 识别的输入法类型
        intent.putExtra("prop", 20000);

        // 语义模型文件
        Log.d(TAG, "path : " + getExternalFilesDir("").getAbsolutePath());
        File myFile = new File(getExternalFilesDir("").getAbsolutePath() + "/s_1");
        // The existence check is only logged; the model path extra is set whether or not the file
        // is there.
        Log.d(TAG, "exist : " + myFile.exists());
        intent.putExtra("asr-base-file-path", getExternalFilesDir("").getAbsolutePath() + "/s_1");

        // 离线授权文件
        intent.putExtra("license-file-path", getExternalFilesDir("").getAbsolutePath() + "/temp_license_2016-04-11.octet-stream");

        // Asks for at most 5 candidate phrases, which become the dialog items in onResults.
        intent.putExtra("android.speech.extra.MAX_RESULTS", 5);

    }


    @Override
    public void onReadyForSpeech(Bundle params) {
        Log.d(TAG, "onReadyForSpeech");
    }

    @Override
    public void onBeginningOfSpeech() {
        Log.d(TAG, "onBeginningOfSpeech");
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        Log.d(TAG, "onRmsChanged");
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
        Log.d(TAG, "onBufferReceived");
    }

    @Override
    public void onEndOfSpeech() {
        Log.d(TAG, "onEndOfSpeech");
    }

    @Override
    public void onError(int error) {
        // The codes 1 to 9 match the SpeechRecognizer ERROR_* values; each case only logs, e.g. a
        // busy recognizer logs "onError : 8", and any other code matches no case and is ignored.
        switch (error) {

            /** Network operation timed out. */
            case RECOGNIZER_ERROR_NETWORK_TIMEOUT:
                Log.d(TAG, "onError : " + RECOGNIZER_ERROR_NETWORK_TIMEOUT);
                break;

            /** Other network related errors. */
            case RECOGNIZER_ERROR_NETWORK:
                Log.d(TAG, "onError : " + RECOGNIZER_ERROR_NETWORK);
                break;

            /** Audio recording error. */
            case RECOGNIZER_ERROR_AUDIO:
                Log.d(TAG, "onError : " + RECOGNIZER_ERROR_AUDIO);
                break;

            /** Server sends error status. */
            case RECOGNIZER_ERROR_SERVER:
                Log.d(TAG, "onError : " + RECOGNIZER_ERROR_SERVER);
                break;

            /** Other client side errors. */
            case RECOGNIZER_ERROR_CLIENT:
                Log.d(TAG, "onError : " + RECOGNIZER_ERROR_CLIENT);
                break;

            /** No speech input */
            case RECOGNIZER_ERROR_SPEECH_TIMEOUT:
                Log.d(TAG, "onError : " + RECOGNIZER_ERROR_SPEECH_TIMEOUT);
                break;

            /** No recognition result matched. */
            case RECOGNIZER_ERROR_NO_MATCH:
                Log.d(TAG, "onError : " + RECOGNIZER_ERROR_NO_MATCH);
                break;

            /** RecognizerBridge service is busy. */
            case RECOGNIZER_ERROR_RECOGNIZER_BUSY:
                Log.d(TAG, "onError : " + RECOGNIZER_ERROR_RECOGNIZER_BUSY);
                break;

            /** Insufficient permissions */
            case RECOGNIZER_ERROR_INSUFFICIENT_PERMISSIONS:
                Log.d(TAG, "onError : " + RECOGNIZER_ERROR_INSUFFICIENT_PERMISSIONS);
                break;
        }
    }

    /** Network operation timed out. */
    private static final int RECOGNIZER_ERROR_NETWORK_TIMEOUT = 1;

    /** Other network related errors. */
    private static final int RECOGNIZER_ERROR_NETWORK = 2;

    /** Audio recording error. */
    private static final int RECOGNIZER_ERROR_AUDIO = 3;

    /** Server sends error status. */
    private static final int RECOGNIZER_ERROR_SERVER = 4;

    /** Other client side errors. */
    private static final int RECOGNIZER_ERROR_CLIENT = 5;

    /** No speech input */
    private static final int RECOGNIZER_ERROR_SPEECH_TIMEOUT = 6;

    /** No recognition result matched. */
    private static final int RECOGNIZER_ERROR_NO_MATCH = 7;

    /** RecognizerBridge service is busy. */
    private static final int RECOGNIZER_ERROR_RECOGNIZER_BUSY = 8;

    /** Insufficient permissions */
    private static final int RECOGNIZER_ERROR_INSUFFICIENT_PERMISSIONS = 9;

    @Override
    public void onResults(Bundle results) {
        Log.d(TAG, "onResults");
        // Logs the raw service result string before the parsed candidate list is read.
        Log.d(TAG, "string : " + results.getString("origin_result"));
        final ArrayList<String> data = results.getStringArrayList("results_recognition");
        // The array is built from the same list in order, so the clicked index "which" picks the
        // matching entry of data.
        new AlertDialog.Builder(this).setItems(data.toArray(new String[data.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = data.get(which);
                Toast.makeText(getApplicationContext(), name, Toast.LENGTH_SHORT).show();
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            // Dismissing the dialog without choosing does nothing further.
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        }).show();
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        Log.d(TAG, "onPartialResults");
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
        // Service-specific events are only logged with their type and bundle.
        Log.d(TAG, "onEvent event type : " + eventType + " bundle : " + params);
    }
}
