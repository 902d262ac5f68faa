/*
 * Runs Android's SpeechRecognizer inside a dialog and hands the phrase the user picks to a
 * MySpeechRecognizeResultListener. Listening starts in onStart and stops in onStop, and the
 * microphone button toggles between startListening and stopListening based on the shared isStart
 * flag. The inner listener class receives the recognizer callbacks. It moves the progress bar with
 * the input level and changes the prompt text. On results, it lists up to five candidates in an
 * AlertDialog. Most errors show a toast and call stopListening, which resets the button, prompt
 * and progress bar. Every callback reads and writes the fragment's fields, so they all depend on
 * onCreateDialog having set up the views first.
 */
package com.tw.drarolio.sugi.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tw.drarolio.sugi.Application;
import com.tw.drarolio.sugi.R;

import java.util.ArrayList;

/**
 * 語音辨識Dialog Fragment
 */
public class DialogFragmentSpeechRecognize extends DialogFragment {
    private final static String TAG = "DialogFragmentSpeech";
    // 語音辨識結果事件監聽器
    private MySpeechRecognizeResultListener mMySpeechRecognizeResultListener;
    // 指定是否已開始語音辨識的變數
    private Boolean isStart = false;
    // 語音辨識SpeechRecognizer物件
    private SpeechRecognizer mSpeechRecognizer;
    // 語音辨識Intent
    private Intent mRecognizeIntent;
    // 音頻 Progressbar
    private ProgressBar mProgressBar;
    // 麥克風按鈕
    private View mStartButton;
    // 關閉按鈕onclick listener
    private View.OnClickListener mOnClickListener;
    // 提示文字
    private TextView mPromptText;

