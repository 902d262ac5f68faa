/*
 * A voice-entry screen for spending records. Becoming visible auto-clicks the microphone button,
 * which toggles a fresh SpeechRecognizer on or off according to the shared isStart flag. While
 * listening, the inner listener drives a 0–10 level bar from the audio RMS and handles errors with
 * toasts and a reset. Its results appear as a list of up to five phrases. The chosen phrase, with
 * spaces removed, is searched for price matches, and the user picks one when there are several.
 * The amount and phrase go to the server's voice_insert request, whose reply can store experience
 * values and a subcategory. A record is then written through DataProcess, a result is set and the
 * activity finishes.
 */
package com.tw.drarolio.sugi.activities;

import com.tw.drarolio.sugi.Configuration;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tw.drarolio.sugi.Application;
import com.tw.drarolio.sugi.R;
import com.tw.drarolio.sugi.api.DataProcess;
import com.tw.drarolio.sugi.dependencies.IRestfulServiceProvider;
import com.tw.drarolio.sugi.dependencies.restfulserviceprovider.JsonObjectJsonObjectRequest;
import com.tw.drarolio.sugi.registered.Utilities.UserInfoManager;
import com.tw.drarolio.sugi.utilities.ThemeUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class SpeechRecognizerActivity extends BaseActivity {

    private static final String TAG = "SpeechActivity";

    /**
     * The RecognitionListener handler return the Error code is RECOGNIZER_ERROR_XXX
     */
    private static final int RECOGNIZER_ERROR_NETWORK_TIMEOUT = 1;
    /**
     * These codes take the same numbers as the platform SpeechRecognizer.ERROR_* constants, so
     * onError can switch on them directly.
     */
    private static final int RECOGNIZER_ERROR_NETWORK = 2;
    private static final int RECOGNIZER_ERROR_AUDIO = 3;
    private static final int RECOGNIZER_ERROR_SERVER = 4;
    private static final int RECOGNIZER_ERROR_CLIENT = 5;
    private static final int RECOGNIZER_ERROR_SPEECH_TIMEOUT = 6;
    private static final int RECOGNIZER_ERROR_NO_MATCH = 7;
    private static final int RECOGNIZER_ERROR_RECOGNIZER_BUSY = 8;
    private static final int RECOGNIZER_ERROR_INSUFFICIENT_PERMISSIONS = 9;
    /**
     * Matches a run of digits immediately followed by one character from the bracket set; group()
     * keeps that trailing character, so one price in a phrase gives one match such as the digits
     * plus its unit character.
     */
    private static final String PRICE_PATTERN = "(\\d+)[\\u5143|\\u584a|\\u5713]";


    private TextView mPromptText;
    private ImageButton mStartButton;
    private ProgressBar mProgressBar;
    private SpeechRecognizer sr;
    /**
     * Rebuilt on every startSR call.
     */
    Intent recognizerIntent;

    private IRestfulServiceProvider mIRestfulServiceProvider;
    /**
     * True from startListening until stopListening or end of speech; the mic button click starts
     * or stops depending on it.
     */
    private Boolean isStart = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the inflated views and
        // the theme attributes resolved later use it.
        ThemeUtils.onActivityCreateSetTheme(this, 1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speech_recognize);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mIRestfulServiceProvider = Application.getRestfulService();
        mPromptText = (TextView) findViewById(R.id.prompt_text);
        mStartButton = (ImageButton) findViewById(R.id.start);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every button press is logged with the code "6-1" before the toggle, including
                // the automatic click from onStart.
                DataProcess.InsertPressLogs("6-1");
                if (!isStart)
                    startListening();
                else
                    stopListening();
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Simulates a click so listening starts on its own each time the screen becomes visible;
        // onStop's stopListening has reset isStart to false by then.
        mStartButton.callOnClick();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Tears down the recognizer and cancels the requests this activity passed to execute, so a
        // server reply cannot arrive and finish the screen after it stops.
        stopListening();
        mIRestfulServiceProvider.cancelAll(this);
    }

    private void checkPrice(final String rawString) {

        // Collects every price match in the phrase in order; the match count decides among the
        // three branches below.
        Pattern p = Pattern.compile(PRICE_PATTERN);
        Matcher matcher = p.matcher(rawString);

        final ArrayList<String> priceArray = new ArrayList<>();
        while (matcher.find()) {
            priceArray.add(matcher.group());
        }
        // No price: show a toast and return the screen to its idle state, ready for another try.
        if (priceArray.size() == 0) {
            Toast.makeText(getApplicationContext(), "內容不包含金額，請重新說話！", Toast.LENGTH_SHORT).show();
            stopListening();
        } else if (priceArray.size() > 1) {
            // Several prices: a dialog that cannot be dismissed lists each match, and the tapped
            // entry becomes the amount.
            new AlertDialog.Builder(this)
                    .setTitle("(" + rawString + ")" + "\n請選擇你所花費的金額 ： ")
                    .setItems(priceArray.toArray(new String[priceArray.size()]), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Strips the unit character and parses the digits, for example a match
                            // of 120 followed by a unit gives 120; a digit run beyond the int
                            // range makes Integer.valueOf throw.
                            final int amount = Integer.valueOf(priceArray.get(which).replaceAll("[\\u5143|\\u584a|\\u5713]", ""));
                            // Content is the phrase with every occurrence of the chosen match text
                            // removed.
                            final String content = rawString.replace(priceArray.get(which), "");
                            // The first argument is sent to the server as vi_times.
                            getCategoryFromServer(1, amount, rawString, content);
                        }
                    })
                    .setCancelable(false)
                    .show();
        } else if (priceArray.size() == 1) {
            final int amount = Integer.valueOf(priceArray.get(0).replaceAll("[\\u5143|\\u584a|\\u5713]", ""));
            final String content = rawString.replace(priceArray.get(0), "");
            getCategoryFromServer(1, amount, rawString, content);
        }

    }

    public void startListening() {
        // When the device has no recognition service nothing happens, and isStart stays false.
        if (SpeechRecognizer.isRecognitionAvailable(this)) {
            TypedValue typedValueAttr = new TypedValue();
            // Resolves a theme attribute to a drawable id so the pressed background follows the
            // active theme.
            this.getTheme().resolveAttribute(R.attr.microphone_button_pressed_bg_theme, typedValueAttr, true);
            mStartButton.setBackgroundResource(typedValueAttr.resourceId);
            isStart = true;
            startSR();
        }
    }

    private void stopListening() {
        isStart = false;
        // sr is null before the first start; once destroyed, the recognizer is not reused, and
        // startSR builds a new one.
        if (sr != null) {
            sr.stopListening();
            sr.cancel();
            sr.destroy();
        }
        // Resets the level bar, the button background and the prompt to their idle state.
        mProgressBar.setProgress(0);
        TypedValue typedValueAttr = new TypedValue();
        this.getTheme().resolveAttribute(R.attr.home_item_icon_bg_theme, typedValueAttr, true);
        mStartButton.setBackgroundResource(typedValueAttr.resourceId);
        mPromptText.setText(getString(R.string.speech_recognize_prompt_press_text));
    }

    private void startSR() {

        recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
                getPackageName());
        // Asks for at most five alternative transcriptions, which become the choices in the
        // results dialog.
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
        if (sr != null)
            sr = null;
        // A new recognizer is created on every start because stopListening destroys the previous
        // one.
        sr = SpeechRecognizer.createSpeechRecognizer(this);
        sr.setRecognitionListener(new listener());
        sr.startListening(recognizerIntent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Recognition callbacks; onResults leads into checkPrice and from there to the server request.
     */
    private class listener implements RecognitionListener {
        public void onReadyForSpeech(Bundle params) {
            Log.d(TAG, "onReadyForSpeech");
           mPromptText.setText(R.string.speech_recognize_prompt_pressed_text);
        }

        public void onBeginningOfSpeech() {
            Log.d(TAG, "onBeginningOfSpeech");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With a maximum of 10 the bar shows RMS roughly on a 0–10 scale.
                    mProgressBar.setMax(10);
                }
            });
        }

        public void onRmsChanged(final float rmsdB) {
            Log.d(TAG, "onRmsChanged");
            mProgressBar.post(new Runnable() {
                @Override
                public void run() {
                    ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_bar);
                    // The float is truncated, so 7.8 gives 7, and ProgressBar clamps values below
                    // 0 or above 10 into range.
                    progressBar.setProgress((int)rmsdB);
                }
            });
        }

        public void onBufferReceived(byte[] buffer) {
        }

        public void onEndOfSpeech() {
            Log.d(TAG, "onEndOfSpeech recognizing");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressBar.setProgress(0);
                }
            });
            // Cleared here so a later button click starts a new session while results are still on
            // the way.
            isStart = false;
            sr.stopListening();
        }

        public void onError(int error) {
            // Most errors toast and reset through stopListening; a busy recognizer and missing
            // permissions only log and leave the state as it is, and unknown codes are ignored.
            switch (error) {
                case RECOGNIZER_ERROR_CLIENT:
                    Log.d(TAG, "onError : " + error);
                    Toast.makeText(getApplicationContext(), "發生異常", Toast.LENGTH_SHORT).show();
                    stopListening();
                    break;
                case RECOGNIZER_ERROR_SPEECH_TIMEOUT:
                    Log.d(TAG, "onError : " + error);
                    stopListening();
                    break;
                case RECOGNIZER_ERROR_NO_MATCH:
                    Log.d(TAG, "onError : " + error);
                    Toast.makeText(getApplicationContext(), "沒有符合的辨識結果", Toast.LENGTH_SHORT).show();
                    stopListening();
                    break;
                case RECOGNIZER_ERROR_RECOGNIZER_BUSY:
                    Log.d(TAG, "onError : " + error);
                    Toast.makeText(getApplicationContext(), "語音忙碌", Toast.LENGTH_SHORT).show();
                    break;
                case RECOGNIZER_ERROR_INSUFFICIENT_PERMISSIONS:
                    Log.d(TAG, "onError : " + error);
                    break;
                case RECOGNIZER_ERROR_NETWORK:
                    Log.d(TAG, "onError : " + error);
                    Toast.makeText(getApplicationContext(), "無法離線辨識，請下載離線辨識包", Toast.LENGTH_SHORT).show();
                    stopListening();
                    break;
                case RECOGNIZER_ERROR_NETWORK_TIMEOUT:
                    Log.d(TAG, "onError : " + error);
                    Toast.makeText(getApplicationContext(), "網路超時", Toast.LENGTH_SHORT).show();
                    stopListening();
                    break;
                case RECOGNIZER_ERROR_SERVER:
                    Log.d(TAG, "onError : " + error);
                    Toast.makeText(getApplicationContext(), "伺服器異常，請確認是否已下載中文離線語音包，謝謝",
                            Toast.LENGTH_SHORT).show();
                    stopListening();
                    break;
                case RECOGNIZER_ERROR_AUDIO:
                    Log.d(TAG, "onError : " + error);
                    Toast.makeText(getApplicationContext(), "無法錄音", Toast.LENGTH_SHORT).show();
                    stopListening();
                    break;
                default:
                    break;
            }
        }

        public void onResults(Bundle results) {
            Log.d(TAG, "onResults");
            // Resets the UI and releases the recognizer first; the results bundle is still read
            // afterwards.
            stopListening();
            final ArrayList<String> data = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            new AlertDialog.Builder(SpeechRecognizerActivity.this)
                    .setItems(data.toArray(new String[data.size()]), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Spaces are removed because the price pattern needs the digits
                            // directly next to the unit character.
                            String phrase = data.get(which).replace(" ", "");
                            checkPrice(phrase);
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        // Dismissing the choice list without picking returns the screen to idle.
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            stopListening();
                        }
                    })
                    .show();
        }

        public void onPartialResults(Bundle partialResults) {
        }

        public void onEvent(int eventType, Bundle params) {
        }
    }

    /**
     * Writes the record locally and ends the activity. A negative subCategoryId selects the
     * overload without a category. An item id above 0 counts as success and returns RESULT_OK with
     * addExp and isExpCheck; otherwise RESULT_CANCELED. finish() runs in both cases.
     */
    private void insertVoiceData(int amount, String rawString, String content, int subCategoryId, final int addExp, final Boolean isExpCheck) {
        int itemId;
        if (subCategoryId < 0)
            itemId = DataProcess.InsertVoiceAccounting(this, amount, rawString, content, isExpCheck);
        else
            itemId = DataProcess.InsertVoiceAccounting(this, amount, rawString, content, subCategoryId, isExpCheck);
        if (itemId > 0) {
            Intent intent = new Intent();
            intent.putExtra("addExp", addExp);
            intent.putExtra("isExpCheck", isExpCheck);
            setResult(RESULT_OK, intent);
        } else
            setResult(RESULT_CANCELED);
        finish();
    }

    private void getCategoryFromServer(int time, final int amount, final String rawString, final String content) {
        // The GET query carries the time count, user id, amount and monster id as plain values;
        // only the spoken phrase is URL-encoded. UTF-8 is a standard charset, so the encoding
        // exception does not occur in practice.
        String requestUrl = Configuration.SERVER_URL + "?api=account&formaction=voice_insert";
        requestUrl += "&vi_times=" + time;
        requestUrl += "&vi_users_id=" + UserInfoManager.getUserId();
        requestUrl += "&vi_amount=" + amount;
        requestUrl += "&monster="+ UserInfoManager.getMonsterId();
        try {
            requestUrl += "&vi_content=" + URLEncoder.encode(rawString, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        JsonObjectJsonObjectRequest getCategory = new JsonObjectJsonObjectRequest(
                IRestfulServiceProvider.AbstractBaseRequest.RequestMethod.GET,
                requestUrl,
                null,
                new IRestfulServiceProvider.AbstractBaseRequest.RequestResponseListener<JSONObject>() {
                    @Override
                    public void onRequestResponse(JSONObject response) {
                        // Success needs a non-null reply whose status equals "success" ignoring
                        // case; anything else falls through to nonCategory with isExpCheck false.
                        if (response != null && response.optString("status", "").equalsIgnoreCase("success")) {
                            JSONObject dataObject = response.optJSONObject("data");
                            if (dataObject != null) {
                                // A missing subcategory reads as -1 and missing experience values
                                // as 0.
                                int subCategoryId = dataObject.optInt("subcategory", -1);
                                int addExp = dataObject.optInt("add_exp", 0);
                                int exp_01 = dataObject.optInt("exp_01", 0);
                                // A value of 0 is taken as "not sent", so the stored value is only
                                // replaced by non-zero values.
                                if (exp_01 !=0)
                                    UserInfoManager.setMonsterExp01(exp_01);
                                int exp_02 = dataObject.optInt("exp_02", 0);
                                if (exp_02 !=0)
                                    UserInfoManager.setMonsterExp02(exp_02);
                                int exp_03 = dataObject.optInt("exp_03", 0);
                                if (exp_03 !=0)
                                    UserInfoManager.setMonsterExp03(exp_03);
                                int exp = dataObject.optInt("exp", 0);
                                if (exp !=0) {
                                    UserInfoManager.setUserExp(exp);
                                }
                                // Only a positive subcategory is used; 0 or -1 takes the
                                // unclassified path while keeping the returned addExp.
                                if (subCategoryId > 0)
                                    insertVoiceData(amount, rawString, content, subCategoryId, addExp, true);
                                else
                                    nonCategory(amount, rawString, content, addExp, true);
                            } else
                                nonCategory(amount, rawString, content, 0, true);
                        } else
                            nonCategory(amount, rawString, content, 0, false);
                    }
                },
                new IRestfulServiceProvider.AbstractBaseRequest.RequestErrorListener() {
                    @Override
                    public void onRequestError(int statusCode, byte[] errorBody) {
                        // A failed request is saved as unclassified with no experience and
                        // isExpCheck false.
                        nonCategory(amount, rawString, content, 0, false);
                    }
                }
        );
        mIRestfulServiceProvider.execute(getCategory, this);
    }

    /**
     * Shows a toast, then passes -1 so insertVoiceData saves the record without a category.
     */
    private void nonCategory(int amount, String rawString, String content, int addExp, Boolean isExpCheck) {
        Toast.makeText(getApplicationContext(), "此類消費仍無法分類", Toast.LENGTH_SHORT).show();
        insertVoiceData(amount, rawString, content, -1, addExp, isExpCheck);
    }

}