    /**
     * 產生的新物件靜態方法
     */
    public static DialogFragment newInstance() {
        // The Bundle is empty, but setting it means getArguments never returns null for this
        // fragment.
        DialogFragment fragment = new DialogFragmentSpeechRecognize();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 指定語音辨識結果事件監聽器
     *
     * @param mySpeechRecognizeResultListener 語音辨識結果事件監聽器
     */
    public void setMySpeechRecognizeResultListener(MySpeechRecognizeResultListener mySpeechRecognizeResultListener) {
        // May stay null. onResults checks for null before delivering a choice.
        mMySpeechRecognizeResultListener = mySpeechRecognizeResultListener;
    }

    /**
     * 設定按下關閉按鈕時的動作
     *
     * @param onClickListener 設定的View onclick listener
     */
    public void setOnCloseClickListener(View.OnClickListener onClickListener) {
        // Only onCreateDialog reads this, so it must be set before the dialog is built. If it is
        // null, the close button cancels the dialog.
        mOnClickListener = onClickListener;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // 設定外觀主題為AppCompat
        final Dialog dialog = new Dialog(getActivity(), R.style.Theme_AppCompat_Dialog);
        // 設定Dialog 背景透明
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 設定Dialog content view
        dialog.setContentView(R.layout.dialog_speech_recognize);
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getActivity().getTheme();
        // 取得主題色
        theme.resolveAttribute(R.attr.colorPrimary, typedValue, true);
        // data holds the resolved colorPrimary as packed ARGB, used only for the close button text
        // here.
        int color = typedValue.data;
        // These views are kept in fields because stopListening and the recognizer callbacks update
        // them after onCreateDialog returns.
        mProgressBar = (ProgressBar) dialog.findViewById(R.id.progress_bar);
        mPromptText = (TextView) dialog.findViewById(R.id.prompt_text);
        // 指定關閉按鈕的上色及點擊動作
        TextView mCloseButton = (TextView) dialog.findViewById(R.id.button_close);
        mCloseButton.setTextColor(color);
        if (mOnClickListener == null) {
            mOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDialog().cancel();
                }
            };
        }
        mCloseButton.setOnClickListener(mOnClickListener);
        // 指定麥克風按鈕的onclick listener
        mStartButton = dialog.findViewById(R.id.start);
        // isStart decides the action. It is true after startListening and false after
        // stopListening or onEndOfSpeech, so one tap starts a session and the next stops it.
        mStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isStart) {
                    startListening();
                } else {
                    stopListening();
                }
            }
        });
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Recognition is not stopped here. That happens in onStop, which runs as the dialog goes
        // away.
        super.onCancel(dialog);
        Log.d(TAG, "onCancel");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
        // Runs each time the fragment becomes visible, including the first show, so the user can
        // speak without tapping the microphone first.
        startListening();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
        // Stops and destroys the recognizer whenever the fragment is no longer visible, so it does
        // not keep listening in the background.
        stopListening();
    }

    /**
     * 開始語音辨識
     */
    public void startListening() {
        // When no recognition service is available, nothing changes: isStart stays false, the
        // button keeps its idle look, and no message is shown.
        if (SpeechRecognizer.isRecognitionAvailable(getActivity())) {
            TypedValue typedValue = new TypedValue();
            // The theme attribute resolves to a drawable or color resource id, so resourceId is
            // used here rather than data.
            getActivity().getTheme().resolveAttribute(R.attr.microphone_button_pressed_bg_theme, typedValue, true);
            // 將麥克風按鈕背景顏色變更為使用中的狀態
            mStartButton.setBackgroundResource(typedValue.resourceId);
            // Set before startSR, so a tap arriving while the session is starting goes to
            // stopListening.
            isStart = true;
            startSR();
        }
    }

    /**
     * 停止辨識
     */
    private void stopListening() {
        // Clears the flag before the null check, so the UI reset below also runs when no
        // recognizer was ever created. The recognizer is stopped, cancelled and then destroyed, in
        // that order.
        isStart = false;
        if (mSpeechRecognizer != null) {
            mSpeechRecognizer.stopListening();
            mSpeechRecognizer.cancel();
            mSpeechRecognizer.destroy();
        }
        // Also resets the progress bar, button background and prompt, which undoes every UI change
        // made by startListening and the callbacks.
        mProgressBar.setProgress(0);
        TypedValue typedValue = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.home_item_icon_bg_theme, typedValue, true);
        // 將麥克風按鈕背景顏色變更為沒使用的狀態
        mStartButton.setBackgroundResource(typedValue.resourceId);
        // 將提示文字恢復成初始狀態
        mPromptText.setText(getString(R.string.speech_recognize_prompt_press_text));
    }

    /**
     * 實作辨識
     */
    private void startSR() {
        // A new recognizer is created on every start, and the old one destroyed, so only the
        // current session's listener fires.
        mRecognizeIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // FREE_FORM asks for general dictation rather than web-search phrasing.
        mRecognizeIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        mRecognizeIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getActivity().getPackageName());
        // Caps the candidates at 5. That list is what onResults shows, so the user chooses from at
        // most five phrases.
        mRecognizeIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
        if (mSpeechRecognizer != null) {
            mSpeechRecognizer.destroy();
            mSpeechRecognizer = null;
        }
        mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(getActivity());
        // Each recognizer gets its own listener instance. All instances write to the same fragment
        // fields.
        mSpeechRecognizer.setRecognitionListener(new listener());
        mSpeechRecognizer.startListening(mRecognizeIntent);
    }


    /**
     * 語音辨識結果事件監聽器介面
     */
    public interface MySpeechRecognizeResultListener {
        /**
         * Receives the single phrase the user chose from the candidate list.
         */
        void onResult(String text);
    }

    /**
     * Receives the recognizer's callbacks and turns them into UI updates on the fragment's views.
     */
    private class listener implements RecognitionListener {
        private static final String TAG = "RecognitionListener";

        public void onReadyForSpeech(Bundle params) {
            Log.d(TAG, "onReadyForSpeech");
            // Switches the prompt to the listening text once the recognizer is ready, before any
            // speech is heard.
            mPromptText.setText(R.string.speech_recognize_prompt_pressed_text);
        }

        public void onBeginningOfSpeech() {
            Log.d(TAG, "onBeginningOfSpeech");
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Caps the bar at 10 so onRmsChanged can write the truncated level directly.
                    // For example, rmsdB 6.7 becomes progress 6. The ProgressBar clamps values
                    // outside 0 to 10.
                    mProgressBar.setMax(10);
                }
            });
        }

        public void onRmsChanged(final float rmsdB) {
            Log.d(TAG, "onRmsChanged");
            // Posting to the view queues the update on the UI thread, however often the level
            // changes.
            mProgressBar.post(new Runnable() {
                @Override
                public void run() {
                    mProgressBar.setProgress((int) rmsdB);
                }
            });
        }

        public void onBufferReceived(byte[] buffer) {

        }

        /**
         * Clears isStart so the next microphone tap starts a new session. It calls the
         * recognizer's own stopListening, not the fragment's, so results still arrive and the
         * button background and prompt are left unchanged.
         */
        public void onEndOfSpeech() {
            Log.d(TAG, "onEndOfSpeech" + " recognizing");
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressBar.setProgress(0);
                }
            });
            isStart = false;
            mSpeechRecognizer.stopListening();
        }

        public void onError(int error) {

            // Error codes not listed below fall through with no action, since the switch has no
            // default case.
            switch (error) {
                case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:

                    Log.d(TAG, "onError : " + error);
                    Toast.makeText(Application.getInstance(), "網路超時", Toast.LENGTH_SHORT).show();
                    stopListening();
                    break;

                case SpeechRecognizer.ERROR_NETWORK:

                    Log.d(TAG, "onError : " + error);
                    Toast.makeText(Application.getInstance(), "無法離線辨識，請下載離線辨識包", Toast.LENGTH_SHORT).show();
                    stopListening();
                    break;

                case SpeechRecognizer.ERROR_AUDIO:

                    Log.d(TAG, "onError : " + error);
                    Toast.makeText(Application.getInstance(), "無法錄音", Toast.LENGTH_SHORT).show();
                    stopListening();
                    break;

                case SpeechRecognizer.ERROR_SERVER:

                    Log.d(TAG, "onError : " + error);
                    Toast.makeText(Application.getInstance(), "伺服器異常，請確認是否已下載中文離線語音包，謝謝", Toast.LENGTH_SHORT).show();
                    stopListening();
                    break;

                case SpeechRecognizer.ERROR_CLIENT:

                    Log.d(TAG, "onError : " + error);
                    Toast.makeText(Application.getInstance(), "發生異常", Toast.LENGTH_SHORT).show();
                    stopListening();
                    break;

                // Busy and missing permission, further down, do not call stopListening, so the
                // button and prompt keep their current state.
                case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:

                    // A speech timeout resets the UI without a toast, because no speech was heard.
                    Log.d(TAG, "onError : " + error);
                    stopListening();
                    break;

                case SpeechRecognizer.ERROR_NO_MATCH:

                    Log.d(TAG, "onError : " + error);
                    Toast.makeText(Application.getInstance(), "沒有符合的辨識結果", Toast.LENGTH_SHORT).show();
                    stopListening();
                    break;

                case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:

                    Log.d(TAG, "onError : " + error);
                    Toast.makeText(Application.getInstance(), "語音忙碌", Toast.LENGTH_SHORT).show();
                    break;

                case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:

                    Log.d(TAG, "onError : " + error);
                    break;
            }
        }

        /**
         * The recognizer sends the candidate phrases under RESULTS_RECOGNITION. Their order is the
         * order shown in the list.
         */
        public void onResults(Bundle results) {

            Log.d(TAG, "onResults");
            final ArrayList<String> data = results
                    .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            // 指定辨識結果要顯示的事件監聽器，並指定結果顯示在Dialog中
            new AlertDialog.Builder(getActivity()).setItems(data.toArray(new String[data.size()]), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which存放選到的值
                    // 把所選到的值透過MySpeechRecognizeResultListener回傳
                    String select = data.get(which);
                    // A dialog the system restored (e.g. after a rotation) has no listener and
                    // drops the choice.
                    if (mMySpeechRecognizeResultListener != null) {
                        mMySpeechRecognizeResultListener.onResult(select);
                    }
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                    // Cancelling the choice list, for example with back or an outside touch,
                    // resets the microphone button, prompt and progress bar.
                    stopListening();
                }
            }).show();
        }

        public void onPartialResults(Bundle partialResults) {
        }

        public void onEvent(int eventType, Bundle params) {
        }
    }
}
